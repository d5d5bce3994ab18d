package com.installshield.util.jvm;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What a launcher starts: main class and arguments, class path, system properties and further
 * JVM arguments, plus how it starts (console, working folder). Values may hold the launcher's
 * placeholders (such as <code>@JVM_HOME@</code> or <code>%LAUNCHER_FILE%()</code>), which the
 * launcher fills in when it runs.
 */
public class LaunchScript {
    private String title = "";
    private String mainClass = "";
    private String mainClassArgs = "";
    private String[] classPath = new String[0];
    private Dictionary systemProperties = new Hashtable();
    private String otherArgs = "";
    private boolean consoleVisible = false;
    private boolean autoSetWorkingDir = false;

    /**
     * Returns the value as one launcher argument: a value holding blanks is put in double quotes
     * unless it already is quoted.
     */
    public static String formatValue( String value ) {
        if ( value == null )
            return "";
        if ( value.length() >= 2 && value.startsWith( "\"" ) && value.endsWith( "\"" ) )
            return value;
        for ( int i = 0; i < value.length(); i++ ) {
            if ( Character.isWhitespace( value.charAt( i ) ) )
                return "\"" + value + "\"";
        }
        return value;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setMainClass( String mainClass ) {
        this.mainClass = mainClass;
    }

    public void setMainClassArgs( String mainClassArgs ) {
        this.mainClassArgs = mainClassArgs;
    }

    public void setClassPath( String[] classPath ) {
        this.classPath = classPath;
    }

    /**
     * Sets the system properties, names to values, both already formatted.
     */
    public void setSystemProperties( Dictionary systemProperties ) {
        this.systemProperties = systemProperties;
    }

    public void setOtherArgs( String otherArgs ) {
        this.otherArgs = otherArgs;
    }

    public void setConsoleVisible( boolean consoleVisible ) {
        this.consoleVisible = consoleVisible;
    }

    public void setAutoSetWorkingDir( boolean autoSetWorkingDir ) {
        this.autoSetWorkingDir = autoSetWorkingDir;
    }

    /**
     * Returns the script as the lines a launcher reads, NAME=value each:
     * TITLE, MAIN, MAIN_ARGS, CLASSPATH (entries joined by ':'), PROPS (-Dname=value ...),
     * JAVA_ARGS, CONSOLE and WORKDIR (1 or 0).
     */
    String toText() {
        StringBuffer cp = new StringBuffer();
        for ( int i = 0; i < classPath.length; i++ ) {
            if ( i > 0 )
                cp.append( ':' );
            cp.append( classPath[i] );
        }
        StringBuffer props = new StringBuffer();
        for ( Enumeration e = systemProperties.keys(); e.hasMoreElements(); ) {
            Object name = e.nextElement();
            if ( props.length() > 0 )
                props.append( ' ' );
            props.append( "-D" ).append( name ).append( '=' ).append( systemProperties.get( name ) );
        }
        return line( "TITLE", title ) + line( "MAIN", mainClass ) + line( "MAIN_ARGS", mainClassArgs )
            + line( "CLASSPATH", cp.toString() ) + line( "PROPS", props.toString() )
            + line( "JAVA_ARGS", otherArgs ) + line( "CONSOLE", consoleVisible ? "1" : "0" )
            + line( "WORKDIR", autoSetWorkingDir ? "1" : "0" );
    }

    private static String line( String name, String value ) {
        return name + "=" + ( value == null ? "" : value ) + "\n";
    }
}
