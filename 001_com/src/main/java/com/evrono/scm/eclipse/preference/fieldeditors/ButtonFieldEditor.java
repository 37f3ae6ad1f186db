package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A field editor with a button placed on the right hand side.
 */
public class ButtonFieldEditor
    extends FieldEditor {
    private String label;
    private Button button;

    /**
     * No-argument constructor.
     */
    protected ButtonFieldEditor() {
    }

    /**
     * Creates a button field editor.
     *
     * @param label The button label
     * @param description The description
     * @param parent The parent of the field editor's control
     */
    public ButtonFieldEditor(String label, String description, Composite parent) {
        // The label must be stored before createControl, because doFillIntoGrid reads it to set
        // the button text.
        this.label = label;
        // The empty preference name marks that this editor stores nothing; the description becomes
        // the label text.
        init("", description);
        createControl(parent);
    }

    /**
     * @see FieldEditor#adjustForNumColumns(int)
     */
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) getLabelControl().getLayoutData()).horizontalSpan = 1;
        ((GridData) getButtonControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);
    }

    /**
     * @see FieldEditor#doFillIntoGrid(Composite,int)
     */
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        // The description label fills the first column and the button spans the remaining columns,
        // at least one.
        Control control = getLabelControl(parent);
        control.setLayoutData(gridData);

        gridData = new GridData();
        gridData.horizontalSpan = Math.max(1, numColumns - 1);
        gridData.grabExcessHorizontalSpace = true;
        button = getButtonControl(parent);
        button.setText(label);
        button.setLayoutData(gridData);
    }

    /**
     * Gets the Push button control
     *
     * @return the push button control
     */
    public Button getButtonControl() {
        return button;
    }

    /**
     * Returns this field editor's button control. <p> The control is created if it does not yet exist. </p>
     *
     * @param parent The parent to create the control under
     * @return the button control
     */
    public Button getButtonControl(Composite parent) {
        if (button == null) {
            // Created only once; later calls return the same button with its single listener.
            button = new Button(parent, SWT.PUSH);
            button.addSelectionListener(new SelectionListener() {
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
        return button;
    }

    /**
     * Notifies that the button has been pressed.
     */
    protected void doButtonPressed() {
        // To be implemented by subclasses
    }

    /**
     * @see FieldEditor#doLoad()
     */
    @Override
    protected void doLoad() {
    }

    /**
     * @see FieldEditor#doLoadDefault()
     */
    @Override
    protected void doLoadDefault() {
    }

    /**
     * @see FieldEditor#doStore()
     */
    @Override
    protected void doStore() {
    }

    /**
     * @see FieldEditor#getNumberOfControls()
     */
    @Override
    public int getNumberOfControls() {
        // Two grid columns: description label and button.
        return 2;
    }

    /**
     * Returns this field editor's shell <p> This method is internal to the framework; subclasses should not call this
     * method. </p>
     *
     * @return The shell
     */
    protected Shell getShell() {
        return button.getShell();
    }

    /**
     * @see FieldEditor#setFocus()
     */
    @Override
    public void setFocus() {
        button.setFocus();
    }

    /**
     * @see FieldEditor#setEnabled(boolean, Composite)
     */
    @Override
    public void setEnabled(boolean enabled, Composite parent) {
        // The superclass only enables the label, so the button is updated here as well.
        super.setEnabled(enabled, parent);
        // Sync the control with the new enabled state
        button.setEnabled(enabled);
    }
}
