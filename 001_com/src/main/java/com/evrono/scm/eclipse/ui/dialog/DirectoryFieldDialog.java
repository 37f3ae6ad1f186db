/*
 * Resizable dialog holding one DirectoryField, whose text is mirrored in value. A value set before
 * the dialog opens is applied when the field is created. getValue reads the live field while it
 * exists and falls back to the stored value afterwards. okPressed copies the trimmed field text
 * into value before the dialog closes.
 */
package com.evrono.scm.eclipse.ui.dialog;

import com.evrono.scm.eclipse.ui.widgets.DirectoryField;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates a Directory Chooser dialog
 */
public class DirectoryFieldDialog extends Dialog
{
    private DirectoryField directoryField;
    private String value;

    public DirectoryFieldDialog(Shell parentShell)
    {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }
    
    public DirectoryFieldDialog(IShellProvider parentShellProvider)
    {
        super(parentShellProvider);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    public Point getInitialSize()
    {
        Point p = super.getInitialSize();
        // Widens the dialog to at least 400 pixels, so a computed 320x200 becomes 400x200, while a
        // wider size is kept.
        p.x = Math.max(p.x, 400);
        return p;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        final Composite composite = (Composite) super.createDialogArea(parent);

        this.directoryField = new DirectoryField(composite, SWT.NONE);
        this.directoryField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.directoryField.getButtonControl().setText("Find...");
        // Applies a value given through setValue before the field existed.
        this.directoryField.setValue(this.value);

        return composite;
    }

    public void setValue(String value)
    {
        this.value = value;
        // The field is null until createDialogArea runs, so until then only the stored value
        // changes.
        if (this.directoryField != null)
        {
            this.directoryField.setValue(value);
        }
    }
    
    public String getValue()
    {
        if (this.directoryField != null && !this.directoryField.isDisposed())
        {
            return this.directoryField.getValue().trim();
        }
        else
        {
            return this.value;
        }
    }
    
    @Override
    protected void okPressed()
    {
        // Captured before super.okPressed closes the dialog and disposes the field, so getValue
        // still returns the trimmed text afterwards.
        this.value = this.directoryField.getValue().trim();
        super.okPressed();
    }
}
