/*
 * Collapses every node of the given tree viewer when run; with style 0 the action needs no
 * selection to be enabled.
 */
package com.evrono.scm.eclipse.ui.action;

import com.evrono.scm.eclipse.ui.image.SharedIcon;

import org.eclipse.jface.viewers.TreeViewer;

public class CollapseAllAction extends PluginAction
{
    private TreeViewer treeViewer;
    
    public CollapseAllAction(TreeViewer treeViewer)
    {
        super(0);
        this.treeViewer = treeViewer;
        // The one-argument base constructor never calls initialize, so it is called here to set
        // the label, tooltip and icon.
        initialize();
    }
    
    @Override
    protected void initialize()
    {
        setText("Collapse All");
        setToolTipText("Collapse All");
        setImageDescriptor(SharedIcon.COLLAPSE_ALL.getImageDescriptor());
    }
    
    @Override
    protected void runAction()
    {
        treeViewer.collapseAll();
    }
}
