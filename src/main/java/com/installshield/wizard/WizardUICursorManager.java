package com.installshield.wizard;

/**
 * A user interface that shows a wait cursor while a bean works.
 */
public interface WizardUICursorManager {
    /**
     * Paired with setDefaultCursor, which puts the normal cursor back afterwards.
     */
    void setWaitCursor();

    void setDefaultCursor();
}
