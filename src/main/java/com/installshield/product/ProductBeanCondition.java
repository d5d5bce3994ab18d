package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.Condition;

/**
 * This class is the base class for conditions that can be assigned to product
 * beans. A condition can be evaluated true or false.
 * 
 * @see com.installshield.util.ConditionSet
 */
public abstract class ProductBeanCondition implements Condition, ProductBuilder, PropertyAccessible {
    
	/**
	 * Specifies that the condition should be used as-is when evaluated.
	 */
	public static final int MUST_BE_MET = 1;
    
	/**
	 * Specifies that the condition should be negated when evaluated.
     */
	public static final int MUST_NOT_BE_MET = 2;

	private int evaluate = MUST_BE_MET;
    
    private boolean immutable = false;
    private boolean evaluationResult = false;
    private boolean evaluated = false;
	private ProductBean bean = null;

	/**
	 * The default constructor for a product bean condition.
     *
	 */
	public ProductBeanCondition() {
	}

    /**
     * Does nothing.
     */
    public void build(ProductBuilderSupport support) {
    }
	
	/**
	 * Returns the default name for this condition class.
	 * 
	 * @return the name by which this condition shall be identified as a member
	 *         of a <font face="Courier">ConditionSet</font>
	 *  
	 */
	public abstract String defaultName();

    /**
     * Returns the evaluation constraint that has been set by {@link #setEvaluate(int)}
     *
     * @return One of {@link #MUST_BE_MET} or {@link #MUST_NOT_BE_MET}.
     */
    public int getEvaluate() {
        return evaluate;
    }

	/**
	 * Returns the product bean that contains this condition.
	 * 
	 * @return <ul>
	 *         <li> a reference to the product bean that contains this condition
	 *         <li> null if the product bean reference has not yet been set
	 * </ul>
	 *  
	 */
	public ProductBean getProductBean() {
		return bean;
	}

    /**
     * Returns whether this is an immutable condition that has been evaluated.
     * @return true if the condition has been evaluated; false if the condition
     * has not been evaluated or if is not immutable.
     */
    public boolean isEvaluated() {
        // Mutable conditions always report false, even after isMet has run.
        return isImmutable() ? evaluated : false;
    }

	/**
	 * Evaluates this condition by calling {@link #evaluateTrueCondition()} and
	 * applying the "must be met" or "must not be met" flag.
	 * 
	 *  @return the result of the evaluation after the flag is applied
	 */
	public boolean isMet() {
        boolean met;
		// Immutable conditions are computed once and the result is cached. Mutable conditions are
		// recomputed on every call. Changing immutable to true later reuses any result cached from
		// an earlier immutable run.
		if ( isImmutable() == true ) {
			// immutable conditions are evaluated once and the result is cached
            if (!isEvaluated()) {
                evaluationResult = evaluateTrueCondition();
                evaluated = true;
            }
            
            met = evaluationResult;
        }
        else
            met = evaluateTrueCondition();
        
            
		// The negation is applied after caching, so changing evaluate later still takes effect.
		// Any value other than MUST_BE_MET negates the result.
		return evaluate == MUST_BE_MET ? met : !met;
	}

    /**
     * Returns a user-friendly description of this condition.
     */
    public abstract String describe();

    /**
     * Returns true if this condition evaluates to true, before the evaluation
     * flag is applied.
     * 
     * @see #isMet()
     */
    protected abstract boolean evaluateTrueCondition();

	/**
	 * Returns a value indicating whether this condition is evaluated only once.
	 * The default value is <font face="Courier New">false</font>.
	 *
	 * @return <font face="Courier New">true</font> if the condition's value is
	 * immutable.
	 */
	public boolean isImmutable() {
        return immutable;
    }
	
	/**
	 *  Returns <font face="Code">true</font> if events with the specified 
	 *  type are being logged.
	 * 
	 *  @param event event type to check
	 * 
	 *  @return <font face="Code">true</font> if <font face="Code">event</font>
	 *  is being logged; <font face="Code">false</font> otherwise
	 */
	protected boolean isEventLogged( String event ) {
		// Returns false when there is no bean or the bean has no services.
		return( bean != null && bean.getServices() != null ? bean.getServices().getWizardLog().isEventLogged( event ) : false );
	}

	/**
	 * Reports information for user display and logging.
	 *
	 *
	 * @param source a reference to the object reporting information
	 * @param type the type of information
	 * @param detail a description of the information being reported
	 */
	protected void logEvent(Object source, String type, Object detail) {

		if ( bean != null ) {
			bean.logEvent(source, type, detail);
		}
		else {
			// With no owning bean, "err" and "wrn" events go to standard error, with a stack trace
			// for a Throwable detail. Everything else goes to standard output. A null type throws
			// here.
			if ( type.equals( "err" ) || type.equals( "wrn" ) ) {
				System.err.println( source + ": " + detail );
				if ( detail instanceof Throwable )
					((Throwable)detail).printStackTrace();
			}
			else {
				System.out.println( source + ": " + detail );
			}
		}
	}

	/**
	 * Sets the evaluation mode of this condition.
	 * 
	 *  @param flag {@link #MUST_BE_MET} or {@link #MUST_NOT_BE_MET}
	 */
	public void setEvaluate( int flag ) {
		evaluate = flag;
	}

    /**
     * Sets whether this condition should be evaluated only once.
     *
	 * @param immutable the new value of the immutable property
     */
    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

	/**
	 * Sets the product bean that contains this condition.
	 * 
	 *  @param bean
	 */
	public void setProductBean(ProductBean bean) {
		this.bean = bean;
	}
}
