package com.installshield.wizard;

/**
 * A failure of the wizard with an error code (104 wizard definition, 105 wizard.inf, 106 wizard
 * tree unreadable).
 */
public class WizardException extends Exception {
    private int errorCode;

    /**
     * Without a message, getMessage() is null, and main shows only the text for the code.
     */
    public WizardException(int errorCode) {
        this.errorCode = errorCode;
    }

    public WizardException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
