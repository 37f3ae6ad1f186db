package com.evrono.scm.eclipse.preference.fieldeditors;

import com.evrono.scm.eclipse.ui.UIUtils;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Field editor that binds several preference names to one row of single-line text fields, one
 * field per name. The label and fields take two grid columns, so getNumberOfControls returns 2.
 */
public class MultiValueFieldEditor extends FieldEditor
{
    private String[] names;
    private int[] lengths;
    private Text[] texts;
    private Composite textComposite;

    /**
     * Creates a blank field editor.
     */
    protected MultiValueFieldEditor()
    {
        /* empty */
    }

    /**
     * Creates a MultiValue field editor
     * 
     * @param preferenceNames the list of preference names
     * @param labelText the label text of the field editor
     * @param lengths the length of the fields (0 or less fills the remaining width)
     * @param isEditable whether the fields are editable or not
     * @param parent the parent of the field editor's control
     */
    public MultiValueFieldEditor(String[] preferenceNames, String labelText, int[] lengths, boolean isEditable, Composite parent)
    {
        // The names and lengths arrays are used index for index, so lengths needs at least as many
        // entries as names.
        this.names = preferenceNames;
        this.lengths = lengths;
        // The first name becomes this editor's preference name, so names must hold at least one
        // entry.
        init(names[0], labelText);
        // createControl runs doFillIntoGrid, which builds the text fields, so the fields exist
        // before the editable loop runs.
        createControl(parent);
        for (Text text : getTextControls())
        {
            text.setEditable(isEditable);
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void adjustForNumColumns(int numColumns)
    {
        ((GridData) getLabelControl().getLayoutData()).horizontalSpan = 1;
        ((GridData) textComposite.getLayoutData()).horizontalSpan = Math.max(1, numColumns - 1);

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

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = Math.max(1, numColumns - 1);
        // One grid column per preference name keeps all the fields on a single row.
        GridLayout gridLayout = new GridLayout(names.length, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        textComposite = new Composite(parent, SWT.NONE);
        textComposite.setLayoutData(gridData);
        textComposite.setLayout(gridLayout);

        // Fills the texts array, and the sizing loop below reads from it.
        getTextControls(textComposite);
        for (int i = 0; i < texts.length; ++i)
        {
            gridData = new GridData();
            // Any length of zero or less makes the field fill the rest of the row.
            if (Math.max(0, lengths[i]) > 0)
            {
                // The width is in characters, measured with the font of the first field. For
                // example, 10 characters at 7 pixels each gives a width hint of 70.
                gridData.widthHint = lengths[i] * UIUtils.getCharacterWidth(texts[0]);
            }
            else
            {
                gridData.horizontalAlignment = GridData.FILL;
                gridData.grabExcessHorizontalSpace = true;
            }
            texts[i].setLayoutData(gridData);
        }
    }

    /**
     * Returns this field editor's text controls.
     * <p>
     * Note that the returned value may be null.
     * </p>
     * 
     * @return the text controls (null if there is none)
     */
    public Text[] getTextControls()
    {
        return texts;
    }

    /**
     * Returns this field editor's text controls.
     * <p>
     * The control is created if it does not yet exist.
     * </p>
     * 
     * @param parent the parent
     * @return the text controls
     */
    public Text[] getTextControls(Composite parent)
    {
        if (texts != null)
        {
            return texts;
        }
        // The fields are created only once. Any later call returns the same array, even if it
        // passes a different parent.
        texts = new Text[names.length];
        for (int i = 0; i < names.length; ++i)
        {
            texts[i] = new Text(parent, SWT.SINGLE | SWT.BORDER);
            // A changed field no longer presents the defaults, so store saves every name.
            texts[i].addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    setPresentsDefaultValue(false);
                }
            });
        }
        return texts;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoad()
    {
        // Each field loads the preference stored under its own name, matched by index.
        for (int i = 0; i < names.length; ++i)
        {
            String value = getPreferenceStore().getString(names[i]);
            texts[i].setText(value);
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoadDefault()
    {
        for (int i = 0; i < names.length; ++i)
        {
            String value = getPreferenceStore().getDefaultString(names[i]);
            texts[i].setText(value);
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doStore()
    {
        for (int i = 0; i < names.length; ++i)
        {
            String value = texts[i].getText();
            getPreferenceStore().setValue(names[i], value);
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public int getNumberOfControls()
    {
        // The label takes one column and the composite of fields takes the other.
        return 2;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected Shell getShell()
    {
        // The shell and the focus come from the first field, so at least one field must exist.
        return texts[0].getShell();
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public void setFocus()
    {
        texts[0].setFocus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditor#setEnabled(boolean, org.eclipse.swt.widgets.Composite)
     */
    public void setEnabled(boolean enable, Composite parent)
    {
        super.setEnabled(enable, parent);
        for (Text text : texts)
        {
            text.setEnabled(enable);
        }
    }
}
