package com.installshield.util;

/**
 * The state of a long operation as shown to the user.
 */
public interface Progress {
    int getPercentComplete();

    String getStatusDescription();

    String getStatusDetail();
}
