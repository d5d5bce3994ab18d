import com.installshield.wizard.Wizard;

/**
 * Main class of an installer: hands over to {@link Wizard#main}.
 */
public class run {
    public static void main(String[] args) {
        // All arguments are passed to the wizard unchanged.
        Wizard.main(args);
    }
}
