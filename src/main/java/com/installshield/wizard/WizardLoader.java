/*
 * Builds a Wizard from an install source. It reads wizard.inf from an archive or a directory, then
 * uses the resource names it lists to read the wizard definition, the wizard tree and an optional
 * services definition through QJML. It then attaches all of these to the wizard. A missing wizard
 * definition or tree aborts the load with a WizardException; a missing services definition does
 * not.
 */
package com.installshield.wizard;

import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.ZipUtils;
import com.installshield.wizard.service.ServicesDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WizardLoader {
    /**
     * Reads wizard.inf from the given archive file or directory.
     */
    public static WizardInf createWizardInf(String installSource) throws IOException {
        // answer stays null when the source is neither a file nor a directory, or has no
        // wizard.inf, which leads to the FileNotFoundException below.
        WizardInf answer = null;
        File f = new File(installSource);

        if (f.isFile()) {
            ZipFile zipFile = new ZipFile(f);

            try {
                // look for the wizard.inf entry in the zip file
				ZipEntry wizardInfEntry = zipFile.getEntry(ZipUtils.cleanZipEntry("/wizard.inf"));
				if (wizardInfEntry != null) {
				    // The WizardInf is built here, before the finally block closes the zip file.
				    answer = new WizardInf(ZipUtils.createZipInputStream(zipFile.getInputStream(wizardInfEntry)));
				}
				
            } finally {
				zipFile.close();
            }

        } else if (f.isDirectory()) {
            File wizardInfFile = new File(installSource, "/wizard.inf");
            if (wizardInfFile.isFile()) {
            	FileInputStream wizardInfIn = new FileInputStream(wizardInfFile);
            	try {
            		answer = new WizardInf(wizardInfIn);
            	} finally {
            		wizardInfIn.close();
            	}
            }
        }

        if (answer == null)
            throw new FileNotFoundException("cannot find /wizard.inf in " + installSource);

        return answer;
    }

    
    /**
     * By default, find resource on the local classpath.
     **/
    protected URL getResource(String res) {
		// Resolves the name against the classpath through Wizard's class; the leading "/" added by
		// load makes it an absolute resource name. Subclasses can override this to look elsewhere.
		return Wizard.class.getResource(res);
    }

    private void initializeWizardHome(Wizard wizard, String installSource) throws WizardException {
        // The wizard home is the normalized install source made absolute.
        File home = new File(FileUtils.normalizeFileName(installSource));
        wizard.setHome(home.getAbsolutePath());
    }

    public Wizard load(String installSource, String[] cmdLineArgs) throws WizardException {
		Wizard wizard = null;
		WizardTree tree = null;
		ServicesDefinition svcs = null;
		WizardInf wizardInf = null;

		// create wizard.inf object
		try {
			wizardInf = createWizardInf(installSource);
		} catch (Exception e) {
			// Any failure reading wizard.inf, including a missing file, becomes code 105 and drops
			// the cause.
			throw new WizardException(105);
		}

		// set up parser
		QJML.setParserClass("com.sun.xml.parser.Parser");

		// read wizard definition 
		try {
			// The path is "/" + resId + file name with no separator in between; for example, resId
			// "r/" and file name "w.xml" give "/r/w.xml".
			URL u = getResource("/" + wizardInf.getResId() + wizardInf.getWizard());
		
			// if no wizard resource, then throw exception
			if (u == null)
				throw new WizardException(104, "cannot find " + wizardInf.getWizard());
		
			wizard = (Wizard) QJML.read(u, Wizard.class);
		} catch (IOException e) {
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();

			throw new WizardException(104);
		}

		// Needs the wizard read above, so the home is set before the tree is read.
		initializeWizardHome(wizard, installSource);

		// read wizard tree
		try {
			URL u = getResource("/" + wizardInf.getResId() + wizardInf.getWizardTree());

			// if no wizard tree, then throw exception
			if (u == null)
				throw new WizardException(106, "cannot find " + wizardInf.getWizardTree());

			tree = (WizardTree) QJML.read(u, WizardTree.class);
		} catch (IOException e) {
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();

			throw new WizardException(106);
		}

		// read services definition
		URL u = getResource("/" + wizardInf.getResId() + wizardInf.getServices());

		// Without a services resource, svcs stays null and null is passed to
		// setServicesDefinition.
		if (u != null) {
		    try {
			    svcs = (ServicesDefinition) QJML.read(
					u,
					ServicesDefinition.class);
		    } catch (IOException e) {
				// warn and continue without a services definition
				System.err.println(
					LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources",
						"WizardLoader.couldNotLoadService",
						new String[]{"/wizard.inf"}));

				if (System.getProperty("is.debug") != null)
					e.printStackTrace();
		    }
		}

		// set resources on wizard
		wizard.setWizardInf(wizardInf);
		wizard.setCommandLineArgs(cmdLineArgs);
		wizard.setServicesDefinition(svcs);
		wizard.setWizardTree(tree);

		return wizard;
    }
}
