package brimerix;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * Check if this is already installed
 */
public class AlreadyInstalledCondition extends WizardBeanCondition
{

  public boolean evaluateTrueCondition() {

    int instancecount = 0;
    try {
      WizardServices wizardsvcs = getWizardBean().getWizard().getServices();
      RegistryService regService = (RegistryService)wizardsvcs.getService("registryService");
      
      // The product bean's UID is resolved through the nested $P expression, and every software
      // object registered under that key counts as an installed instance.
      SoftwareObject []sos = regService.getSoftwareObjects(wizardsvcs.resolveString("$P($P(beanId).key.UID)"));
      instancecount = sos.length;
    } catch (ServiceException se) {
      se.printStackTrace();
    }

    return instancecount > 0;

  }

  /**
   * Return this bean's default name.
   *
   * @return java.lang.String - the bean's default name
   */
  public String defaultName()
  {
    return "Already Installed Condition";
  }
    

  public String describe()
  {
    return "Returns true if the current product is already installed.";
  }

  /**
   * This method JIT builds the bean.
   *
   * @param	support, the builder support
   */
  public void build( WizardBuilderSupport support )
  {
    // The registry service is looked up by name at run time, so the builder must declare it as
    // required.
    support.putRequiredService("registryService");
  }

}
