package com.installshield.wizard;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.Condition;

import java.io.IOException;

public abstract class WizardBeanCondition implements Condition, WizardBuilder, PropertyAccessible {
	public static final int MUST_BE_MET = 1;
	public static final int MUST_NOT_BE_MET = 2;
	
	/**
	 * MUST_BE_MET keeps the result of evaluateTrueCondition. Any other value, MUST_NOT_BE_MET
	 * included, inverts it.
	 */
	private int evaluate = MUST_BE_MET;	// default
	private boolean immutable = false;
	
	private boolean evaluationResult = false;
	private boolean evaluated = false;
	
	private WizardBean bean = null;
	
	public WizardBeanCondition() {}
	
	public void build(WizardBuilderSupport support) {
		try {
			// This registers the concrete subclass with the builder. A failure is logged, not
			// thrown.
			support.putClass(this.getClass().getName());
		}
		catch (IOException e) {
			logEvent(this, "err", e);
		}
	}
	
	public abstract String defaultName();
	
	protected abstract boolean evaluateTrueCondition();	
    
    public abstract String describe();
	
	public int getEvaluate() {
		return this.evaluate;
	}
	
	public WizardBean getWizardBean() {
		return this.bean;
	}
	
	/**
	 * If immutable, returns true if the condition has been
	 * evaluated.
	 */
	public boolean isEvaluated() {
		// Non-immutable conditions always report false here, because they are evaluated again on
		// every isMet call.
		if(isImmutable())
			return evaluated;
		else
			return false;
	}
	
	/**
	 * Returns whether the wizard log records the given event;
	 * false if no wizard is available.
	 */
	protected boolean isEventLogged(String eventName) {
		if (this.bean != null && this.bean.getWizard() != null)
			return this.bean.getWizard().getWizardLog().isEventLogged(eventName);
		else
			return false;
	}
	
	/**
	 * Returns immutable flag value.
	 */
	public boolean isImmutable() {
		return this.immutable;
	}
	
	/**
	 * Returns the condition.  Evaluates trueCondition method by default.
	 */
	public boolean isMet() {
		boolean trueCondition;
		if(isImmutable()) {
			// An immutable condition is evaluated at most once. Turning immutable off and back on
			// keeps the cached result, because evaluated is never reset.
			if(!isEvaluated()) {
				this.evaluationResult = evaluateTrueCondition();
				evaluated = true;
			}
			trueCondition = this.evaluationResult;
		}
		else 
			trueCondition = evaluateTrueCondition();
			
		// Example: evaluateTrueCondition returning false with MUST_NOT_BE_MET gives true.
		return this.evaluate == MUST_BE_MET ? trueCondition : !trueCondition;
	}
	
	/**
	 * Logs event to the wizard log.  Without a wizard, errors and warnings
	 * go to system error and other events to system out.
	 * @param event
	 */
	protected void logEvent(Object source, String event, Object info) {
		if (this.bean != null && this.bean.getWizard() != null)
			this.bean.getWizard().getWizardLog().logEvent(source, event, info);
		else if (event.equals("err") || event.equals("wrn")) {
			System.err.println(source + ": " + info);
			if (info instanceof Throwable)
				((Throwable)info).printStackTrace();
		}
		else
			System.out.println(source + ": " + info);
	}
	
	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}
	
	public void setWizardBean(WizardBean bean) {
		// This is set by WizardBean.putCondition. Until then, logEvent prints to standard output
		// or standard error.
		this.bean = bean;
	}
}
