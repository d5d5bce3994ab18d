package com.installshield.wizard;

/**
 * The name of a command-line option, without the leading dash (for example "awt").
 */
public class CommandLineOption {
    private String value;

    public CommandLineOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
