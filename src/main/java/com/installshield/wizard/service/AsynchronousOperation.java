package com.installshield.wizard.service;

import com.installshield.util.Progress;

/**
 * An ongoing operation that can be performed asynchronously and reports its progress.
 * Each operation is identified by an {@link OperationKey}.
 * <p>
 * Runnable wrapper around execute(). cancel, suspend, resume and run change state first and
 * then notifyAll on this object, so threads waiting on its monitor wake and see the new state.
 * After that, the owning service, if any, is told of the change.
 */
public abstract class AsynchronousOperation implements Runnable, Progress, MutableOperationState {

    private OperationKey key;

    private AbstractServiceImplementor service;
    
    private boolean suspended = false;
    private boolean canceled = false;
    private boolean ended = false;

    // Progress fields
    private String title = "";
    private float percentComplete = 0;
    private String statusDescription = "";
    private String statusDetail = "";
    
    private int estimatedTimeToComplete = 0;
    /**
     * In the same tenths-of-seconds unit as estimatedTimeToComplete; percentComplete is derived
     * from it.
     */
    private float timeCompleted = 0;
    private long updateCounter = 0;
    
    private String lastMessage = null;

    /**
     * Constructor.
     * @param operationKey A unique name for the operation.
     */
    public AsynchronousOperation( String operationKey ) {
	this( operationKey, null );
    }

    public AsynchronousOperation( String operationKey, AbstractServiceImplementor service ) {
	this.key = new OperationKey( operationKey );
	this.service = service;
    }

    /**
     * Cancels the operation. This means that the state
     * of the operation will reflect the fact that the 
     * operation is canceled and no longer suspended.
     */
    public void cancel() {
	suspended = false;
	canceled = true;
	synchronized( this ) {
	    notifyAll();
	}
	if( service != null )
	    service.operationStateChanged( this );
    }

    /**
     * The actual operation to be performed asynchronously. This operation
     * will be called on a separate thread.
     */
    protected abstract void execute();

    /**
     * Returns the estimated time, in tenths of seconds, for this operation to complete.
     */
    public int getEstimatedTimeToComplete() {
	return estimatedTimeToComplete;
    }

    /**
     * Returns the key of the operation.
     */
    public OperationKey getKey() {
	return key;
    }

    /**
     * Returns the last message set on this operation, or <code>null</code> if none was set.
     */
    public String getLastMessage() {
	return lastMessage;
    }

    /**
     * A percentage completed indicator for the amount of time in which the operation
     * has been executing.
     *
     * @return Returns the percent complete of the operation.
     */
    public int getPercentComplete() {
	// Rounds half up; for example, 12.5 gives 13.
	return Math.round( percentComplete );
    }

    public Progress getProgress() {
	return this;
    }

    public String getStatusDescription() {
	return statusDescription;
    }

    public String getStatusDetail() {
	return statusDetail;
    }

    public String getTitle() {
	return title;
    }
    
    public long getUpdateCounter() {
	return updateCounter;
    }

    /**
     * Returns whether the operation was canceled.
     */
    public boolean isCanceled() {
	return canceled;
    }

    /**
     * @return Returns whether the operation ended.
     */
    public boolean isEnded() {
	return ended;
    }

    /**
     * Returns whether the operation is suspended.
     */
    public boolean isSuspended() {
	return suspended;
    }

    public void resetUpdateCounter() {
	updateCounter = 0;
    }

    /**
     * Resumes the operation. This means that its suspended 
     * state will be changed, allowing the operation to exit
     * its current waiting state and resume processing.
     */
    public void resume() {
	suspended = false;
	synchronized( this ) {
	    notifyAll();
	}
	if( service != null )
	    service.operationStateChanged( this );
    }

    /**
     * Executes the operation. This method is called by the Thread's
     * run method, and should not be called directly.
     */
    public final void run() {
	// ended is set only after execute returns normally. If execute throws, the operation is never
	// marked ended and no one is notified.
	execute();
	ended = true;
	synchronized( this ) {
	    notifyAll();
	}
	if( service != null )
	    service.operationStateChanged( this );
    }

    /**
     * {@inheritDoc}
     *
     * @param tenthsOfSeconds The estimated amount of time, in tenths of seconds,
     * that the operation should take to eventually complete.
     */
    public void setEstimatedTimeToComplete( int tenthsOfSeconds ) {
        if( tenthsOfSeconds < 0 ) {
	    throw new IllegalArgumentException( "tenthsOfSeconds cannot be negative" );
        }
        this.estimatedTimeToComplete = tenthsOfSeconds;
    }

    public void setLastMessage( String message ) {
	lastMessage = message;
    }

    /**
     * Keeps timeCompleted consistent with the percent. For example, 40 percent of an estimate of
     * 250 tenths gives 100.
     */
    public void setPercentComplete( int percentComplete ) {
	this.percentComplete = percentComplete;
	if( estimatedTimeToComplete > 0 ) {
	    timeCompleted = (percentComplete/100.0F)*estimatedTimeToComplete;
	}
	else {
	    timeCompleted = 0;
	}
    }

    public void setStatusDescription( String statusDescription ) {
	this.statusDescription = statusDescription;
    }

    public void setStatusDetail( String statusDetail ) {
	this.statusDetail = statusDetail;
    }

    public void setTitle( String title ) {
	this.title = title;
    }

    /**
     * Suspends the operation. This means that its state
     * will be changed to suspended until the <i>resume</i>
     * method is called.
     */
    public void suspend() {
	suspended = true;
	synchronized( this ) {
	    notifyAll();
	}
	if( service != null )
	    service.operationStateChanged( this );
    }

    /**
     * {@inheritDoc}
     */
    public void updatePercentComplete( int increment, long amount, long amountRemaining ) {
	// Each call adds increment scaled by amount/amountRemaining. For example, estimate 100,
	// increment 20, amount 50 and remaining 200 add 5, giving 5 percent. Without an estimate, or
	// with nothing remaining, the call changes nothing, including updateCounter.
	if( estimatedTimeToComplete > 0 && amountRemaining > 0 ) {
	    timeCompleted += (float)increment * ((float)amount/amountRemaining);
	    percentComplete = 100 * (timeCompleted/estimatedTimeToComplete);
	    updateCounter += amount;
	}
    }
}
