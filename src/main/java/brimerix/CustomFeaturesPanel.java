/*
 * Shows three checkboxes, one per product feature, each followed by an explanatory text, and turns
 * the user's choices into the active flags of the matching product beans. initialize builds the
 * heading, the column panel and the six feature components and stores them in fields. createUI
 * then builds each component's UI, so it depends on initialize having run first. queryExit keeps
 * the user on the panel until at least one box is checked. exited writes each box's state to
 * requestorFeature, hubFeature and supplierFeature in /product.xml.
 */
package brimerix;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Panel;

public class CustomFeaturesPanel extends ExtendedWizardPanel
  {
    
    /**
     * Holds the feature checkboxes and their texts in one column. It must exist before any
     * addComponent call, which is why initialize creates it before adding the choices.
     */
    private Panel panel = null;
    private TextDisplayComponent panelDescText = null;
    private ChoiceComponent requestorChoice = null;
    private ChoiceComponent hubChoice = null;
    private ChoiceComponent supplierChoice = null;
    private TextDisplayComponent requestorText = null;
    private TextDisplayComponent hubText = null;
    private TextDisplayComponent supplierText = null;

    /**
     * Every field used here is assigned in initialize, so calling this before initialize would hit
     * a null field.
     */
    protected void createUI(WizardBeanEvent evt) {
        super.createUI(evt);
        panelDescText.createComponentUI();
        requestorChoice.createComponentUI();
        hubChoice.createComponentUI();
        supplierChoice.createComponentUI();
        requestorText.createComponentUI();
        hubText.createComponentUI();
        supplierText.createComponentUI();
    }
        
    /**
     * Does no setup on entry and returns true unconditionally.
     */
    public boolean entered(WizardBeanEvent evt) {
        return true;
    }
        
    protected void initialize() {
	
        super.initialize();
        // The product's display name is resolved once here, so the heading text is fixed when the
        // panel is initialized.
        String productName = resolveString("$P(displayName)");
        panelDescText = createTextComponent("Select the features for \""
                                            + productName + "\" you would "
                                            + "like to install:");

        getContentPane().add(panelDescText, "North");

	panel = new InsetsPanel( 20,20,0,0 );
	panel.setLayout(new ColumnLayout(10));
	getContentPane().add(panel, "Center");

        // Components are added in requestor, hub, supplier order, each choice followed by its
        // text, and that order is the order they appear in the column.
        requestorChoice = createChoiceComponent("Service Requestor");
        addComponent(requestorChoice);

        requestorText =
            createTextComponent("Service Requestor is the client or user of "
                                + "the services being offered by the demos.");
        addComponent(requestorText);

        hubChoice = createChoiceComponent("Service Hub");
        addComponent(hubChoice);

        hubText =
            createTextComponent("Service Hub will host the services being run "
                                + "in the demos with one exception, the "
                                + "Utility Service Demo. In that demo "
                                + "services are hosted by the \"hub\" "
                                + "machine so that it can manage their "
                                + "usage. In that demo the actual services "
                                + "being run can be on a 3rd host - the "
                                + "Service Supplier.");
        addComponent(hubText);
        
        supplierChoice = createChoiceComponent("Service Supplier");
        addComponent(supplierChoice);

        supplierText =
            createTextComponent("Service Supplier will host the services "
                                + "offered by the Utility Services demo.");
        addComponent(supplierText);
    }

    /**
     * Each choice has a single option, so a selected index 0 means that box is checked. With only
     * the hub checked this returns true; with none checked it shows the dialog and returns false,
     * so the panel stays.
     */
    public boolean queryExit(WizardBeanEvent evt) {
        boolean next_ok = false;
        if (requestorChoice.isSelectedIndex(0))  next_ok = true;
        if (hubChoice.isSelectedIndex(0))        next_ok = true;
        if (supplierChoice.isSelectedIndex(0))   next_ok = true;
        if (!next_ok) {
            MessageDialog msg =
                new MessageDialog(MessageDialog.getParentFrame(getContentPane()),
                                  "At least one feature must be selected.",
                                  "No Features Selected",
                                  new String[]{ "*OK" });
            msg.setVisible(true);
        }
        return next_ok;
    }
    
    /**
     * A ServiceException skips the remaining updates and is logged. Beans already written keep
     * their new values, and the rest keep whatever they held before.
     */
    public void exited(WizardBeanEvent evt) {
        super.exited(evt);
        try {
            ProductService ps =
                (ProductService) getService( "productService" );
            // Writes TRUE when the box is checked and FALSE otherwise, so an unchecked feature is
            // explicitly turned off rather than left at its earlier value.
            ps.setRetainedProductBeanProperty("/product.xml",
                                              "requestorFeature", "active",
                                              new 
                                              Boolean(requestorChoice.
                                                      isSelectedIndex(0)));
            ps.setRetainedProductBeanProperty("/product.xml",
                                              "hubFeature", "active",
                                              new
                                              Boolean(hubChoice.
                                                      isSelectedIndex(0)));
            ps.setRetainedProductBeanProperty("/product.xml",
                                              "supplierFeature", "active",
                                              new
                                              Boolean(supplierChoice.
                                                      isSelectedIndex(0)));
        } catch( ServiceException se ) {
            logEvent( this, "err", se );
        }
    }

    /**
     * Builds a borderless text component with its label shown, used for the heading and for the
     * three feature descriptions.
     */
    private TextDisplayComponent createTextComponent(String txt) {
        TextDisplayComponent comp  = new TextDisplayComponent();
        comp.setDisplayType(2);
        comp.setShowBorder( false );
	comp.setLabelDisplay( true );
        comp.setText( txt );
        return comp;
    }

    /**
     * Builds a checkbox component whose only option is txt and selects it, so each feature starts
     * out checked.
     */
    private ChoiceComponent createChoiceComponent(String txt) {
        ChoiceComponent comp = new ChoiceComponent();
        comp.setComponentType( ChoiceComponent.CHECKBOX_TYPE );
	comp.setOptions(new String[] { txt });
	comp.setMultipleSelection( true );
	comp.setSelectedIndex( 0 );
        return comp;
    }

    /**
     * Places comp in the column panel with ColumnConstraints(1, 1). panel must already have been
     * created by initialize.
     */
    private void addComponent(AbstractUIComponent comp) {
        panel.add(comp);
	panel.add(comp, new ColumnConstraints(1, 1) );
    }
}
