package com.evrono.scm.eclipse.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Allows a user to enter a file name
 */
public class FileField extends StringButtonField
{
    /**
     * The dialog is made once and kept, so callers can set filters through getFileDialog and the
     * settings last across presses.
     */
    private FileDialog fileDialog;

    /**
     * Constructor
     * 
     * @param parent
     *            - parent composite
     * @param style
     *            - additional style bits for the text control
     */
    public FileField(Composite parent, int style)
    {
        super(parent, style);
        getButtonControl().setText("Find...");
        fileDialog = new FileDialog(getShell(), SWT.OPEN);
    }

    /**
     * Returns the file dialog for the field
     * 
     * @return FileDialog
     */
    public FileDialog getFileDialog()
    {
        return fileDialog;
    }

    @Override
    protected String changePressed()
    {
        // The current text is used as the starting folder; a null result from a cancel leaves the
        // field unchanged.
        fileDialog.setFilterPath(getValue());
        return fileDialog.open();
    }
}
