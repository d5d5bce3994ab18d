package com.installshield.product.wizardbeans;

import com.installshield.product.Product;
import com.installshield.product.ProductFeature;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ImagePanel;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Enables the user to select a setup type. Based on the selected setup type,
 * only certain features in the products are selected.
 */
public class SetupTypePanel extends ExtendedWizardPanel implements ItemListener {
    // url of the product.xml that resides in the root context
    // of the product tree. this URL is used when the panel updates
    // the active state of the features
    private String productURL = "/product.xml";

    private Vector setupTypes = new Vector();
    private String selectedSetupTypeId = null;
    private SetupType selectedSetupType = null;

    private Checkbox[] setupTypeCheckbox = null;

    /**
     * Encoded image data for the setup type entries. getSetupTypeImage decodes it with
     * FileUtils.decodeBytes, and the result is cached in image.
     */
    private String setupTypeImage = "```!70``1TE&.#EA(``@`+,``````(````\"``(\"`````@(``@`\"`@(\"`@,#`P/\\```#_`/__````__\\`_P#______R'Y!`$```T`+``````@`\"````3^L,E)C[TX7\\HK^F`H(L\\!=-SQK&SKKM:)2NIHA_%,/XCFUSE=#4`L&HL$7G`V9#B?4&>R9](UFHYH=+I$8;50;K5#O/(`X*UR3`%43<:T=\"V;N!\\G-P:=%M<;=PA$*BR\"!'UT=D\"\"A\"N&B%1UBQ]Z%T0$F)F9B30](!8D*T0?+X5+H!FD``1Z(PJOD197%BX`AJP_`KHQH\">T+9>81\\-%J#*'4*N9E3\\7D1+(3YH!MJ&E+);06Y@!C`<W.$'14@3=WE0^']D-XPSE('K$1>I!C3`AK45X\\_1C]B7X8A`+)\\G%-W5N`)32\\.??03CRB*4PV../%28&V:\"0ET*$1C(+1$05X2!11T0*$0``.P``";
    private Image image = null;

    private Properties featureFilter = null;
    private Properties productFilter = null;

    /**
     * Constructs the setup type panel
     */
    public SetupTypePanel() {
        setDescription("$L(com.installshield.product.i18n.ProductResources, SetupTypePanel.description)");
    }

    public void addSetupType(SetupType _setupType) {
        setupTypes.addElement(_setupType);
    }

    /**
     * Validation here only logs errors and never stops the build. The SetupType class and the
     * productService requirement are registered whether or not any setup type is blank.
     */
    public void build(WizardBuilderSupport support) {
        // validate setup types
        int size = setupTypes.size();
        try
	     {
        if(size > 0) {
            for(int i=0; i < size; i++) {
                SetupType _setupType = (SetupType)setupTypes.elementAt(i);
                String disName = _setupType.getDisplayName();

                // A blank display name is reported by id. When the id is null as well, a generic
                // blank-id message is logged instead.
                if(disName == null || disName.trim().length() <= 0) {
		                  if(_setupType.getId() != null) {
                        support.logEvent(this,
                                         "err",
                                         "Setup type " + _setupType.getId()
                                         + " cannot have a blank display name.");
		                  }
		                  else {
		                      support.logEvent(this, "err", "Setup types cannot have a blank id.");
		                  }
                }
            }
        }
        support.putClass(SetupType.class.getName());
        support.putRequiredService("productService");
	     } catch (IOException ioe) {logEvent(this,"err",ioe);}
    }

    /**
     * Returns features in depth-first order. Features under nested products come first, then each
     * direct feature followed at once by its own descendants. A null _beanId starts the walk at
     * the root of _rootURL. Only the beanId property of each child is requested.
     */
    private Properties[] collectFeatureProperties(String _rootURL, String _beanId, ProductService _service) throws ServiceException {
        // collects any features that exist under a given bean id

        Vector propertiesList = new Vector();

        // first process all direct children that are products
        Properties[] productProps = _service.getProductBeanChildren(_rootURL, _beanId, new String[] { "beanId" }, getProductFilter());
        for(int i=0; i < productProps.length; i++) {
            // Products are not added to the list themselves, only the features found beneath them.
            Properties[] innerProps = collectFeatureProperties(_rootURL, productProps[i].getProperty("beanId"), _service);

            // add to the list
            for(int j=0; j < innerProps.length; j++)
                propertiesList.addElement(innerProps[j]);
        }

        // now process all direct children that are features
        Properties[] props = _service.getProductBeanChildren(_rootURL, _beanId, new String[] { "beanId" }, getFeatureFilter());
        for(int i=0; i < props.length; i++) {
            // add to the list
            propertiesList.addElement(props[i]);

            // see if this feature has children
            // if it had children then it is a container. inner children
            // are added before any feature after it
            Properties[] innerProps = collectFeatureProperties(_rootURL, props[i].getProperty("beanId"), _service);

            // add to the list
            for(int j=0; j < innerProps.length; j++)
                propertiesList.addElement(innerProps[j]);
        }

        // make the list
        props = new Properties[propertiesList.size()];
        for(int i=0; i < props.length; i++)
            props[i] = (Properties)propertiesList.elementAt(i);

        return props;
    }

    /*
     * This method supports running in console mode
     */
    public void consoleInteraction(WizardBeanEvent event) {
        // Requires initialize to have run so that setupTypeCheckbox exists. setupTypes and
        // setupTypeCheckbox are indexed in parallel, so setupTypes must not change after
        // initialize.
        String descText = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","SetupTypePanel.description");
        String title = "";
        String prompt = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","SetupTypePanel.promptForSelect");

        TTYDisplay.showNewline();

        String[] setupTypesList = new String[setupTypeCheckbox.length];
        // Stays -1 when no checkbox is checked, meaning no default choice.
        int defIndex = -1;
	       for(int i=0; i<setupTypes.size(); i++) {
       	    descText += ("\t "+resolveString(((SetupType)setupTypes.elementAt(i)).getDescription()));
               if(i != setupTypes.size()-1)
                descText+=("\n");
    	    setupTypesList[i] = setupTypeCheckbox[i].getLabel();
            if(setupTypeCheckbox[i].getState() == true)
	        defIndex = i;
    	}
    	int selIndex = TTYDisplay.queryValue(prompt, title ,setupTypesList, defIndex ,descText);
        // A selection outside the list is ignored, leaving the current selection untouched.
        if(selIndex >= 0 && selIndex < setupTypeCheckbox.length){
        	setupTypeCheckbox[selIndex].setState(true);
        	// setState alone does not notify item listeners, so the event is delivered by hand to
        	// run the same selection and tree update as a click.
        	itemStateChanged(new ItemEvent(setupTypeCheckbox[selIndex], 1, this, ItemEvent.SELECTED ));
        }
    }

    protected void createUI(WizardBeanEvent evt) {
	super.createUI(evt);

        // allow scrolling of the panel
        ScrollPane topPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        // Raises only a small default scroll step, so a larger platform value is kept.
        if(topPanel.getVAdjustable().getUnitIncrement() < 5)
            topPanel.getVAdjustable().setUnitIncrement(15);

        // Cached here, but updateProductTree and queryExit look the selection up again rather than
        // relying on this field.
        selectedSetupType = getSelectedSetupType();

        // create the main container and use a column layout
        InsetsPanel containerPanel = new InsetsPanel(new Insets(5,0,0,0));

        ColumnLayout cl = new ColumnLayout();
        containerPanel.setLayout(cl);

        topPanel.add(containerPanel);
        getContentPane().add(topPanel, BorderLayout.CENTER);

        for(int i=0; i<setupTypes.size(); i++) {
            SetupType st = (SetupType)setupTypes.elementAt(i);

            // space between items
            if(i > 0)
                containerPanel.add(Spacing.createVerticalSpacing(15));

            // create a layout panel for each object
            InsetsPanel horizPanel = new InsetsPanel(new Insets(0,10,0,0));
            BorderLayout bl = new BorderLayout(15, 0);
            horizPanel.setLayout(bl);

            // The image is decoded once and cached, so the second call returns the same Image.
            // When decoding fails, the entry is laid out with no image column.
            if(getSetupTypeImage(horizPanel) != null) {
	            // create the image panel
	            ImagePanel imagePanel = new ImagePanel();
	            imagePanel.setImage(getSetupTypeImage(horizPanel));

	            // wrap the image in a flow so that the panel is not streched
	            Panel wrapperPanel = new Panel();
	            FlowLayout fl = new FlowLayout(FlowLayout.CENTER,0,0);
	            wrapperPanel.setLayout(fl);

	            wrapperPanel.add(imagePanel);

	            horizPanel.add(wrapperPanel, BorderLayout.WEST);
            }

            // now put the description in
            TextDisplayComponent descText =
                             new TextDisplayComponent(resolveString(st.getDescription()), true);
            descText.createComponentUI();
            horizPanel.add(descText, BorderLayout.CENTER);

            // create a layout object for the check box
            InsetsPanel checkPanel = new InsetsPanel(new Insets(0,5,0,0));

            ColumnLayout layout = new ColumnLayout();
            checkPanel.setLayout(layout);

            checkPanel.add(setupTypeCheckbox[i],
                           ColumnConstraints.createLeftAlign());

            // The checkbox row sits above its description row, with 10 pixels between them and 15
            // pixels between setup types.
            containerPanel.add(checkPanel,
                               new ColumnConstraints(1,
                                                     1));

            // space between checkbox and display area
            containerPanel.add(Spacing.createVerticalSpacing(10));

            containerPanel.add(horizPanel,
                               new ColumnConstraints(1,
                                                     1));
        }
    }

    /**
     * Gets the feature filter, creating it on first use
     */
    private Properties getFeatureFilter() {
        // Created once and reused for every recursive call in collectFeatureProperties.
        if(featureFilter == null) {
            featureFilter = new Properties();
            featureFilter.put("filter.class", ProductFeature.class.getName());
        }

        return featureFilter;
    }

    /**
     * Gets the product filter, creating it on first use
     */
    private Properties getProductFilter() {
        if(productFilter == null) {
            productFilter = new Properties();
            productFilter.put("filter.class", Product.class.getName());
        }

        return productFilter;
    }

    /**
     * Gets the setup type that is currently selected. It returns
     * null if one cannot be found in this panel
     */
    private SetupType getSelectedSetupType() {
        // look through the setup types for a matching one
        for(int i=0; i<setupTypes.size(); i++) {
            // The stored id is passed through resolveString, so it may hold a $L(...) style
            // expression. The setup type ids themselves are compared unresolved.
            if(((SetupType)setupTypes.elementAt(i)).getId().equals(resolveString(getSelectedSetupTypeId())))
                return ((SetupType)setupTypes.elementAt(i));
        }

        // unable to find a matching setup type
        return null;
    }

    /**
     * Gets the id for the selected setup type
     */
    public String getSelectedSetupTypeId() {
        return selectedSetupTypeId;
    }

    /**
     * Gets the setup type image
     */
    private Image getSetupTypeImage(Component c) {
        // reuse the image if it has already been loaded
        if(image != null)
            return image;

        // the setup type image is encoded. it is decoded, written to a temp file
        // and the image is loaded from that file.
        try {
            // A decode failure is logged as a warning and yields null.
            byte[] bytes = FileUtils.decodeBytes(setupTypeImage);
            InputStream bais = null;
            String tempPath = null;

                try {
                    if(bais == null) {
                        // create a temp file
                        tempPath = FileUtils.createTempFile();
                        // The image is loaded from a temp file, so the decoded bytes are written
                        // there first.
                        OutputStream fos = new FileOutputStream(tempPath);
                        FileUtils.copy(new ByteArrayInputStream(bytes), fos);
                        fos.close();

                        // load the image based on this path
                        image = Toolkit.getDefaultToolkit().getImage(tempPath);

                        // now lets wait on it to be loaded
                        MediaTracker tr = new MediaTracker(c);
                        tr.addImage(image, 0);

                        // Blocks until the image is loaded so its size is known before layout. An
                        // interrupt or load error is swallowed, and the image is returned as is.
                        try { tr.waitForID(0); } catch(Exception e) { ;; }

                    }
                } catch(IOException ioe) {
                    // Write errors are logged, but the method still returns image, which is null
                    // if the failure happened before getImage.
                    logEvent(this, "err", ioe);
                }

            return image;
        } catch(IOException ioe) {
            logEvent(this, "wrn", ioe);
            return null;
        }
    }

    /**
     * Gets the setup types
     * @return The setup types.
     */
    public SetupType[] getSetupTypes() {
        // Returns a new array, so changing it does not alter the panel's list.
        SetupType[] sts = new SetupType[setupTypes.size()];
        setupTypes.copyInto(sts);

        return sts;
    }

    protected void initialize() {
        super.initialize();

        selectedSetupType = getSelectedSetupType();

        // A single group makes the checkboxes mutually exclusive. When the stored id matches no
        // setup type, none starts checked.
        CheckboxGroup checkboxGroup = new CheckboxGroup();
        setupTypeCheckbox = new Checkbox[setupTypes.size()];
        for(int i=0; i<setupTypes.size(); i++) {
            SetupType st = (SetupType)setupTypes.elementAt(i);
            boolean selected = false;

            selected = (selectedSetupType != null &&
                        selectedSetupType.equals(st));

            setupTypeCheckbox[i] = new Checkbox(resolveString(st.getDisplayName()),
                                                checkboxGroup,
                                                selected);
            setupTypeCheckbox[i].addItemListener(this);
        }
    }

    /**
     * Item change event handler for the check boxes
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source instanceof Checkbox) {
            // The setup type is found by its resolved display name. If two types share a name, the
            // first one wins.
            String label = ((Checkbox)source).getLabel();

            for (int i=0; i<setupTypes.size(); i++) {
                if (resolveString(((SetupType)setupTypes.elementAt(i)).getDisplayName()).equals(label)) {
                    // When no display name matches, the stored id is left as it was, but the tree
                    // is still updated below.
                    setSelectedSetupTypeId(((SetupType)setupTypes.elementAt(i)).getId());
                    break;
                }
            }
        } else {
            //nothing to do
            return;
        }

        updateProductTree();
    }

    /**
     * This method is called when moving from this panel.
     */

    public boolean queryExit(WizardBeanEvent evt) {
        // if there is no setup type; do not allow a move
        if(getSelectedSetupType() == null)
            return false;

        // Reapplied on exit so feature states match the selection even if the id was set through
        // setSelectedSetupTypeId without a checkbox event.
        updateProductTree();

        return true;
    }

    public void removeSetupType(SetupType _setupType) {
        setupTypes.removeElement(_setupType);
    }

    public void removeSetupTypeAt(int _index) {
        setupTypes.removeElementAt(_index);
    }

    public void setSelectedSetupTypeId(String _setupTypeId) {
        selectedSetupTypeId = _setupTypeId;
    }

    /**
     * A null array is rejected. The elements are copied one by one, so later changes to the
     * caller's array are not seen.
     */
    public void setSetupTypes(SetupType[] _setupTypes) {
        if(_setupTypes == null)
            throw new IllegalArgumentException("setup types cannot be null");

        setupTypes.removeAllElements();
        	for(int i=0; i<_setupTypes.length; i++)
		setupTypes.addElement(_setupTypes[i]);
    }

    public void updateProductTree() {
        try {
            ProductService _service = (ProductService)getService("productService");

            // get all the features that exist
            Properties[] props = collectFeatureProperties(productURL, null, _service);

            // based on the selected setup type
            // turn on or off features
            selectedSetupType = getSelectedSetupType();
            // An empty feature list leaves every feature's active state unchanged.
            String[] features = selectedSetupType.getFeatures();
            if(features.length > 0) {
                // Every collected feature is written. Listed ones become active and all others
                // become inactive. For example, with features {"a","c"} and collected a, b, c, the
                // result is a=true, b=false, c=true.
                for(int i=0; i<props.length; i++) {
                    // determine whether this property should be active
                    boolean active = false;
                    // The loop stops at the first match.
                    for(int j=0; !active && j < features.length; j++) {
                        if(props[i].getProperty("beanId").equals(features[j])) {
                            active = true;
                        }
                    }

                    // set the active property
                    _service.setProductBeanProperty(productURL,
                                                    props[i].getProperty("beanId"),
                                                    "active",
                                                    new Boolean(active));
                }
            }
        }catch (ServiceException se) {logEvent(this,"err",se);} 
    }
}
