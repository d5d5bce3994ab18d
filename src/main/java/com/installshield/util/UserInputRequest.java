package com.installshield.util;

/**
 * A question or message that the wizard services pass to the user interface. A message has no
 * options and a button type; a question has options (the answers to choose from) and a default.
 */
public class UserInputRequest {
    private String title;
    private String prompt;
    private Object[] options;
    private Object defaultChoice;
    private int buttonType;

    /**
     * A message; the button type is the one given to WizardServices.displayUserMessage.
     */
    public UserInputRequest( String title, String prompt, int buttonType ) {
        this.title = title;
        this.prompt = prompt;
        this.buttonType = buttonType;
    }

    /**
     * A question with the given answers; options may be null for free text.
     */
    public UserInputRequest( String title, String prompt, Object[] options, Object defaultChoice ) {
        this.title = title;
        this.prompt = prompt;
        this.options = options;
        this.defaultChoice = defaultChoice;
    }

    public String getTitle() {
        return title;
    }

    public String getPrompt() {
        return prompt;
    }

    public Object[] getOptions() {
        return options;
    }

    public Object getDefaultChoice() {
        return defaultChoice;
    }

    public int getButtonType() {
        return buttonType;
    }
}
