package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.RPM;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.TextDisplayPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


/**
 * Panel shown on Linux when rpmspec is missing. It offers to install the bundled rpmspec package
 * that matches rpm 3 or 4.
 */
public class LinuxRPMCheckInstallPanel extends TextDisplayPanel implements ChoiceComponentListener {


    public final static int DROP_DOWN_TYPE = 1;
    public final static int RADIO_BUTTON_TYPE = 3;

    public final static int LEFT_ALIGN = 1;
    public final static int RIGHT_ALIGN = 2;
    public final static int CENTER_ALIGN = 3;

    public static final int UNSET = 0;
    public static final int APPROVE = 1;
    public static final int DISAPPROVE = 2;

    // bean properties
    private String approveCaption = "";
    private String disapproveCaption = "";
    private int selection = APPROVE;

    private int uiType = RADIO_BUTTON_TYPE;
    private int uiAlignment = LEFT_ALIGN;

	private ChoiceComponent choiceComponent = new ChoiceComponent();
	private Container uiTypePanel;
	private boolean isApproved = true;
    private AWTWizardUI ui = null;

    // a private temporary folder, made when the helper is installed
    private String specFileRpmDir = null;

    private String specFileLocation ="";

	GenericLinuxCommands commandLineInterface= new GenericLinuxCommands();
	/**
	 * Shared by all instances: queryEnter sets major to "3", "4" or "", and exited reads it.
	 */
	private static RPM rpm = new RPM("", "");


public LinuxRPMCheckInstallPanel(){

	setDescription("");
	setText( "$L(com.ibm.wizard.platform.linux.LinuxResources, LinuxRPMCheckInstallPanel.rpmspecNotFound, $P(displayName), http://www.rpm.org/software.html)");

	setApproveCaption("$L(com.ibm.wizard.platform.linux.LinuxResources, LinuxRPMCheckInstallPanel.installRpmspec)");
	setDisapproveCaption("$L(com.ibm.wizard.platform.linux.LinuxResources, LinuxRPMCheckInstallPanel.dontInstallRpmspec)");

} //constructor


/**
  *  Selection changes need no handling here; the selection is read when the panel is exited.
  */
 public void choiceComponentStateChanged(ChoiceComponentEvent choiceEvent) {
 } //choiceComponentStateChanged(ChoiceComponentEvent choiceEvent)



/**
  * this method overrides the panel method
  * we need to create the panel before we can enable the component listener
  * so we will first call the super class's createUI and then the component's createComponentUI()
  */
  protected void createUI(WizardBeanEvent event) {
  	//we call the super before the choice component in order to initialize the panel.
  	super.createUI(event);
	choiceComponent.createComponentUI();
  } //createUI



 public void exited(WizardBeanEvent event) {

        
       
        // Index 0 is the approve option, options[0] in initialize. Installation is tried only for
        // rpm 3 or 4, so the "" set by queryEnter for other versions skips it.
        if((choiceComponent.getSelectedIndex()==0) && ((rpm.major.equals(Integer.toString(3))) || (rpm.major.equals(Integer.toString(4)))))
        {
            try
            { 
				//if user selected 'install', then we get the rpmspec rpm from the installer resources, 
                //copy it to the temp directory and try to install it on the system
                if (getServices().isServiceAvailable("productService")) 
	            {

                	//create the private temporary dir for rpm spec
                	specFileRpmDir = java.nio.file.Files.createTempDirectory("rpmspec").toString();
     				// rpm 3 and rpm 4 use different bundled packages, loaded from
     				// "linuxppk/rpmspec/<name>.rpm".
     				String rpmName=rpm.major.equals(Integer.toString(3))?RPM.RPMSPEC:RPM.RPMSPEC4;
     				File rpmFile = new File(specFileRpmDir,rpmName+".rpm");
     		                 		             		
                	  //get the product resource with the rpmspec rpm in it and drop it in the temp dir
                    OutputStream out = null;
                	InputStream in = null;
                	try
                	{
                    	out = new BufferedOutputStream(new FileOutputStream(rpmFile));
                		in =getResource("linuxppk/rpmspec/"+rpmName+".rpm").openStream();
                		FileUtils.copy( in, out );          	     	              
		        		// Closing here flushes the buffered stream before the package is installed
		        		// from the file; the finally block only closes streams left open by an
		        		// exception.
		        		out.close();
						in.close();
                	}
                	finally
                	{
                		if (out != null)
                		{
                			try { out.close(); } catch (IOException ioe) { }
                		}
                		if (in != null)
                		{
                			try { in.close(); } catch (IOException ioe) { }
                		}
                	}
                
                	//install the rpmspec rpm from the temp dir
					commandLineInterface.installRPMPackage(rpmFile.getAbsolutePath(), null);
                	//check if rpmspec has been installed
                	  if (!(commandLineInterface.isRPMSpecInstalled(rpm)))   
                	  {
                    	  // A failed install is only logged, and the wizard continues.
                    	  getServices().logEvent(this, "wrn", "Couldn't install rpmspec on the system.");
                	  }//if (!(commandLineInterface.isRPMSpecInstalled(rpm)))
	            } //if (getServices().isServiceAvailable("productService"))
           	} //try
       	     	catch (Exception e) 
            {
	    		//create an event and log any errors we get
            	getServices().logEvent(this, "wrn", "Couldn't install rpmspec on the system.");
			} //catch (Exception e)
        } //if(choiceComponent.getSelectedIndex()==0)

    	//remove the temporary dir - at the exit of the panel
    	if (specFileRpmDir != null)
    		commandLineInterface.removeFiles(specFileRpmDir);

} //public void exited(WizardBeanEvent event)


private int getApprovalAlignmentLayout() {

	switch(getUiAlignment()) {
    	case LEFT_ALIGN:
    	    return FlowLayout.LEFT;

		case RIGHT_ALIGN:
			return FlowLayout.RIGHT;

    	case CENTER_ALIGN:
			return FlowLayout.CENTER;
    } //switch(getUiAlignment())

// Reached only for a value other than the three alignment constants; it falls back to left
// alignment.
return  FlowLayout.LEFT;
} //private int getApprovalAlignmentLayout()



public String getApproveCaption() {
    return approveCaption;
} //public String getApproveCaption()

/**
 * Gets the disapproveCaption property (String) value.
 *
 * @return The disapproveCaption property value.
 * @see #setDisapproveCaption
 */

public String getDisapproveCaption() {
	return disapproveCaption;
} //public String getDisapproveCaption()




public int getSelection(){
	return selection;
} //public int getSelection()

	/**
	 * Gets the alignment of the radio button ui.
	 */

public int getUiAlignment() {
	return uiAlignment;
} //public int getUiAlignment()


       /**
        * Gets the ui type.
        */

public int getUiType() {
    return uiType;
} //public int getUiType()




protected void initialize(){
	super.initialize();

    // process the captions with the string resolver

    String[] options = new String[2];

	options[0] = resolveString(getApproveCaption());
    options[1] = resolveString(getDisapproveCaption());

    choiceComponent.setOptions(options);

    choiceComponent.setComponentType(getUiType());

    choiceComponent.addChoiceComponentListener(this);

    // With UNSET the choice component keeps its own default. APPROVE selects index 0, and any
    // other value selects index 1.
    if (getSelection() != UNSET){
        int index;

        if (getSelection() == APPROVE) {
			index = 0;
		} else {
			index = 1;
		}
        // now set the selected index.
        choiceComponent.setSelectedIndex(index);
	} //if (getSelection() != UNSET)


    choiceComponent.setMultipleSelection(false);

	uiTypePanel = super.getPane();
	uiTypePanel.setLayout(new FlowLayout(getApprovalAlignmentLayout()));

	// The choice component goes in the south area, below the displayed text.
	getContentPane().add(uiTypePanel, BorderLayout.SOUTH);

	Container inner = getPane();
	inner.setLayout(new GridLayout(2,1));
	uiTypePanel.add(inner);
	inner.add(choiceComponent);

} //protected void initialize()



public boolean queryEnter(WizardBeanEvent event){
	boolean rpmSupport = false;
	boolean rpmSpecInstalled;

	//this will be done only on Linux 
	String osName = System.getProperty("os.name");
	// On any other OS the panel is never shown.
	if(osName.equalsIgnoreCase("linux"))
	{
		//first find which rpm version is supported on the system
		//to do this, we first check for rpm version 3
		//if the rpm is not version 3 compatible, we check if the system has version 4
		//no other rpm version is supported
		rpm.major = Integer.toString(3);
		rpmSupport = commandLineInterface.isHostRPMSupported(rpm);
		if (!rpmSupport)
		{ 
        		rpm.major = Integer.toString(4);
        		rpmSupport = commandLineInterface.isHostRPMSupported(rpm);
			if (!rpmSupport)
			{
				// An empty major marks rpm as unsupported, so exited will not try to install
				// rpmspec.
				rpm.major = "";
				setText("ISMP supports only RPM Versions 3.x and 4.x. Your current RPM version is different and RPM Spec will not be installed"); 
			}

		}

		//the rpm version is already set into the 'rpm' object
        
		//find if the rpmspec rpm is installed on the system
		rpmSpecInstalled = commandLineInterface.isRPMSpecInstalled(rpm);
        
		//show the panel if rpm spec is not installed
		if (!rpmSpecInstalled)
		{ 
        		// The panel is shown only when rpmspec is absent.
        		return true;
		}
	}//if(osName.equalsIgnoreCase("linux"))
    return false;
 
}//public boolean queryEnter(WizardBeanEvent event)

private void refreshAlignment(){
	if (uiTypePanel != null){
		uiTypePanel.setLayout(new FlowLayout(getApprovalAlignmentLayout()));

	    uiTypePanel.invalidate();
        uiTypePanel.validate();
	} //if (uiTypePanel != null)
} //private void refreshAlignment()



private void refreshUiType(){
	if (choiceComponent != null){
    	choiceComponent.setComponentType(getUiType());
	} //if (choiceComponent != null)
} //private void refreshUiType()


public void setApproveCaption(String newApproveCaption) {
	approveCaption = newApproveCaption;
} //public void setApproveCaption(String newApproveCaption)



	/**
     * Sets the disapproveCaption property (String) value.
     * @see #getDisapproveCaption
     */


public void setDisapproveCaption(String newDisapproveCaption){
    disapproveCaption = newDisapproveCaption;
} //public void setDisapproveCaption(String newDisapproveCaption)


	/**
	 * The setSelection sets the pre-selection value.
	 *
	 * @see #getSelection
	 */

public void setSelection(int newSelection){
	selection = newSelection;
} //public void setSelection(int newSelection)


       /**
        * Sets the alignment of the radio buttons.
        */

public void setUiAlignment(int newUIAlignment){
	// Only the three alignment constants are accepted. If the panel is already built, the layout
	// is refreshed at once.
	if( (newUIAlignment != LEFT_ALIGN) && (newUIAlignment != RIGHT_ALIGN) && (newUIAlignment != CENTER_ALIGN)){
        throw new IllegalArgumentException("Invalid alignment type " + newUIAlignment);
    } //if( (newUIAlignment != LEFT_ALIGN) && (newUIAlignment != RIGHT_ALIGN) && (newUIAlignment != CENTER_ALIGN))
    uiAlignment = newUIAlignment;
	
	refreshAlignment();
} //public void setUiAlignment(int newUIAlignment)


public void setUiType(int newType) {

   // Only DROP_DOWN_TYPE (1) and RADIO_BUTTON_TYPE (3) are accepted.
   if ((newType != RADIO_BUTTON_TYPE) && (newType != DROP_DOWN_TYPE))
        throw new IllegalArgumentException("invalid uiType : " + newType);

    uiType = newType;

    refreshUiType();
} //public void setUiType(int newType)


} //public class LinuxRPMCheckInstallPanel extends TextDisplayPanel implements ChoiceComponentListener
