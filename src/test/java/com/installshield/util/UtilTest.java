/*
 * Unit tests for four utilities: Rex matching in its quoted-literal pattern syntax, the round trip
 * through CommandLineTokenizer, how ConditionSet evaluates mutable and immutable conditions, and
 * FileUtils path handling. The tests share no state. Only conditionSetRules builds state across
 * steps, and there the order of puts, evaluations and removals decides each expected result.
 */
package com.installshield.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class UtilTest {

    /**
     * Text in double quotes is literal and a bare dot matches any character, so the quoted dot
     * below accepts only '.', and the match must span the whole input.
     */
    @Test
    public void rexMatchesTheFormsFilesAndUninstallerArchiveWrite() throws Exception {
        // Files translates the unix pattern "*.txt" to this form
        String txt = ".*\".\"\"t\"\"x\"\"t\"";
        assertTrue( Rex.matches( "notes.txt", txt ) );
        assertFalse( Rex.matches( "notesXtxt", txt ) );
        // Fails because the pattern has to cover the whole string, not just a prefix.
        assertFalse( Rex.matches( "notes.txt.bak", txt ) );
        // "?" becomes "." and a backslash is doubled
        assertTrue( Rex.matches( "a1", "\"a\"." ) );
        // In Java source this pattern reads "a"\\"b": the unquoted \\ matches one backslash, so it
        // accepts a\b.
        assertTrue( Rex.matches( "a\\b", "\"a\"\\\\\"b\"" ) );
        // exclusions are plain expressions over slash-rooted resource paths
        assertTrue( Rex.matches( "/brimerix/docs/readme.txt", "/brimerix/docs/.*" ) );
        assertFalse( Rex.matches( "/brimerix/bin/run", "/brimerix/docs/.*" ) );
    }

    @Test
    public void rexRejectsBadPatterns() {
        // An unclosed group, an unclosed quote and an unclosed class; each must throw while the
        // pattern is parsed, and fail names the pattern that got through.
        String[] bad = { "a(b", "\"open", "[a-" };
        for ( int i = 0; i < bad.length; i++ ) {
            try {
                Rex.matches( "x", bad[i] );
                fail( bad[i] );
            }
            catch ( RegExprSyntaxException e ) {
            }
        }
    }

    @Test
    public void commandLineTokenizerRoundTrip() {
        // Covers a blank, an empty string, embedded quotes, Rex-quoted text and backslashes; the
        // round trip must give back every element, including the empty one.
        String[] args = { "plain", "with blank", "", "say \"hi\"", ".*\".\"\"t\"", "C:\\dir\\x" };
        String line = CommandLineTokenizer.createSpaceDelimitedString( args );
        Vector back = new Vector();
        for ( Enumeration e = new CommandLineTokenizer( line ); e.hasMoreElements(); )
            back.addElement( e.nextElement() );
        assertArrayEquals( args, back.toArray() );

        // Runs of blanks separate tokens, and quoted text joins the unquoted text next to it, so
        // "b c"d becomes the single token b cd.
        Enumeration e = new CommandLineTokenizer( "  a  \"b c\"d " );
        assertEquals( "a", e.nextElement() );
        assertEquals( "b cd", e.nextElement() );
        assertFalse( e.hasMoreElements() );
    }

    /**
     * Condition that counts how often isMet really computes its result; when immutable it caches
     * the first result, so later changes to value are not seen.
     */
    static class Counted implements Condition {
        boolean value;
        final boolean immutable;
        int evaluations;
        private Boolean cached;

        Counted( boolean value, boolean immutable ) {
            this.value = value;
            this.immutable = immutable;
        }

        /**
         * Example: immutable with value true, the first call sets evaluations to 1 and caches
         * TRUE; after value = false it still returns true.
         */
        public boolean isMet() {
            if ( immutable && cached != null )
                return cached.booleanValue();
            evaluations++;
            if ( immutable )
                cached = Boolean.valueOf( value );
            return value;
        }

        public boolean isImmutable() {
            return immutable;
        }
    }

    @Test
    public void conditionSetRules() {
        ConditionSet set = new ConditionSet();
        // A set with no conditions counts as met in both senses.
        assertTrue( set.isMet() );
        assertTrue( set.isImmutableMet() );

        Counted mutable = new Counted( false, false );
        Counted immutable = new Counted( true, true );
        set.put( "m", mutable );
        set.put( "i", immutable );
        assertFalse( set.isMet() );
        // only immutable conditions count here
        assertTrue( set.isImmutableMet() );

        // isMet above may already have evaluated the mutable condition, so the count is taken here
        // and evaluateImmutableConditions must leave it unchanged.
        int mutableRuns = mutable.evaluations;
        set.evaluateImmutableConditions();
        // One evaluation, however often the set has asked, because Counted caches its immutable
        // result.
        assertEquals( 1, immutable.evaluations );
        assertEquals( mutableRuns, mutable.evaluations );
        // an immutable condition keeps its first result
        immutable.value = false;
        assertTrue( set.isImmutableMet() );

        // Removing the false mutable condition leaves only the cached true one, and names then
        // lists just "i".
        set.remove( "m" );
        assertTrue( set.isMet() );
        Enumeration names = set.names();
        assertEquals( "i", names.nextElement() );
        assertFalse( names.hasMoreElements() );
    }

    @Test
    public void fileNames() {
        // Doubled separators collapse, "." segments drop, ".." removes the previous segment and
        // the trailing separator goes: /opt//a/./b/../c/ gives /opt/a/c.
        assertEquals( "/opt/a/c", FileUtils.normalizeFileName( "/opt//a/./b/../c/", '/' ) );
        assertEquals( "/opt/a", FileUtils.normalizeFileName( "\\opt\\a", '/' ) );
        assertEquals( "C:\\x\\y", FileUtils.normalizeFileName( "C:/x//y/", '\\' ) );
        // A leading ".." of a relative path has nothing to cancel and stays.
        assertEquals( "../a", FileUtils.normalizeFileName( "../a", '/' ) );
        assertEquals( "/", FileUtils.normalizeFileName( "/..", '/' ) );
        // createFileName joins with the platform separator, so these checks run only where it is
        // '/'.
        if ( java.io.File.separatorChar == '/' ) {
            assertEquals( "/opt/prod/bin/app", FileUtils.createFileName( "/opt/prod/", "bin/app" ) );
            assertEquals( "/opt/disk2", FileUtils.createFileName( FileUtils.getParent( "/opt/disk1" ), "disk2" ) );
            assertEquals( "/opt", FileUtils.createFileName( "/opt", "" ) );
        }
        assertEquals( "disk1", FileUtils.getName( "/opt/disk1" ) );
        assertEquals( "/", FileUtils.getParent( "/opt" ) );
        // The root has no parent, so null is expected.
        assertNull( FileUtils.getParent( "/" ) );
        assertEquals( "/opt", FileUtils.removeTerminalSeparator( "/opt//" ) );
        assertTrue( FileUtils.isAbsolute( "C:\\x" ) );
        assertFalse( FileUtils.isAbsolute( "x/y" ) );
        // "/home" wins over "/" and "/ho", which are also string prefixes of the path.
        assertEquals( "/home", FileUtils.getPartitionName( "/home/u/f", new String[] { "/", "/home", "/ho" } ) );
    }
}
