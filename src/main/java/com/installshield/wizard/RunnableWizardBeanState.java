package com.installshield.wizard;

import com.installshield.util.Progress;

/**
 * Progress and suspension state of a running bean. A suspended bean waits on this object;
 * resume wakes it with notifyAll.
 */
public class RunnableWizardBeanState implements Progress {
    /**
     * Every access is synchronized because the bean's thread writes this state while other threads
     * read it.
     */
    private int percentComplete = 0;
    private String statusDescription = "";
    private String statusDetail = "";
    private boolean suspended = false;

    public synchronized int getPercentComplete() {
        return this.percentComplete;
    }

    public synchronized String getStatusDescription() {
        return this.statusDescription;
    }

    public synchronized String getStatusDetail() {
        return this.statusDetail;
    }

    public synchronized boolean isSuspended() {
        return this.suspended;
    }

    public synchronized void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * Copies status description, detail and percentage from the given progress.
     */
    public synchronized void update(Progress progress) {
        // All three fields change under one lock, so a reader never sees the percentage of one
        // update with the text of another.
        this.percentComplete = progress.getPercentComplete();
        this.statusDescription = progress.getStatusDescription();
        this.statusDetail = progress.getStatusDetail();
    }

    synchronized void setSuspended(boolean suspended) {
        this.suspended = suspended;
        // notifyAll runs for either value and wakes every thread waiting on this state.
        notifyAll();
    }
}
