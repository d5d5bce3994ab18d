/*
 * Declares a single event-listener callback that receives an InitializedEvent.
 */
package com.installshield.beans;

import java.util.EventListener;

/**
 * Listens for InitializedEvents.
 */
public interface InitializedListener extends EventListener {

void initialized(InitializedEvent evt);
}
