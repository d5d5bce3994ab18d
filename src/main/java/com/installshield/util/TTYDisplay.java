package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class provides basic functionality for text-based user output back to
* the console.
*/
public class TTYDisplay {
    private static PrintWriter outWriter;
    private static BufferedReader inReader;
    /**
     * Used for table width limits and text wrapping.
     */
    private static int consoleWidth = 80;
    private static final int LINES = 20;
    private static final int INDENT = 3;
    /* Indicates the number of spaces between columns in a table */
    public static final int TABLE_PADDING = 2;
    /**
     * Holds help texts already shown; showHelp consults it so each distinct help text is printed
     * automatically only once per initialize.
     */
    private static Vector displayedHelp;

    /**
    * Creates an empty {@link TTYDisplay} object, and initializes the console.
    */
    public TTYDisplay() {
        initialize();
    }

    private static int arrayLargest( int[] array ) {
        // Returns the index of the largest entry, not its value; ties keep the earliest index. An
        // empty array returns 0.
        int largest = 0;
        for ( int i = 0; i < array.length; i++ ) {
            largest = ( array[ i ] > array[ largest ] ) ? i : largest;
        }

        return largest;
    }

    /**
    * Clears the display by printing twenty blank lines.
    */
    public static void clear() {
        clear( LINES );
    }

    /**
    * Clears the display by printing n blank lines.
    *
    *@param      n The number of blank lines to print.
    */
    public static void clear( int n ) {
        for ( int i = 0; i < n; i++ ) {
            System.out.println( "" );
        }
    }

    /**
    * Create a table which can be passed to the {@link displayTable( Vector
    * table )} method.  <b>table</b> is composed of String elements, which are
    * contained in Vectors of <b>table</b>.
    *
    *@param      table A Vector of Vectors of Strings which represent a table.
    *
    *@return The String representation of table, where each String in each of
    * the rows are aligned.
    */
    private static String createTable( Vector table ) {
        String tableStr = new String();
        int x = table.size();

        int y = 0;
        Enumeration e = table.elements();
        while ( e.hasMoreElements() ) {
            Vector v = ( Vector )e.nextElement();
            // The column count is the length of the longest row; shorter rows are filled with
            // blank cells below.
            if ( v.size() > y ) {
                y = v.size();
            }
        }

        /* Array which stores the string in each table cell */
        String[][] strBuffer = new String[ x ][ y ];

        /* Array containing the number of characters needed for each column */
        int[] columnWidth = new int[ y ];
        for ( int i = 0; i < columnWidth.length; i++ ) {
            columnWidth[ i ] = 0;
        }

        e = table.elements();
        int x_pos = 0;
        while ( e.hasMoreElements() ) {
            Vector v = ( Vector )e.nextElement();
            Enumeration s = v.elements();
            int y_pos = 0;

            while ( y_pos < y ) {
                String strElement = "";

                if ( s.hasMoreElements() ) {
                    strElement = ( String )s.nextElement();
                }

                /* The string must contain at least one space */
                if ( strElement == null || strElement.equals( "" ) ) {
                    strElement = " ";
                }

                strBuffer[ x_pos ][ y_pos ] = strElement;

                if ( strElement.length() > columnWidth[ y_pos ] ) {
                    /* Keep track of the longest element in this column */
                    columnWidth[ y_pos ] = strElement.length();
                }

                y_pos++;
            }
            
            x_pos++;
        }

        /* Limit our column widths to the width of the console */
        int currCols = 0;
        for ( int i = 0; i < columnWidth.length; i++ ) {
            // Each column costs its width plus 2 for the single spaces added on each side of a
            // cell.
            currCols += columnWidth[ i ] + TABLE_PADDING;
        }

        // Shrinks the widest column one character at a time until the total fits. With widths 50
        // and 40 on an 80-wide console the total 94 becomes 80 with widths 40 and 40.
        while ( currCols > consoleWidth ) {
            int largest = arrayLargest( columnWidth );
            columnWidth[ largest ]--;
            currCols--;
        }

        /* Fill in the table */
        for ( int i = 0; i < strBuffer.length; i++ ) {
            // Row 0 length is used for every row; all rows have y columns since strBuffer was
            // allocated as [x][y].
            for ( int j = 0; j < strBuffer[ 0 ].length; j++ ) {
                /* Number of chars in the current column */
                int charCount = columnWidth[ j ];

                String elem = strBuffer[ i ][ j ];
                /* Trim elements which are too long */
                int elemChars = elem.length();
                if ( elemChars > charCount ) {
                    elem = elem.substring( 0, charCount );
                }

                /* Add padding to elements which are too short */
                if ( elemChars < charCount ) {
                    for ( int k = elemChars; k < charCount; k++ ) {
                        elem += " ";
                    }
                }

                elem = " " + elem + " ";
                tableStr += elem;
            }
            tableStr += "\n";
        }

        return tableStr;
    }

    /**
    * Prints table to the console.  Similar to the {@see showText( String text 
    * )} method, but table elements are aligned.
    *
    *@param      table A Vector of Vectors of Strings which represent a table.
    */
    public static void displayTable( Vector table ) {
        outWriter.print( TTYDisplay.createTable( table ) );
        outWriter.flush();
    }

    /**
    * Exits with return code -1.
    */
    public static void exit() {
        System.exit( -1 );
    }

    /**
    * Returns the console width.
    *
    *@return The console width.
    */
    public static int getConsoleWidth() {
        return consoleWidth;
    }

    /**
    * Initializes the console with consoleWidth 80.
    */
    public static void initialize() {
        initialize( System.in, System.out, 80 );
    }

    /**
    * Initializes the console with consoleWidth width.
    *
    *@param      width The width of the console.
    */
    public static void initialize( int width ) {
        initialize( System.in, System.out, width );
    }

    /**
    * Initialize the console.  This should be called if one wants to use
    * streams other than System.in and System.out.
    *
    *@param      inStream The InputStream to read from.
    *@param      outStream The OutputStream to write to.
    *@param      width The width of the console.
    */
    public static void initialize( InputStream inStream, OutputStream outStream,
        int width ) {

        // Autoflush is enabled, and print calls still flush explicitly since print does not
        // trigger autoflush.
        outWriter = new PrintWriter( outStream, true );
        inReader = new BufferedReader( new InputStreamReader( inStream ) );

        consoleWidth = width;

        // Resetting here makes help shown before reinitialization eligible to be shown again.
        displayedHelp = new Vector();
    }

    /**
    * "Page" a list of text.  Similar to the Unix command 'more'.  This will
    * display text, twenty lines at a time.
    *
    *@param      text Single line strings delimited by newlines.
    */
    public static void pageText( String text ) {
        boolean finished = false;
        int count = 0;
        StringTokenizer st = new StringTokenizer( text, "\n" );

        while ( !finished ) {
            if ( st.hasMoreTokens() ) {
                showText( st.nextToken() );
                count++;

                // Pauses after every 20 lines; entering the localized quit character,
                // case-insensitively, stops paging and any other reply continues.
                if ( count % LINES == 0 ) {
                    String qString = 
                        resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ" );
                    if ( promptForNextLine().equalsIgnoreCase( qString ) ) {
                        finished = true;
                    }
                }
            }
            else {
                finished = true;
            }
        }
    }

    /**
    * Print text to the console starting at the current line, wrapping if
    * needed so that no line has more than consoleWidth characters.
    *
    *@param      text The text to display.
    *@param      newLine A boolean (true or false) indicating whether a newline
    * should be printed at the end of text.
    *@param      indent The number of characters which should be used to indent
    * text.
    */
    private static void prettyPrintText( String text, boolean newLine, int indent ) {
        /* Handling the indent */
        String tempIndent = "";
        for ( int i = 0; i < indent; i++ ) {
            tempIndent += " ";
        }

        text = tempIndent + text;
        // Width for wrapping; the indent is also already included in text, so indented lines are
        // shortened twice over by indent.
        int width = consoleWidth - indent;

        /* We only want to attempt to format the text if it is too long */
        if ( text.length() >= width ) {
            StringBuffer sBuffer = new StringBuffer( text );
            int curr = 0;

            int pos = 0;
            while ( pos < sBuffer.length() ) {
                curr++;

                // An embedded newline gets the indent inserted after it and restarts the column
                // count.
                if ( sBuffer.charAt( pos ) == '\n' ) {
                    /* If there was already a newline, start again from 0 */
                    sBuffer.insert( pos + 1, tempIndent );
                    curr = 0;
                }

                if ( curr == width ) {
                    /* This hunk of code handles wrapping the text at a word
                     * boundary.
                     */
                    while ( sBuffer.charAt( pos ) != ' ' && 
                        sBuffer.charAt( pos ) != '\n' && pos > 0 ) {

                        pos--;
                    }

                    /* There isn't a span of text long enough to wrap so
                     * enforce it on the fixed width.
                     */
                    if ( sBuffer.charAt( pos ) == '\n' || pos == 0 ) {
                        pos += width;
                        sBuffer.insert( pos, "\n" + tempIndent );
                    }
                    else {
                        // Replaces the space with a newline, so the space is not printed at the
                        // line end.
                        sBuffer.setCharAt( pos, '\n' );
                        sBuffer.insert( pos + 1, tempIndent );
                    }

                    /* Lastly, re-set the curr count */
                    curr = 0;
                }

                pos++;
            }

            outWriter.print( sBuffer.toString() );
        }
        else {
            outWriter.print( text );
        }

        if ( newLine ) {
            outWriter.print( "\n" );
        }

        outWriter.flush();
    }

    /**
    * Print text to the console starting at the current line, without
    * wrapping.
    *
    *@param      text The text to print in the console
    */
    public static void print( String text ) {
        outWriter.print( text );
        outWriter.flush();
    }

    private static String promptForNextLine() {
        showNewline();

        String qString = 
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ" );
        String rString =
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayReadText" );

        String quitMessage = resolveString( "com.installshield.wizard.i18n.WizardResources",
            "ttyDisplayQuit",
            new String[] { qString } );

        String message = resolveString( "com.installshield.wizard.i18n.WizardResources",
            "ttyDisplayContinue",
            new String[] { rString } );

        String result = queryValue( message, quitMessage, "" );

        showNewline();

        return result;
    }

    /**
    * Print the message to the console, and return the String the user enters
    * at this location in the console.
    *
    *@param      query The message to print.
    *
    *@return A Strings the user enters.
    */
    public static String queryValue( String query ) {
        return queryValue( query, "" );
    }

    /**
    * Print the message to the console, and return the number the user enters
    * at this location in the console.  If the number is outside the bounds of
    * min and max, the user will be re-prompted.  If the user enters an invalid
    * choice, he/she will be reprompted until he/she makes a valid choice.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      min The minimum input the user can enter.
    *@param      max The maximum input the user can enter.
    *@param      help The help text to show.
    *
    *@return An Integer the user enters.
    */
    public static int queryValue( String query, int defaultValue, int min, 
        int max, String help ) {
        return queryValue( query, defaultValue, min, max, help, 0 );
    }

    /**
    * Print the message to the console, and return the number the user enters
    * at this location in the console.  If the number is outside the bounds of
    * min and max, the user will be re-prompted.  If the user enters an invalid
    * choice, he/she will be reprompted until he/she makes a valid choice.  The
    * printed query will be indented indent spaces.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      min The minimum input the user can enter.
    *@param      max The max input the user can enter.
    *@param      help The help text to show.
    *@param      indent The number of spaces to indent.
    *
    *@return An Integer the user enters.
    */
    public static int queryValue( String query, int defaultValue, int min, 
        int max, String help, int indent ) {
        /*
         * we loop forever here since the user will either enter a valid number
         * or use Ctrl-C to exit
        */
        do {
            // The string prompt returns null if reading fails, in which case parseInt throws
            // NumberFormatException and the prompt repeats.
            String reply = queryValue( query, String.valueOf( defaultValue ), help,
                indent );

            try {
                int x = Integer.parseInt( reply );
                // Accepts only values within the inclusive range min..max; anything else shows the
                // localized range message and prompts again.
                if ( x >= min && x <= max ) {
                    /* valid value */
                    return x;
                }
            }
            catch ( NumberFormatException e ) { }

            String[] range = { String.valueOf( min ), String.valueOf( max ) };
            showNewline();
            String message = resolveString( "com.installshield.wizard.i18n.WizardResources",
                "ttyDisplayEnterValueRange",
                range );
            showText( message );
            showNewline();

        } while ( true );
    }

    /**
    * Print query in the console, and return the String the user enters.
    * If the user enters the help prompt, help is shown.
    *
    *@param      query The message to print.
    *@param      help The help text to show.
    *
    *@return A String the user enters.
    */
    public static String queryValue( String query, String help ) {
        String noDefault =
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoDefault" );
        return queryValue( query, noDefault, help );
    }

    /**
    * Print query in the console, and return the String the user enters.
    * If the user enters the help prompt, help is shown.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      help The help text to show.
    *
    *@return A String the user enters.
    */
    public static String queryValue( String query, String defaultValue,
        String help ) {

        return queryValue( query, defaultValue, help, 0 );
    }

    /**
    * Print query in the console, and return the String the user enters.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      help The help text to show.
    *@param      indent The number of spaces to indent.
    *
    *@return A String the user enters, or null if reading fails.
    */
    public static String queryValue( String query, String defaultValue,
        String help, int indent ) {

        String noHelpYet =
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoHelp" );
        String question =
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayQuestionMark" );
        String noDefault =
            resolveString( "com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoDefault" );

        /*
         * start helptext as 'no help'
        */

        String helpText = noHelpYet;

        /*
         * print help text if specified
        */

        if ( help == null ) {
            // A null help becomes the localized no-help text, which is then shown when the user
            // enters the help prompt.
            help = helpText;
        }
        else if ( showHelp( help ) ) {
            showNewline();
            prettyPrintText( help, true, indent );
            showNewline();
        }

        String helpPrompt = question;

        // A null default is treated as empty, and an empty reply then returns "".
        if ( defaultValue == null ) {
            defaultValue = "";
        }

        String reply;

        /*
         * show default in brackets
        */

        String appendage;

        do {
            appendage = "";
            String prompt = query;

            // An empty default shows " []"; the localized no-default marker shows no brackets; any
            // other default shows " [value]".
            if ( defaultValue.equals( "" ) ) {
                appendage = " []";
            }
            else if ( defaultValue.equals( noDefault ) ) {
                appendage = "";
            }
            else {
                appendage = " [" + defaultValue + "]";
            }

            /*
             * if ends-with with helpPrompt, strip off helpPrompt, append
             * helpPrompt to prompt
            */

            if ( query.trim().endsWith( helpPrompt ) ) {
                // Drops only the last character, so this assumes the help prompt is one character
                // long.
                prompt = query.trim().substring( 0, query.trim().length() - 1 );
                appendage += "? ";
            }
            else if ( query.trim().endsWith( ":" ) ) {
                prompt = query.trim().substring( 0, query.trim().length() - 1 );
                appendage += ": ";
            }
            else if ( !appendage.equals( "" ) ) {
                appendage += " ";
            }

            prettyPrintText( prompt + appendage, false, INDENT + indent );

            try {
                reply = inReader.readLine();
                if ( reply == null ) {
                    // End of input ends the process with -1 instead of returning null.
                    System.exit( -1 );
                }

                // Entering exactly the help prompt reprints help and repeats the question; the
                // loop continues until some other reply is given.
                if ( reply.equals( helpPrompt ) ) {
                    showNewline();
                    prettyPrintText( help, true, indent );
                    showNewline();
                }
                else if ( reply.equals( "" ) ) {
                    // An empty reply returns the default, unless the default is the no-default
                    // marker, in which case "" is returned.
                    if ( !defaultValue.equals( noDefault ) ) {
                        return defaultValue;
                    }
                    else {
                        return reply;
                    }
                }
                else {
                    return reply;
                }
            }
            catch ( IOException e ) {
                System.err.println( "Read exception: " + e );
                return null;
            }

        } while ( true );
    }

    /**
    * Print the query and message in the console, and return the location of
    * the user's selection.  If the user makes an invalid choice, he/she will
    * be re-queried until he/she makes a valid choice.
    *
    *@param      query The message which has to do with the selection.
    *@param      message The selection message.
    *@param      choices An array of choices the user can select from.
    *@param      min The minimum input the user can enter.
    *@param      max The max input the user can enter.
    *@param      defaultValue The default value to use.
    *@param      help The help text to show.
    *@param      indent The number of spaces to indent.
    *
    *@return An integer which indicates the user's selection.
    */
    public static int queryValue( String query, String message, String[] choices,
        int min, int max, int defaultValue, String help, int indent ) {

        showNewline();

        if ( help != null && !help.equals( "" ) ) {
            if ( showHelp( help ) ) {
                showText( help );
                showNewline();
            }
        }

        if ( message != null && !message.equals( "" ) ) {
            showText( message );
            showNewline();
        }

        int i;
        for ( i = 0; i < choices.length; i++ ) {
            showText( ( i + 1 ) + ". " + choices[ i ], indent );
        }

        showNewline();

        return queryValue( query, defaultValue, min, max, help, indent );
    }

    /**
    * Print the query and message in the console, and return the location of
    * the user's selection.  If the user makes an invalid choice, he/she will
    * be re-queried until he/she makes a valid choice.
    *
    *@param      query The message which has to do with the selection.
    *@param      message The selection message.
    *@param      choices An array of choices the user can select from.
    *@param      defaultValue The default value to use.
    *@param      help The help text to show.
    *
    *@return An integer which indicates the user's selection.
    */
    public static int queryValue( String query, String message, 
        String[] choices, int defaultValue, String help ) {

        showNewline();

        if ( help != null && !help.equals( "" ) ) {
            if ( showHelp( help ) ) {
                showText( help );
                showNewline();
            }
        }

        if ( message != null && !message.equals( "" ) ) {
            showText( message );
            showNewline();
        }

        int i;
        for ( i = 0; i < choices.length; i++ ) {
            showText( ( i + 1 ) + ". " + choices[ i ] );
        }

        showNewline();

        /*
         * the queryValue method makes use of 1-based indexing so we need to
         * translate
        */

        return queryValue( query, defaultValue + 1, 1, choices.length, help ) - 1;
    }

    /**
    * Print query in the console starting at the current line, and return the
    * user's selection valid from choices (case-insensitively).  If the user
    * enters the help prompt, help is shown.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      choices An array of values the user can select.
    *@param      help The help text to show.
    *
    *@return A String the user enters.
    */
    public static String queryValue( String query, String defaultValue,
        String[] choices, String help ) {

        return queryValue( query, defaultValue, choices, true, help );
    }

    /**
    * Print query in the console starting at the current line, and return the
    * user's selection valid from choices.  If the user enters the help prompt,
    * help is shown.
    *
    *@param      query The message to print.
    *@param      defaultValue The default value to use.
    *@param      choices An array of values the user can select.
    *@param      ignoreCase Indicates whether choices are matched
    * case-insensitively.
    *@param      help The help text to show.
    *
    *@return A String the user enters.
    */
    public static String queryValue( String query, String defaultValue,
        String[] choices, boolean ignoreCase, String help ) {

        String answer = "";
        do {
            answer = queryValue( query, defaultValue, help );

            /*
             * the response must match one of the elements of the choices
             * array
            */

            if ( choices.length == 1 ) {
                // can't queryValue if there's only one element
                answer = choices[ 0 ];
                break;
            }

            /*
             * attempt to match the answer to one of the choices, and break out
             * if found
            */

            boolean match = false;
            for ( int i = 0; i < choices.length; i++ ) {
                if ( ignoreCase ) {
                    if ( answer.equalsIgnoreCase( choices[ i ] ) ) {
                        match = true;
                        answer = choices[ i ];
                        break;
                    }
                }
                else if ( answer.equals( choices[ i ] ) ) {
                    match = true;
                    answer = choices[ i ];
                    break;
                }
            }

            if ( match ) {
                break;
            }

            /*
             * perform message formatting and print it
             *
             * get the format text and substitute each entry
            */

            String choiceString = "";
            // Lists all but the last two choices, then joins the last two as separate message
            // arguments. For choices a, b, c the arguments are "'a' 'b'" and "'c'".
            for ( int i = 0; i < choices.length - 2; i++ ) {
                choiceString += "'" + choices[ i ] + "' ";
            }

            String allButLast = choiceString + "'" + choices[ choices.length - 2 ] + "'";
            String last = "'" + choices[ choices.length - 1 ] + "'";
            String[] listedChoices = { allButLast, last };

            String message = resolveString( "com.installshield.wizard.i18n.WizardResources",
                "ttyDisplaySelectChoice",
                listedChoices );

            showNewline();
            showText( message );
            showNewline();

        } while ( true );

        return answer;
    }

    private static String resolveString( String className, String tag ) {
        return LocalizedStringResolver.resolve( className, tag );
    }

    private static String resolveString( String className, String tag, String[] args ) {
        return LocalizedStringResolver.resolve( className, tag, args );
    }

    /**
    * Sets the console's width.
    *
    *@param      width The new console width.
    */
    public static void setConsoleWidth( int width ) {
        consoleWidth = width;
    }

    /**
     * Returns true only the first time a given non-empty help text is seen since initialize.
     */
    private static boolean showHelp( String help ) {
        if ( help == null || help.equals( "" ) ) {
            return false;
        }

        if ( !displayedHelp.contains( help ) ) {
            displayedHelp.addElement( help );
            return true;
        }
        else {
            return false;
        }
    }

    /**
    * Prints an empty line in the console.
    */
    public static void showNewline() {
        // Printing "" with a newline emits one blank line through the same flushed writer.
        TTYDisplay.prettyPrintText( "", true, 0 );
    }

    /**
    * Print text to the console starting at the current line, wrapping if
    * needed so that no line has more than consoleWidth characters.  If
    * consoleWidth is not specified 80 is used.
    *
    *@param      text The text to display.
    */
    public static void showText( String text ) {
        showText( text, 0 );
    }

    /**
    * Print text to the console starting at the current line, wrapping if
    * needed so that no line has more than consoleWidth characters.  If
    * consoleWidth is not specified 80 is used.
    *
    *@param      text The text to display.
    *@param      indent The number of spaces to use for indenting.
    */
    public static void showText( String text, int indent ) {
        TTYDisplay.prettyPrintText( text, true, indent );
    }
}
