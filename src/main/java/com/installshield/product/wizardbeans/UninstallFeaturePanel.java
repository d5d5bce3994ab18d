/*
 * Shows the product's installed features as a tree of checkboxes so the user can change which ones
 * stay installed, both in a window and at a text console. initialize asks the product service for
 * the software object tree of "/product.xml", mirrors its non-component beans into AWTTreeNode
 * checkboxes through the recursive buildFeatureTree, and gives every checkbox one shared listener.
 * createUI then moves the container that initialize filled into a scroll pane, so initialize must
 * run first. consoleInteraction walks the same node tree from text prompts, flips checkboxes and
 * passes the matching item event to that shared listener.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObjectTreeListenerUninstall;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTTreeNode;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Adjustable;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lets the user de-select previously installed features so that they can be
 * uninstalled.
 */


public class UninstallFeaturePanel extends ExtendedWizardPanel  {
    private static final String PRODUCT_URL = "/product.xml";
    private String[] featureNames = new String[0];
    private int[] selectedIndexes = new int[0];
    private int[] uninstalledIndexes = new int[0];
    private int[] installedIndexes = new int[0];
    private Vector selectedFeatureList = new Vector();
    private Vector uninstalledFeatureList = new Vector();
    private Vector installedFeatureList = new Vector();
    private Hashtable featureBeanIds = new Hashtable();
    private Hashtable featuresRequiredByProduct = new Hashtable();
    // for awt version
    private AWTTreeNode awtFeatureTree = null;
    private ProductTree prunedTree = null;
    /**
     * Created in initialize before any checkbox exists, because buildFeatureTree registers this
     * one instance on every checkbox; consoleInteraction also calls it directly.
     */
    private SoftwareObjectTreeListenerUninstall checkboxListener = null;
    private String rootNodeName = null;
    /**
     * Set only when the feature tree was built without an OperationRejectedException, so
     * queryEnter never refreshes a half-built tree.
     */
    private boolean initialized = false;
    private String consoleChooseItem = new String();
    private String consoleContinueUninstall = new String();
    private String consoleChooseAction = new String();
    private String consoleToggleUninstallStatus = new String();
    private String consoleViewChildren = new String();
    private String consoleSelectDifferentItem = new String();
    /**
     * Filled and added to the content pane in initialize, then removed and re-added inside a
     * scroll pane by createUI.
     */
    private Container featureListContainer = null;


/**
 * Resolves the fixed console prompts once; the toggle and view-children prompts embed the chosen
 * item's name, so consoleInteraction resolves them per selection.
 */
public UninstallFeaturePanel() {
    // Set the default description
	setDescription("$L(com.installshield.product.i18n.ProductResources, UninstallFeaturePanel.description, $P(displayName))");

    rootNodeName = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "FeaturePanel.rootNodeName" );

    consoleChooseItem = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "UninstallFeaturePanel.consoleChooseItem" );
    consoleContinueUninstall = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "UninstallFeaturePanel.consoleContinueUninstall" );
    consoleChooseAction = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleChooseAction" );
    consoleSelectDifferentItem = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleSelectDifferentItem" );
}

/**
 * Formats one console choice per node: a "+ " prefix when the node has children, then the checkbox
 * state. For example, a checked node named Docs with children gives "+ [X] Docs", and an unchecked
 * leaf gives "  [ ] Docs". A node whose component is not a Checkbox is shown as unchecked. The
 * array keeps the order of the vector, so choice n maps to element n-1.
 */
static String[] buildChildChoices(Vector listeners) 
{

    int x = 0;
    String[] innerChoices = new String[listeners.size()];
    String instResults = new String();
    for (int i = 0; i < listeners.size(); i++)
    {
	String result = "";
	AWTTreeNode node = (AWTTreeNode)listeners.elementAt(i);

	if (node.getChildCount() > 0)
	    result += "+ ";
	else
	    result += "  ";

	boolean state = false;
	Component comp = node.getNodeComponent();

	if (comp instanceof Checkbox)
	    state = ((Checkbox)comp).getState();

	result += "[";
	
	if (state)
	    result += "X";
	else
	    result += " ";

	result += "] " + node.getName();

	innerChoices[x] = result;
	x++;
    }
    return innerChoices;
}

static AWTTreeNode buildFeatureTree( WizardServices services, ItemListener checkboxListener, ProductBean bean, AWTTreeNode node ) throws OperationRejectedException {
    boolean leafNode = false;
    ProductTree productTree = bean.getProductTree();

    // Component beans and component references are not given nodes or visited further, so only the
    // beans above them appear in the tree.
    if ( (bean instanceof ProductComponent)
    || (bean instanceof ProductComponentReference) )
        leafNode = true;

    if ( !leafNode ) {
        String beanId = bean.getBeanId();
        String displayName = services.resolveString( "$P(" + beanId + ".displayName)" );

        // Look in node for beanID, create if not found
        AWTTreeNode currentNode;
        // An existing child with the same bean id is reused, so building into a tree that already
        // holds a feature merges its children instead of adding a duplicate checkbox.
        if ( !node.isChild( beanId ) ) {
            // If not found, create and add
            Checkbox checkBox = new Checkbox( displayName );
            checkBox.setName( displayName );
            // Every checkbox shares the one listener passed in.
            checkBox.addItemListener( checkboxListener );
            currentNode = new AWTTreeNode( checkBox );
            currentNode.setId( beanId );
            node.addChild( currentNode );
        }
        else {
            currentNode = (AWTTreeNode)node.getChild( beanId );
        }

        // Recurse into children
        int numChildren = productTree.getChildCount( bean );
        for ( int j = 0 ; j < numChildren ; j++ ) {
            buildFeatureTree( services, checkboxListener, productTree.getChild( bean, j ), currentNode );
        }
    }

    // Returns the node that was passed in, not the node created for the bean.
    return node;
}

/**
 * Loops until the query returns 0. A return of -1 moves up one level, except at the root. A
 * positive return picks the 1-based visible child and then asks for an action: 1 toggles it, 2
 * descends into it if it has children, and any other answer prompts again.
 */
public void consoleInteraction( WizardBeanEvent evt ) 
{
    int more = 1;
    String divider = new String("-----------------------------------------------------------------------------");
    AWTTreeNode atreeNodeParent = awtFeatureTree;

    while ( more != 0 )
    {
	String help = null;
	int[] defaultValue = null;
        String title = atreeNodeParent.getTreePath( awtFeatureTree, atreeNodeParent );
	Vector innerListeners = getChildren( atreeNodeParent );
        TTYDisplay.showNewline();
	TTYDisplay.showText( divider );

	String[] innerChoices = buildChildChoices( innerListeners );

	more = TTYDisplay.queryValue( consoleChooseItem + "\n" + consoleContinueUninstall, title, innerChoices, -1, innerChoices.length, 0, help, 3 );

	if (more == -1)
	{
            if ( atreeNodeParent.getId() != awtFeatureTree.getId() )
	        atreeNodeParent = atreeNodeParent.getParent( awtFeatureTree, atreeNodeParent );
	}
	else if (more > 0) 
	{
	    // Indexes the same filtered vector that buildChildChoices formatted, so the number the
	    // user sees maps to this node.
	    AWTTreeNode node = (AWTTreeNode)innerListeners.elementAt(more - 1);
	    String msg = "";
	    defaultValue = null;
	    String chosenItem = node.getName();
	    consoleToggleUninstallStatus = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "UninstallFeaturePanel.consoleToggleUninstallStatus", new String[]{chosenItem} );
	    consoleViewChildren = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "FeaturePanel.consoleViewChildren", new String[]{chosenItem} );

	    String[] multi = null;

	    multi = new String[] {consoleToggleUninstallStatus,
				consoleViewChildren,
				consoleSelectDifferentItem}; 
	    int action = TTYDisplay.queryValue(consoleChooseAction, msg, multi, 1, multi.length, 1, help, 9);


	    if (action == 1)
	    {
                Component comp = ((AWTTreeNode)innerListeners.elementAt(more - 1)).getNodeComponent();

		if (comp instanceof Checkbox)
		{
		    Checkbox checkbox = (Checkbox)comp;
                    boolean ostate = checkbox.getState();
                    // Checkbox.setState does not fire item events, so the event is built and sent
                    // to the listener by hand to keep the tree logic in step with the console
                    // change.
                    checkbox.setState( !ostate );

		    int state = 0;
		    if (!ostate)
		    	state = 1;

		    ItemEvent ievt = new ItemEvent( checkbox, ItemEvent.ITEM_STATE_CHANGED, null, state);
            	    checkboxListener.itemStateChanged(ievt);
		}
	    }
	    else if (action == 2)
	    {
		AWTTreeNode tnode = (AWTTreeNode)innerListeners.elementAt(more - 1);

		if (tnode.getChildCount() > 0)
		    atreeNodeParent = tnode;
	    }
	}
    } 
}

/**
 * Relies on initialize having set featureListContainer to an InsetsPanel; the cast and the remove
 * both fail otherwise.
 */
protected void createUI( WizardBeanEvent evt ) {
    super.createUI( evt );

    // Resize panel
    ( (InsetsPanel)featureListContainer ).setInsets( new Insets( 10, 10, 10, 10 ) );
    this.getContentPane().remove( featureListContainer );

    // add a scroll pane
    ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    Adjustable scroller = scrollPane.getVAdjustable();
    // A vertical step below 5 pixels is raised to 15 so that scrolling one unit moves a visible
    // distance.
    if ( scroller.getUnitIncrement() < 5 )
	scroller.setUnitIncrement( 15 );
    scrollPane.add(featureListContainer);
    this.getContentPane().add( scrollPane, "Center" );
}

public boolean entered( WizardBeanEvent evt ) { return true; }

/**
 * Keeps only children whose checkbox sits in a visible container, so hidden features are neither
 * listed nor selectable at the console.
 */
static Vector getChildren(AWTTreeNode treeNode) 
{

    Vector innerNodes = treeNode.getChildren();
    Vector innerListeners = new Vector();

    for (int i = 0; i < innerNodes.size(); i++) {
            AWTTreeNode node = (AWTTreeNode)innerNodes.elementAt(i);
            	if (node.getNodeComponent().getParent().isVisible() == true) {
                    innerListeners.addElement(node);
		}
    }

    return innerListeners;
}

/**
 * Construct the main interface
 *
 */
public void initialize()  {

    super.initialize();

    // Retrieve the pruned ProductTree
    prunedTree = retrievePrunedProductTree();

    // Build GUI feature tree
    awtFeatureTree = new AWTTreeNode( rootNodeName );
    checkboxListener = new SoftwareObjectTreeListenerUninstall(awtFeatureTree, prunedTree, getServices());

    ProductBean bean = prunedTree.getRoot();

    try {
        // Builds under the root node, then refreshes once the whole tree exists; any rejection is
        // logged and leaves initialized false.
        buildFeatureTree( getServices(), checkboxListener, bean, awtFeatureTree );
        checkboxListener.refreshTree();
	initialized = true;
    }
    catch ( OperationRejectedException e ) {
        logEvent( this, "err", e );
    }
    featureListContainer = getPane();
    featureListContainer.setLayout(new ColumnLayout());
    Container primeContainer = awtFeatureTree.getContainer();
  
    // Assume that there is only 1 component in the panel 
    ColumnConstraints cc = new ColumnConstraints(1,1);
    featureListContainer.add( primeContainer, cc );
    getContentPane().add( featureListContainer, "Center" );
}

public boolean queryEnter( WizardBeanEvent evt ) {
    if ( initialized )
	checkboxListener.refreshTree();

    return true;
}

public boolean queryExit( WizardBeanEvent evt ) {
    return( true );
}

/**
 * Returns null when the product service lookup or call throws a ServiceException, after logging
 * the error.
 */
private ProductTree retrievePrunedProductTree() {
    ProductTree prunedTree = null;

    try {
        // Retrieve pruned ProductTree from the ProductService
        prunedTree = ( ( ProductService )getService( "productService" ) ).getSoftwareObjectTree( "/product.xml" );
    }
    catch ( ServiceException e ) {
        logEvent( this, "err", e );
    }

    return prunedTree;
}
}
