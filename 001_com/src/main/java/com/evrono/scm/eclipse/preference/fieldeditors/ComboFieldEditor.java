package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A field editor for a combo box that allows the drop-down selection of one of a list of items. The caller specifies
 * the options as [label, value] pairs. <p> The value can not be <code>null</code>.
 *
 */
public class ComboFieldEditor
    extends FieldEditor {
    private int style;
    private Combo combo;
    private String[][] options;

    /**
     * No-argument constructor.
     */
    protected ComboFieldEditor() {
    }

    /**
     * Creates the combo box field editor.
     *
     * @param key The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param options The labels to show to the user (and the values to save for each).
     * @param isReadOnly Indicates if the combo box is read-only or not
     * @param parent The parent of the field editor's control
     */
    public ComboFieldEditor(String key, String label, String[][] options, boolean isReadOnly, Composite parent) {
        // Options and style must be set before createControl, which fills the combo from them.
        this.options = options;
        // Read-only combos restrict input to the listed labels; otherwise free text may be typed.
        style = isReadOnly ? SWT.DROP_DOWN | SWT.READ_ONLY : SWT.DROP_DOWN;
        init(key, label);
        createControl(parent);
    }

    /**
     * Creates the combo box field editor.
     *
     * @param key The name of the preference this field editor works on
     * @param label The label text of the field editor
     * @param options The labels to show to the user (and the values to save for each).
     * @param isReadOnly Indicates if the combo box is read-only or not
     * @param isEditable Indicates if the combo box is editable or not
     * @param parent The parent of the field editor's control
     */
    public ComboFieldEditor(String key, String label, String[][] options, boolean isReadOnly, boolean isEditable,
        Composite parent) {
        this(key, label, options, isReadOnly, parent);
        // The combo already exists at this point, so this disables the created control rather than
        // making a new one.
        getComboControl(parent).setEnabled(isEditable);
    }

    /**
     * @see FieldEditor#adjustForNumColumns(int)
     */
    protected void adjustForNumColumns(int numColumns) {
        GridData gd = (GridData) getLabelControl().getLayoutData();
        gd.horizontalSpan = 1;
        gd = (GridData) getComboControl().getLayoutData();
        gd.horizontalSpan = Math.max(1, numColumns - 1);
    }

    /**
     * @see FieldEditor#doFillIntoGrid(Composite,int)
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        GridData gd = new GridData();
        gd.horizontalSpan = 1;
        Control control = getLabelControl(parent);
        control.setLayoutData(gd);
        gd = new GridData();
        gd.horizontalSpan = Math.max(1, numColumns - 1);
        gd.grabExcessHorizontalSpace = true;
        this.combo = getComboControl(parent);
        combo.setLayoutData(gd);
        for (int i = 0; i < this.options.length; i++) {
            combo.add(options[i][0]);
            // Each label keys its stored value on the combo, so getValue can map the shown label
            // back to the value.
            combo.setData(options[i][0], options[i][1]);
        }
    }

    /**
     * Gets the Combo box control
     *
     * @return the combo box control
     */
    public Combo getComboControl() {
        return combo;
    }

    /**
     * Returns this field editor's combo box control. <p> The control is created if it does not yet exist. </p>
     *
     * @param parent The parent to create the control under
     * @return the combo box control
     */
    public Combo getComboControl(Composite parent) {
        if (combo == null) {
            // A new combo is returned but not stored; doFillIntoGrid keeps it, so calling this
            // before then creates another combo each time.
            return new Combo(parent, style);
        }
        return combo;
    }

    /**
     * @see FieldEditor#doLoad()
     */
    protected void doLoad() {
        String value = getPreferenceStore().getString(getPreferenceName());
        setValue(value);
    }

    /**
     * @see FieldEditor#doLoadDefault()
     */
    protected void doLoadDefault() {
        String value = getPreferenceStore().getDefaultString(getPreferenceName());
        setValue(value);
    }

    /**
     * @see FieldEditor#doStore()
     */
    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), getValue());
    }

    public void setValue(String value) {
        for (int i = 0; i < this.options.length; i++) {
            // Matches the stored value against the second entry of each pair; with duplicate
            // values the last matching label wins, and no match leaves the text unchanged.
            if (this.options[i][1].equals(value.toString())) {
                combo.setText(options[i][0]);
            }
        }
    }

    public String getValue() {
        // Looks up the value by the shown label; text that matches no label is returned as shown.
        Object data = combo.getData(combo.getText());
        return data != null ? data.toString() : combo.getText();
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
        return combo.getShell();
    }

    /**
     * @see FieldEditor#setFocus()
     */
    @Override
    public void setFocus() {
        combo.setFocus();
    }

    /**
     * @see FieldEditor#setEnabled(boolean, Composite)
     */
    @Override
    public void setEnabled(boolean enabled, Composite parent) {
        super.setEnabled(enabled, parent);
        combo.setEnabled(enabled);
    }
}
