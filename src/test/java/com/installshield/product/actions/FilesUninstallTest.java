/*
 * Builds a one-component product tree holding a Files action, records a small folder through
 * InstalledFiles, and copies that manifest to t/files/installed under the services' home. The test
 * then alters the folder and calls uninstall. The helper uninstall runs once per remove option,
 * each time on new temporary folders, and the test checks which files survive. Folders that
 * putInstalledDirectory reports go into leftFolders, which collects across calls.
 */
package com.installshield.product.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.LocalWizardServices;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.ServicesDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files.uninstall over a manifest written by Files' own manifest code: which files each remove
 * option takes, and what happens to files changed or added since the install.
 */
public class FilesUninstallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every directory passed to putInstalledDirectory across all uninstall calls in the test, in
     * call order; the test reads only the last entry.
     */
    private final List<String> leftFolders = new ArrayList<>();

    /**
     * Records d, d/e (empty), d/same.txt and d/changed.txt as installed, then changes changed.txt,
     * adds d/user.txt and uninstalls with the remove option. Returns the folder d.
     */
    private File uninstall(int removeOption) throws Exception {
        ArchiveURLStreamHandler.registerProtocols();
        File home = tmp.newFolder();
        // d sits in a new folder of its own, so each call works on paths no earlier call touched.
        File d = new File(tmp.newFolder(), "d");
        File e = new File(d, "e");
        e.mkdirs();
        // Both files start with the same content and the fixed time set by write.
        File same = write(new File(d, "same.txt"));
        File changed = write(new File(d, "changed.txt"));

        ServicesDefinition def = new ServicesDefinition();
        def.setServices(new ServiceDef[] { new ServiceDef("fileService",
            "com.installshield.wizard.service.file.FileService",
            "com.installshield.wizard.service.file.FileServiceImplementor",
            new String[] { "com.installshield.wizard.service.file.PureJavaFileServiceImpl" }) });
        // The services take home as their root folder and t as their name; the only service
        // defined is the pure Java file service.
        LocalWizardServices services = new LocalWizardServices(null, "t", home.getPath(), def);
        ProductComponent component = new ProductComponent();
        // The option is set on the component, not on Files; the test relies on Files, added under
        // this component, following it.
        component.setRemoveOption(removeOption);
        Files files = new Files();
        files.setBeanId("files");
        ProductTree tree = new ProductTree();
        tree.setRoot(component);
        tree.add(component, files);
        component.initialize(services);
        files.initialize(services);

        // InstalledFiles is an inner class, so it is created through the files instance. Folders
        // are recorded with -1 as the time and files with their last-modified time, which is what
        // later tells a changed file from an unchanged one.
        Files.InstalledFiles manifest = files.new InstalledFiles();
        manifest.add(d.getPath(), -1);
        manifest.add(e.getPath(), -1);
        manifest.add(same.getPath(), same.lastModified());
        manifest.add(changed.getPath(), changed.lastModified());
        manifest.close();
        // The manifest file is copied to t/files/installed under the services' home before
        // uninstall runs.
        File resource = new File(home, "t/files/installed");
        resource.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(manifest.getIndexFileName()).toPath(), resource.toPath());

        // Ten seconds later than recorded, so changed.txt no longer matches its manifest time;
        // user.txt is not in the manifest at all.
        changed.setLastModified(changed.lastModified() + 10000);
        write(new File(d, "user.txt"));
        files.uninstall(support());
        return d;
    }

    /**
     * Every file written here gets the same fixed last-modified time, so the recorded times do not
     * depend on when the test runs.
     */
    private static File write(File f) throws Exception {
        java.nio.file.Files.write(f.toPath(), "text".getBytes());
        f.setLastModified(1000000000000L);
        return f;
    }

    /**
     * The operation's execute does nothing, and every callback is ignored except
     * putInstalledDirectory, which appends to leftFolders.
     */
    private ProductActionSupport support() {
        final AsynchronousOperation op = new AsynchronousOperation("test") {
            protected void execute() {
            }
        };
        return new ProductActionSupport() {
            public MutableOperationState getOperationState() {
                return op;
            }

            public void logEvent(Object source, String type, Object data) {
            }

            public void putInstalledDirectory(String directory) {
                leftFolders.add(directory);
            }

            public void putUninstallerResource(String file, String name) {
            }

            public void putUninstallerResourceExclusion(String name) {
            }

            public void removeUninstallerResourceExclusion(String name) {
            }
        };
    }

    @Test
    public void removeOptionsAndFilesChangedOrAddedSinceTheInstall() throws Exception {
        // 3 (the default): only what is unchanged since the install
        File d = uninstall(3);
        // Option 3 deletes same.txt but keeps changed.txt, whose time no longer matches the
        // manifest.
        assertFalse(new File(d, "same.txt").exists());
        assertTrue(new File(d, "changed.txt").exists());
        // e was recorded and is empty, so it goes as well.
        assertFalse(new File(d, "e").exists());
        // 1: everything installed, changed or not; the user's file and so its folder stay
        d = uninstall(1);
        assertFalse(new File(d, "changed.txt").exists());
        assertTrue(new File(d, "user.txt").exists());
        // d still holds user.txt, so it is not removed, and it is the last folder reported through
        // putInstalledDirectory.
        assertEquals(d.getAbsolutePath(), leftFolders.get(leftFolders.size() - 1));
        // 2: no file (folders go whenever they are empty)
        d = uninstall(2);
        // With option 2 both recorded files stay, and d therefore stays too.
        assertTrue(new File(d, "same.txt").exists());
        assertTrue(new File(d, "changed.txt").exists());
    }
}
