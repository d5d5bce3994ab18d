/*
 * Checks ProductTree both as read from the example product definition and as built by hand. The
 * first test parses product.xml through QJML and checks the root, its children, lookup of beans by
 * id, parent components, install locations and replace options. The second checks how install
 * locations join down the tree and the order in which StandardProductTreeIterator visits beans.
 */
package com.installshield.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.installshield.qjml.QJML;

import java.io.File;

import org.junit.Test;

public class ProductTreeTest {

    @Test
    public void readsTheExampleProductDefinition() throws Exception {
        // QJML is given its parser class before the read.
        QJML.setParserClass("com.sun.xml.parser.Parser");
        ProductTree tree = (ProductTree)QJML.read(new File("src/main/installer/wstk/product.xml").toURI().toURL(),
            ProductTree.class);
        assertEquals("wstkProduct", tree.getRoot().getBeanId());
        // the three features, the uninstaller's JVM resolution and launcher, the uninstaller archive
        assertEquals(6, tree.getChildCount(tree.getRoot()));
        // The sixth child is the same object the tree returns as its uninstaller archive.
        assertSame(tree.getChild(tree.getRoot(), 5), tree.getUninstallerArchive());
        ProductBean files = tree.getBean("requestorFiles");
        assertSame(tree.getBean("requestorComponent"), ((ProductAction)files).getParentComponent());
        // The location is joined down the tree and ends in brimerix then requestor, separated by
        // the platform separator.
        assertTrue(tree.getInstallLocation(files).endsWith("brimerix" + File.separator + "requestor"));
        assertEquals(4, tree.getReplaceOption(files));
    }

    @Test
    public void locationsJoinAndWalkIsPreOrder() throws Exception {
        Product root = new Product();
        // Only the root gets an absolute location; the feature's "f" is joined onto it, and the
        // component, which has none of its own, takes the feature's location.
        root.setInstallLocation(new File("/opt/p").getAbsolutePath());
        ProductFeature feature = new ProductFeature();
        feature.setInstallLocation("f");
        ProductComponent component = new ProductComponent();
        ProductTree tree = new ProductTree();
        tree.setRoot(root);
        tree.add(root, feature);
        tree.add(feature, component);
        assertEquals(new File(new File("/opt/p").getAbsolutePath(), "f").getPath(), tree.getInstallLocation(component));
        StandardProductTreeIterator it = new StandardProductTreeIterator(tree);
        // begin() stands before the root, getNext walks the tree in pre-order, and after the last
        // bean it returns end().
        assertSame(root, it.getNext(it.begin()));
        assertSame(feature, it.getNext(root));
        assertSame(component, it.getNext(feature));
        assertSame(it.end(), it.getNext(component));
        // A tree built by hand has no uninstall tree.
        assertNull(tree.getUninstallTree());
    }
}
