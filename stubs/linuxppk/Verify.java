// Stand-in for linuxppk/Verify.jar, the class a launcher runs in a JVM it found to check that
// the JVM works (outside binary, no registry serves it). Prints the JVM's version; exit 0.
public class Verify {
    public static void main(String[] args) {
        System.out.println(System.getProperty("java.version"));
    }
}
