/*
 * Creates, removes and manages application menu folders and entries for KDE and Gnome on Linux by
 * writing menu files and running commands through a GenericLinuxCommands object. Each operation
 * first probes for each desktop by locating its start program. The probe stores that desktop's
 * install prefix in kdePresent or gnomePresent, and the path helpers build menu paths from that
 * prefix, so a probe has to run before a path is built. Spaces in folder and item names become
 * underscores in file names. getSystemCompatibility swaps in a distribution-specific command
 * object, which later calls on the same instance use.
 */
package com.ibm.wizard.platform.linux;

import com.installshield.product.service.desktop.DesktopServiceImplementor;
import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Implements the desktop manager service for Linux (KDE and Gnome menus)
 * using a combination of pure Java and shell commands.
 */
public class LinuxDesktopServiceImpl 
    extends PureJavaDesktopServiceImpl 
    implements DesktopServiceImplementor
{
    /**
     * Never assigned or read in this class.
     */
    private static LinuxDesktopServiceImpl me = null;
 
    /**
     * Menu roots appended to a desktop's install prefix; with a KDE prefix of "/usr", a folder
     * "Tools" lives at "/usr/share/applnk/Tools".
     */
    private static String gnomeMenuDir = "/share/gnome/apps/";
    private static String kdeMenuDir = "/share/applnk/";
    /**
     * KDE items end in .kdelnk and Gnome items in .desktop, and each menu folder holds a
     * .directory file that gives its display name and icon.
     */
    private static String kdeLink = ".kdelnk";
    private static String dotDesktop = ".desktop";
    private static String dotDirectory = "/.directory";
    /**
     * Program names whose located path tells whether KDE or Gnome is installed, and under which
     * prefix.
     */
    private static String kdeCheck = "startkde";
    private static String gnomeCheck = "gnome-wm";
    /**
     * Install prefixes cut from the located program paths; every isKdeInstalled or
     * isGnomeInstalled call rewrites them, and the path helpers read them.
     */
    private String kdePresent = new String();
    private String gnomePresent = new String();
    /**
     * Runs the shell-level commands; getSystemCompatibility may replace it with the object
     * returned by returnCorrectDistribution.
     */
    GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();

    /**
     *
     */
    public void createDesktopFolder( String itemPath ) throws ServiceException {
        // The same underscored path is used for both desktops, e.g. "My Apps/Games" becomes
        // "My_Apps/Games" under each menu root that is found.
        String path = replaceWhiteSpace ( itemPath );
        if ( isKdeInstalled () ) // create KDE menu directory       
            ( new LinuxFileServiceImpl() ).createDirectory ( kdePresent + kdeMenuDir + path );
        if ( isGnomeInstalled () ) // create Gnome menu directory
            ( new LinuxFileServiceImpl() ).createDirectory ( gnomePresent + gnomeMenuDir + path );
    }


    /**
     *
     */
    public void createDesktopItem( String folderPath, String name, String program, String parameters,
            String iconLibrary, String currentDirectory ) throws ServiceException {

        // An entry is written for each desktop found, so with both present the same item appears
        // in both menus.
        if (isGnomeInstalled () )
        {
            // createDesktopFolder probes both desktops itself, so this call also makes the KDE
            // folder when KDE is present.
            createDesktopFolder ( folderPath );
            // The menu Name keeps the caller's spaces, while the file path uses the underscored
            // form.
            createGnomeDotDirectory ( folderPath, replaceWhiteSpace( folderPath ), iconLibrary );

            // Exec quotes the program and appends the parameters unquoted: program "/opt/app/run"
            // with parameters "-v" gives Exec="/opt/app/run" -v.
            String [] desktopContext = {"[Desktop Entry]",
            "Name="    + name, 
            "Comment=", 
            "Exec=" + '"' + program + '"' + " " + parameters,
            "Icon="    + iconLibrary,
            "Terminal=0",
            null,
            "Type=Application"};

            String fileName = replaceWhiteSpace ( name );
            // With prefix "/usr", folder "My Apps" and name "Editor", the file is
            // "/usr/share/gnome/apps/My_Apps/Editor.desktop".
            String targetFile =  gnomePresent + gnomeMenuDir + replaceWhiteSpace(folderPath) + '/' + fileName + dotDesktop;
            ( ( FileService )getServices().getService( "fileService" ) ).createAsciiFile( targetFile, desktopContext );
        }

        // currentDirectory is written only to the KDE entry's Path line; the Gnome entry has no
        // such line.
        if ( isKdeInstalled () ) 
        {
            createDesktopFolder ( folderPath );
            createKdeDotDirectory ( folderPath, replaceWhiteSpace( folderPath ), iconLibrary );

            String [] desktopContext = {"# KDE Config File",
            "[KDE Desktop Entry]",
            "Exec=" + '"' + program + '"' + " " + parameters,
            "Icon="    + iconLibrary,
            "MiniIcon=" + iconLibrary, 
            "Type=Application",
            "DocPath=",
            "Comment[en_US.ISO8859-1]=",
            "Name=" + name, 
            "Init=",
            "Path=" + currentDirectory};

            String fileName = replaceWhiteSpace ( name );
            // Same layout as Gnome with the KDE root and suffix, e.g.
            // "/usr/share/applnk/My_Apps/Editor.kdelnk".
            String targetFile =  kdePresent + kdeMenuDir + replaceWhiteSpace( folderPath ) + '/' + fileName + kdeLink;
            ( ( FileService )getServices().getService( "fileService" ) ).createAsciiFile( targetFile, desktopContext );
            // Called only after a KDE entry has been written; the Gnome branch makes no such call.
            commandLineInterface.kpanelRestart ();              
        }
    }

    /**
     * folderPath is the name shown in the menu, and folderName is its underscored form used in the
     * file path.
     */
    private void createGnomeDotDirectory ( String folderPath, String folderName, String iconLibrary ) throws ServiceException
    {
        String targetFile = gnomePresent + gnomeMenuDir + ( folderName +  dotDirectory );
        File file = new File ( targetFile );
        // An existing .directory file is left as is, so the folder's display name and icon come
        // from the first item created in it.
        if ( !file.exists() ) // it doesn't exist, so need to create it
        {
            String [] desktopContext = { "[Desktop Entry]",
            "Name=" + folderPath, 
            "Type=Directory",
            "Icon="    + iconLibrary,
            "MiniIcon=" + iconLibrary }; 
            ( ( FileService )getServices().getService( "fileService" ) ).createAsciiFile( targetFile, desktopContext );
        }
    }
    /**
     * Same as createGnomeDotDirectory, but with the KDE header lines and no Type line.
     */
    private void createKdeDotDirectory ( String folderPath, String folderName, String iconLibrary ) throws ServiceException{

        String targetFile = kdePresent + kdeMenuDir + ( folderName +  dotDirectory );
        File file = new File ( targetFile );
        if ( !file.exists() ) // it doesn't exist, so need to create it
        {
            String [] desktopContext = { "# KDE Config File",
            "[KDE Desktop Entry]",
            "Name=" + folderPath, 
            "Icon="    + iconLibrary,
            "MiniIcon=" + iconLibrary }; 
            ( ( FileService )getServices().getService( "fileService" ) ).createAsciiFile( targetFile, desktopContext );
        }
    }

    /**
     *
     */
    public FileAttributes getDesktopFolderAttributes( String folderPath ) throws ServiceException {
        // Through menuPath, the KDE folder is read when KDE is found; otherwise the Gnome path is
        // read.
        return( ( new LinuxFileServiceImpl() ).getFileAttributes ( menuPath ( folderPath, null ) ) );
    }


    /**
     *
     */
    public String getDesktopFolderOwner( String folderPath ) throws ServiceException {
        return( (new LinuxFileServiceImpl () ).getFileOwner ( menuPath ( folderPath, null ) ) );
    }


    /**
     *
     */
    public String getDesktopFolderOwnerGroup( String folderPath ) throws ServiceException {
        return ( ( new LinuxFileServiceImpl () ).getFileOwnerGroup ( menuPath ( folderPath, null ) ) );
    }

    /**
     *
     */
    public FileAttributes getDesktopItemAttributes( String folderPath,
            String name ) throws ServiceException {

        return ( ( new LinuxFileServiceImpl() ).getFileAttributes ( menuPath ( folderPath, name ) ) );
    }


    /**
     *
     */
    public String getDesktopItemOwner( String folderPath, String name )
    throws ServiceException {

        return ( ( new LinuxFileServiceImpl () ).getFileOwner ( menuPath ( folderPath, name ) ) );
    }


    /**
     *
     */
    public String getDesktopItemOwnerGroup( String folderPath, String name )
    throws ServiceException {

        return( ( new LinuxFileServiceImpl () ).getFileOwnerGroup ( menuPath ( folderPath, name ) ) );
    }

    /**
     * Returns the path createDesktopFolder made for the folder (name null) or createDesktopItem
     * made for the item: the KDE one where KDE is found, else the Gnome one.
     */
    private String menuPath ( String folderPath, String name )
    {
        // isKdeInstalled also refreshes kdePresent, which kdeMenuPath reads next.
        if ( isKdeInstalled () )
            return kdeMenuPath ( folderPath, name );
        // Called only for its side effect of setting gnomePresent. When Gnome is absent too,
        // gnomePresent holds whatever the locate call returned, and the path is built from that.
        isGnomeInstalled ();
        return gnomeMenuPath ( folderPath, name );
    }

    /**
     * The KDE path of the folder (name null) or item; kdePresent is set by isKdeInstalled.
     */
    private String kdeMenuPath ( String folderPath, String name )
    {
        // The combined path is underscored before the suffix is added: folder "My Apps" and name
        // "Big Editor" give "<prefix>/share/applnk/My_Apps/Big_Editor.kdelnk".
        return kdePresent + kdeMenuDir + replaceWhiteSpace ( name == null ? folderPath : folderPath + '/' + name )
            + ( name == null ? "" : kdeLink );
    }

    /**
     * The Gnome path of the folder (name null) or item; gnomePresent is set by isGnomeInstalled.
     */
    private String gnomeMenuPath ( String folderPath, String name )
    {
        return gnomePresent + gnomeMenuDir + replaceWhiteSpace ( name == null ? folderPath : folderPath + '/' + name )
            + ( name == null ? "" : dotDesktop );
    }

    /**
     *
     */
    public String getName() {
        return "LinuxDesktopServiceImpl";
    }
    
    /**
     *
     */
    public String[] getNamedFolderList( String locationName, String basePath )
    throws ServiceException {
        // Every call fails with ServiceException code 305, so this service offers no named folder
        // list.
        throw new ServiceException ( 305 );
    }

    /**
     *
     */
    public String getPlatformId() throws ServiceException {
        return "linux.desktop";
    }

    /**
     *
     */
    public int getSystemCompatibility() {
        // Stays 0 when the platform check fails or throws; 5 is returned only when
        // LinuxPlatform.isCompatibleWith accepts x86 Linux.
        int compatibility = 0;
        try
        {
            if ( LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86 ) ) {
                // Later calls on this instance use the returned command object in place of the
                // generic one.
                commandLineInterface = commandLineInterface.returnCorrectDistribution();
                compatibility= 5;
            }
        }catch ( Exception e)
        {
            e.printStackTrace();
        }
        return ( compatibility ); 
    }

/**
 * Returns the fieldNum-th token, counting from 1. A fieldNum of 0 or less gives null, and asking
 * past the last token throws NoSuchElementException.
 */
private String getToken ( String input, String separator, int fieldNum )
    {
        StringTokenizer st = new StringTokenizer ( input, separator );
        String returnStr = null; 
        for ( int index = 0; index < fieldNum; index ++ ) 
        {
            returnStr = st.nextToken();
        }
        return returnStr;
    }
    private boolean isGnomeInstalled () 
    {
        // The located path must start with "/" to count as found, and it must contain "/bin". For
        // example, "/opt/gnome/bin/gnome-wm" leaves the prefix "/opt/gnome".
        gnomePresent = commandLineInterface.locateExecutable ( gnomeCheck );
        if ( gnomePresent.startsWith ( "/" ))
        {
            gnomePresent = gnomePresent.substring ( 0, gnomePresent.indexOf ( "/bin" ) );
            return true;
        }
        return false;
    }

    private boolean isKdeInstalled () 
    {
        // Same rule as isGnomeInstalled: "/usr/bin/startkde" gives kdePresent "/usr" and returns
        // true.
        kdePresent = commandLineInterface.locateExecutable ( kdeCheck );
        if ( kdePresent.startsWith ( "/" ))
        {
            kdePresent = kdePresent.substring ( 0, kdePresent.indexOf ( "/bin" ) );
            return true;
        }
        return false;
    }


    /**
     *
     */
    public void removeDesktopFolder( String folderPath ) throws ServiceException {


        // A folder is removed only when it holds nothing but its .directory file, or nothing at
        // all; folders with other entries are left in place.
        String path = replaceWhiteSpace ( folderPath );
        if ( isGnomeInstalled () )
        {
            String gnomeFolderPath = gnomePresent + gnomeMenuDir + path;

            // if Gnome folder is empty, remove it and its containing "./directory" file:  
            String contents = commandLineInterface.listContents ( gnomeFolderPath, -1) ;
            StringTokenizer st = new StringTokenizer ( contents, "\n" );
            String expected = ".directory";
            // countTokens counts the newline-separated entries in the listing, so a single entry
            // can only be the .directory file that createDesktopItem wrote.
            if ( st.countTokens () == 1 ) // there is something in this folder
            {
                String token = st.nextToken();        
                if ( token.equals ( expected ) ) // its name is ".directory"
                    commandLineInterface.removeFiles ( gnomeFolderPath ); // remove the folder with "./directory"
            }else if (st.countTokens() == 0 )
                commandLineInterface.removeFiles ( gnomeFolderPath ); // remove the empty folder
        }

        if (isKdeInstalled () )
        {
            String kdeFolderPath = kdePresent + kdeMenuDir + path;

            // if KDE folder is empty, remove it and its containing "./directory" file:
            String contents = commandLineInterface.listContents ( kdeFolderPath, -1) ;
            StringTokenizer st = new StringTokenizer ( contents, "\n" );
            String expected = ".directory";
            if ( st.countTokens () == 1 ) // there is something in this folder
            {
                String token = st.nextToken();        
                if ( token.equals ( expected ) ) // its name is ".directory"
                    commandLineInterface.removeFiles ( kdeFolderPath ); // remove the folder with "./directory"
            }else if (st.countTokens() == 0 )
                commandLineInterface.removeFiles ( kdeFolderPath ); // remove the empty folder
            // Runs after every KDE removal attempt, whether or not the folder was removed.
            commandLineInterface.kpanelRestart ();

        }

    }


    /**
     *
     */
    public void removeDesktopItem( String folderPath, String name )
    throws ServiceException {
        // The underscored names built here match the file names that createDesktopItem wrote.
        name = replaceWhiteSpace (name );
        String path = replaceWhiteSpace ( folderPath );
        if ( isKdeInstalled () )
        {
            ( new LinuxFileServiceImpl() ).deleteFile ( kdePresent + kdeMenuDir  + path + "/" + name + kdeLink ); 
        }
        if ( isGnomeInstalled () )
        {
            ( new LinuxFileServiceImpl() ).deleteFile ( gnomePresent + gnomeMenuDir + path + "/" + name + dotDesktop  );
        }
        // path is already underscored, so replaceWhiteSpace in removeDesktopFolder changes
        // nothing. The folder goes only if this item was its last entry.
        removeDesktopFolder ( path );
    }


    /**
     *
     */
    private String replaceWhiteSpace ( String request )
    {
        // Only space characters change, e.g. "My Apps" becomes "My_Apps". Tabs and other
        // whitespace stay, and a null request throws NullPointerException.
        return request.replace ( ' ', '_' );
    }

    /**
     *
     */
    public void setDesktopFolderAttributes( String folderPath,
            FileAttributes fileAttributes ) throws ServiceException {
        // Unlike the getters, the setters act on every desktop found, so with both present the KDE
        // folder and the Gnome folder both change.
        if ( isKdeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileAttributes ( kdeMenuPath ( folderPath, null ), fileAttributes );
        if ( isGnomeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileAttributes ( gnomeMenuPath ( folderPath, null ), fileAttributes );
    }


    /**
     *
     */
    public void setDesktopFolderOwner( String folderPath, String owner )
    throws ServiceException {
        if ( isKdeInstalled () )
            (new LinuxFileServiceImpl() ).setFileOwner ( kdeMenuPath ( folderPath, null ), owner );
        if ( isGnomeInstalled () )
            (new LinuxFileServiceImpl() ).setFileOwner ( gnomeMenuPath ( folderPath, null ), owner );
    }


    /**
     *
     */
    public void setDesktopFolderOwnerGroup( String folderPath, String ownerGroup )
    throws ServiceException {
        if ( isKdeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileOwnerGroup ( kdeMenuPath ( folderPath, null ), ownerGroup );
        if ( isGnomeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileOwnerGroup ( gnomeMenuPath ( folderPath, null ), ownerGroup );
    }


    /**
     *
     */
    public void setDesktopItemAttributes( String folderPath, String name,
            FileAttributes fileAttributes ) throws ServiceException {
        if ( isKdeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileAttributes ( kdeMenuPath ( folderPath, name ), fileAttributes );
        if ( isGnomeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileAttributes ( gnomeMenuPath ( folderPath, name ), fileAttributes );
    }


    /**
     *
     */
    public void setDesktopItemOwner( String folderPath, String name,
            String owner )
    throws ServiceException {
        if ( isKdeInstalled () )
            (new LinuxFileServiceImpl() ).setFileOwner ( kdeMenuPath ( folderPath, name ), owner );
        if ( isGnomeInstalled () )
            (new LinuxFileServiceImpl() ).setFileOwner ( gnomeMenuPath ( folderPath, name ), owner );

    }


    /**
     *
     */
    public void setDesktopItemOwnerGroup( String folderPath, String name,
            String ownerGroup )
    throws ServiceException {
        if ( isKdeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileOwnerGroup ( kdeMenuPath ( folderPath, name ), ownerGroup );
        if ( isGnomeInstalled () )
            ( new LinuxFileServiceImpl() ).setFileOwnerGroup ( gnomeMenuPath ( folderPath, name ), ownerGroup );
    }
}
