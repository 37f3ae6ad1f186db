package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Directory field editor customized for RTB
 */
public class DirectoryFieldEditor extends org.eclipse.jface.preference.DirectoryFieldEditor {
    /**
     * Defaults to editable so the two-argument constructor behaves like the superclass.
     */
    private boolean isEditable = true;

    /**
     * No-args constructor.
     */
    protected DirectoryFieldEditor() {
    }

    /**
     * Creates a directory field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param parent The parent of the field editor's control
     */
    public DirectoryFieldEditor(String name, String label, Composite parent) {
        super(name, label, parent);
    }

    /**
     * Creates a directory field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param isEditable True means the text is editable, false otherwise
     * @param parent The parent of the field editor's control
     */
    public DirectoryFieldEditor(String name, String label, boolean isEditable, Composite parent) {
        super(name, label, parent);
        this.setEditable(isEditable);
    }

    /**
     * Determines whether the directory field is editable
     *
     * @param isEditable Indicates whether the field is editable
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        Text text = getTextControl();
        text.setEditable(isEditable);
        Button button = getChangeControl(text.getParent());
        // Never enables the browse button; it only disables it when the field is not editable.
        button.setEnabled(button.isEnabled() && isEditable);
    }

    /**
     * Sets the enabled state of the field editor.
     *
     * @param isEnabled Whether the editor is enabled
     */
    public void setEnabled(boolean isEnabled) {
        Label label = getLabelControl();
        label.setEnabled(isEnabled);
        Text text = getTextControl();
        text.setEnabled(isEnabled);
        Button button = getChangeControl(text.getParent());
        // The browse button stays disabled while the field is read-only, even when the editor is
        // enabled.
        button.setEnabled(isEnabled && isEditable);
    }

    /**
     * @see org.eclipse.jface.preference.DirectoryFieldEditor#doCheckState()
     */
    @Override
    protected boolean doCheckState() {
        // A read-only directory is not validated, so an invalid stored path never blocks the page.
        return (isEditable) ? super.doCheckState() : true;
    }
}
