package com.evrono.scm.eclipse.ui.validator;

import org.eclipse.jface.dialogs.IInputValidator;

public class EmptyStringValidator implements IInputValidator {

    public static final EmptyStringValidator INSTANCE = new EmptyStringValidator();

    /**
     * Validates the String. Returns null for no error, or an error message
     *
     * @param text the text to check
     * @return null or an error message
     */
    public String isValid(String text) {
        // Surrounding whitespace is dropped first, so input of only spaces counts as empty; a null
        // text throws here.
        text = text.trim();
        return text.length() == 0 ? "Enter a value" : null;
    }
}
