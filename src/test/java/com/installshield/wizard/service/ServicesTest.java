/*
 * Builds a LocalWizardServices from a ServicesDefinition that declares one service, "echoService",
 * with four candidate implementor classes. The tests check which implementor is chosen, calls
 * through the returned proxy, the error codes for unknown methods and services, and cleanup on
 * shutdown. They also check resolution of $J, $L and $W strings and that setValue with null clears
 * a value. Each test builds its own services object, but the system properties and the static
 * cleanup counter outlive a test.
 */
package com.installshield.wizard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.util.StringResolverException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTree;

import org.junit.Test;

/**
 * Service selection and calls through the proxy, and string resolution, of LocalWizardServices.
 */
public class ServicesTest {

    /**
     * The interface callers get; notImplemented has no counterpart in the implementor interface,
     * and calling it is expected to fail with error code 311.
     */
    public interface EchoService extends Service {
        String echo( String s ) throws ServiceException;

        String notImplemented() throws ServiceException;
    }

    public interface EchoServiceImplementor extends ServiceImplementor {
        String echo( String s ) throws ServiceException;
    }

    /**
     * Prefixes "low " so a result shows which implementor ran.
     */
    public static class LowEcho extends AbstractServiceImplementor implements EchoServiceImplementor {
        public String echo( String s ) {
            return "low " + s;
        }
    }

    /**
     * Declares compatibility 5, which the test expects to beat LowEcho; cleanups is static, so
     * tests compare it with its value before shutdown.
     */
    public static class HighEcho extends LowEcho {
        static int cleanups = 0;

        public int getSystemCompatibility() {
            return 5;
        }

        public String echo( String s ) {
            return "high " + s + " " + getServices().getId();
        }

        public void cleanup() {
            cleanups++;
        }
    }

    /**
     * Its constructor throws, so this candidate cannot be instantiated; together with the
     * unloadable "no.such.EchoImpl" it checks that selection continues past failing candidates.
     */
    public static class BrokenEcho extends LowEcho {
        public BrokenEcho() {
            throw new IllegalStateException( "not here" );
        }
    }

    private static LocalWizardServices services( Wizard wizard ) {
        ServicesDefinition def = new ServicesDefinition();
        // Nested classes are loaded by binary names, which use '$'.
        String p = ServicesTest.class.getName() + "$";
        def.setServices( new ServiceDef[] {
            new ServiceDef( "echoService", p + "EchoService", p + "EchoServiceImplementor",
                new String[] { p + "LowEcho", "no.such.EchoImpl", p + "BrokenEcho", p + "HighEcho" } )
        } );
        // The id "test" shows up in HighEcho's echo result.
        return new LocalWizardServices( wizard, "test", "/nowhere/setup.jar", def );
    }

    @Test
    public void highestCompatibilityWinsAndIsCalledThroughTheProxy() throws Exception {
        LocalWizardServices services = services( null );
        EchoService echo = (EchoService)services.getService( "echoService" );
        // Trace: echo("hi") reaches HighEcho, which returns "high " + "hi" + " " + "test".
        assertEquals( "high hi test", echo.echo( "hi" ) );
        assertEquals( "purejava", echo.getPlatformId() );
        // A second lookup returns the same proxy object.
        assertSame( echo, services.getService( "echoService" ) );
        try {
            echo.notImplemented();
            fail();
        }
        catch( ServiceException e ) {
            assertEquals( 311, e.getErrorCode() );
        }
        try {
            services.getService( "noSuchService" );
            fail();
        }
        catch( ServiceException e ) {
            assertEquals( ServiceException.NO_SUCH_SERVICE, e.getErrorCode() );
        }
        int before = HighEcho.cleanups;
        services.shutdown();
        assertEquals( before + 1, HighEcho.cleanups );
    }

    @Test
    public void resolvesBuiltInMethodsNested() throws Exception {
        // System properties set here are what the $J expressions below read.
        System.setProperty( "servicesTest.media", "3" );
        System.setProperty( "servicesTest.key", "AbstractWizardServices.askForMediaMessage" );
        LocalWizardServices services = services( null );
        assertEquals( "3", services.resolveString( "$J(servicesTest.media)" ) );
        // The inner $J calls resolve first, to the key and "3"; then $L looks up that key with "3"
        // as its argument, and the title lookup gives "Media".
        assertEquals( "Media: Insert Media #3.",
            services.resolveString( "$L(com.installshield.wizard.i18n.WizardResources, AbstractWizardServices.askForMediaTitle): "
                + "$L(com.installshield.wizard.i18n.WizardResources, $J(servicesTest.key), $J(servicesTest.media))." ) );
        // resolveString leaves an unresolvable expression as it is; the validating form below
        // throws instead and names the expression in its message.
        assertEquals( "a $J(servicesTest.none) b", services.resolveString( "a $J(servicesTest.none) b" ) );
        try {
            services.resolveStringWithValidation( "$J(servicesTest.none)" );
            fail();
        }
        catch( StringResolverException e ) {
            assertTrue( e.getMessage().indexOf( "$J(servicesTest.none)" ) >= 0 );
        }
    }

    @Test
    public void resolvesWizardBeanProperties() throws Exception {
        // $W(target.displayName) asks the wizard tree for bean "target" and reads its displayName,
        // so the overridden getBean must return the bean.
        final WizardAction bean = new WizardAction();
        bean.setBeanId( "target" );
        bean.setDisplayName( "Brimerix" );
        Wizard wizard = new Wizard();
        wizard.setWizardTree( new WizardTree() {
            public WizardBean getBean( String beanId ) {
                return beanId.equals( "target" ) ? bean : null;
            }
        } );
        LocalWizardServices services = services( wizard );
        assertEquals( "Brimerix!", services.resolveString( "$W(target.displayName)!" ) );
    }

    @Test
    public void aNullValueClearsTheValue() throws Exception {
        LocalWizardServices services = services( null );
        services.setValue( "servicesTest.value", "a" );
        // Setting null removes the earlier value, so getValue returns null rather than "a".
        services.setValue( "servicesTest.value", null );
        assertNull( services.getValue( "servicesTest.value" ) );
    }
}
