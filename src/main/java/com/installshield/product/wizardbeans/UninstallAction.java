/*
 * Runs the product uninstall as a wizard action. build declares productService as required, so it
 * is available when execute runs. execute starts the uninstall, which returns an operation key,
 * and polls that key every 100 ms, passing each progress value to the wizard state.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.OperationKey;

/**
 * Wizard action of the uninstaller: asks the "productService" to uninstall the product and shows
 * the operation's progress until it has ended.
 */
public class UninstallAction extends WizardAction {
    private static final String PRODUCT_URL = "/product.xml";

    public void build(WizardBuilderSupport support) {
        support.putRequiredService("productService");
    }

    public void execute(WizardBeanEvent evt) {
        try {
            ProductService productService = (ProductService)getService("productService");
            getState().setStatusDescription(LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources", "UninstallAction.unInstallProduct"));
            OperationKey key = productService.uninstallProduct(PRODUCT_URL);
            // The loop ends only when the service reports the operation ended, and the update
            // after it shows the final progress. Any exception, including an interrupted sleep, is
            // only logged.
            while (!productService.isOperationEnded(key)) {
                getState().update(productService.getOperationProgress(key));
                Thread.sleep(100);
            }
            getState().update(productService.getOperationProgress(key));
        }
        catch (Exception e) {
            logEvent(this, "err", e);
        }
    }
}
