/*
 * Tree node that first asks the platform adapter manager for an adapter and, only when none is
 * registered, answers workbench-adapter requests with the shared tree-node workbench adapter.
 */
package com.evrono.scm.eclipse.ui.treenode;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class WorkbenchTreeNode extends RefreshableTreeNode implements IAdaptable
{
    public WorkbenchTreeNode(Object value)
    {
        super(value);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object getAdapter(Class adapter)
    {
        Object result = Platform.getAdapterManager().getAdapter(this, adapter);
        if (result == null && IWorkbenchAdapter.class.isAssignableFrom(adapter))
        {
            result = TreeNodeWorkbenchAdapter.INSTANCE;
        }
        return result;
    }
}
