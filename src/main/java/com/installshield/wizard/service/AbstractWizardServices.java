package com.installshield.wizard.service;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.archive.MediaInf;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogListener;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for wizard services: finds resources in archives, on numbered media and in external
 * folders, and holds named values, a string resolver and the event log. Subclasses supply the
 * services tree and all user interaction.
 */
public abstract class AbstractWizardServices implements WizardServicesImpl {

    private String id;
    private String home;
    private String mediaArchiveHome;
    
    private String externalResourcesHome;
    private String externalResourceLocation;
    
    private ServicesDefinition servicesDef;
    
    private Hashtable values = new Hashtable();
    /**
     * Built on first use from the "index" resource. It stays null until that succeeds, so every
     * later access tries again.
     */
    ArchiveIndexReader reader = null;
    
    /**
     * Temp-file copies of duplicate resources, keyed by resource path. Entries are only added
     * here, never removed.
     */
    Hashtable storedResources = new Hashtable();
    /**
     * Keyed by "media|source|target" (see getExternalResource).
     */
    Hashtable storedExternalResources = new Hashtable();
    
    private StringResolver stringResolver = new StringResolver();

    private boolean initializedLog = false;
    private boolean errorsLogged = false;
    private boolean warningsLogged = false;
    
    private Vector logListeners = new Vector();
    
    private WizardLog log = new WizardLog();
    
    protected AbstractWizardServices( String id, String home, String mediaArchiveHome, 
				      String externalResourcesHome, String externalResourceLocation,
				      ServicesDefinition servicesDef ) {
	this.id = id;
	this.home = home;
	this.mediaArchiveHome = mediaArchiveHome;
	
	this.externalResourcesHome = externalResourcesHome;
	this.externalResourceLocation = externalResourceLocation;
	
	this.servicesDef = servicesDef;
	
	// Runs inside this constructor, so an override of addStringResolverMethod executes before the
	// subclass constructor body and its field initializers.
	createStringResolverMethods( servicesDef );
	// Reads the index early. Any failure is swallowed here and the read is retried on first
	// access.
	initArchiveIndexReader();
    }

    public void addLogListener( LogListener listener ) {
	logListeners.addElement( listener );
    }

    public void addStringResolverMethod( StringResolverMethod method ) {
	// Methods that depend on the services are initialized with this instance before they are
	// registered, so they can resolve against it from their first use.
	if( method instanceof ServicesDependentStringResolverMethod )
	    ((ServicesDependentStringResolverMethod)method).initialize( this );
	stringResolver.addMethod( method );
    }

    protected abstract void addStringResolverMethod( StringResolverMethod method, int type );
    
    /**
     * Closes the archive based on the specified jar file name. This method does
     * not remove the specified location from the archive search path.
     *
     * @param name The name of the jar file corresponding to the location
     * to close. (e.g., if the archive search path has a location of 
     * "c:/myapp/My Folder/Folder2/myjar.jar", then the argument passed to this method 
     * would be "myjar.jar").
     */
    public void closeResourceArchive( String name ) throws java.io.IOException {
        ArchiveURLStreamHandler.closeArchive( name );
    }

    /**
     * @param absoluteTerminalFile absolute path of terminal file, which is "media.inf"
     * or a path representing some other file on a certain volume.
     */
    private boolean compareMediaId( String absoluteTerminalFile, int mediaId ) throws IOException {
	File terminalFile = new File( absoluteTerminalFile );
	
	// a protection against a case where the terminal file (presumably media.inf)
	// is not defined relative to the volume in which it resides
	String drive = terminalFile.getParent();
	
	// Polls the parent folder every 500 ms for up to about 10 seconds, so a volume that mounts
	// slowly can still be found. A null parent skips polling and counts as not found.
	boolean volumeFound = false;
	long timeStart = System.currentTimeMillis();
	long timeElapsed = 0L;
	while( drive != null && volumeFound == false && timeElapsed <= 10000L ) {
	    try {
		if( (new File( drive )).exists() )
		    volumeFound = true;
		else
		    Thread.sleep( 500L );
	    }
	    catch( InterruptedException ite ) {
		// An interrupt only cuts one wait short; polling goes on until the deadline.
		if( System.getProperty("is.debug.media") != null )
		    ite.printStackTrace();
	    }
	    
	    timeElapsed = System.currentTimeMillis() - timeStart;
	}

	if( volumeFound == false )
	    return false;
	
	// If the terminal file exists, its media id must match. Without it, media 1 is accepted and
	// any other number raises an IOException.
	if( terminalFile.exists() == true ) {
	    URL terminalFileURL = new URL( "file", "", -1, absoluteTerminalFile );
	    InputStream stream = terminalFileURL.openStream();
	    MediaInf mediaInf = null;
	    try {
		mediaInf = new MediaInf( stream );
	    }
	    finally {
		stream.close();
	    }
	    return ( mediaInf.getMediaId() == mediaId );
	}
	else {
	    if( mediaId == 1 ) {
		return true;
	    }
	    else {
		throw new IOException( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.mediaInfNotFound" ) );
	    }
	}
    }

    /**
     * Instantiate and add string resolver methods from the
     * {@link com.installshield.wizard.service.ServicesDefinition services definition} object.
     */
    protected void createStringResolverMethods( ServicesDefinition servicesDef ) {
	// A class that fails to load or instantiate is reported on stderr and skipped, so the
	// remaining definitions are still added.
	for( int i = 0; i < servicesDef.getStringResolverMethodCount(); i++ ) {
	    StringResolverMethodDef methodDef = servicesDef.getStringResolverMethod( i );
	    try {
		StringResolverMethod method = 
		    (StringResolverMethod)Class.forName( methodDef.getClassName() ).newInstance();
		addStringResolverMethod( method, methodDef.getContext() );
	    }
	    catch( Throwable t ) {
		System.err.println( "WARNING: cannot instantiate string resolver method " + methodDef.getClassName() + ": " + t );
	    }
	}
    }

    /**
     * Displays a warning message to the user with the specified title and message.
     * The <code>buttonType</code> parameter determines whether the dialog presents 
     * the user with Yes, No, Cancel, and/or OK buttons, indicating whether certain
     * actions should be taken as a result of the message.
     */
    public abstract void displayUserMessage( String title, String message, int buttonType ) throws ServiceException;
    
    /**
     * Copies the resource into a new temp file and returns a file URL to the copy. On failure the
     * partial file is removed and a localized IOException carrying the cause's message is thrown.
     */
    private URL duplicateResource( URL resourceURL ) throws IOException {
	FileOutputStream fos = null;
	String tempFile = FileUtils.createTempFile();
	fos = new FileOutputStream( tempFile );
	try {
	    InputStream is = resourceURL.openStream();
	    try {
		FileUtils.copy( is, fos );
	    }
	    finally {
		is.close();
	    }
	    if( fos != null ) {
		fos.close();
		fos = null;
	    }
	    return new URL( "file", "", -1, FileUtils.normalizeFileName( tempFile ) );
	}
	catch( IOException ioe ) {
	    try { 
		if( fos != null ) fos.close();
		fos = null;
	    }
	    catch( Exception e ) { }
	    File f = new File( tempFile );
	    if( f.exists() == true ) {
		boolean deleted = f.delete();
		if( deleted == true )
		    FileUtils.deleteTempFile( tempFile );
	    }
	    throw new IOException( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.resourceNotFound", new String[] {ioe.getMessage()} ) );
	}
    }

    /**
     * Appends the piece of one resource from each media, in order, into a single temp file. For
     * example, start 2 and end 4 appends the pieces from media 2, 3 and 4. Each media is checked,
     * and possibly prompted for, just before its piece is read.
     */
    private URL duplicateSpanningResource( String parent, String mediaInfFolder, String appId, String resource, int startingMedia, int endingMedia ) throws ServiceException, IOException {
	FileOutputStream fos = null;
	String tempFile = FileUtils.createTempFile();
	fos = new FileOutputStream( tempFile );
	try {
	    for( int mediaNumber = startingMedia; mediaNumber <= endingMedia; mediaNumber++ ) {			
		          
		String media = ensureProperMedia( parent, mediaNumber ); // here is where the media may get prompted for
		media = FileUtils.createFileName( media, mediaInfFolder );

		// The resource already starts with "/", so the entry is appId directly followed by that
		// path.
		media = media + "+/" + appId + resource;
		URL url = new URL( "archive", "", -1, media );
		InputStream stream = url.openStream();
		try {
		    FileUtils.copy( stream, fos );	
		}
		finally {
		    stream.close();
		}
	    }
	    
	    if( fos != null ) {
		fos.close();
		fos = null;
	    }
	    
	    return new URL( "file", "", -1, FileUtils.normalizeFileName( tempFile ) );
	}
	catch( IOException ioe ) {
	    try { 
		if( fos != null ) fos.close();
		fos = null;
	    }
	    catch( Exception e ) { }

	    File f = new File( tempFile );
	    if( f.exists() == true ) {
		boolean deleted = f.delete();
		if( deleted == true )
		    FileUtils.deleteTempFile( tempFile );
	    }
	    throw new IOException( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.resourceNotFound", new String[] {ioe.getMessage()} ) );
	}
    }

    /**
     * Ensures that the media containing the specified path exists. If the media does not
     * exist, then the user will be prompted to insert the correct media.
     *
     * @param path Directory on appropriate media
     * @param mediaNumber Media number (e.g., from media.inf) for finding appropriate media
     * @return The file path on the media that exists
     */
    private String ensureProperMedia( String path, int mediaNumber ) throws ServiceException, IOException {
	// the key to this method is to achieve a normal file path that performs 
	// as expected -- that is, one in which the parent of the first token
	// is a resolvable drive -- without the confusing path rules that Windows OSes
	// normally follow -- this way we can do the right thing to find media with
	// respect to a fully qualified normal file path
	boolean developerLayout = false;
	// canonizePath may return null. In that case name stays null and the disk-folder layout is not
	// used.
	String absolutePath = FileUtils.canonizePath( path );
	String name = null;
	if( absolutePath != null )
	    name = FileUtils.getName( absolutePath );

	// For example, ".../disk1" asked for media 3 becomes ".../disk3".
	if( name != null && name.startsWith( "disk" ) ) {
	    String desiredDisk = "disk" + mediaNumber;
	    String parent = FileUtils.getParent( absolutePath );
	    absolutePath = FileUtils.createFileName( parent, desiredDisk );
	    // look at the sibling "disk<n>" folder one layer up
	    
	    // in this layout the media is not prompted for; a missing media.inf is an error
	    developerLayout = true;
	}
	
	String mediaFile = FileUtils.appendSeparator( absolutePath ) + "media.inf";
	boolean success = compareMediaId( mediaFile, mediaNumber );
	
	if( developerLayout == false ) {
	    // Prompts until the media id matches. Each re-check can still throw an IOException if
	    // media.inf is missing and the number is not 1.
	    while( !success ) {
		try {
		    String title = LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.askForMediaTitle" );
		    String message = LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.askForMediaMessage", new String[] { Integer.toString( mediaNumber ) } );
		    
		    displayUserMessage( title, message, 1 );
		}
		catch( ServiceException se ) {
		    // Error 317 is rethrown with the same code and the multi-media silent-mode message;
		    // any other error propagates unchanged.
		    if( se.getErrorCode() == 317 ) {
			throw new ServiceException( 317, LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.multiMediaInSilentMode" ) );
		    }
		    else {
			throw se;
		    }
		}
		success = compareMediaId( mediaFile, mediaNumber );
	    }

	    return absolutePath;
	}
	else { 
	    if( success == false )
		throw new IOException( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.invalidTestFolderLayout" ) );
	}
	
	return absolutePath;
    }

    /**
     * Does nothing in this implementation.
     * @param resourceName The name of the resource to be ensured on the native archive search path.
     * @param location The resource location.
     */
    public void ensureResources( String resourceName, String location ) throws ServiceException {
    }

    /**
     * Tries each folder of the resource path, resolved against the parent of home, and returns the
     * first archive URL that opens. If none opens, it falls back to the entry under the id inside
     * home, which throws an IOException if absent.
     */
    public URL getApplicationResource( String resourceName ) throws IOException {
	// A leading "/" is added, so "a/b" and "/a/b" name the same entry.
	URL url = null;
	if( resourceName.startsWith( "/" ) == false )
	    resourceName = "/" + resourceName;
	
	CommandLineTokenizer tokens = new CommandLineTokenizer( servicesDef.getResourcePath() );
	while( url == null && tokens.hasMoreElements() ) {
	    try {
		String folder = (String)tokens.nextElement();
		folder = FileUtils.createFileName( FileUtils.getParent( getHome() ), folder );
		url = new URL( "archive", "", -1, folder + resourceName );
		// Opening and closing the stream only probes for existence. Any IOException moves on to
		// the next folder.
		InputStream stream = url.openStream();
		stream.close();
	    }
	    catch( IOException ioe ) {
		url = null;
	    }
	}
		    
	if( url == null ) {
	    // this just ends up throwing an IOException if the resource is not found
	    url = new URL( "archive", "", -1, getHome() + "+/" + getId() + resourceName );
	    InputStream stream = url.openStream();
	    stream.close();
	}
	    
	return url;
    }
    
    public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
	return getArchiveIndexReader();
    }
    
    private ArchiveIndexReader getArchiveIndexReader() throws ServiceException, IOException {
	if( reader == null ) {
	    try {
		reader = ArchiveIndex.getReader( getResource( "index" ) );
	    }
	    catch( IOException ioe ) {
		// The reader stays null, so the next call tries again.
		throw new ServiceException( 305, "Archive index is unavailable: " + getId() + "/" + "index" );
	    }
	}
	return reader;
    }
    
    /**
     * Only resources of type 2 are served here. They are plain files at
     * externalResourcesHome/externalResourceLocation/source/fileName on their start media only.
     * Duplicate ones are copied to a temp file and cached; others are returned directly after an
     * existence probe.
     */
    public URL getExternalResource( int resourceKey ) throws ServiceException, IOException { 
	if( getArchiveIndexReader().getResourceType( resourceKey ) != ArchiveIndexEntry.EXTERNAL_RESOURCE )
	    throw new ServiceException( 315, LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.notExternalResource", new String[] { Integer.toString( resourceKey ) } ) );
	
	String relativeTarget = getArchiveIndexReader().getFileName( resourceKey );
	String source = getArchiveIndexReader().getSource( resourceKey );
	source = FileUtils.normalizeFileName( source );

	String resourceHome;
		
	int mediaNumber = getArchiveIndexReader().getStartMediaNumber( resourceKey );
	
	URL url = null;
	boolean duplicate = getArchiveIndexReader().isDuplicateResource( resourceKey );
	// For example, media 2, source "lang" and target "de.jar" give the key "2|lang|de.jar".
	String duplicateKey = mediaNumber + "|" + source + "|" + relativeTarget;
	if( duplicate == true && storedExternalResources.containsKey( duplicateKey ) ) {
	    url = (URL)storedExternalResources.get( duplicateKey );
	}
	
	if( url == null ) {
	    // Resources live in the external resources home directory, below the
	    // external resource location; they can only live on the one media,
	    // indicated by the start media attribute
	    
	    
	    resourceHome = externalResourcesHome;
	    // check the media
	    resourceHome = ensureProperMedia( resourceHome, mediaNumber );
		    
	    resourceHome = FileUtils.createFileName( resourceHome, externalResourceLocation );
	    resourceHome = FileUtils.createFileName( resourceHome, source );
	    resourceHome = FileUtils.createFileName( resourceHome, relativeTarget );
		    
	    resourceHome = FileUtils.normalizeFileName( resourceHome );
	    url = new URL( "file", "", -1, resourceHome );
			
	    if( duplicate == true )
		url = duplicateResource( url );
	    else {
		// check for file existence -- non-duplicate resources can be obtained directly
		
		InputStream stream = url.openStream();
		stream.close();
	    }
			
	    if( url != null && duplicate == true )
		storedExternalResources.put( duplicateKey, url );
	}
	
	return url;
    }
    
    /**
     * Returns the location of external resources such as language packs.
     */
    public String getExternalResourceLocation() {
	return externalResourceLocation;
    }

    /**
     * Returns the CD location of external resources such as language packs.
     */
    public String getExternalResourcesHome() {
	return externalResourcesHome;
    }

    /**
     * Returns the home location of this services.
     *
     * @return The home location of this services.
     */
    public String getHome() {
	return home;
    }

    /**
     * Returns the id of this services.
     *
     * @return The id of this services.
     */
    public String getId() {
	return id;
    }

    /**
     * Only resources of type 1 are served here. They are stored under "md5/<md5 name>" and may
     * span several media.
     */
    public URL getIndexedResource( int resourceKey ) throws ServiceException, IOException { 
	if( getArchiveIndexReader().getResourceType( resourceKey ) != ArchiveIndexEntry.INDEXED_RESOURCE )
	    throw new ServiceException( 315, LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.notIndexedResource", new String[] { Integer.toString( resourceKey ) } ) );
	
	String md5Name = getArchiveIndexReader().getMD5Name( resourceKey );
	md5Name = "md5" + "/" + md5Name;
	
	int startMedia = getArchiveIndexReader().getStartMediaNumber( resourceKey );
	int endMedia = getArchiveIndexReader().getEndMediaNumber( resourceKey );
			
	boolean duplicate = getArchiveIndexReader().isDuplicateResource( resourceKey );
	
	URL url = getSpannedResource( md5Name, startMedia, endMedia, duplicate );
	// Wraps the located URL in a "compressed" URL whose path is the located URL's full external
	// form.
	return new URL( "compressed", "", -1, url.toExternalForm() );
    }

    /**
     * Returns the home location of the media archive services.
     *
     * @return The home location of the media archive services.
     */
    public String getMediaArchiveHome() {
	return mediaArchiveHome;
    }

    public URL getNormalResource( int resourceKey ) throws ServiceException, IOException { 
	// Only resources of type 0 are served here, looked up by their indexed file name.
	if( getArchiveIndexReader().getResourceType( resourceKey ) != ArchiveIndexEntry.NORMAL_RESOURCE )
	    throw new ServiceException( 315, LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "AbstractWizardServices.notNormalResource", new String[] { Integer.toString( resourceKey ) } ) );
	
	String resourcePath = getArchiveIndexReader().getFileName( resourceKey );
	
	int startMedia = getArchiveIndexReader().getStartMediaNumber( resourceKey );
	int endMedia = getArchiveIndexReader().getEndMediaNumber( resourceKey );
		
	boolean duplicate = getArchiveIndexReader().isDuplicateResource( resourceKey );
	return getSpannedResource( resourcePath, startMedia, endMedia, duplicate );
    }

    public URL getResource( String resourceName ) throws IOException {
	return getApplicationResource( resourceName );
    }


    /**
     * Returns the ServicesImplementor in the services tree identified by the
     * specified name.
     *
     * @param serviceName The name of the services to retrieve.
     */
    public abstract Service getService( String serviceName ) throws ServiceException;

    /**
     * Returns the {@link com.installshield.wizard.service.ServicesDefinition services definition}
     * object defining this services.
     *
     * @return The services definition object defining this services.
     */
    public ServicesDefinition getServicesDefinition() {
	return servicesDef;
    }
    
    /**
     * We use two key bits of information to find the resource -- the resource file path
     * and the appId.
     */
    private URL getSpannedResource( String resourceFile, int startMedia, int endMedia, boolean duplicate ) throws ServiceException, IOException {
	// Generic code for obtaining normal resources that may span multiple jar files
	
	String applicationId = getId();
	
	URL url = null;
	if( resourceFile.startsWith( "/" ) == false )
	    resourceFile = "/" + resourceFile;
	
	// copied resources are cached by their resource path
	String duplicateKey = resourceFile;
	
	if( duplicate == true && storedResources.containsKey( duplicateKey ) == true ) {
	    url = (URL)storedResources.get( duplicateKey );
	}

	if( url == null ) {
	    String homeDir = FileUtils.getParent( getMediaArchiveHome() );
	    String mediaInfFolder = FileUtils.removeTerminalSeparator( getMediaArchiveHome() );
	    mediaInfFolder = FileUtils.getName( mediaInfFolder );

	    if( startMedia == endMedia ) { 
		if( duplicate == true ) {
		    url = duplicateSpanningResource( homeDir, mediaInfFolder, applicationId, resourceFile, startMedia, endMedia );
		    if( url != null )
			storedResources.put( duplicateKey, url );
		}
		else {
		    String media = ensureProperMedia( homeDir, startMedia ); // here is where the media may get prompted for
		    media = FileUtils.createFileName( media, mediaInfFolder );
		    
		    media = media + "+/" + applicationId + resourceFile;
		    url = new URL( "archive", "", -1, media );
		    InputStream stream = url.openStream();
		    stream.close();
		}
	    }
	    else {
		// resource spans multiple media
		url = duplicateSpanningResource( homeDir, mediaInfFolder, applicationId, resourceFile, startMedia, endMedia );
		if( url != null )
		    storedResources.put( duplicateKey, url );
	    }
	}

	return url;
    }

    /**
     * Always returns null here.
     */
    public Object getUserInput( String title, String prompt, Object[] options, Object defaultChoice ) throws ServiceException { 
	return null;
    }

    /**
     * {@inheritDoc}
     *
     * @param key The name of the value to return.
     * @return The value bound to the specified key (or <code>null</code> if
     *   the key is not bound to any value)
     */
    public Object getValue( String key ) {
	return values.get( key );
    }
    
    public WizardLog getWizardLog() {
	return log;
    }

    /**
     * @param servicesId The ID of the services that should be obtained
     */
    public abstract WizardServices getWizardServices( String servicesId ) throws ServiceException;

    /**
     * Initializes the ArchiveIndexReader.
     */
    protected void initArchiveIndexReader() {
	try {
	    getArchiveIndexReader();
	}
	catch( Throwable t ) { }
    }

    /**
     * With no log service, the WizardLog keeps its own logging. initializedLog is set even after a
     * failure, so the lookup happens only once.
     */
    private void initializeLog( WizardLog log ) {
	try {
	    if( isServiceAvailable("logService") == true )
		log.setLogService( getService("logService") );
	}
	catch( ServiceException se ) {
	    System.err.println( "WARNING: could not obtain log service -- defaulting to standard wizard logging" );
	}
	initializedLog = true;
    }
    
    /**
     * Returns whether the services tree contains a service with the specified name.
     *
     * @param serviceName The name of the service whose availability should be queried.
     */
    public abstract boolean isServiceAvailable( String serviceName ) throws ServiceException;
    
    public void logEvent( Object source, String eventType, Object data ) {
	// keep track of whether errors and/or warnings have been logged
	errorsLogged    |= eventType.startsWith( "err" );
	warningsLogged  |= eventType.startsWith( "wrn" );
	
	if( log != null ) {
	    // we must obtain the log service the first time
	    if( initializedLog == false )
		initializeLog( log );
	    log.logEvent( source, eventType, data );
	}
	
	// Listeners are notified even when no log is set.
	for( int i = 0; i < logListeners.size(); i++ ) {
	    LogListener listener = (LogListener)logListeners.elementAt( i );
	    listener.eventLogged( source, eventType, data );
	}
    }

    public void putResourceLocation( String locationPath ) {
	servicesDef.putResourceLocation( locationPath );
    }

    public void removeLogListener( LogListener listener ) {
	logListeners.removeElement( listener );
    }
    
    public void removeResourceLocation( String locationPath ) {
	servicesDef.removeResourceLocation( locationPath );
    }

    public void removeStringResolverMethod( StringResolverMethod method ) {
	stringResolver.removeMethod( method );
    }

    public String resolveString( String aString ) {
	return stringResolver.resolve( aString );
    }
    
    public String resolveStringWithValidation( String aString ) throws StringResolverException {
	return stringResolver.resolveWithValidation( aString );
    }

    /**
     * Returns an enumeration of the services contained in this services.
     *
     * @return An enumeration of the services
     *    contained in this services.
     */
    public abstract Enumeration services();
    
    /**
     * Binds the object <code>value</code> with the key <code>key</code> in
     * the services value list.
     *
     * <p>
     * If a value is already associated with the specified key, the value will be 
     * replaced.
     * 
     * @param key The value name.
     * @param value The value object.
     */
    public void setValue( String key, Object value ) {
	if( value != null ) {
	    values.put( key, value );    
	}
	else {
	    values.remove( key );
	}
    }
    
    /**
     * Binds the object <code>value</code> with the key <code>key</code> in
     * the services value list. The <code>verifyWizardServices</code> flag is
     * ignored by this implementation.
     * 
     * @param key The value name.
     * @param value The value object.
     * @param verifyWizardServices Whether the services path in the key should be verified.
     */
    public void setValue( String key, Object value, boolean verifyWizardServices 
			    ) throws ServiceException {
	setValue( key, value );
    }

    public void setWizardLog( WizardLog log ) {
	this.log = log;
    }

    /**
     * Inserts the services into the services tree at the specified location.
     * 
     * @param servicesPath The path where the services should be inserted.
     * @param services The services to insert in the services tree.
     */
    public abstract void setWizardServices( String servicesPath, WizardServices services ) throws ServiceException;
    
    /**
     * Called to release any remaining resources still allocated by the
     * services.
     */
    public void shutdown() {
	// clean up any open jar files that may be put on the search path
        ArchiveURLStreamHandler.closeAllArchives();
    }
}
