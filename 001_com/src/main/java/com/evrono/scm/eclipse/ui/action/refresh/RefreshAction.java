/*
 * Action labelled Refresh that calls refresh() on each Refreshable it holds. The array is set
 * either through the varargs constructor or setRefreshables, or by isValidSelection from the
 * current selection adapted to Refreshable; runAction uses whichever array was stored last.
 */
package com.evrono.scm.eclipse.ui.action.refresh;

import com.evrono.scm.eclipse.ui.action.PluginAction;
import com.evrono.scm.eclipse.ui.image.SharedIcon;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Implements an API that allows refreshing objects that are adapted to Refreshable
 * via Eclipse's getAdapter method.
 */
public class RefreshAction extends PluginAction
{
    private Refreshable [] refreshables;
    
    /* Constructors */
    
    public RefreshAction()
    {
        super(6);
    }

    public RefreshAction(IWorkbenchPart part)
    {
        super(6, part);
    }
    
    /**
     * initialize runs first because it disables the action, and setRefreshables then re-enables it
     * only when at least one Refreshable is given.
     */
    public RefreshAction(Refreshable ... refreshables)
    {
        super(6);
        initialize();
        setRefreshables(refreshables);
    }

    /* Public Methods */
    
    public void setRefreshables(Refreshable ... refreshables)
    {
        this.refreshables = refreshables;
        // An empty varargs call leaves the action disabled.
        setEnabled(this.refreshables.length > 0);
    }
    
    /* Overriding Methods */
    
    @Override
    protected void initialize()
    {
        setText("Refresh");
        setImageDescriptor(SharedIcon.REFRESH.getImageDescriptor());
        setEnabled(false);
    }
    
    @Override
    protected boolean isValidSelection()
    {
        // Replaces any array set earlier with the Refreshables adapted from the selection.
        this.refreshables = getAdaptedObjects(Refreshable.class);
        if (this.refreshables.length > 0)
        {
            return true;
        }
        return false;
    }
    
    @Override
    protected void runAction()
    {
        for (Refreshable refreshable : this.refreshables)
        {
            refreshable.refresh();
        }
    }
}
