package com.installshield.wizard.service;

/**
 * The side of an operation's state that the work itself updates: status texts and progress, and
 * whether it was canceled or suspended.
 */
public interface MutableOperationState {
    boolean isCanceled();

    boolean isSuspended();

    void setStatusDescription( String statusDescription );

    void setStatusDetail( String statusDetail );

    /**
     * Tenths of seconds: 50 means five seconds.
     */
    void setEstimatedTimeToComplete( int tenthsOfSeconds );

    void updatePercentComplete( int increment, long amount, long amountRemaining );
}
