package com.evrono.scm.eclipse.ui.validator;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Accepts text that, once trimmed, is a whole number in the range of an int.
 */
public class IntegerValidator implements IInputValidator {

    public static final IntegerValidator INSTANCE = new IntegerValidator();

    /**
     * Validates the String. Returns null for no error, or an error message
     *
     * @param text the text to check
     * @return null or an error message
     */
    public String isValid(String text) {
        try {
            Integer.parseInt(text.trim());
            return null;
        } catch (NumberFormatException e) {
            return "Enter an integer";
        }
    }
}
