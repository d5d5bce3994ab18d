/*
 * Lets the user choose the JDK directory to be used as JAVA_HOME, prefilled from the environment
 * and checked before the wizard moves on. initialize reads JAVA_HOME through the system utility
 * service, picks the starting directory and the matching description, and builds the directory
 * input. createUI then builds those components' UI, so initialize must run first. queryExit
 * rejects an empty or nonexistent path and asks whether to go back when the path has no
 * lib/tools.jar. exited publishes the chosen path, minus one trailing separator, as the system
 * property java.JavahomeDir, and consoleInitialize with consoleInteraction give the same prompt in
 * console mode.
 */
package brimerix;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.File;

/**
 * SetJavaHomePanel creates a directory input component
 * so the user can specify the JDK to use as JAVA_HOME
 */
public class SetJavaHomePanel extends ExtendedWizardPanel
{

  /**
   * dic and panelDescText stay null until initialize assigns them (dic can also be assigned by
   * consoleInitialize).
   */
  protected void createUI(WizardBeanEvent evt) {
    super.createUI(evt);
    panelDescText.createComponentUI();
    dic.createComponentUI();
  }

  public boolean entered(WizardBeanEvent evt) {
    return true;
  }

  /**
   * A failed lookup of either service is logged, and the panel is then left without its content,
   * because all the building steps sit inside the same try block.
   */
  protected void initialize()
  {
    try {
      super.initialize();

      boolean checkForJRE = false;
      dic = new DirectoryInputComponent();
      FileService fService = (FileService) getService("fileService");
      SystemUtilService suService = (SystemUtilService) getService( "systemUtilService" );

      // JAVA_HOME decides both the text and the start directory. A nonblank value is used trimmed,
      // with the set message. Null, empty or the literal "JAVA_HOME" falls back to the running
      // JVM's java.home, with the not-set message and a JDK probe.
      String valueInEnvironment = suService.getEnvironmentVariable("JAVA_HOME");
      String jkghometest = suService.getEnvironmentVariable("JKG_HOME");
      String theDirectoryToDisplay = new String();

      debugMsgText = "JAVA_HOME = " + valueInEnvironment + "...";

      debugMsgText = "JKG_HOME = " + jkghometest + "...";

      panelDescText = new TextDisplayComponent();
      panelDescText.setDisplayType(1);
      panelDescText.setShowBorder(false);

      if (valueInEnvironment != null) {
        if ((valueInEnvironment.length() == 0) || (valueInEnvironment.equals("JAVA_HOME"))) {
          debugMsgText += "JAVA_HOME = JAVA_HOME, so use system property java.home...";
          theDirectoryToDisplay = resolveString("$J(java.home)");
          panelDescText.setText(getJavahomeNotSet());
          checkForJRE = true;
        }
        else
        {
          debugMsgText += "JAVA_HOME already set, so use it and strip any whitespace...";
          theDirectoryToDisplay = valueInEnvironment.trim();
          panelDescText.setText(getJavahomeSet());
        }
      }
      else
      {
        debugMsgText += "JAVA_HOME is null, so use system property java.home...";
        theDirectoryToDisplay = resolveString("$J(java.home)");
        panelDescText.setText(getJavahomeNotSet());
        checkForJRE = true;
      }

      // For example, java.home "/usr/jdk/jre/" trims to "/usr/jdk/jre" and loses four characters
      // to become "/usr/jdk". That value is used only if "/usr/jdk/lib/tools.jar" exists;
      // otherwise the java.home value is kept as it was.
      if (checkForJRE) {
        debugMsgText += "Inside checkForJRE...";
        String aDirName = theDirectoryToDisplay.toString();
        aDirName=aDirName.trim();
        if (aDirName.endsWith("\\") || aDirName.endsWith("/")) {
          aDirName = aDirName.substring(0, aDirName.length()-1);
        }
        if (aDirName.endsWith("jre") || aDirName.endsWith("JRE")) {
          aDirName = aDirName.substring(0, aDirName.length()-4);
        }

        // have we got a valid JDK?

        String aTestToolsLocation = new String(aDirName + File.separator +
                                               "lib" +
                                               File.separator +
                                               "tools.jar");
        File testToolsFile = new File(aTestToolsLocation);
        if (testToolsFile.exists()) {
          theDirectoryToDisplay = aDirName;
        }
      }

      // get rid of trailing directory separator

      if (theDirectoryToDisplay.endsWith(File.separator)) {
        theDirectoryToDisplay = theDirectoryToDisplay.substring(0, theDirectoryToDisplay.length()-1);
      }

      dic.setDirectoryName(theDirectoryToDisplay);
      dic.setFileService(fService);

      Panel mainPanel = new Panel(new com.installshield.wizard.awt.ColumnLayout(5));

      // The description fills the centre of the content pane and the directory input sits below
      // it.
      getContentPane().add(panelDescText, BorderLayout.CENTER);

      mainPanel.add(dic, new ColumnConstraints( 1, 1 ));

      getContentPane().add(mainPanel, BorderLayout.SOUTH);

    } catch( ServiceException se ) {
      logEvent(this, "Error: ", se); 
    }
  }
      
  /**
   * Returns true to let the wizard continue. An empty entry or a path that does not exist shows a
   * message and returns false; for a missing path the message is a dialog in the awt interface and
   * a console prompt otherwise.
   */
  public boolean queryExit(WizardBeanEvent evt) {

    File dir = new File(dic.getDirectoryName());
    boolean createDir = true;
    String dirString = new String(dir.getPath());

    // new File("").getPath() is "", so an empty entry is caught here, and the next check skips it,
    // so only one message is shown.
    if (dirString.length() == 0) 
    {
      String[] options = {"*OK"};
  
      MessageDialog msg =
        new MessageDialog(MessageDialog.getParentFrame(getContentPane()), 
                          "The directory name entry field is empty.  Please enter a valid path to a supported JDK.", 
                          "No JDK Path Specified", options);
      msg.setVisible(true);
      createDir = false;
    }
    if ((!dir.exists()) && (dirString.length() != 0))
    { 
      if (getWizard().getInterfaceName().equalsIgnoreCase("awt")) {
        String[] options = {"*OK"};

        MessageDialog msg =
          new MessageDialog(MessageDialog.getParentFrame(getContentPane()), 
                            "The Directory: " + 
                            dic.getDirectoryName() + 
                            " does not exist.  Please enter a valid path to a supported JDK.", 
                            "Invalid Path Specified", options);
        msg.setVisible(true);

      } else {
        TTYDisplay.queryValue(
                              "The Directory: " +
                              dic.getDirectoryName() +
                              " does not exist. Please enter a valid path to a supported JDK.");
      }
      createDir = false;
    }

    // if everything is ok so far, does the directory the user
    // specified contain a tools.jar file i.e. is it a valid JDK?

    if (createDir == true) {

      String testToolsString = new String(dirString + File.separator +
                                          "lib" + File.separator + "tools.jar");
      File testToolsFile = new File(testToolsString);

      if (!testToolsFile.exists()) {

        // no it isn't...warn the user

        String[] options = {"*Yes", "No"};
  
        MessageDialog msg =
          new MessageDialog(MessageDialog.getParentFrame(getContentPane()), 
                            "The Directory: " + 
                            dic.getDirectoryName() + 
                            " exists, but does not point to a valid JDK.  " +
                            "Would you like to specify a different directory?  " +
                            "Clicking \"No\" will allow the installation to " +
                            "continue, but you will have to change the value " +
                            "of JAVA_HOME before the ToolKit will run.", 
                            "Invalid Path Specified", options);
        msg.setVisible(true);
        try
        {
          // Result 0 is the first option, Yes, meaning the user wants another directory, so the
          // panel stays. No, or an exception while reading the result, lets the wizard continue
          // with this path.
          if (msg.getResult() == 0) {
            createDir = false;
          }
        }
        catch(Exception ignore)
        {
          // ignore - do nothing
        }
      }
    }
    return createDir;
  }
    
  /**
   * One trailing "\" or "/" is removed before storing, so "/usr/jdk/" is published as "/usr/jdk".
   * A failure to set the property is logged and does not stop the wizard.
   */
  public void exited(WizardBeanEvent evt) {
    super.exited(evt);
    String dir = dic.getDirectoryName();

    // get rid of trailing directory separator

    if (dir.endsWith("\\") || dir.endsWith("/")) {
      dir = dir.substring(0, dir.length()-1);
    }

    try {
      System.setProperty("java.JavahomeDir", dir);
    } catch (Exception e) {
      logEvent(this, "Error setting Java System Property for JAVA_HOME = " + dir, e);
    }

  }
    
  /**
   * Declares the file and system utility services that initialize and consoleInitialize look up.
   */
  public void build( WizardBuilderSupport support )
  {
    super.build( support );
    support.putRequiredService("fileService");
    support.putRequiredService( "systemUtilService" );
  }

  /**
   * Prepares the wizard bean to interact with the user.
   */
  public void consoleInitialize(WizardBeanEvent evt)
  {
    // In console mode only the directory input is created, with no starting directory, description
    // or JAVA_HOME lookup. If the file service is missing, the error is logged and the component
    // is left without one.
    dic = new DirectoryInputComponent();
    FileService fService = null;
    try
    {
      fService = (FileService) getService("fileService");
      dic.setFileService( fService );
    }
    catch( ServiceException e)
    {
      logEvent(this, "Error in GeneralDestinationPanel", e);
    }
  }

  /**
   * Prompts the user for a value.
   */
  public void consoleInteraction(WizardBeanEvent evt)
  {
    // Prints the resolved bean description before the directory prompt.
    TTYDisplay.print(resolveString( getDescription() ));
    dic.consoleInteraction();
  }

  /**
   * Setters and getters for the panel's message texts
   */
  
  public void setRequirement(String s) {
    this.requirement = s;
  }

  public String getRequirement() {
    return this.requirement;
  }

  public void setJavahomeSet(String s) {
    this.javahomeSet = s;
  }
  
  public String getJavahomeSet() {
    return this.javahomeSet;
  }

  /**
   * initialize reads these messages when it chooses the description, so a setter must run before
   * initialize to change what is shown.
   */
  public void setJavahomeNotSet(String s) {
    this.javahomeNotSet = s;
  }
  
  public String getJavahomeNotSet() {
    return this.javahomeNotSet;
  }

  private DirectoryInputComponent dic = null;
  private TextDisplayComponent panelDescText = null;
    
  /**
   * requirement is appended to both messages below when the panel is constructed, so calling
   * setRequirement afterwards does not change them.
   */
  private String requirement = "  For the IBM WebServices ToolKit to function correctly, this variable must point to either SUN, or IBM's JDK version 1.3, or higher.  Please ensure that the value entered below points to the supported JDK which you wish to use with the toolkit.  This installation program will then set JAVA_HOME to this value on your system.";

  private String javahomeSet = "The environment variable JAVA_HOME is currently set on your system to the value in the entry field below." + requirement;    

  private String javahomeNotSet = "The environment variable JAVA_HOME is currently not set on your system." + requirement;

  private String debugMsgText = "";

  private void debugMsg(String s) {
    
    String[] options = {"*OK"};
    
    MessageDialog msg = new MessageDialog(MessageDialog.getParentFrame(getContentPane()), s, "Debug Message", options);
    msg.setVisible(true);
  }
    
    /**
     * Accepts every directory.
     *
     * @param dic The directory input component to check.
     * @return always true
     */
    private boolean validateDirectory(DirectoryInputComponent dic) {
      
    return true;
    }


}
