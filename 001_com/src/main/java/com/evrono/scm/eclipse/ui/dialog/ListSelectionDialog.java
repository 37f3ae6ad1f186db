package com.evrono.scm.eclipse.ui.dialog;

import com.evrono.scm.eclipse.ui.image.SharedIcon;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a list of items from which the user can make a selection by
 * one or more elements, depending on the style.
 */
public class ListSelectionDialog extends Dialog
{
    private int style;
    private Object input;
    private ListViewer listViewer;
    /**
     * Starts empty so getSelection never returns null after a cancel.
     */
    private String[] selection = new String[0];
    
    public ListSelectionDialog(Shell parentShell, int style)
    {
        this(parentShell, style, null);
    }

    public ListSelectionDialog(Shell parentShell, int style, Object input)
    {
        super(parentShell);
        this.style = style;
        this.input = input;
    }

    /**
     * Returns the style used while creating the ListViewer.
     * 
     * @return The style used while creating the ListViewer
     */
    public int getStyle()
    {
        return style;
    }

    @Override
    public Point getInitialSize()
    {
        Point p = super.getInitialSize();
        // Clamps each dimension to the range 300 to 500; for example a computed height of 620
        // becomes 500.
        p.y = Math.max(p.y, 300);
        p.y = Math.min(p.y, 500);
        p.x = Math.max(p.x, 300);
        p.x = Math.min(p.x, 500);
        return p;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled until the selection listener sees a non-empty selection.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Returns the title of the dialog.
     * 
     * @return The title of the dialog
     */
    protected String getTitle()
    {
        // The style decides whether the title is singular or plural.
        return (getStyle() &  SWT.MULTI) == 0 ?
            "Select Item" : "Select Items";
    }

    /**
     * Returns the content provider to use for the ListViewer.
     * 
     * @return The IStructuredContentProvider
     */
    protected IStructuredContentProvider getContentProvider()
    {
        return new ArrayContentProvider();
    }

    /**
     * Returns the input to use when setting the ListViewer's input.
     * 
     * @return The input that will be used with setInput(Object).
     */
    protected Object getInput()
    {
        return this.input;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        getShell().setText(getTitle());
        getShell().setImage(SharedIcon.ROUNDTABLE.getImage());
        // Caller style bits such as SWT.SINGLE or SWT.MULTI are OR-ed onto the fixed border and
        // scroll styles.
        this.listViewer = new ListViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | this.style);
        this.listViewer.getList().setLayoutData(new GridData(GridData.FILL_BOTH));
        this.listViewer.setContentProvider(getContentProvider());
        this.listViewer.setInput(getInput());
        this.listViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent evt)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(!evt.getSelection().isEmpty());
            }
        });
        this.listViewer.getList().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDoubleClick(MouseEvent evt)
            {
                // A double click on empty space does not confirm the dialog.
                if (!listViewer.getSelection().isEmpty())
                {
                    buttonPressed(IDialogConstants.OK_ID);
                }
            }
        });
        return this.listViewer.getList();
    }
    
    @Override
    protected void okPressed()
    {
        // Copied before super.okPressed disposes the list, so getSelection keeps working after
        // close.
        this.selection = this.listViewer.getList().getSelection();
        super.okPressed();
    }

    /**
     * Preselects the specified list item.
     * 
     * @param items The list items to preselect
     */
    public void setSelection(String ... items)
    {
        // Requires the dialog area to exist; calling this before it is created fails on the null
        // listViewer.
        if (this.listViewer.getList().isDisposed())
        {
            return;
        }
        this.listViewer.getList().setSelection(items);
        getButton(IDialogConstants.OK_ID).setEnabled(this.listViewer.getList().getSelectionCount() > 0);
    }

    /**
     * Returns the selected list items.
     * 
     * @return The selected list items
     */
    public String[] getSelection()
    {
        // After close returns the copy saved on OK, which stays empty if the dialog was cancelled.
        return this.listViewer.getList().isDisposed() ? this.selection
            : this.listViewer.getList().getSelection();
    }
}
