package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A read-only field editor for multi-line list text fields
 */
public class ListFieldEditor
    extends FieldEditor {
    private char delimiter;
    private int rows;
    private Text text;

    /**
     * No-argument constructor.
     */
    protected ListFieldEditor() {
    }

    /**
     * Creates a list field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param labelText The label text of the field editor
     * @param delimiter The delimiter character used for field editor
     * @param rows The maximum number of lines to display at a time.
     * @param parent The parent of the field editor's control
     */
    public ListFieldEditor(String name, String labelText, char delimiter, int rows, Composite parent) {
        this.delimiter = delimiter;
        this.rows = rows;
        init(name, labelText);
        createControl(parent);
    }

    /**
     * @see FieldEditor#adjustForNumColumns(int)
     */
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) getLabelControl().getLayoutData()).horizontalSpan = 1;
        ((GridData) getTextControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);
    }

    /**
     * @see FieldEditor#doFillIntoGrid(Composite,int)
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalAlignment = SWT.TOP;
        Control control = getLabelControl(parent);
        control.setLayoutData(gridData);
        text = getTextControl(parent);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        // The label fills one column and the text spans the rest, at least one.
        gridData.horizontalSpan = gridData.horizontalSpan = Math.max(1, numColumns - 1);
        // Height is the visible row count times the line height, e.g. 5 rows of 15-pixel lines
        // give 75 pixels.
        gridData.heightHint = text.getLineHeight() * rows;
        text.setLayoutData(gridData);
    }

    /**
     * Gets the multi-line text field control
     *
     * @return the multi-line text field control
     */
    public Text getTextControl() {
        return text;
    }

    /**
     * Returns this field editor's multi-line text field control. <p> The control is created if it does not yet exist.
     *
     * @param parent The parent to create the control under
     * @return the multi-line text field control
     */
    public Text getTextControl(Composite parent) {
        if (text == null) {
            // Read-only: the editor only shows the list and never writes it back.
            text = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
        }
        return text;
    }

    /**
     * @see FieldEditor#doLoad()
     */
    protected void doLoad() {
        String value = getPreferenceStore().getString(getPreferenceName());
        // Each delimiter becomes a line break, so "a;b;c" with ';' shows as three lines.
        value = value.replace(delimiter, '\n');
        text.setText(value);
    }

    /**
     * @see FieldEditor#doLoadDefault()
     */
    protected void doLoadDefault() {
        String value = getPreferenceStore().getDefaultString(getPreferenceName());
        value = value.replace(delimiter, '\n');
        text.setText(value);
    }

    /**
     * @see FieldEditor#doStore()
     */
    protected void doStore() {
    }

    /**
     * @see FieldEditor#getNumberOfControls()
     */
    public int getNumberOfControls() {
        return 2;
    }

    /**
     * Returns this field editor's shell. <p> This method is internal to the framework; subclasses should not call this
     * method. </p>
     *
     * @return the shell
     */
    protected Shell getShell() {
        return text.getShell();
    }

    /**
     * @see FieldEditor#setFocus()
     */
    @Override
    public void setFocus() {
        text.setFocus();
    }

    /**
     * @see FieldEditor#setEnabled(boolean, Composite)
     */
    @Override
    public void setEnabled(boolean enabled, Composite parent) {
        super.setEnabled(enabled, parent);
        text.setEnabled(enabled);
    }
}
