package com.installshield.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Named conditions of a bean. The set is met when every condition is met; an empty set is met.
 */
public class ConditionSet {
    /**
     * A LinkedHashMap keeps put order, which names() returns and the checks follow; putting an
     * existing name replaces its condition but keeps its place.
     */
    private final Map conditions = new LinkedHashMap();

    /**
     * Returns the condition names in the order they were put.
     */
    public synchronized Enumeration names() {
        return new Vector( conditions.keySet() ).elements();
    }

    public synchronized Object get( String name ) {
        return conditions.get( name );
    }

    public synchronized void put( String name, Condition condition ) {
        conditions.put( name, condition );
    }

    public synchronized void remove( String name ) {
        conditions.remove( name );
    }

    /**
     * Returns true when every condition is met. Evaluation stops at the first one that is not.
     */
    public boolean isMet() {
        // The loop runs over a copy taken under the lock, so puts and removes from other threads
        // during evaluation do not disturb it.
        for ( Iterator it = snapshot().iterator(); it.hasNext(); ) {
            Condition c = (Condition)it.next();
            // A null condition counts as met.
            if ( c != null && !c.isMet() )
                return false;
        }
        return true;
    }

    /**
     * Returns true when every immutable condition is met; the others are not looked at.
     */
    public boolean isImmutableMet() {
        for ( Iterator it = snapshot().iterator(); it.hasNext(); ) {
            Condition c = (Condition)it.next();
            if ( c != null && c.isImmutable() && !c.isMet() )
                return false;
        }
        return true;
    }

    /**
     * Evaluates every immutable condition now, so each keeps the result of this moment.
     */
    public void evaluateImmutableConditions() {
        for ( Iterator it = snapshot().iterator(); it.hasNext(); ) {
            Condition c = (Condition)it.next();
            if ( c != null && c.isImmutable() )
                c.isMet();
        }
    }

    private synchronized Vector snapshot() {
        return new Vector( conditions.values() );
    }
}
