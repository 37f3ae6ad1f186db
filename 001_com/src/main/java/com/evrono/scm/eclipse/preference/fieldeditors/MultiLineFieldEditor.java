package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A field editor for multi-line text fields
 */
public class MultiLineFieldEditor extends FieldEditor {
    private int rows;
    private Text text;

    /**
     * No-argument constructor.
     */
    protected MultiLineFieldEditor() {
    }

    /**
     * Creates a multi-line text field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param labelText The label text of the field editor
     * @param rows The number of rows to display at a time
     * @param isEditable Indicates whether the text field is editable or not
     * @param parent The parent of the field editor's control
     */
    public MultiLineFieldEditor(String name, String labelText, int rows, boolean isEditable, Composite parent) {
        // Rows must be set before createControl, which uses it for the height hint.
        this.rows = rows;
        this.init(name, labelText);
        this.createControl(parent);
        // Editability is applied after the controls exist, since createControl builds the text.
        this.getTextControl(parent).setEditable(isEditable);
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
        gridData.horizontalSpan = Math.max(1, numColumns - 1);
        // The height fits the requested rows; e.g. 4 rows of 16-pixel lines give 64 pixels, with
        // scrolling beyond that.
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
     * Returns this field editor's multi-line text field control.
     * <p>
     * The control is created if it does not yet exist.
     * </p>
     *
     * @param parent The parent to create the control under
     * @return the multi-line text field control
     */
    public Text getTextControl(Composite parent) {
        if (text == null) {
            text = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
            // A changed text no longer presents the default, so store saves it.
            text.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    setPresentsDefaultValue(false);
                }
            });
        }
        return text;
    }

    /**
     * @see FieldEditor#doLoad()
     */
    protected void doLoad() {
        String value = getPreferenceStore().getString(getPreferenceName());
        text.setText(value);
    }

    /**
     * @see FieldEditor#doLoadDefault()
     */
    protected void doLoadDefault() {
        String value = getPreferenceStore().getDefaultString(getPreferenceName());
        text.setText(value);
    }

    /**
     * @see FieldEditor#doStore()
     */
    protected void doStore() {
        String value = text.getText();
        // Saves the text as typed, including any line breaks.
        getPreferenceStore().setValue(getPreferenceName(), value);
    }

    /**
     * @see FieldEditor#getNumberOfControls()
     */
    public int getNumberOfControls() {
        return 2;
    }

    /**
     * Returns this field editor's shell.
     * <p>
     * This method is internal to the framework; subclasses should not call this method.
     * </p>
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
