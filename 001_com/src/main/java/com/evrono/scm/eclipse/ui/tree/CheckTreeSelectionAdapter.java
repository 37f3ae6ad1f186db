package com.evrono.scm.eclipse.ui.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Listen for CHECK SelectionEvents for CHECK Selections and then propagates the selection state to all children and
 * parent elements
 */
public class CheckTreeSelectionAdapter extends SelectionAdapter
{
    private boolean isHierarchical;

    /**
     * Check marks are loaded from each item's ICheckData before any event, so every item in the
     * tree must carry ICheckData as its data.
     */
    public CheckTreeSelectionAdapter(Tree tree, boolean isHierarchical)
    {
        this.isHierarchical = isHierarchical;
        for (TreeItem treeItem : tree.getItems())
        {
            syncItem(treeItem);
        }
    }

    @Override
    public void widgetSelected(SelectionEvent evt)
    {
        // Only checkbox toggles are handled; plain row selections pass through without changing
        // any data.
        if (evt.detail == SWT.CHECK)
        {
            TreeItem treeItem = (TreeItem) evt.item;
            // The new check state is written back to the data first, so it is stored even when the
            // tree is not hierarchical.
            syncData(treeItem);
            if (isHierarchical)
            {
                // Children are pushed down before parents are walked up, so the parent logic sees
                // the already updated subtree.
                syncChildren(treeItem);
                syncParent(treeItem);
            }
        }
    }

    /**
     * Recursive, so the whole subtree below the item is set from the data, not just the top level.
     */
    private void syncItem(TreeItem treeItem)
    {
        ICheckData checkData = (ICheckData) treeItem.getData();
        treeItem.setChecked(checkData.isEnabled());
        for (TreeItem childItem : treeItem.getItems())
        {
            syncItem(childItem);
        }
    }

    private void syncData(TreeItem treeItem)
    {
        ICheckData checkData = (ICheckData) treeItem.getData();
        checkData.setEnabled(treeItem.getChecked());
    }

    /**
     * Writes the item's data and then copies its check state to every descendant and their data,
     * depth first.
     */
    private void syncChildren(TreeItem treeItem)
    {
        syncData(treeItem);
        for (TreeItem subItem : treeItem.getItems())
        {
            subItem.setChecked(treeItem.getChecked());
            syncChildren(subItem);
        }
    }

    /**
     * Walks upward: checking an item checks all ancestors, but unchecking clears a parent only
     * once none of its children stay checked.
     */
    private void syncParent(TreeItem treeItem)
    {
        syncData(treeItem);
        TreeItem parentItem = treeItem.getParentItem();
        if (parentItem == null)
        {
            return;
        }
        else if (!treeItem.getChecked())
        {
            // if any siblings of the unchecked treeItem are checked, do not set the parents to not checked
            for (TreeItem subItem : parentItem.getItems())
            {
                if (subItem.getChecked())
                {
                    return;
                }
            }
        }
        else if (parentItem.getChecked())
        {
            // if the parent item is already checked, then dont do anything further
            return;
        }
        // The recursion stops at the root or at the first ancestor that needs no change.
        parentItem.setChecked(treeItem.getChecked());
        syncParent(parentItem);
    }
}
