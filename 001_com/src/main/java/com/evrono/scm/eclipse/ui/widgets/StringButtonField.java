package com.evrono.scm.eclipse.ui.widgets;

import com.evrono.scm.eclipse.ui.validator.EmptyStringValidator;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Widget that represents a composite with a string field and a button. The button will invoke an input dialog and store
 * the results in the string field.
 */
public class StringButtonField extends Composite
{
    private Text text;
    private Button button;

    /**
     * Constructor
     * 
     * @param parent
     *            - parent composite
     * @param style
     *            - additional style bits for the text control
     */
    public StringButtonField(Composite parent, int style)
    {
        // The style argument goes to the text control, not to this composite.
        super(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);
        text = new Text(this, SWT.BORDER | style);
        // The text stretches across the row, while the button stays at its preferred size.
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        button = new Button(this, SWT.PUSH);
        button.setLayoutData(new GridData());
        button.setText("Edit...");
        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Subclasses override changePressed to show their own chooser; a null result means
                // the user cancelled, so the value is kept.
                String value = changePressed();
                if (value != null)
                {
                    setValue(value);
                }
            }
        });
    }

    /**
     * Sets the value for the field. If value is null, then "" will be set
     * 
     * @param value
     *            - value string
     */
    public void setValue(String value)
    {
        text.setText(value == null ? "" : value);
    }

    /**
     * Returns the value for the field
     * 
     * @return value string
     */
    public String getValue()
    {
        return text.getText();
    }

    /**
     * Returns the text control being used
     * 
     * @return Text control
     */
    public Text getTextControl()
    {
        return text;
    }

    /**
     * Returns the button control being used
     * 
     * @return Button control
     */
    public Button getButtonControl()
    {
        return button;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Child controls are enabled and disabled directly, so their own enabled state follows the
        // composite's.
        super.setEnabled(enabled);
        text.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Creates the input dialog
     * 
     * @return the input dialog
     */
    protected InputDialog createInputDialog()
    {
        // Subclasses can override this to change the dialog title, message or validator; the empty
        // string validator stops OK being used with empty input.
        return new InputDialog(getShell(), "Edit", "Edit", getValue(), EmptyStringValidator.INSTANCE);
    }

    /**
     * User pressed the button - Interface method
     * 
     * @return null if change was aborted, or new value
     */
    protected String changePressed()
    {
        InputDialog inputDialog = createInputDialog();
        if (inputDialog.open() == Window.OK)
        {
            // The trim is applied after validation, so input made only of whitespace can come back
            // as an empty string.
            return inputDialog.getValue().trim();
        }
        return null;
    }
}
