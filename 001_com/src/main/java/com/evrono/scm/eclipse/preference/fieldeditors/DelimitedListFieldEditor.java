package com.evrono.scm.eclipse.preference.fieldeditors;

import com.evrono.scm.eclipse.ui.dialog.DialogWithProgress;
import com.evrono.scm.eclipse.ui.image.SharedIcon;
import com.evrono.scm.eclipse.ui.widgets.DelimitedListField;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Field editor for a delimited list of values.
 */
public class DelimitedListFieldEditor extends StringButtonFieldEditor {
    private int style;
    private String delimiter;

    /**
     * No-argument constructor.
     */
    protected DelimitedListFieldEditor() {
    }

    /**
     * Creates a string button field editor of the given style.
     *
     * @param key The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param style The SWT style bits
     * @param parent The parent of the field editor's control
     */
    public DelimitedListFieldEditor(String key, String label, int style, Composite parent) {
        // The style must be stored before the dialog uses it to build the list field.
        this.style = style;
        init(key, label);
        createControl(parent);
        // The text is read-only; changes go only through the dialog.
        getTextControl().setEditable(false);
    }

    /**
     * Sets the delimiter for the field editor.
     *
     * @param delimiter The delimiter character or string
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Opens the delimited list field dialog.
     *
     * @see org.eclipse.jface.preference.StringButtonFieldEditor#changePressed()
     */
    protected String changePressed() {
        ChangeDialog changeDialog = new ChangeDialog(getShell());
        // Cancelling returns null, which leaves the current text unchanged.
        if (changeDialog.open() == IDialogConstants.OK_ID) {
            return changeDialog.value;
        }
        return null;
    }

    /**
     * Interior class for the change dialog.
     */
    private class ChangeDialog extends DialogWithProgress {
        private DelimitedListField delimitedListField;
        private String value;

        /**
         * Constructor.
         *
         * @param shell The parent shell
         */
        public ChangeDialog(Shell shell) {
            super(shell, true);
        }

        /**
         * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
         */
        public Point getInitialSize() {
            Point p = super.getInitialSize();
            // Widens the dialog to at least 500 pixels but never shrinks a larger computed size.
            p.x = Math.max(p.x, 500);
            return p;
        }

        /**
         * @see com.evrono.scm.eclipse.ui.dialog.DialogWithProgress#createDialogContent(org.eclipse.swt.widgets.Composite)
         */
        @Override
        protected Control createDialogContent(Composite parent) {
            this.getShell().setText("RTB - Edit");
            this.getShell().setImage(SharedIcon.ROUNDTABLE.getImage());
            delimitedListField = new DelimitedListField(parent, style);
            // Without a delimiter set, the list field keeps its own default.
            if (delimiter != null) {
                delimitedListField.setDelimiter(delimiter);
            }
            // The dialog starts from the current text so edits build on the shown value.
            delimitedListField.setValue(getTextControl().getText());
            return delimitedListField;
        }

        /**
         * @see com.evrono.scm.eclipse.ui.dialog.DialogWithProgress#okPressed()
         */
        @Override
        protected void okPressed() {
            // The value is captured before the dialog closes and its widgets are disposed.
            value = delimitedListField.getValue();
            super.okPressed();
        }
    }
}
