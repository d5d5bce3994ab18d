/*
 * Reads the installLocation property of the wstkProduct bean in /product.xml, removes a leading
 * "c:/" and writes the value back, so a default such as "c:/wstk" becomes "wstk". A
 * ServiceException from the product service is swallowed, leaving the property as it was.
 */
package brimerix;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/*
 * Strips a leading "c:/" from the product's install location
 */

public class FixDefaultPathAction extends WizardAction
{

  /**
   * Executes the Action.
   */
  public void execute(WizardBeanEvent evt) {

      super.execute(evt);
      try 
        {
	    ProductService ps = (ProductService) getService("productService");
	    
	    String path = (String)ps.getProductBeanProperty("/product.xml", 
							  "wstkProduct", 
							  "installLocation");

	    // The prefix test is case-sensitive, so "C:/wstk" and "c:\wstk" are written back
	    // unchanged.
	    if (path.startsWith("c:/")) {
		path = path.substring(3);
	    }
	    ps.setProductBeanProperty("/product.xml", 
				      "wstkProduct", 
				      "installLocation", 
				      path);
        } catch(ServiceException se) {
		//ignore
	}
	
  }



  /**
   * This method JIT builds the bean.
   */
  public void build( WizardBuilderSupport support )
  {
    super.build( support );
  }
}
