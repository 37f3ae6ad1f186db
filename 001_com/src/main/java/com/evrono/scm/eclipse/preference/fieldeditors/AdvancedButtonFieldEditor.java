package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A field editor with a check box on left hand side with a button on the right hand side.
 */
public class AdvancedButtonFieldEditor
    extends FieldEditor {
    private Button checkButton;
    private Button pushButton;

    /**
     * No-argument constructor.
     */
    protected AdvancedButtonFieldEditor() {
    }

    /**
     * Creates a button field editor.
     *
     * @param name The name of the preference this field editor works on
     * @param labelText The label text of the field editor
     * @param parent The parent of the field editor's control
     */
    public AdvancedButtonFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    /**
     * @see FieldEditor#adjustForNumColumns(int)
     */
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) getCheckButtonControl().getLayoutData()).horizontalSpan = 1;
        ((GridData) getPushButtonControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);
    }

    /**
     * @see FieldEditor#doFillIntoGrid(Composite,int)
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        // The check box takes the first grid column; the push button spans the rest, e.g. 3
        // columns give it a span of 2, and 1 column still gives it 1.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        // The field is assigned here because FieldEditor calls doFillIntoGrid from its
        // constructor, so the lazy getter is what first creates the control.
        checkButton = getCheckButtonControl(parent);
        checkButton.setLayoutData(gridData);

        gridData = new GridData();
        gridData.horizontalSpan = Math.max(1, numColumns - 1);
        gridData.grabExcessHorizontalSpace = true;
        pushButton = getPushButtonControl(parent);
        pushButton.setLayoutData(gridData);
    }

    /**
     * Gets the check button control
     *
     * @return the check button control
     */
    public Button getCheckButtonControl() {
        return checkButton;
    }

    /**
     * Returns this field editor's check button control. <p> The control is created if it does not yet exist. </p>
     *
     * @param parent The parent to create the control under
     * @return the check button control
     */
    public Button getCheckButtonControl(Composite parent) {
        if (checkButton == null) {
            // The check box shows the preference label itself, so this editor has no separate
            // label control.
            checkButton = new Button(parent, SWT.CHECK);
            checkButton.setText(getLabelText());
            // Both plain and default selection re-sync so the push button follows the check box
            // however it is toggled.
            checkButton.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetDefaultSelected(SelectionEvent evt) {
                    syncState();
                }

                @Override
                public void widgetSelected(SelectionEvent evt) {
                    syncState();
                }
            });
        }
        return checkButton;
    }

    /**
     * Gets the Push button control
     *
     * @return the push button control
     */
    public Button getPushButtonControl() {
        return pushButton;
    }

    /**
     * Returns this field editor's push button control. <p> The control is created if it does not yet exist. </p>
     *
     * @param parent The parent to create the control under
     * @return the push button control
     */
    public Button getPushButtonControl(Composite parent) {
        if (pushButton == null) {
            pushButton = new Button(parent, SWT.PUSH);
            pushButton.setText("Options...");
            pushButton.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetDefaultSelected(SelectionEvent evt) {
                    doButtonPressed();
                }

                @Override
                public void widgetSelected(SelectionEvent evt) {
                    doButtonPressed();
                }
            });
        }
        return pushButton;
    }

    /**
     * Notifies that the button has been pressed.
     */
    protected void doButtonPressed() {
        // To be implemented by subclasses
    }

    /**
     * Sync the state of the push button to the state of the check button
     */
    private void syncState() {
        // The push button is enabled only while the check box is both enabled and ticked;
        // disabling the editor therefore also disables the button.
        pushButton.setEnabled(checkButton.isEnabled() && checkButton.getSelection());
    }

    /**
     * @see FieldEditor#doLoad()
     */
    protected void doLoad() {
        // Read the current value from the preference store and set the checkbox state
        boolean value = this.getPreferenceStore().getBoolean(this.getPreferenceName());
        // The check box is set before syncing so the push button reflects the loaded value.
        checkButton.setSelection(value);
        syncState();
    }

    /**
     * @see FieldEditor#doLoadDefault()
     */
    protected void doLoadDefault() {
        // Read the default value from the preference store and set the checkbox state
        boolean value = this.getPreferenceStore().getDefaultBoolean(this.getPreferenceName());
        checkButton.setSelection(value);
        syncState();
    }

    /**
     * @see FieldEditor#doStore()
     */
    protected void doStore() {
        // Read the current value and store it in the preference store
        this.getPreferenceStore().setValue(this.getPreferenceName(), checkButton.getSelection());
    }

    /**
     * @see FieldEditor#getNumberOfControls()
     */
    public int getNumberOfControls() {
        // Two grid columns: check box and push button.
        return 2;
    }

    /**
     * Returns this field editor's shell <p> This method is internal to the framework; subclasses should not call this
     * method. </p>
     */
    protected Shell getShell() {
        return checkButton.getShell();
    }

    /**
     * @see FieldEditor#setFocus()
     */
    @Override
    public void setFocus() {
        checkButton.setFocus();
    }

    /**
     * @see FieldEditor#setEnabled(boolean, Composite)
     */
    @Override
    public void setEnabled(boolean enabled, Composite parent) {
        // Both controls are enabled first and then re-synced, so an unticked check box leaves the
        // push button disabled even when enabled is true.
        getCheckButtonControl(parent).setEnabled(enabled);
        getPushButtonControl(parent).setEnabled(enabled);
        syncState();
    }
}
