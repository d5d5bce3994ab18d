/*
 * The first two tests build their own services over the temporary folder with pure Java system
 * utility, JVM and file services. The first test installs and then uninstalls an environment
 * variable delete and checks that the old value returns. It depends on getService handing back the
 * same in-memory service the update action works on. The second test has a Linux launcher write
 * its script and checks the quoted CLASSPATH and MAIN lines. The third test needs no services.
 */
package com.installshield.product.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.product.service.product.Fixtures;
import com.installshield.product.wizardbeans.BillboardDisplayInfo;
import com.installshield.wizard.service.LocalWizardServices;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Environment variable updates against the pure Java system utility service (which keeps its
 * changes in memory), the launch data a launcher writes, and the billboards' order.
 */
public class ProductActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call builds a fresh set of three services, each pointing at its pure Java
     * implementation, with the temporary folder as home and t as the name.
     */
    private LocalWizardServices services() throws Exception {
        ServicesDefinition def = new ServicesDefinition();
        def.setServices(new ServiceDef[] {
            new ServiceDef("systemUtilService", "com.installshield.wizard.service.system.SystemUtilService",
                "com.installshield.wizard.service.system.SystemUtilServiceImplementor",
                new String[] { "com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl" }),
            new ServiceDef("jvmService", "com.installshield.wizard.service.jvm.JVMService",
                "com.installshield.wizard.service.jvm.JVMServiceImplementor",
                new String[] { "com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl" }),
            new ServiceDef("fileService", "com.installshield.wizard.service.file.FileService",
                "com.installshield.wizard.service.file.FileServiceImplementor",
                new String[] { "com.installshield.wizard.service.file.PureJavaFileServiceImpl" }) });
        return new LocalWizardServices(null, "t", tmp.getRoot().getPath(), def);
    }

    @Test
    public void uninstallingADeleteGivesTheVariableBackItsValueFromBeforeTheInstall() throws Exception {
        LocalWizardServices services = services();
        SystemUtilService system = (SystemUtilService)services.getService("systemUtilService");
        // Sets the starting value that the delete must later restore.
        system.setEnvironmentVariable("PRODUCT_ACTIONS_TEST", "before", 2);
        EnvironmentVariableUpdate update = new EnvironmentVariableUpdate();
        update.setVariableName("PRODUCT_ACTIONS_TEST");
        update.setOperation(EnvironmentVariableUpdate.DELETE);
        // An extra keyed and identified as purejava gives the update a platform entry that matches
        // the pure Java services.
        update.getExtendedProperties().put("purejava", new EnvironmentVariableUpdateExtra() {
            protected String getPlatformIdImpl() {
                return "purejava";
            }
        });
        update.initialize(services);

        // install removes the variable; uninstall then writes back the value it saw before the
        // install.
        update.install(Fixtures.support());
        assertNull(system.getEnvironmentVariable("PRODUCT_ACTIONS_TEST"));
        update.uninstall(Fixtures.support());
        assertEquals("before", system.getEnvironmentVariable("PRODUCT_ACTIONS_TEST"));
    }

    @Test
    public void launcherQuotesAClassPathAndMainClassThatResolveToAFolderWithSpaces() throws Exception {
        ArchiveURLStreamHandler.registerProtocols();
        // Resources under t/linuxppk in the services' home: a shell header named launcher and an
        // empty Verify.jar.
        File resources = new File(tmp.getRoot(), "t/linuxppk");
        resources.mkdirs();
        java.nio.file.Files.write(new File(resources, "launcher").toPath(), "#!/bin/sh\n".getBytes());
        java.nio.file.Files.write(new File(resources, "Verify.jar").toPath(), new byte[0]);
        // The value contains a space, and the $J(...) references below resolve to it, so both
        // written lines need quotes.
        System.setProperty("product.actions.test.dir", new File(tmp.getRoot(), "my product").getPath());
        Launcher launcher = new Launcher();
        launcher.setClassPath(new String[] { "$J(product.actions.test.dir)/lib" });
        launcher.setMainClass("$J(product.actions.test.dir)/lib/Hub.java");
        launcher.initialize(services());

        File file = new File(tmp.getRoot(), "hub");
        // The script is written to the file hub in the temporary folder and read back as UTF-8.
        launcher.install(new LinuxLauncherExtra(), file.getPath(), Fixtures.support());
        String data = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each line must appear whole, from newline to newline, with the resolved path inside
        // double quotes.
        assertTrue(data, data.contains("\nCLASSPATH=\"" + tmp.getRoot() + "/my product/lib\"\n"));
        assertTrue(data, data.contains("\nMAIN=\"" + tmp.getRoot() + "/my product/lib/Hub.java\"\n"));
    }

    @Test
    public void billboardsAddedInAnyOrderAreSortedByPercentage() {
        // Added as 90, 10, 50; getBillboards must return them as 10, 50, 90.
        BillboardDisplayInfo info = new BillboardDisplayInfo();
        info.addBillboard("a", 90);
        info.addBillboard("b", 10);
        info.addBillboard("c", 50);
        assertEquals(10, info.getBillboards()[0].getPercentage());
        assertEquals(50, info.getBillboards()[1].getPercentage());
        assertEquals(90, info.getBillboards()[2].getPercentage());
    }
}
