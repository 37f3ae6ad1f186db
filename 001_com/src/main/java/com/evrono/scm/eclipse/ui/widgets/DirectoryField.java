package com.evrono.scm.eclipse.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Allows a user to enter a directory.
 */
public class DirectoryField extends StringButtonField
{
    /**
     * Constructor
     * 
     * @param parent
     *            - parent composite
     * @param style
     *            - additional style bits for the text control
     */
    public DirectoryField(Composite parent, int style)
    {
        super(parent, style);
    }

    @Override
    protected String changePressed()
    {
        // The dialog starts in the directory the field currently holds; open returns null on
        // cancel, and in that case the field is left unchanged.
        DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.OPEN);
        directoryDialog.setFilterPath(getValue());
        return directoryDialog.open();
    }
}
