package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Editor that shows one preference in a read-only, multi-line text field that scrolls vertically.
 * It never writes the value back.
 */
public class TextFieldEditor extends FieldEditor
{
    private int rows;
    private Text text;

    /**
     * Creates a blank field editor.
     */
    protected TextFieldEditor()
    {
        /* empty */
    }

    /**
     * Creates a read-only multi-line text field
     * 
     * @param preferenceName the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param rows the number of rows to display
     * @param parent the parent of the field editor's control
     */
    public TextFieldEditor(String preferenceName, String labelText, int rows, Composite parent)
    {
        // The row count has to be set before createControl, because doFillIntoGrid reads it to
        // size the field.
        this.rows = rows;
        init(preferenceName, labelText);
        createControl(parent);
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void adjustForNumColumns(int numColumns)
    {
        ((GridData) getLabelControl().getLayoutData()).horizontalSpan = 1;
        ((GridData) getTextControl().getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doFillIntoGrid(Composite parent, int numColumns)
    {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalAlignment = SWT.TOP;
        Control control = getLabelControl(parent);
        control.setLayoutData(gridData);

        text = getTextControl(parent);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = gridData.horizontalSpan = Math.max(1, numColumns - 1);
        // The height is the line height times the row count. For example, 5 rows at 15 pixels
        // gives 75 pixels.
        gridData.heightHint = text.getLineHeight() * rows;
        text.setLayoutData(gridData);
    }

    /**
     * Returns this field editor's text control.
     * <p>
     * Note that the returned value may be null.
     * </p>
     * 
     * @return the text control, or <code>null</code> if no text field is
     *         created yet
     */
    public Text getTextControl()
    {
        return text;
    }

    /**
     * Returns this field editor's text control.
     * <p>
     * The control is created if it does not yet exist.
     * </p>
     * 
     * @param parent the parent
     * @return the text control
     */
    public Text getTextControl(Composite parent)
    {
        if (text == null)
        {
            int style = SWT.MULTI | SWT.BORDER;
            // READ_ONLY here is why doStore has nothing to save.
            style |= SWT.V_SCROLL | SWT.READ_ONLY;
            text = new Text(parent, style);
        }
        return text;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoad()
    {
        text.setText(getPreferenceStore().getString(getPreferenceName()));
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoadDefault()
    {
        text.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doStore()
    {
        // do nothing since this is a readonly widget.
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public int getNumberOfControls()
    {
        // The label takes one column and the text field takes the other.
        return 2;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected Shell getShell()
    {
        return text.getShell();
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public void setFocus()
    {
        text.setFocus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditor#setEnabled(boolean, org.eclipse.swt.widgets.Composite)
     */
    public void setEnabled(boolean enable, Composite parent)
    {
        super.setEnabled(enable, parent);
        text.setEnabled(enable);
    }
}
