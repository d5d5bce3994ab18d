// Stands in for the host builder program (the installer authoring tool), which is not part of
// this project: it loads an installer's definitions, calls the beans' build methods and writes
// the installer jar, over the project's own archive classes. It does that and no more.
package com.installshield.builder;

import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductTree;
import com.installshield.qjml.QJML;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardInf;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.LocalWizardServices;
import com.installshield.wizard.service.ServicesDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds an installer jar: main(definitionFolder, outputJar, classesDir). The jar holds a
 * manifest (Main-Class run), wizard.inf, the definitions under &lt;resId&gt;/ (product.xml as
 * written after the build; the uninstaller wizard definitions that its UninstallerArchive names),
 * &lt;resId&gt;/index, one &lt;resId&gt;/md5/&lt;md5&gt; per distinct
 * payload content (zlib-compressed, read back through compressed: URLs), the resources the beans
 * put, and every class and resource of classesDir. Relative payload paths in product.xml are
 * taken from the working directory. Exits 1 if a bean logged an error.
 */
public class ExampleInstallerBuilder extends ArchiveWriter
	implements WizardBuilderSupport, ProductBuilderSupport {

    private final String resId;
    private final File classesDir;
    private final JarStream out;
    private final ArchiveIndex index = new ArchiveIndex();
    private final Hashtable payloads = new Hashtable();
    private final Vector listeners = new Vector();
    private int errors = 0;

    /**
     * A builder of the given jar; classesDir (all of it goes into the jar) may be absent.
     */
    public ExampleInstallerBuilder( String resId, File outputJar, File classesDir ) {
	this.resId = resId;
	this.classesDir = classesDir;
	File parent = outputJar.getAbsoluteFile().getParentFile();
	parent.mkdirs();
	out = new JarStream( parent.getPath(), outputJar.getName() );
	initialize( new StandardResourceReaderFactory( classesDir.getAbsolutePath() ),
		    new ArchiveResourceWriterFactory( out, resId ) );
    }

    public static void main( String[] args ) throws Exception {
	if( args.length != 3 ) {
	    System.err.println( "usage: ExampleInstallerBuilder <definitionFolder> <outputJar> <classesDir>" );
	    System.exit( 2 );
	}
	File definitions = new File( args[0] ).getAbsoluteFile();
	int errors = build( definitions, new File( args[1] ), new File( args[2] ) );
	System.exit( errors > 0 ? 1 : 0 );
    }

    /**
     * Builds the installer and returns the number of errors the beans logged.
     */
    public static int build( File definitions, File outputJar, File classesDir ) throws Exception {
	ArchiveURLStreamHandler.registerProtocols();
	QJML.setParserClass( "com.sun.xml.parser.Parser" );

	File infFile = new File( definitions, "wizard.inf" );
	WizardInf inf;
	InputStream infIn = new FileInputStream( infFile );
	try {
	    inf = new WizardInf( infIn );
	}
	finally {
	    infIn.close();
	}
	String resId = inf.getResId();
	File resDir = new File( definitions, resId );

	ExampleInstallerBuilder builder = new ExampleInstallerBuilder( resId, outputJar, classesDir );

	WizardTree wizardTree = (WizardTree)read( new File( resDir, strip( inf.getWizardTree() ) ), WizardTree.class );
	File servicesFile = new File( resDir, strip( inf.getServices() ) );
	ServicesDefinition servicesDef = servicesFile.isFile()
	    ? (ServicesDefinition)read( servicesFile, ServicesDefinition.class ) : null;
	File productFile = new File( resDir, "product.xml" );
	ProductTree productTree = productFile.isFile() ? (ProductTree)read( productFile, ProductTree.class ) : null;

	// entries first put win: manifest, wizard.inf, definitions, then what the beans put
	ByteArrayOutputStream manifest = new ByteArrayOutputStream();
	Manifest m = new Manifest();
	m.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
	m.getMainAttributes().put( Attributes.Name.MAIN_CLASS, "run" );
	m.write( manifest );
	builder.putClassResource( new ByteArrayInputStream( manifest.toByteArray() ), "META-INF/MANIFEST.MF" );
	infIn = new FileInputStream( infFile );
	try {
	    builder.putClassResource( infIn, "wizard.inf" );
	}
	finally {
	    infIn.close();
	}
	builder.putDefinitionFile( resDir, inf.getWizard() );
	builder.putDefinitionFile( resDir, inf.getWizardTree() );
	if( servicesFile.isFile() )
	    builder.putDefinitionFile( resDir, inf.getServices() );
	// the uninstaller's wizard definitions, which the uninstaller archive copies from the installer
	if( productTree != null && productTree.getUninstallerArchive() != null ) {
	    builder.putDefinitionFile( resDir, productTree.getUninstallerArchive().getUninstallerWizard() );
	    builder.putDefinitionFile( resDir, productTree.getUninstallerArchive().getUninstallerWizardTree() );
	}

	builder.fire( "buildStarted" );

	// wizard beans resolve their strings through a wizard and its services while they build
	Wizard wizard = new Wizard();
	LocalWizardServices services = new LocalWizardServices( wizard, resId, definitions.getPath(), servicesDef );
	wizard.setServices( services );
	WizardBean[] wizardBeans = wizardBeans( wizardTree );
	for( int i = 0; i < wizardBeans.length; i++ ) {
	    wizardBeans[i].setWizard( wizard );
	    wizardBeans[i].build( builder );
	    Enumeration names = wizardBeans[i].conditionNames();
	    while( names.hasMoreElements() )
		wizardBeans[i].getCondition( (String)names.nextElement() ).build( builder );
	}

	if( productTree != null ) {
	    builder.buildProductBeans( productTree, productTree.getRoot(), services );
	    // after the build, so the Files actions' index slices are kept; before buildFinished,
	    // which resets their byte counts
	    builder.putDefinition( productTree, ProductTree.class, "product.xml" );
	}

	builder.finish();
	builder.fire( "buildFinished" );
	services.shutdown();

	System.out.println( "installer " + outputJar + ": " + builder.index.getEntryCount() + " index entries, "
			    + builder.payloads.size() + " payload files" );
	return builder.errors;
    }

    /**
     * Puts the index and the classes, then writes and closes the jar.
     */
    public void finish() throws IOException {
	ByteArrayOutputStream indexBytes = new ByteArrayOutputStream();
	index.write( indexBytes );
	putClassResource( new ByteArrayInputStream( indexBytes.toByteArray() ), resId + "/index" );
	if( classesDir.isDirectory() )
	    putArchive( classesDir.getAbsolutePath(), null );

	fire( "writeStarting" );
	write();
	out.close();
	fire( "writeFinished" );
    }

    private static String strip( String name ) {
	return name.startsWith( "/" ) ? name.substring( 1 ) : name;
    }

    private static Object read( File file, Class type ) throws IOException {
	InputStream in = new FileInputStream( file );
	try {
	    return QJML.read( in, type );
	}
	finally {
	    in.close();
	}
    }

    /**
     * WizardTree keeps its walk to its own package; a host builder would be given it.
     */
    private static WizardBean[] wizardBeans( WizardTree tree ) throws Exception {
	Method getBeans = WizardTree.class.getDeclaredMethod( "getBeans", new Class[0] );
	getBeans.setAccessible( true );
	return (WizardBean[])getBeans.invoke( tree, new Object[0] );
    }

    private void buildProductBeans( ProductTree tree, ProductBean bean, LocalWizardServices services ) {
	if( bean == null )
	    return;
	bean.initialize( services );
	if( bean instanceof GenericSoftwareObject ) {
	    GenericSoftwareObject gso = (GenericSoftwareObject)bean;
	    gso.build( (com.installshield.archive.ArchiveBuilderSupport)this );
	    Enumeration names = gso.conditionNames();
	    while( names.hasMoreElements() )
		gso.getCondition( (String)names.nextElement() ).build( this );
	}
	if( bean instanceof ProductBuilder )
	    ((ProductBuilder)bean).build( this );
	Enumeration children = tree.children( bean );
	while( children.hasMoreElements() )
	    buildProductBeans( tree, (ProductBean)children.nextElement(), services );
    }

    private void putDefinitionFile( File resDir, String name ) throws IOException {
	putResource( new File( resDir, strip( name ) ).getPath(), strip( name ) );
    }

    private void fire( String what ) {
	BuildEvent event = new BuildEvent( this );
	BuildListener[] all = new BuildListener[listeners.size()];
	listeners.copyInto( all );
	for( int i = 0; i < all.length; i++ ) {
	    if( what.equals( "buildStarted" ) )
		all[i].buildStarted( event );
	    else if( what.equals( "writeStarting" ) )
		all[i].writeStarting( event );
	    else if( what.equals( "writeFinished" ) )
		all[i].writeFinished( event );
	    else
		all[i].buildFinished( event );
	}
    }

    // ---- ArchiveBuilderSupport

    public void logEvent( Object source, String type, Object data ) {
	if( type.startsWith( "err" ) )
	    errors++;
	String text = "[" + type + "] " + source + ": " + data;
	if( type.startsWith( "err" ) || type.startsWith( "wrn" ) )
	    System.err.println( text );
	else
	    System.out.println( text );
	if( data instanceof Throwable && type.startsWith( "err" ) )
	    ((Throwable)data).printStackTrace();
    }

    /**
     * Classes come from classesDir, all of which goes into the jar; this checks the class is there.
     */
    public void putClass( String className ) throws IOException {
	if( !new File( classesDir, className.replace( '.', '/' ) + ".class" ).isFile() )
	    throw new IOException( "no class " + className + " in " + classesDir );
    }

    public void putPackage( String packageName ) throws IOException {
	if( !new File( classesDir, packageName.replace( '.', '/' ) ).isDirectory() )
	    throw new IOException( "no package " + packageName + " in " + classesDir );
    }

    public void putRequiredService( String serviceName ) {
    }

    public void putResource( URL url, String name ) throws IOException {
	InputStream in = url.openStream();
	try {
	    putClassResource( in, resId + "/" + strip( name ) );
	}
	finally {
	    in.close();
	}
    }

    public ArchiveWriter getWriter() {
	return this;
    }

    // ---- ProductBuilderSupport

    public ArchiveIndexEntry putIndexedResource( URL url, int type, String name, FileAttributes attributes,
						 long lastModified, byte[] extra ) throws IOException {
	ArchiveIndexEntry entry = new ArchiveIndexEntry();
	entry.resourceType = ArchiveIndexEntry.INDEXED_RESOURCE;
	entry.fileName = name;
	entry.type = type;
	entry.lastModified = lastModified;
	entry.attributes = attributes;
	entry.extra = extra;
	boolean directory = "file".equals( url.getProtocol() ) && new File( url.getPath() ).isDirectory();
	if( !directory ) {
	    ByteArrayOutputStream content = new ByteArrayOutputStream();
	    InputStream in = url.openStream();
	    try {
		FileUtils.copy( in, content );
	    }
	    finally {
		in.close();
	    }
	    byte[] bytes = content.toByteArray();
	    entry.size = bytes.length;
	    entry.md5Name = md5( bytes );
	    entry.duplicate = payloads.put( entry.md5Name, entry.md5Name ) != null;
	    if( !entry.duplicate ) {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream( compressed );
		deflater.write( bytes );
		deflater.close();
		putClassResource( new ByteArrayInputStream( compressed.toByteArray() ), resId + "/md5/" + entry.md5Name );
	    }
	}
	index.add( entry );
	return entry;
    }

    public ArchiveIndexEntry putExternalResource( URL url, int type, String name, FileAttributes attributes,
						  long lastModified, String location, byte[] extra, int mediaId ) throws IOException {
	throw new IOException( "external resources are not supported by this builder: " + name );
    }

    public int getCurrentArchiveIndexOffset() {
	return index.getEntryCount();
    }

    public boolean isBuildCanceled() {
	return false;
    }

    public void addBuildListener( BuildListener listener ) {
	if( !listeners.contains( listener ) )
	    listeners.addElement( listener );
    }

    public void removeBuildListener( BuildListener listener ) {
	listeners.removeElement( listener );
    }

    private static String md5( byte[] bytes ) {
	try {
	    byte[] digest = MessageDigest.getInstance( "MD5" ).digest( bytes );
	    StringBuffer hex = new StringBuffer();
	    for( int i = 0; i < digest.length; i++ )
		hex.append( Integer.toHexString( ( digest[i] & 0xff ) | 0x100 ).substring( 1 ) );
	    return hex.toString();
	}
	catch( NoSuchAlgorithmException e ) {
	    throw new IllegalStateException( e );
	}
    }

    /**
     * The installer jar: every entry is a plain zip entry.
     */
    private static class JarStream extends ArchiveWriterZipOutputStream {
	JarStream( String folder, String name ) {
	    super( folder, "disk", name, "", null );
	}

	public String getApplicationArchiveName() {
	    return new File( getArchiveRootFolder(), getArchiveName() ).getPath();
	}

	protected boolean requireMediaInfs() {
	    return false;
	}

	protected void putNextInternalEntry( ArchiveWriterEntry e ) throws IOException {
	    putNextArchiveEntry( e );
	}

	protected void closeInternalEntry( ArchiveWriterEntry e ) throws IOException {
	    closeArchiveEntry( e );
	}

	protected void putNextExternalEntry( ArchiveWriterEntry e ) throws IOException {
	    throw new IOException( "no external media" );
	}

	protected void closeExternalEntry( ArchiveWriterEntry e ) throws IOException {
	    throw new IOException( "no external media" );
	}

	protected void writeToExternalArchive( byte[] b, int off, int len ) throws IOException {
	    throw new IOException( "no external media" );
	}
    }
}
