/*
 * Adds change notification to the JFace tree node: listeners live in a single field that
 * ChangeSupport updates, and fireChange notifies them, then repeats on the parent, so one change
 * reaches every changeable ancestor.
 */
package com.evrono.scm.eclipse.ui.treenode;

import com.evrono.scm.eclipse.event.ChangeSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangableTreeNode extends org.eclipse.jface.viewers.TreeNode
{
    private ChangeListener changeListeners;

    public ChangableTreeNode(Object value)
    {
        super(value);
    }

    public void addChangeListener(ChangeListener listener)
    {
        changeListeners = ChangeSupport.add(changeListeners, listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        changeListeners = ChangeSupport.remove(changeListeners, listener);
    }

    public void fireChange()
    {
        if (changeListeners != null)
        {
            changeListeners.stateChanged(new ChangeEvent(this));
        }
        // The upward chain stops at the first parent that is not a changeable node.
        if (getParent() instanceof ChangableTreeNode)
        {
            ((ChangableTreeNode) getParent()).fireChange();
        }
    }
}
