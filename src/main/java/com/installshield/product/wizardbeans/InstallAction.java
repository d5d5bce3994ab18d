/*
 * Runs the product installation as a wizard action. At build time it registers the product
 * service, the billboard classes and each billboard image as a wizard resource. At run time it
 * asks the product service to install the product descriptor and polls its progress until the
 * operation ends. With an AWT interface and billboards enabled, the wizard frame is hidden and
 * replaced by a billboard frame, then restored when the operation ends or is canceled. The nested
 * renderer builds the progress panel and creates the billboard UI that execute later shows, and
 * the operation key, the wizard-hidden flag and the billboard UI are shared between the action,
 * its cancel, suspend and resume calls and the renderer.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.Progress;
import com.installshield.wizard.AbstractCancelableProgressRenderer;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.ISProgressBar;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class InstallAction
    extends WizardAction
{
    /**
     * Product descriptor location handed to installProduct in execute.
     */
    private String productURL = "/product.xml";
    /**
     * Handle of the running install; it stays null until installProduct returns, and while it is
     * null cancel, suspend, resume and the renderer's end check never call the service with it.
     */
    private OperationKey key = null;
    /**
     * Set from the event in execute; the billboard code runs only when it is an AWTWizardUI.
     */
    private WizardUI ui = null;

    private BillboardDisplayInfo billboards =
        new BillboardDisplayInfo();
    /**
     * Resource key prefix: build and retrieveImages both form keys as bean id, "/", this prefix
     * and the billboard index, e.g. "<beanId>/BillboardImage0" for the first billboard, so the two
     * must stay in step.
     */
    private static String billboardKey = "BillboardImage";
    /**
     * Assigned only in the renderer's createUI, and only when billboards are enabled.
     */
    private BillboardDisplayUI billboardUI = null;
    /**
     * True while the billboard frame stands in for the wizard frame; hideBillboards restores the
     * frame only when it is set, and the renderer sends progress to the billboard only when it is
     * set.
     */
    private boolean wizardHidden = false;
    /**
     * Wizard frame saved in createBillboardUI so hideBillboards can put it back.
     */
    private Frame parentFrame = null;
    /**
     * Images and percentages hold one entry per billboard in index order and are handed to the
     * billboard UI; both start empty.
     */
    private Image[] images = new Image[0];
    private int[] percentages = new int[0];

    /**
     * no-args constructor.
     */
    public InstallAction()
    {
        super();
        setCancelable( true );
    }

    public void build( WizardBuilderSupport support )
    {
        try
        {
            // Declares the product service as required, since execute, cancel, suspend, resume and
            // the renderer all look it up by this name.
            support.putRequiredService( "productService" );

            // The billboard classes are registered so the builder packages them with the wizard.
            support.putClass( BillboardDisplayInfo.class.getName() );

            support.putClass( BillboardDisplayUI.class.getName() );

            support.putClass( BillboardProgressRenderer.class.getName() );

            // Nested classes are registered by their binary names, with '$'.
            support.putClass("com.installshield.product.wizardbeans.BillboardDisplayUI$BillboardImageWindow");
            support.putClass("com.installshield.product.wizardbeans.BillboardDisplayUI$BillboardProgressWindow");

            support.putClass( BillboardInfo.class.getName() );

            // The renderer and its panel are nested classes too, registered the same way.
            support.putClass("com.installshield.product.wizardbeans.InstallAction$InstallActionProgressRenderer");
            support.putClass("com.installshield.product.wizardbeans.InstallAction$InstallActionProgressRenderer$InstallActionProgressPanel");

            // Each billboard image is stored as a wizard resource under its index-based key so
            // retrieveImages can load it at run time.
            if ( billboards != null && billboards.getBillboardsCount() > 0 )
            {
                String imageSrc, key;
                for ( int i = 0; i < billboards.getBillboardsCount(); i++ )
                {
                    key = getBeanId() + "/" + billboardKey + i;
                    imageSrc = resolveString(
                        billboards.getBillboardAt( i ).getImageSource(),
                        "billboards",
                        support );

                    // A null image source is skipped, so packaging goes on with the next
                    // billboard.
                    if( imageSrc != null )
                    {
                        try
                        {
                            // A source that parses as a URL is packaged from that URL; otherwise
                            // the catch below treats it as a file path.
                            URL url = new URL( imageSrc );
                            support.putResource( url, key );
                        }
                        catch( MalformedURLException e )
                        {
                            // Slashes become the platform separator, so a source such as
                            // images/a.gif becomes images\a.gif on Windows.
                            File f = new File( imageSrc.replace( '/', 
                                File.separatorChar ) );

                            // A missing file is logged rather than thrown, so packaging goes on
                            // with the next billboard.
                            if( f.isFile() )
                                support.putResource( f.getAbsolutePath(), key );
                            else
                                support.logEvent( this, "err",
                                    "Cannot build billboards image: " +
                                    f.getAbsolutePath() +
                                    " file does not exist or is not a valid URL" );
                        }   
                    }
                    else
                    {
                        continue;
                    }

                }
            }
        }
        catch( IOException e )
        {
            // An IOException from any registration lands here, outside the loop, so the billboards
            // after the failing one are not packaged.
            support.logEvent( this, "err", e );
        }
    }

    /**
     * Cancels the operation if cancellable.
     */
    public void cancel()
        throws OperationRejectedException
    {
        // The parent call runs first; if it throws OperationRejectedException the service is never
        // asked to cancel.
        super.cancel();

        if ( key != null )
        {
            try
            {
                ProductService productService =
                    (ProductService)getService( "productService" );
                productService.cancelOperation( key );
                // The wizard frame comes back at once; a later call from the renderer does
                // nothing, because hideBillboards clears wizardHidden.
                hideBillboards();
            }
            catch ( ServiceException e )
            {
                logEvent( this, "err", e );
            }
        }
    }

    /**
     * create the billboard UI
     */
    private void createBillboardUI()
    {
        // Disabled billboards leave the wizard frame untouched.
        if( !billboards.isEnabled() )
        {
            return;
        }

        // If any image resource cannot be fetched, nothing is shown and the wizard stays visible.
        if( !( retrieveImages() ) )
        {
            return;
        }

        // The cast holds because execute calls this only for an AWTWizardUI.
        parentFrame = ((AWTWizardUI)ui).getFrame();
        // billboardUI comes from the renderer's createUI, so this relies on that having run while
        // billboards were enabled.
        billboardUI.setImages( images );

        // Percentages line up with images by index, e.g. the image at images[2] is paired with
        // percentages[2].
        percentages = new int[billboards.getBillboardsCount()];

        for( int i = 0; i < percentages.length; i++ )
        {
            percentages[i] = billboards.getBillboardAt( i ).getPercentage();
        }

        billboardUI.setPercentages( percentages );

        // The frame swap happens once; later calls while wizardHidden is set skip it.
        if( !( wizardHidden ) )
        {
            // hide the wizard before displaying images
            parentFrame.setVisible( false );

            billboardUI.showBillboard();

            // The billboard frame takes the wizard frame's icon and resolved title.
            billboardUI.setFrameProperties(
                parentFrame.getIconImage(),
                resolveString( parentFrame.getTitle() ) );

            ((AWTWizardUI)ui).setFrame( billboardUI.getBillboardFrame() );
            // Setting the flag lets hideBillboards undo the swap and lets the renderer send
            // progress to the billboard.
            wizardHidden = true;
        }

        billboardUI.showBillboard();
    }

    /**
     * Shows the billboards for an AWT user interface, installs the product
     * and updates the progress until the operation has ended.
     */
    public void execute(WizardBeanEvent evt)
    {
        ui = evt.getUserInterface();

        // Billboards are shown only for an AWT interface; other interfaces go straight to the
        // install.
        if ( ui != null && ui instanceof AWTWizardUI )
        {
            createBillboardUI();
        }

        try
        {
            ProductService productService =
                (ProductService)getService( "productService" );
            // installProduct hands back a key that the loop below uses to poll the service until
            // the operation ends.
            key = productService.installProduct( productURL );
            while ( !productService.isOperationEnded( key ) )    // wait for completion
            {
                // check for suspend
                if ( getState().isSuspended() )
                {
                    getState().setStatusDescription(
                        LocalizedStringResolver.resolve(
                            "com.installshield.product.i18n.ProductResources",
                            "UninstallAction.operationSuspended" ) );

                    RunnableWizardBeanState rwbs = getState();
                    synchronized( rwbs )
                    {
                        try
                        {
                            rwbs.wait();
                        }
                        catch( InterruptedException e )
                        {

                        }
                    }
                }
                // Progress is copied into the bean state on each pass, roughly every 100 ms given
                // the wait below.
                getState().update( productService.getOperationProgress( key ) );
                synchronized( this )
                {
                    try
                    {
                        // wait(100) on this paces the polling and releases this object's monitor
                        // while waiting.
                        wait( 100 );
                    }
                    catch ( InterruptedException e )
                    {
                        // An Error is not an Exception, so it escapes the catch below and ends
                        // execute.
                        throw new Error();
                    }
                }
            }
            // One more update after the loop posts the progress as it stood when the operation
            // ended.
            getState().update( productService.getOperationProgress( key ) );            
        }
        catch ( Exception e )
        {
            // Any failure to get the service or to run the install is logged, not thrown.
            logEvent( this, "err", e );
        }
    }

    public BillboardDisplayInfo getBillboards()
    {
        return billboards;
    }

    /**
     * Overridden to create an <CODE>InstallActionProgressRenderer</CODE>
     * for AWT progress renderers.
     *
     * @return the renderer implementation.
     */
    public ProgressRenderer getProgressRendererImpl( Class clazz )
    {
        // isAssignableFrom is true when clazz is AWTProgressRenderer or one of its supertypes, so
        // only such a request gets the custom renderer and every other kind gets null.
        if ( clazz.isAssignableFrom( AWTProgressRenderer.class ) )
            return new InstallActionProgressRenderer( this );
        else
            return null;
    }

    /**
     * Overrides the parent to allow sub-classes that may need to get a 
     * service to set it here.
     *
     * @param name java.lang.String The name of the service.
     *
     * @exception com.installshield.wizard.service.ServiceException The 
     * service could not be loaded.
     *
     * @return com.installshield.wizard.service.Service The service.
     */
   protected Service getService( String name )
   throws ServiceException
   {
        return super.getService( name );
   }

    /**
     * hide the billboard UI
     */
    private void hideBillboards()
    {
        // Undoes createBillboardUI only when all its conditions held: AWT interface, billboards
        // enabled and the wizard actually hidden.
        if( ui != null && ui instanceof AWTWizardUI )
        {
            if( billboards.isEnabled() )
            {
                if( wizardHidden )
                {
                    // The saved frame goes back to the UI and is shown, and clearing the flag
                    // makes a second call a no-op.
                    billboardUI.hideBillboard();
                    ((AWTWizardUI)ui).setFrame( parentFrame );
                    parentFrame.setVisible( true );
                    wizardHidden = false;
                }
            }
        }
    }

    /**
     * Overrides the parent to allow sub-classes need to resolve strings
     * to have access to this method without having to go through the
     * full <code>resolveString(String, String, WizardBuilderSupport)</code> 
     * method and pass in a <code>String</code> category and 
     * <code>WizardBuilderSupport</code> build-time interface.
     *
     * @param value java.lang.String The string to resolve.
     *
     * @return java.lang.String The resolved value of the string.
     */
    protected String resolveString(String value)
    {
        return super.resolveString(value);
    }

    /**
     * Resumes the operation if suspended.
     */
    public void resume()
    {
        super.resume();

        // As with cancel and suspend, the service is told only once an operation key exists.
        if ( key != null )
        {
            try
            {
                ProductService productService =
                    (ProductService)getService( "productService" );
                productService.resumeOperation( key );
            }
            catch ( ServiceException e )
            {
                    logEvent( this, "err", e );
            }
        }                                                             
    }

    /**
     * retrieve the images from wizard resources
     */
    private boolean retrieveImages()
    {
        try
        {
            // Array length follows the billboard count, and each entry is loaded from the key
            // build used for that index.
            images = new Image[billboards.getBillboardsCount()];

            for( int i = 0; i < images.length; i++ )
            {
                String key = getBeanId() + "/" + billboardKey + i;

                // getResource may throw IOException, which fails the whole retrieval and keeps the
                // billboards from showing.
                URL imageURL = getWizard().getResource( key );
                // Toolkit.getImage returns without waiting for the image data, which AWT loads
                // when the image is first drawn.
                images[i] = 
                    Toolkit.getDefaultToolkit().getImage( imageURL );
            }
            return true;
        }
        catch( IOException e )
        {
            logEvent( this, "err", e );
            return false;
        }
    }

    public void setBillboards( BillboardDisplayInfo newBillboards )
    {
        // Replaces the billboard settings read by build, execute and the renderer.
        billboards = newBillboards;
    }

    /**
     * Suspends the operation if suspendable.
     */
    public void suspend()
        throws OperationRejectedException
    {                                                                 
        // Parent first, then the service, in the same order as cancel.
        super.suspend();

        if ( key != null )
        {
            try
            {
                ProductService productService =
                    (ProductService)getService( "productService" );
                productService.suspendOperation( key );
            }
            catch ( ServiceException e )
            {
                    logEvent( this, "err", e );
            }
        }
    }

    /**
     * This class implements a progress renderer that can be used to display
     * progress in an AWT window.
     */
    static class InstallActionProgressRenderer
        extends AbstractCancelableProgressRenderer
        implements AWTProgressRenderer, ActionListener
    {
        /**
         * Exposes the renderer's caption, progress bar and Cancel button through
         * BillboardProgressRenderer, so the billboard UI can reach them from the progress pane it
         * is given.
         */
        static class InstallActionProgressPanel
            extends InsetsPanel
            implements BillboardProgressRenderer
        {
            private final InstallActionProgressRenderer renderer;

            public InstallActionProgressPanel( InstallActionProgressRenderer renderer )
            {
                // Zero insets on every side.
                this( renderer, 0, 0, 0, 0 );
            }

            public InstallActionProgressPanel( InstallActionProgressRenderer renderer,
                int top, int left, int bottom, int right )
            {

                super( top, left, bottom, right );
                this.renderer = renderer;
            }

            public Button getCancelButton()
            {
                return renderer.cancelButton;
            }

            public Component getCaption()
            {
                return renderer.caption; 
            }

            public Component getProgressBar()
            {
                return renderer.progressBar;
            }
        }

        private final InstallAction installAction;
        /**
         * Drives the Cancel button's visibility; it is false until setCancelable is called.
         */
        private boolean cancelable;
        private Container content;
        /**
         * Caption shows the status description in bold and detail shows the status detail, both
         * refreshed in updateProgress.
         */
        private FlowLabel caption;
        private FlowLabel detail;
        private Button cancelButton;
        private java.awt.Cursor saveCursor;
        private ISProgressBar progressBar;
        /**
         * Lets hideProgress and showProgress change visibility and lay out again only on a real
         * change.
         */
        private boolean isProgressHidden;
        private boolean isCancelButtonHidden;
        private Panel cancelPane;
        private String tempUninstallerDescription;

        /**
         * Creates the progress renderer.
         */
        InstallActionProgressRenderer( InstallAction installAction )
        {
            // Fields start empty; the UI is built on the first setCancelable or updateProgress.
            this.installAction = installAction;
            this.cancelable = false;
            this.content = null;
            this.caption = null;
            this.detail = null;
            this.cancelButton = null;
            this.saveCursor = null;
            this.progressBar = null;
            this.isProgressHidden = false;
            this.isCancelButtonHidden = false;
            this.cancelPane = null;
            tempUninstallerDescription = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "PureJavaProductServiceImpl.Installer.createUninstaller" );
        }

        /**
         * This is called when the user presses the cancel button.
         */
        public void actionPerformed( ActionEvent e )
        {
            // Forwards the Cancel press to the cancel listeners through the base class.
            fireCancelPerformed();
        }

        private GridBagConstraints constrain( int row, int col, double weight )
        {
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridy  = row;
            gbc.gridx  = col;
            gbc.weightx = weight;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill   = GridBagConstraints.NONE;

            return gbc;
        }

        /**
         * Builds the progress panel and, if enabled, the billboard UI.
         */
        private void createUI()
        {
            // Insets of 10 on the left and right and none on the top and bottom, with ColumnLayout
            // stacking the components top to bottom in the order they are added.
            content = new InstallActionProgressPanel( this, 0, 10, 0, 10 );

            // now add the items...
            content.setLayout( new ColumnLayout() );

            caption = new FlowLabel( " " );

            content.add(
                caption,
                new ColumnConstraints( 1, 2 ) );

            // put in a vertical fill to keep the billboard pane
            // and elements from being spread all over the window
            content.add( new Panel(), ColumnConstraints.createVerticalFill() );

            detail = new FlowLabel( " " );
            content.add( detail, ColumnConstraints.createHorizontalFill() );

            content.add( Spacing.createVerticalSpacing( 4 ) );

            progressBar = new ISProgressBar();

            content.add( progressBar, ColumnConstraints.createHorizontalFill() );

            content.add( Spacing.createVerticalSpacing( 4 ) );

            // The localized label is padded toward 12 characters so a short label still gets a
            // wider button.
            cancelButton =
                new Button( pad(
                    LocalizedStringResolver.resolve(
                        "com.installshield.wizard.i18n.WizardResources",
                        "cancel"),
                    12 ) );

            content.add(
                cancelButton,
                ColumnConstraints.createCenterAlign() );

            cancelButton.addActionListener( this );
            cancelButton.setCursor( java.awt.Cursor.getDefaultCursor() );
            // Visibility starts from the current flag, which setCancelable sets before it calls
            // this method.
            cancelButton.setVisible( cancelable );

            // put in a vertical fill to keep the caption and progressBar
            // from being spread all over the screen
            content.add( new Panel(), ColumnConstraints.createVerticalFill() );

            // With billboards enabled, the billboard UI is created here around this panel, which
            // is what createBillboardUI in execute later shows.
            if( installAction.billboards.isEnabled() )
            {
                installAction.billboardUI = new BillboardDisplayUI( installAction.billboards );

                installAction.billboardUI.setProgressPane( (Panel)content );

                installAction.billboardUI.initialize();
            }
        }

        /**
         * Called by the containing component to finish progress display.
         */
        public void endProgress()
        {
        }

        /**
         * Returns the panel to be displayed in the containing container.
         */
        public Component getComponent()
        {
            return content;
        }

        /**
         * Hides the progress bar.
         */
        private void hideProgress()
        {
            if( !isProgressHidden )
            {
                progressBar.setVisible( false );

                isProgressHidden = true;

                // Invalidating and then validating makes the panel lay out again without the bar;
                // showProgress does the same after showing it.
                content.invalidate();
                content.validate();
            }
        }

        /**
         * Returns the "cancelable" state.
         */
        public boolean isCancelable()
        {
            return cancelable;
        }

        /**
         * Centers value by adding half the shortfall, rounded down, on each side, e.g. "Cancel"
         * with size 12 gets 3 spaces each side for 12 characters, while a 7-character value gets 2
         * each side for 11; values of at least size characters come back unchanged.
         */
        private String pad( String value, int size )
        {
            int spaces = size - value.length();

            if( spaces > 0 )
            {
                int pre = spaces / 2;

                StringBuffer b = new StringBuffer();

                for ( int i = 0; i < pre; i++ )
                {
                    b.append( ' ' );
                }

                b.append( value );

                for ( int i = 0; i < pre; i++ )
                {
                    b.append( ' ' );
                }

                return b.toString();
            }

            return value;
        }

        /**
         * Sets the "cancelable" state.
         */
        public void setCancelable( boolean state )
        {
            cancelable = state;

            // Building the UI here makes sure cancelButton exists before its visibility is set.
            if ( content == null )
            {
                createUI();
            }

            cancelButton.setVisible( state );
        }

        /**
         * Shows the progress bar and sets its progress.
         * @param percentComplete int
         */
        private void showProgress( int percentComplete )
        {
            if ( isProgressHidden )
            {                       
                progressBar.setVisible( true );

                isProgressHidden = false;

                content.invalidate();
                content.validate();
            }

            progressBar.setProgress( percentComplete );
        }

        /**
         * Called by the containing component to start progress display.
         */
        public void startProgress()
        {
        }

        /**
         * Called by the containing component to update the progress display.
         */
        public void updateProgress( Progress p )
        {
            // The UI is built on the first update if setCancelable has not built it already.
            if ( content == null )
            {
                createUI();
            }

            String str = installAction.resolveString( p.getStatusDescription() );

            // Text changes only when the new value differs, so unchanged updates cause no
            // relayout.
            if ( !( str.equals( caption.getText() ) ) )
            {
                if ( str.length() > 0 )
                {
                    Font oldFont = caption.getFont();
                    Font boldFont = new Font( oldFont.getName(), Font.BOLD, oldFont.getSize() );
                    // A non-empty description is shown bold, and the panel is validated again
                    // because the caption may change size.
                    caption.setFont( boldFont );

                    caption.setText( str );
                    content.validate();
                }
                else
                {
                    // An empty string becomes one space, as the label was created with.
                    caption.setText( " " );
                }
            }

            str = installAction.resolveString( p.getStatusDetail() );

            if ( !( str.equals( detail.getText() ) ) )
            {
                if ( str.length() > 0 )
                {
                    detail.setText( str );
                }
                else
                {
                    detail.setText( " " );
                }
            }

            int percentComplete = p.getPercentComplete();

            progressBar.setProgress( percentComplete );

            // The billboard gets the percentage only after execute has swapped the frames, so it
            // is never driven before it is shown.
            if( installAction.billboards.isEnabled() &&
                installAction.wizardHidden )
            {
                installAction.billboardUI.updateProgress( percentComplete );
            }

            try
            {
                ProductService productService =
                    (ProductService)installAction.getService( "productService" );

                // An ended or canceled operation restores the wizard frame and hides Cancel; a
                // running one shows Cancel only if cancelable. With no key yet, the running branch
                // applies.
                if ( installAction.key != null &&
                    ( productService.isOperationEnded( installAction.key ) ||
                    productService.isOperationCanceled( installAction.key ) ) )
                {
                    installAction.hideBillboards();

                    // if at end of operation, display nothing
                    if ( cancelButton != null )
                    {
                        cancelButton.setVisible( false );
                    }
                }
                else
                {
                    // while operation is running, show Cancel button
                    if ( cancelButton != null )
                    {
                        cancelButton.setVisible( isCancelable() );
                    }
                }
            }
            catch ( ServiceException e )
            {
                // If the service cannot be reached, the failure is logged and the button keeps its
                // current visibility.
                installAction.logEvent( this, "err", e );
            }
        }
    }
}
