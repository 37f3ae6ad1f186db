package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A boolean field editor is an field editor used for boolean preference values.
 * The editor displays a check box labeled with the name.
 */
public class BooleanFieldEditor extends org.eclipse.jface.preference.BooleanFieldEditor {
    /**
     * Cached copy of the superclass change control, filled only by getButton(Composite).
     */
    private Button button;

    /**
     * No-argument constructor.
     */
    protected BooleanFieldEditor() {
    }

    /**
     * Creates a boolean field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param parent The parent of the field editor's control
     */
    public BooleanFieldEditor(String name, String label, Composite parent) {
        super(name, label, parent);
    }

    /**
     * Creates a boolean field editor in either of the two the style 'SEPARATE_LABEL' or 'DEFAULT'.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param style The style, either <code>SEPARATE_LABEL</code> or <code>DEFAULT</code>
     * @param parent The parent of the field editor 's control
     *
     * @see FieldEditor#SEPARATE_LABEL
     */
    public BooleanFieldEditor(String name, String label, int style, Composite parent) {
        super(name, label, style, parent);
    }

    /**
     * Creates a boolean field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param isEditable True if enabled; else false
     * @param parent The parent of the field editor's control
     */
    public BooleanFieldEditor(String name, String label, boolean isEditable, Composite parent) {
        super(name, label, parent);
        // The superclass constructor has already built the controls, so this fetches the existing
        // check box rather than creating one.
        getButton(parent).setEnabled(isEditable);
    }

    /**
     * Creates a boolean field editor in either of the two the style 'SEPARATE_LABEL' or 'DEFAULT'.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param style The style, either <code>SEPARATE_LABEL</code> or <code>DEFAULT</code>
     * @param isEditable True if enabled; else false
     * @param parent The parent of the field editor 's control
     *
     * @see FieldEditor#SEPARATE_LABEL
     */
    public BooleanFieldEditor(String name, String label, int style, boolean isEditable, Composite parent) {
        super(name, label, style, parent);
        // The style decides the label layout before the check box is disabled for read-only use.
        getButton(parent).setEnabled(isEditable);
    }

    /**
     * Gets the button control
     *
     * @return the button control
     */
    public Button getButton() {
        return button;
    }

    /**
     * Returns this field editor's button control. <p> The control is created if it does not yet exist. </p>
     *
     * @param parent The parent to create the control under
     * @return the button control
     */
    public Button getButton(Composite parent) {
        // Always re-reads the superclass control, so this field is refreshed on every call with a
        // parent.
        button = getChangeControl(parent);
        return button;
    }
}
