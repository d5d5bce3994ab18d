package com.installshield.util;

/**
 * The user's answer to a {@link UserInputRequest}: the chosen option or entered value.
 */
public class UserInputResponse {
    private Object value;

    public UserInputResponse( Object value ) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
