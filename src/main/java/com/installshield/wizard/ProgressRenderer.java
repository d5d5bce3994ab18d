package com.installshield.wizard;

import com.installshield.util.Progress;

/**
 * Shows the progress of a running bean in a user interface.
 */
public interface ProgressRenderer {
    void startProgress();

    /**
     * RunnableWizardBeanState implements Progress, so a bean's getState() can be passed here.
     */
    void updateProgress(Progress progress);

    void endProgress();

    boolean isCancelable();

    void setCancelable(boolean cancelable);
}
