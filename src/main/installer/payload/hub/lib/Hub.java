// The hub program of the example product, run by its launcher (bin/hub) in Java's source-file mode.
public class Hub {
    public static void main( String[] args ) {
        // With no arguments the printed line ends in a space.
        System.out.println( "Brimerix hub " + String.join( " ", args ) );
    }
}
