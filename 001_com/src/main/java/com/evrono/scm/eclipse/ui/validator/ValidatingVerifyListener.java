package com.evrono.scm.eclipse.ui.validator;

import com.evrono.scm.eclipse.util.JavaUtils;

import java.awt.Toolkit;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * VerifyListener implementation to validate the text to be inserted to a Text control
 */
public class ValidatingVerifyListener implements VerifyListener {

    /**
     * Verifier for making sure text input is not an empty string
     */
    public static final VerifyListener EmptyStringVerifier = new ValidatingVerifyListener(
        EmptyStringValidator.INSTANCE);

    /**
     * Verifier for making sure text input is integer
     */
    public static final VerifyListener IntegerVerifier = new ValidatingVerifyListener(IntegerValidator.INSTANCE);

    private ArrayList<IInputValidator> inputValidators = new ArrayList<>();

    public ValidatingVerifyListener(IInputValidator... inputValidators) {
        JavaUtils.addAll(this.inputValidators, inputValidators);
    }

    public void addValidator(IInputValidator inputValidator) {
        this.inputValidators.add(inputValidator);
    }

    public void verifyText(VerifyEvent verifyEvent) {
        // Builds the text as it would be after the edit so validators see the full result, not
        // just the typed fragment.
        StringBuffer sb = new StringBuffer();
        sb.append(((Text) verifyEvent.getSource()).getText());
        // Replaces the range from start to end with the new text, so replaced or deleted characters
        // are not in the checked text.
        sb.replace(verifyEvent.start, verifyEvent.end, verifyEvent.text);
        // Every validator runs even after one fails, so a single edit can beep more than once.
        for (IInputValidator inputValidator : this.inputValidators) {
            if (inputValidator.isValid(sb.toString()) != null) {
                verifyEvent.doit = false;
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
