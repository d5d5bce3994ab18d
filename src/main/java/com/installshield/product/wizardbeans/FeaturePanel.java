package com.installshield.product.wizardbeans;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectTreeListener;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTTreeNode;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Checkbox;
import java.awt.Container;
import java.util.Vector;

/**
 * Lets the user choose the features to install. The tree's listener writes each feature's
 * "active" property through the product service, and the install walks the active features.
 */
public class FeaturePanel extends ExtendedWizardPanel {
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";
    private AWTTreeNode awtFeatureTree = null;
    private ProductTree prunedTree = null;
    private SoftwareObjectTreeListener checkboxListener = null;
    /**
     * Stays false when building the tree fails, so queryEnter then skips the refresh.
     */
    private boolean initialized = false;

public FeaturePanel() {
    // Set the default description
    setDescription("$L(com.installshield.product.i18n.ProductResources, FeaturePanel.description, $P(displayName))");
}

/**
 * Shows the description, then loops over the feature tree as UninstallFeaturePanel does: -1
 * moves up one level, 0 ends the loop and n picks the nth visible child, which the action menu
 * then toggles or descends into.
 */
public void consoleInteraction( WizardBeanEvent evt )
{
    super.consoleInteraction( evt );
    // Starts at 1 so the loop runs at least once; an answer of 0 ends it.
    int more = 1;
    AWTTreeNode atreeNodeParent = awtFeatureTree;

    while ( more != 0 )
    {
        Vector innerListeners = UninstallFeaturePanel.getChildren( atreeNodeParent );
        String[] innerChoices = UninstallFeaturePanel.buildChildChoices( innerListeners );
        TTYDisplay.showNewline();
        TTYDisplay.showText( "-----------------------------------------------------------------------------" );

        more = TTYDisplay.queryValue( LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleChooseItem" ) + "\n"
            + LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleContinueInstall" ),
            atreeNodeParent.getTreePath( awtFeatureTree, atreeNodeParent ), innerChoices, -1, innerChoices.length, 0, null, 3 );

        if ( more == -1 )
        {
            // At the root, -1 leaves the level as it is.
            if ( atreeNodeParent != awtFeatureTree )
                atreeNodeParent = atreeNodeParent.getParent( awtFeatureTree, atreeNodeParent );
        }
        else if ( more > 0 )
        {
            // Answers count from 1 and the vector from 0, so answer n picks element n-1.
            AWTTreeNode node = (AWTTreeNode)innerListeners.elementAt( more - 1 );
            String[] chosenItem = new String[] { node.getName() };
            String[] multi = new String[] {
                LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleToggleInstallStatus", chosenItem ),
                LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleViewChildren", chosenItem ),
                LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleSelectDifferentItem" ) };
            int action = TTYDisplay.queryValue( LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.consoleChooseAction" ),
                "", multi, 1, multi.length, 1, null, 9 );

            // Answer 3, or 2 on a node without children, changes nothing and shows the same level
            // again.
            if ( action == 1 )
            {
                // Checkbox.setState does not notify item listeners, so the listener is told here.
                Checkbox checkbox = (Checkbox)node.getNodeComponent();
                checkbox.setState( !checkbox.getState() );
                checkboxListener.processCheckboxEvent( checkbox, checkbox.getState() );
            }
            else if ( action == 2 && node.getChildCount() > 0 )
                atreeNodeParent = node;
        }
    }
}

/**
 * Builds the checkbox tree of the product's features and lays it out; the listener then shows
 * them as the setup type left them.
 */
public void initialize() {

    super.initialize();

    // The root is made before the try so the layout below has a container even if the service
    // calls fail.
    awtFeatureTree = new AWTTreeNode( LocalizedStringResolver.resolve( RESOURCES, "FeaturePanel.rootNodeName" ) );
    try {
        prunedTree = ( ( ProductService )getService( "productService" ) ).getSoftwareObjectTree( "/product.xml" );
        checkboxListener = new SoftwareObjectTreeListener( awtFeatureTree, prunedTree, getWizard() );
        UninstallFeaturePanel.buildFeatureTree( getServices(), checkboxListener, prunedTree.getRoot(), awtFeatureTree );
        // Sets the checkboxes to the features' current active state once the tree is built.
        checkboxListener.refreshTree( prunedTree );
        initialized = true;
    }
    catch ( ServiceException e ) {
        // Errors are logged, not thrown; the panel is still laid out with whatever tree was built.
        logEvent( this, "err", e );
    }
    catch ( OperationRejectedException e ) {
        logEvent( this, "err", e );
    }
    Container featureListContainer = getPane();
    featureListContainer.setLayout( new ColumnLayout() );
    featureListContainer.add( awtFeatureTree.getContainer(), new ColumnConstraints( 1, 1 ) );
    getContentPane().add( featureListContainer, "Center" );
}

/**
 * Shows the features again as they are now, each time the panel is entered.
 */
public boolean queryEnter( WizardBeanEvent evt ) {
    if ( initialized )
        checkboxListener.refreshTree( prunedTree );

    // Entering the panel is never refused.
    return true;
}
}
