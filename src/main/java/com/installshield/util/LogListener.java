package com.installshield.util;

/**
 * Told of every event logged through the wizard services.
 */
public interface LogListener {
    void eventLogged( Object source, String type, Object data );
}
