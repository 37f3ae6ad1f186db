package com.evrono.scm.eclipse.preference.fieldeditors;

import com.evrono.scm.eclipse.ui.validator.ValidatingVerifyListener;

import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Specialized integer field editor.
 */
public class IntegerFieldEditor extends org.eclipse.jface.preference.IntegerFieldEditor {
    /**
     * No-args constructor.
     */
    protected IntegerFieldEditor() {
    }

    /**
     * Creates an integer field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param parent The parent of the field editor's control
     */
    public IntegerFieldEditor(String name, String label, Composite parent) {
        // Delegates with editable set to true so every path adds the integer verifier.
        this(name, label, true, parent);
    }

    /**
     * Creates an integer field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param width The width of the text input field in characters
     * @param parent The parent of the field editor's control
     */
    public IntegerFieldEditor(String name, String label, int width, Composite parent) {
        this(name, label, width, true, parent);
    }

    /**
     * Creates an integer field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param isEditable Determines if the editor is editable
     * @param parent The parent of the field editor's control
     */
    public IntegerFieldEditor(String name, String label, boolean isEditable, Composite parent) {
        super(name, label, parent);
        this.init(isEditable, parent);
    }

    /**
     * Creates an integer field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param width The width of the text input field in characters
     * @param isEditable Determines if the editor is editable
     * @param parent The parent of the field editor's control
     */
    public IntegerFieldEditor(String name, String label, int width, boolean isEditable, Composite parent) {
        // The superclass takes the width after the parent, unlike this constructor.
        super(name, label, parent, width);
        this.init(isEditable, parent);
    }

    /**
     * Initialize the field editor.
     *
     * @param isEditable Determines if the editor is editable.
     * @param parent The parent composite
     */
    protected void init(boolean isEditable, Composite parent) {
        // Make sure the text entered is an integer
        Text text = this.getTextControl(parent);
        text.setEditable(isEditable);
        // Blocks non-integer keystrokes before they reach the text, in addition to the superclass
        // range check.
        text.addVerifyListener(ValidatingVerifyListener.IntegerVerifier);
    }

    public void setEditable(boolean isEditable) {
        // Touches only the text control; the verifier stays attached.
        getTextControl().setEditable(isEditable);
    }

    public boolean isEditable() {
        return getTextControl().getEditable();
    }

    /**
     * Adds a verify listener to the text control.
     */
    public void addVerifyListener(VerifyListener verifyListener) {
        this.getTextControl().addVerifyListener(verifyListener);
    }

    /**
     * Removes a verify listener from the text control.
     */
    public void removeVerifyListener(VerifyListener verifyListener) {
        this.getTextControl().removeVerifyListener(verifyListener);
    }
}
