/*
 * Makes a changeable tree node refreshable, where refreshing only notifies its own listeners and
 * those of changeable ancestors.
 */
package com.evrono.scm.eclipse.ui.treenode;

import com.evrono.scm.eclipse.ui.action.refresh.Refreshable;

public class RefreshableTreeNode extends ChangableTreeNode implements Refreshable
{
    public RefreshableTreeNode(Object value)
    {
        super(value);
    }

    @Override
    public void refresh()
    {
        fireChange();
    }
}
