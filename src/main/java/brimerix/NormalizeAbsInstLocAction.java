/*
 * Resolves the absoluteInstallLocation property, drops one trailing "\" or "/", and publishes the
 * result as the JVM system property java.NormalizedInstallLocation, where any later code in the
 * same JVM can read it. A failure while setting the property is logged and does not stop the
 * wizard.
 */
package brimerix;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

public class NormalizeAbsInstLocAction extends WizardAction
{

  /**
   * Executes the Action.
   */
  public void execute(WizardBeanEvent evt)
  {
    super.execute(evt);
    
    String installDir = resolveString("$P(absoluteInstallLocation)");

    // get rid of trailing directory separator

    if (installDir.endsWith("\\") || installDir.endsWith("/")) {
      // Only one separator is removed, so "/opt/wstk//" becomes "/opt/wstk/".
      installDir = installDir.substring(0, installDir.length()-1);
    }

    try {
      System.setProperty("java.NormalizedInstallLocation", installDir);
    } catch (Exception e) {
      logEvent(this, "Error setting Java System Property for NormalizedInstallLocation = " + installDir, e);
    }

  }

  /**
   * This method JIT builds the bean.
   *
   * @param	support, the builder support
   */
  public void build(WizardBuilderSupport support)
  {
    super.build(support);
  }

  private void debugMsg(String s) {
    
    String[] options = {"*OK"};
    JOptionPane.showMessageDialog(null, s);
  }
    
}
