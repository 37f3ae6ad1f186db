/*
 * Supplies workbench labels, parents and children for JFace tree nodes through one shared
 * instance; each method casts its argument to the JFace TreeNode.
 */
package com.evrono.scm.eclipse.ui.treenode;

import org.eclipse.ui.model.WorkbenchAdapter;

public class TreeNodeWorkbenchAdapter extends WorkbenchAdapter
{
    public static final TreeNodeWorkbenchAdapter INSTANCE = new TreeNodeWorkbenchAdapter();

    protected TreeNodeWorkbenchAdapter()
    {
    }

    @Override
    public String getLabel(Object object)
    {
        Object value = ((org.eclipse.jface.viewers.TreeNode) object).getValue();
        // Uses the value's text, deferring to the base label only when the value is null.
        return (value == null ? super.getLabel(object) : value.toString());
    }

    @Override
    public Object getParent(Object object)
    {
        return ((org.eclipse.jface.viewers.TreeNode) object).getParent();
    }

    @Override
    public Object[] getChildren(Object object)
    {
        Object[] children = ((org.eclipse.jface.viewers.TreeNode) object).getChildren();
        // A null child array becomes an empty one so callers can iterate without checking.
        return (children == null ? new Object[0] : children);
    }
}
