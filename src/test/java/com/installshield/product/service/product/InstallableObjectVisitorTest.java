/*
 * Drives the pure Java product service's install visitor directly, without a wizard. The first
 * test calls reVisit on pairs of components under each replace option and checks both the answer
 * and how often the prompt hook fired. The second test builds an installed tree and a new tree
 * that names it as its uninstall tree. It checks the time estimate, then records which actions the
 * visitor replaces, installs and uninstalls.
 */
package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;

import com.installshield.product.Product;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.UninstallProductAction;

import java.util.Arrays;

import org.junit.Test;

public class InstallableObjectVisitorTest {

    /** The install visitor, counting prompts and answering them with a fixed reply. */
    static class Visitor extends PureJavaProductServiceImpl.InstallProduct {
        /**
         * Counts calls to promptToReplace across every reVisit made on the same visitor.
         */
        int prompts = 0;
        boolean reply = false;

        Visitor() {
            // A new product service and a registry that finds nothing.
            super(new PureJavaProductServiceImpl(), new Fixtures.Registry());
        }

        boolean promptToReplace(SoftwareObject installed, SoftwareObject source, int option, ProductActionSupport s) {
            prompts++;
            return reply;
        }
    }

    /**
     * The installed component has bean id i and the new one bean id c; both have UID c and differ
     * only in major version. Only the new one gets the replace option.
     */
    private static boolean replace(Visitor v, int option, String installedMajor, String newMajor) throws Exception {
        ProductComponent installed = Fixtures.object(new ProductComponent(), "i", "c", installedMajor);
        ProductComponent component = Fixtures.object(new ProductComponent(), "c", "c", newMajor);
        component.setReplaceOption(option);
        // Gives the new component a tree of its own, with it as root.
        new ProductTree().setRoot(component);
        return v.reVisit(installed, component, Fixtures.support(), Fixtures.log);
    }

    @Test
    public void replaceOptionsDecideOverTheInstalledVersion() throws Exception {
        // Traced from the asserts: option 1 replaces even when the installed version is newer (2
        // over 1), and option 2 never replaces. Option 3 replaces only an older version (1 by 2,
        // not 2 by 2). Option 4 replaces an equal version without asking but prompts before a
        // downgrade, and option 5 prompts even for an upgrade. reply is false, so each prompt
        // answers no.
        Visitor v = new Visitor();
        assertEquals(true, replace(v, 1, "2", "1"));
        assertEquals(false, replace(v, 2, "1", "2"));
        assertEquals(true, replace(v, 3, "1", "2"));
        assertEquals(false, replace(v, 3, "2", "2"));
        assertEquals(true, replace(v, 4, "2", "2"));
        assertEquals(0, v.prompts);
        assertEquals(false, replace(v, 4, "2", "1"));
        assertEquals(1, v.prompts);
        assertEquals(false, replace(v, 5, "1", "2"));
        assertEquals(2, v.prompts);
    }

    @Test
    public void replaceInstallReplacesMatchedActionsAndRemovesOnlyInstalledTargets() throws Exception {
        Fixtures.events.clear();
        ProductComponent installed = Fixtures.object(new ProductComponent(), "c", "c", "1");
        installed.setInstallStatus(3);
        // The installed component holds keep, old and a sub-component.
        ProductTree uninstallTree = new ProductTree();
        uninstallTree.setRoot(Fixtures.object(new Product(), "p", "p", "1"));
        uninstallTree.add(uninstallTree.getRoot(), installed);
        uninstallTree.add(installed, new Fixtures.RecordingAction("keep"));
        uninstallTree.add(installed, new Fixtures.RecordingAction("old"));
        uninstallTree.add(installed, Fixtures.object(new ProductComponent(), "sub", "sub", "1"));

        ProductComponent component = Fixtures.object(new ProductComponent(), "c", "c", "2");
        ProductTree tree = new ProductTree();
        tree.setRoot(Fixtures.object(new Product(), "p", "p", "2"));
        tree.add(tree.getRoot(), component);
        // The new component holds keep, new and two uninstall actions; one names old, and the
        // other names gone, which is in neither tree.
        tree.add(component, new Fixtures.RecordingAction("keep"));
        tree.add(component, new Fixtures.RecordingAction("new"));
        UninstallProductAction remove = new UninstallProductAction();
        remove.setTargetBeanId("old");
        tree.add(component, remove);
        UninstallProductAction missing = new UninstallProductAction();
        missing.setTargetBeanId("gone");
        tree.add(component, missing);
        // The installed tree is linked as the uninstall tree, where replaceComponent finds the
        // installed component and its actions.
        tree.setUninstallTree(uninstallTree);

        // replace, append and remove take one unit each; the missing target adds nothing
        assertEquals(Integer.valueOf(3), new TimeToInstall().replaceComponent(component, Fixtures.support()));
        // Expected order: keep, present in both trees, is replaced; new, only in the new tree, is
        // installed; old is uninstalled because an uninstall action names it.
        new Visitor().replaceComponent(component, Fixtures.support());

        assertEquals(Arrays.asList("replace keep", "install new", "uninstall old"), Fixtures.events);
    }
}
