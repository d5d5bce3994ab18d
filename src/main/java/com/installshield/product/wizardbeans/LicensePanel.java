package com.installshield.product.wizardbeans;

import com.installshield.wizardx.panels.ApprovalPanel;

/**
 * The <CODE>LicensePanel</CODE> extends the utility class <CODE>ApprovalPanel</CODE>
 * to display a license agreement.
 */
 
public class LicensePanel extends ApprovalPanel 
{

/**
 * Performs initialization.
 */
public LicensePanel()
{
	// All captions point at product resources so they are localized.
	setShowBorder( true );
	setDescription( "$L(com.installshield.product.i18n.ProductResources, LicensePanel.description)" );
	setApproveCaption( "$L(com.installshield.product.i18n.ProductResources, LicensePanel.approval)" );
	setDisapproveCaption( "$L(com.installshield.product.i18n.ProductResources, LicensePanel.disapproval)" );
}
}
