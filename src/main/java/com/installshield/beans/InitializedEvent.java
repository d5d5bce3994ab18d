package com.installshield.beans;

import java.util.EventObject;

/**
 * Tells that a view (or its model) has built its contents, and whether they came out empty.
 */
public class InitializedEvent extends EventObject {
	private final boolean empty;

public InitializedEvent(Object source, boolean empty) {
	super(source);
	// Fixed at construction; the event does not change afterwards.
	this.empty = empty;
}

/**
 * @return true when no content was built
 */
public boolean isEmpty() {
	return empty;
}
}
