package com.installshield.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
* This class is used by classes that parse command line options from response
* files.
*/
public class ResponseFilesParser {
    /**
     * True while pointer is a valid index into chars; parsing loops use this to stop at end of
     * line instead of throwing.
     */
    private static boolean canRead( String chars, int pointer ) {
        if ( pointer < chars.length() ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds { optionName, args..., "0" }: two extra slots, one for the name and one for the
     * trailing "0". With args "a","b" the array has length 4.
     */
    private static String[] createOptionArray( String optionName, Vector optionArgs ) {
        String[] array = new String[ optionArgs.size() + 2 ];
        array[ 0 ] = optionName;
        for ( int i = 0; i < optionArgs.size(); i++ ) {
            array[ i + 1 ] = ( String )optionArgs.elementAt( i );
        }
        array[ array.length - 1 ] = "0";

        return array;
    }

    private static Vector gatherArguments( String line, int pointer ) {
        Vector arguments = new Vector();

        // The loop's own i++ after parseArgument skips the whitespace character at the returned
        // index, which is where the argument ended.
        for ( int i = pointer; i < line.length(); i++ ) {
            if ( !Character.isWhitespace( line.charAt( i ) ) ) {
                Object[] argString = new Object[ 1 ];
                // Returns the index just past the argument, so whitespace-separated tokens are
                // collected one by one.
                i = parseArgument( line, i, argString );
                arguments.addElement( argString[ 0 ] );
            }
        }

        return arguments;
    }

    /**
    * Read the specified response files and return a Vector of arrays, where
    * each array is in the format
    * <pre>
    * { option, args ..., "0" }
    * </pre>
    * where the arguments begin in option[ 1 ] (0 is reserved for the
    * option name).
    *
    *@param      responseFiles The option array { option, response files ..., "0" }.  If no
    * response files are specified, an empty Vector will be returned.
    *
    *@return A Vector of arrays, where each array is in the format
    * <pre>
    * { option, args ..., "0" }
    * </pre>
    */
    public static Vector gatherOptions( String[] responseFiles ) {
        Vector optlist = new Vector();

        // Starts at index 1 and stops before the last element, so responseFiles[0] and the final
        // entry are never read. An array of length 2 or less reads no files and yields an empty
        // Vector.
        for ( int i = 1; i < responseFiles.length - 1; i++ ) {
            File f = new File( responseFiles[ i ] );
            try {
                InputStreamReader fReader = new FileReader( f );
                BufferedReader bReader = new BufferedReader( fReader );

                // Reads only while ready() reports buffered data; the loop ends when the reader
                // has nothing more available.
                while ( bReader.ready() ) {
                    String line = bReader.readLine();
                    /* Allow blank lines and lines starting with comments */
                    if ( line.length() != 0 && !line.startsWith( "#" ) ) {
                        try {
                            Object[] option = new Object[ 1 ];
                            // Each non-comment line must begin with '-'; otherwise parseOptionName
                            // throws and the catch below reports the line and skips it, leaving
                            // other lines unaffected.
                            int pointer = parseOptionName( line, 0, option );

                            Vector arguments = gatherArguments( line, pointer );

                            /* Array of { option, args ..., "0" } */
                            String[] optArray = 
                                createOptionArray( ( String )option[ 0 ], arguments );
                            // One array is added per accepted line, in file order and then line
                            // order across files.
                            optlist.addElement( optArray );
                        }
                        catch ( Exception e ) {
                            System.err.println( "Error parsing " + line + " in " +
                                "response file " + responseFiles[ i ] + "." );
                            System.err.println( e.getMessage() );
                        }
                    }
                }

                fReader.close();
                bReader.close();
            }
            catch ( FileNotFoundException e ) {
                System.err.println( "The response file " + responseFiles[ i ] +
                    " was not found." );
            }
            catch ( IOException e ) {
                System.err.println( "Error processing response file " +
                    responseFiles[ i ] + "." );
            }
        }

        return optlist;
    }

    private static int parseArgument( String line, int pointer, Object[] argument ) {
        StringBuffer arg = new StringBuffer();

        // An argument ends at the first whitespace outside quotes; quoted sections are joined onto
        // surrounding characters, so a"b c"d becomes ab cd.
        while ( ResponseFilesParser.canRead( line, pointer ) &&
            !Character.isWhitespace( line.charAt( pointer ) ) ) {

            if ( line.charAt( pointer ) == '"' ) {
                Object[] quoted = new Object[ 1 ];
                pointer = parseQuote( line, pointer, quoted );
                arg.append( ( String )quoted[ 0 ] );
            }
            else {
                arg.append( line.charAt( pointer ) );
                pointer++;
            }
        }

        argument[ 0 ] = arg.toString();
        return pointer;
    }

    private static int parseOptionName( String line, int pointer, Object[] option )
        throws Exception {

        if ( line.startsWith( "-" ) ) {
            // Skips the '-' itself, so "-foo bar" yields the name "foo".
            pointer++;
            Object[] name = new Object[ 1 ];
            pointer = parseArgument( line, pointer, name );
            option[ 0 ] = name[ 0 ];
        }
        else {
            // The offset reported is always 0, since callers pass 0 and startsWith checks the line
            // start.
            throw new Exception( "Expected '-' at offset " + pointer + "." );
        }

        return pointer;
    }

    private static int parseQuote( String line, int pointer,
        Object[] quotedValue ) {

        // Steps over the opening quote; text up to the next quote or end of line becomes the
        // value, without the quotes.
        pointer++;
        int begin = pointer;
        // An unterminated quote takes the rest of the line, and the returned pointer then lies one
        // past the line length, which ends the callers' loops.
        while ( canRead( line, pointer ) && line.charAt( pointer ) != '\"' ) {
            pointer++;
        }

        quotedValue[ 0 ] = line.substring( begin, pointer );

        /* increment the pointer beyond the second double quote */
        pointer++;

        return pointer;
    }
}
