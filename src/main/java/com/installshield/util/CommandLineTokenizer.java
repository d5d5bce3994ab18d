package com.installshield.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a command line into arguments at blanks. Double quotes group text with blanks into one
 * argument (the quotes are dropped), and <code>\"</code> stands for a quote character.
 * {@link #createSpaceDelimitedString(String[])} is the inverse.
 */
public class CommandLineTokenizer implements Enumeration {
    private final Vector tokens = new Vector();
    private int next = 0;

    public CommandLineTokenizer( String line ) {
        if ( line != null )
            tokenize( line );
    }

    private void tokenize( String line ) {
        StringBuffer current = null;
        boolean quoted = false;
        for ( int i = 0; i < line.length(); i++ ) {
            char c = line.charAt( i );
            // This is tested before the plain quote, so \" adds a quote character without toggling
            // quoting; a backslash before anything else is kept as it is.
            if ( c == '\\' && i + 1 < line.length() && line.charAt( i + 1 ) == '"' ) {
                if ( current == null )
                    current = new StringBuffer();
                current.append( '"' );
                i++;
            }
            else if ( c == '"' ) {
                // The buffer is started at a quote so that "" yields an empty argument instead of
                // nothing.
                if ( current == null )
                    current = new StringBuffer();
                quoted = !quoted;
            }
            else if ( Character.isWhitespace( c ) && !quoted ) {
                // Blanks inside quotes fall to the last branch and stay in the argument; runs of
                // blanks outside quotes give no empty arguments.
                if ( current != null ) {
                    tokens.addElement( current.toString() );
                    current = null;
                }
            }
            else {
                if ( current == null )
                    current = new StringBuffer();
                current.append( c );
            }
        }
        // An unclosed quote makes the rest of the line part of the last argument.
        if ( current != null )
            tokens.addElement( current.toString() );
    }

    public boolean hasMoreElements() {
        return next < tokens.size();
    }

    public Object nextElement() {
        if ( next >= tokens.size() )
            throw new NoSuchElementException();
        return tokens.elementAt( next++ );
    }

    /**
     * Joins the arguments with single spaces, quoting those that are empty or hold blanks or
     * quotes, so that a CommandLineTokenizer gives the same arguments back.
     */
    public static String createSpaceDelimitedString( String[] args ) {
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; args != null && i < args.length; i++ ) {
            if ( i > 0 )
                sb.append( ' ' );
            // A null argument is written as an empty one.
            String arg = args[i] == null ? "" : args[i];
            // An empty argument is quoted so that it comes back as "" instead of vanishing.
            boolean needsQuotes = arg.length() == 0;
            for ( int j = 0; j < arg.length() && !needsQuotes; j++ )
                needsQuotes = Character.isWhitespace( arg.charAt( j ) ) || arg.charAt( j ) == '"';
            if ( !needsQuotes ) {
                sb.append( arg );
                continue;
            }
            sb.append( '"' );
            for ( int j = 0; j < arg.length(); j++ ) {
                char c = arg.charAt( j );
                // Only quotes are escaped; other characters, backslashes included, are written as
                // they are.
                if ( c == '"' )
                    sb.append( '\\' );
                sb.append( c );
            }
            sb.append( '"' );
        }
        return sb.toString();
    }
}
