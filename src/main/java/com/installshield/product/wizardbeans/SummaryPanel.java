package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;

/**
 * This panel displays product summary information. It can be used to
 * display pre-installation information, post-installation information,
 * pre-uninstallation information, or post-uninstallation information. 
 */
public class SummaryPanel extends ExtendedWizardPanel {
    /**
     * Specifies pre-installation information.
     */
    private int type = 1;
    private final String productURL = "/product.xml";

    private TextDisplayComponent textArea;


    /**
     * Declares the services this panel requires
     */
    public void build(WizardBuilderSupport _support) {
        //set service requirements
        _support.putRequiredService("productService");
    }

    /**
     * Creates the user interface for this wizard bean.
     */
    protected void createUI(WizardBeanEvent createInfo) {

        super.createUI(createInfo);
        // textArea is created in initialize, which must run before createUI.
        textArea. createComponentUI();
    }

    /**
     * Gets the product summary information based on this panel's type.
     * Returns it in HTML format.
     */
    private String getSummary() {
        try {
            ProductService _service = (ProductService)getService("productService");

            // a post-install (2) or post-uninstall (4) summary on a panel that
            // is not the last one in the wizard sequence switches to the
            // extended type (5 or 6).
            if(type == 2) {
                // The type field itself is overwritten, so the change persists. getType then
                // reports 5 or 6, and later calls skip this check.
                if(!isLast())
                    type = 5;
            }
            else if(type == 4) {
                if(!isLast())
                    type = 6;
            }

            // Only the summary.msg property of the returned summary is shown.
            return _service.getProductSummary(productURL, type, "html").getProperty("summary.msg");
        } catch (ServiceException se) {
            logEvent(this,"err",se);
            // Appends the exception message to the localized error prefix, so the panel shows text
            // instead of failing.
            return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","errorOccured")+se.getMessage();
        }
    }

    /**
     * Gets the summary type.
     */
    public int getType() {
        return type;
    }

    protected void initialize() {
        super.initialize();

        // The summary is built once here and rebuilt in queryEnter, so it reflects the product
        // state at the time the panel is entered.
        textArea = new TextDisplayComponent(resolveString(getSummary()), false);
        textArea.setDisplayType(1);
        getContentPane().add(textArea, BorderLayout.CENTER);
    }

    /**
     * Checks to see if this panel is the last in the set of wizard panels
     */
    private boolean isLast() {
        boolean isLast = true;

        // Without a wizard, iterator or current bean, the panel counts as last, so types 2 and 4
        // stay unchanged.
        if(getWizard() != null && getWizard().getIterator() != null && getWizard().getCurrentBean() != null)
            isLast = (getWizard().getIterator().getNext(getWizard().getCurrentBean()) == getWizard().getIterator().end());

        return isLast;
    }


    /**
     * This method is called when entering this panel.
     */

    public boolean queryEnter(WizardBeanEvent evt) {
        // add the summary to the panel
        if(isComponentInitialized())
        {
            // Before the component is initialized, the text set in initialize is kept.
            textArea.setText(resolveString(getSummary()));
        }
        return true;

    }

    /**
     * Sets the default description for this wizard bean according to
     * the type of information it will be displaying.
     */
    private void setPanelDescription() {
        switch(getType()) {
            case 1 :
                setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.preInstallDescription)");
                break;
            case 2 :
                setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.postInstallDescription)");
                break;
            case 3 :
                setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.preUninstallDescription)");
                break;
            case 4 :
                setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.postUninstallDescription)");
                break;
            default:
                // no description for the other types
                break;
        }
    }

    /**
     * Sets the summary type.
     * @param newType the type
     */
    public void setType(int newType) {
        // Type 1 means pre-install, 2 post-install, 3 pre-uninstall and 4 post-uninstall.
        // getSummary may later replace 2 with 5 and 4 with 6.
        type = newType;
        setPanelDescription();
    }
}
