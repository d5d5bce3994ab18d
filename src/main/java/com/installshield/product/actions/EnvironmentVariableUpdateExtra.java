package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

/**
 * The platform part of an EnvironmentVariableUpdate: whether the change is made for all users
 * (level 1) or for the installing user (level 2). The action uses the extra whose platform id
 * equals the system utility service's.
 */
public abstract class EnvironmentVariableUpdateExtra implements PropertyAccessible {
    /** 1: every user's environment; 2: the installing user's. */
    private int level = 2;

    /**
     * Matched against the system utility service's platform id to choose this extra.
     */
    public final String getPlatformId() {
        return getPlatformIdImpl();
    }

    protected abstract String getPlatformIdImpl();

    public int getLevel() {
        return level;
    }

    public void setLevel( int level ) {
        // The value is not checked; values other than 1 or 2 are stored as is.
        this.level = level;
    }
}
