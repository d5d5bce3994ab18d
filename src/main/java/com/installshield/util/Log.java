package com.installshield.util;

/**
 * Receives log events. Types are "err", "wrn", "msg1", "msg2" and "dbg", optionally subclassed
 * as "dbg.files" and the like.
 */
public interface Log {
    void logEvent( Object source, String type, Object data );
}
