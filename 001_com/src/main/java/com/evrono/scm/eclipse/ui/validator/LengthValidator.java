package com.evrono.scm.eclipse.ui.validator;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks the trimmed length against optional bounds; a bound left unset is not checked.
 */
public class LengthValidator implements IInputValidator {

    private Integer minLength;
    private Integer maxLength;

    /**
     * This shared instance is mutable, so setting bounds on it changes every user of it.
     */
    public static final LengthValidator INSTANCE = new LengthValidator();

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Validates the String. Returns null for no error, or an error message
     *
     * @param text the text to check
     * @return null or an error message
     */
    public String isValid(String text) {
        // Length is measured after trimming, so "  ab " has length 2.
        int length = text.trim().length();
        // The minimum is checked first, so when both bounds fail only the minimum message is
        // returned.
        if ((minLength != null) && (length < minLength)) {
            return "Minimum length is " + minLength;
        }
        if ((maxLength != null) && (length > maxLength)) {
            return "Maximum length is " + maxLength;
        }
        return null;
    }
}
