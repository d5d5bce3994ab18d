package com.installshield.wizard.service;

import com.installshield.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The wizard's event log. On the console, "err" and "wrn" events go to standard error, "msg1"
 * events to standard output and "dbg" events to standard output only when the system property
 * is.debug is set. The WizardLogAction bean can also have the events named in
 * {@link #setEventsLogged} (or all of them) appended to a log file and an optional second file.
 */
public class WizardLog implements Log {
    private String logOutput = null;
    private String optionalLogOutput = null;
    private boolean outputEnabled = true;
    private boolean optionalOutputEnabled = false;
    private boolean stdoutEnabled = true;
    private boolean logAllEvents = false;
    private boolean logExceptionStackTraces = false;
    private String loggingContext = null;
    /**
     * By default only errors, warnings and msg1 messages go to the log files.
     */
    private String[] eventsLogged = { "err", "wrn", "msg1" };
    /**
     * When this is a Log, every event goes to it and this class writes nothing itself.
     */
    private Service logService = null;

    /**
     * For example ("dbg", "files") gives "dbg.files".
     */
    public static String subclassEvent( String event, String subclass ) {
        return event + "." + subclass;
    }

    /**
     * True if events of the type go to the log files: with logAllEvents, for a "dbg" type while
     * is.debug is set, or when the type or its base type (before the first ".") is in
     * eventsLogged.
     */
    public boolean isEventLogged( String type ) {
        if( logAllEvents )
            return true;
        if( type == null )
            return false;
        if( type.startsWith( "dbg" ) && isDebug() )
            return true;
        for( int i = 0; eventsLogged != null && i < eventsLogged.length; i++ ) {
            // Matches whole segments only: "wrn" covers "wrn.files" but not "wrnx".
            if( type.equals( eventsLogged[i] ) || type.startsWith( eventsLogged[i] + "." ) )
                return true;
        }
        return false;
    }

    public synchronized void logEvent( Object source, String type, Object data ) {
        // A null type is treated as a plain message, which is logged by default.
        if( type == null )
            type = "msg1";
        // Delegation skips the console and both files.
        if( logService instanceof Log ) {
            ((Log)logService).logEvent( source, type, data );
            return;
        }
        // Console text includes stack traces whenever is.debug is set; file text only with
        // logExceptionStackTraces.
        String text = format( data, logExceptionStackTraces || isDebug() );
        if( stdoutEnabled ) {
            // Prefix tests, so "err.files" also goes to standard error; "msg1" must match exactly,
            // so "msg1.x" reaches only the files.
            if( type.startsWith( "err" ) )
                System.err.println( "ERROR: " + text );
            else if( type.startsWith( "wrn" ) )
                System.err.println( "WARNING: " + text );
            else if( type.equals( "msg1" ) )
                System.out.println( text );
            else if( type.startsWith( "dbg" ) && isDebug() )
                System.out.println( "DEBUG (" + type + "): " + text );
        }
        // File logging does not depend on stdoutEnabled.
        if( isEventLogged( type ) ) {
            // For example "(<date>) wrn, com.x.Bean: text"; a String source stands as given.
            String line = "(" + new java.util.Date() + ") " + type + ", " + sourceName( source ) + ": " + format( data, logExceptionStackTraces );
            if( outputEnabled )
                append( logOutput, line );
            if( optionalOutputEnabled )
                append( optionalLogOutput, line );
        }
    }

    private static boolean isDebug() {
        // Any value counts, even an empty one.
        return System.getProperty( "is.debug" ) != null;
    }

    private static String sourceName( Object source ) {
        if( source == null )
            return "";
        return source instanceof String ? (String)source : source.getClass().getName();
    }

    private static String format( Object data, boolean stackTrace ) {
        if( data instanceof Throwable && stackTrace ) {
            StringWriter sw = new StringWriter();
            ((Throwable)data).printStackTrace( new PrintWriter( sw ) );
            // trim drops the line break that printStackTrace leaves at the end.
            return sw.toString().trim();
        }
        // Null data is written as "null".
        return String.valueOf( data );
    }

    private void append( String file, String line ) {
        // With no file set the line is dropped without notice.
        if( file == null || file.length() == 0 )
            return;
        try {
            // Opened in append mode and closed after each line, so no file stays open between
            // events and each line is written out before the next.
            PrintWriter out = new PrintWriter( new FileWriter( file, true ) );
            if( loggingContext != null && loggingContext.length() > 0 )
                out.print( "[" + loggingContext + "] " );
            out.println( line );
            out.close();
        }
        catch( IOException e ) {
            // A write failure only warns on standard error; logging goes on with the next event.
            System.err.println( "WARNING: cannot write log file " + file + ": " + e.getMessage() );
        }
    }

    public void setLogService( Service logService ) {
        this.logService = logService;
    }

    /**
     * The log file; events named in eventsLogged are appended to it.
     */
    public void setLogOutput( String logOutput ) {
        this.logOutput = logOutput;
    }

    public void setOptionalLogOutput( String optionalLogOutput ) {
        this.optionalLogOutput = optionalLogOutput;
    }

    public void setOutputEnabled( boolean outputEnabled ) {
        this.outputEnabled = outputEnabled;
    }

    public void setOptionalOutputEnabled( boolean optionalOutputEnabled ) {
        this.optionalOutputEnabled = optionalOutputEnabled;
    }

    public void setStdoutEnabled( boolean stdoutEnabled ) {
        this.stdoutEnabled = stdoutEnabled;
    }

    public void setLogAllEvents( boolean logAllEvents ) {
        this.logAllEvents = logAllEvents;
    }

    public void setLogExceptionStackTraces( boolean logExceptionStackTraces ) {
        this.logExceptionStackTraces = logExceptionStackTraces;
    }

    /**
     * A label put in front of each line written to the log files.
     */
    public void setLoggingContext( String loggingContext ) {
        this.loggingContext = loggingContext;
    }

    public void setEventsLogged( String[] eventsLogged ) {
        // The array is kept, not copied; a null array leaves only logAllEvents and debug events
        // for the files.
        this.eventsLogged = eventsLogged;
    }
}
