package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.DirectoryInputComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * Specify an install destination directory.
 */
public class DestinationPanel extends ExtendedWizardPanel implements ActionListener {
	/**
	 * Every property read and write on this panel targets the bean at this URL.
	 */
	private String productURL = "/product.xml";
	
	private DirectoryInputComponent destinationField = null;
	private FileService fileService = null;
	private WizardUI ui = null;
	private static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
	private static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";
	/**
	 * execute creates the directory only when this wizard value equals "yes".
	 */
	private static final String CREATE_DIR = "createDirectoryResponse";
	private static final String YES_RESPONSE = "yes";
	private static final String NO_RESPONSE = "no";
	private String destinationToCreate = "";

	/**
	 * Constructs a DestinationPanel instance.
	 */
	public DestinationPanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, DestinationPanel.description, $P(displayName))");
	}

	/**
	 * ActionListener implementation; does nothing.
	 */
	public void actionPerformed(ActionEvent evt) {

	}
	
	/**
	 * Called by the builder to determine services required by the bean.
	 * 
	 * @param support Provides build-time services to the bean.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
		support.putRequiredService("fileService");
	}
	
	/**
	 * Checks that the directory can be written by creating its missing
	 * directories and removing them again.
	 */
	private void createDirs(String dirName, FileService fs)
	throws IOException, ServiceException {
		// Walks up from dirName, stacking each missing directory until an existing ancestor or a
		// null parent is reached. Popping creates parents before children. Example: with only /a
		// present, /a/b/c stacks [/a/b/c, /a/b], creates /a/b then /a/b/c, and deletes them in
		// reverse.
		Stack missingDirs = new Stack();
		String dir = dirName;
		while ((dir != null) && (!fs.fileExists(dir))) {
			missingDirs.push(dir);
			dir = fs.getParent(dir);			
		}

		// The directory already exists, so only its writability is checked.
		if (missingDirs.isEmpty() && (dirName != null)) {
			if (!fs.isDirectoryWritable(dirName)) {
				throw new java.io.IOException("Directory exists and its read-only");
			}

			return;
		}
		else {
			Vector createdDirs = new Vector();
			while (!missingDirs.isEmpty()) {

				dir = (String)missingDirs.pop();
				if (!fs.fileExists(dir)) {
					fs.createDirectory(dir);
					// Only directories created here are recorded, so existing directories are
					// never deleted.
					createdDirs.addElement(dir);
				}
				else if (!fs.isDirectoryWritable(dir)) {
					throw new java.io.IOException("Directory is read-only");
				}
			}

			// Deletes deepest first, since a parent cannot be removed while it still holds a
			// child.
			for (int i = createdDirs.size() - 1; i >= 0; i--) {
				if (fs.fileExists((String)createdDirs.elementAt(i))) {
					fs.deleteDirectory((String)createdDirs.elementAt(i));
				}
			}
		}
	}
	
	/**
	 * Creates the user interface of the destination field.
	 *
	 * @param evt Provides display information required by the bean.
	 */
	protected void createUI(WizardBeanEvent evt) {
		super.createUI(evt);
		ui = evt.getUserInterface();
		// destinationField is built in initialize, which must run first.
		destinationField.createComponentUI();
	}
	
	/**
	 * Creates the install location directory if the user chose to create it.
	 * 
	 * @param evt Provides run-time services to the bean.
	 */
	public void execute(WizardBeanEvent evt) {
		try {
			String beanProperty = "absoluteInstallLocation";
        
			ProductService productSvc = (ProductService) getService("productService");
			String beanValue = (String) productSvc.getProductBeanProperty(productURL, null, beanProperty);

			fileService = (FileService)getService("fileService");
        
			String destDir = "";
			if (beanValue != null) {
				destDir = this.resolveString(beanValue);
        	}
        
			// A blank or existing location is left alone.
			if ((destDir.trim().length() > 0) &&
				!destDir.equals("") &&
				!fileService.fileExists(destDir)) {
				if (getWizard().getServices().getValue(CREATE_DIR) != null) {
					if (((String)getWizard().getServices().getValue(CREATE_DIR)).equals(YES_RESPONSE)) {
						fileService.createDirectory(destDir);
					}
				}
			}
		} catch (ServiceException e) {
			// Failures are logged only, so execute never stops the wizard.
			logEvent(this, "err", e);
		}
	}

	/** 
	 * Get the Frame for this container.
	 */
	public Frame getParentFrame(Component c) {
		// Walks up the parents and returns null when there is no Frame ancestor.
		if (c == null) {
			return null;
		}

		Container parent = null;
		if ((parent = c.getParent()) == null) {
			return null;
		}

		if (parent instanceof Frame) {
			return (Frame)parent;
		}
		else {
			return getParentFrame(parent);
		}
	}
	
	/**
	 * Creates the wizard panel interface.
	 */
	protected void initialize() {
		super.initialize();
        
		String beanValue = "";
        
		try {
			ProductService productSvc = (ProductService) getService("productService");
			// If this fails, beanValue stays "" and the field starts empty.
			beanValue = (String) productSvc.getProductBeanProperty(productURL, null, "absoluteInstallLocation");
		} catch (ServiceException e) {
			logEvent(this, "err", e);
		}
		try {
			fileService = (FileService)getService("fileService");
        
		} catch (ServiceException e) {
			logEvent(this, "err", e);
		}
        
		String destDir = "";
		if (beanValue != null) {
			destDir = this.resolveString(beanValue);
		}
        
		Container panel = new Panel(new ColumnLayout());
		getContentPane().add(panel, "Center");
        
		Component spacer = Spacing.createVerticalSpacing(10);
		panel.add(spacer);
        
		// fileService is null if its lookup failed above.
		destinationField = new DirectoryInputComponent(destDir, getParentFrame(getContentPane()), fileService);
		panel.add(destinationField, ColumnConstraints.createHorizontalFill());
	}

	/**
	 * Has side effects: missing directories are created and removed again. Any exception is logged
	 * as a warning and gives false.
	 */
	private boolean isDirectoryWritable(String fileName, FileService fileSvc) {
		boolean result = false;

		try {
			createDirs(fileName, fileSvc);
			result  = true;
		} catch (Exception e) {
			logEvent(this, "wrn", e);
			result = false;
		}

		return result;
	}

	/**
	 * Maps a localized yes/no answer to its response value.
	 */
	private String mapResponse(String s) {
		// Anything other than the localized yes maps to "no".
		String ret = NO_RESPONSE;

		if (s.equals(resolveString(YES))) {
			ret = YES_RESPONSE;
		}
		else if (s.equals(resolveString(NO))) {
			ret = NO_RESPONSE;
		}

		return ret;
	}
	
	/**
	 * Validates the destination and stores it in the product tree before leaving the panel.
	 * 
	 * @param evt Provides run-time services to the bean.
	 * @return Status of whether the panel can be left.
	 */
	public boolean queryExit(WizardBeanEvent evt) {
		boolean ret = true;
		// Without a field the panel is left unvalidated. Reads use absoluteInstallLocation, but
		// this writes installLocation, and only once validation passes.
		if(destinationField != null) {
			ret = validateDestination(evt);
			if(ret == true) {
				updateProductTree(destinationField.getDirectoryName());
			}
		}
		return ret;
	}
	
	private void updateProductTree(String value) {
		try {
			ProductService srv = (ProductService) getService("productService");
			srv.setProductBeanProperty(productURL, null, "installLocation", resolveString(value));
		}
		catch(ServiceException e) {
			logEvent(this, "err", e);
		}
	}
	
	/**
	 * Validate the destination.
	 * 
	 * @param evt Provides run-time information required by the bean.
	 * @return status of the validation
	 */
	private boolean validateDestination(WizardBeanEvent evt) {
		if (destinationField != null) {
			String msg = "";
			String dirName = destinationField.getDirectoryName();
			
			// A blank name shows a prompt and keeps the user on the panel.
			if ((dirName.trim().length() > 0) && !dirName.equals("")) {
				try {
					if (isDirectoryWritable(dirName, fileService)) {
						// Both branches accept. destinationToCreate just records the last accepted
						// directory.
						if (dirName.equals(destinationToCreate)) {
							return true;
						}
						else {
							destinationToCreate = dirName;
							return true; 
						}
					}
					else {
						msg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
											"notWritable", new String[]{dirName});
						try {
							String ok = "$L(com.installshield.wizard.i18n.WizardResources, ok)";
							// Offers only an OK choice. The answer is ignored and the panel is not
							// left.
							getWizard().getServices().getUserInput(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.createTheDirectory"), msg, new Object[]{resolveString(ok)}, resolveString(ok));						
						} catch (ServiceException e) {
							logEvent(this, "err", e);
						}
						return false;
					}
				}
				catch (Exception e){
					// Falls through to return false, so an exception keeps the user on the panel.
					logEvent(this, "err",e);					
				}
			}
			else { 
				msg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					 						 "DestinationPanel.specifyDirectory");

				if(isConsoleInteraction()) {
					TTYDisplay disp = AbstractUIComponent.getTTYDisplay();
					disp.showNewline();
					disp.showText(msg);
				}
				else {
					// In non-console mode the UI must be an AWTWizardUI, or this cast throws.
					Frame parentFrame = ((AWTWizardUI)getWizard().getUI()).getFrame();
					new MessageDialog(parentFrame, msg, resolveString(getDisplayName()), new String[] {"Ok"}).setVisible(true);
				}
			}
		}
		else {
			throw new Error();
		}
		return false;
	}
}
