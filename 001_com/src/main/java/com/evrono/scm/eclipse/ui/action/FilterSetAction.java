/*
 * Opens a resizable dialog that shows the filters of a filter set as a check-box tree. The content
 * provider takes the top-level filters from the set and each filter's nested filters as its
 * children. The label provider shows each filter's label, and the whole tree is expanded when the
 * dialog opens. The dialog has a single Close button, so how checks are handled is left to the
 * selection listener attached to the tree.
 */
package com.evrono.scm.eclipse.ui.action;

import com.evrono.scm.eclipse.ui.filter.IFilter;
import com.evrono.scm.eclipse.ui.filter.IFilterSet;
import com.evrono.scm.eclipse.ui.image.SharedIcon;
import com.evrono.scm.eclipse.ui.tree.CheckTreeSelectionAdapter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class FilterSetAction extends PluginAction
{
    private IFilterSet filterSet;
    
    public FilterSetAction(IFilterSet filterSet)
    {
        // Style 0 means the action stays enabled whatever the current selection is.
        super(0);
        this.filterSet = filterSet;
        setImageDescriptor(SharedIcon.TRI_ARROW_RIGHT.getImageDescriptor());
        setText("Filters...");
    }
    
    @Override
    protected void runAction()
    {
        new EditDialog(getShell()).open();
    }

    
    private class EditDialog extends Dialog
    {
        private EditDialog(Shell shell)
        {
            super(shell);
            // Adds RESIZE to the default shell style so the user can enlarge the filter tree.
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent)
        {
            // The only button uses the OK id, so closing through it returns OK and there is no
            // cancel path apart from closing the shell.
            createButton(parent, Dialog.OK, "Close", true);
        }
        
        @Override
        public Point getInitialSize()
        {
            Point p = super.getInitialSize();
            // Sets a minimum size: a computed 200 x 500 becomes 300 x 500, while 400 x 200 becomes
            // 400 x 350.
            p.x = Math.max(p.x, 300);
            p.y = Math.max(p.y, 350);
            return p;
        }
        
        @Override
        protected Control createDialogArea(Composite parent)
        {
            getShell().setText("Edit Filters");
            getShell().setImage(SharedIcon.ROUNDTABLE.getImage());
            final Tree tree = new Tree(parent, SWT.BORDER | SWT.CHECK);
            tree.setLayoutData(new GridData(GridData.FILL_BOTH));
            TreeViewer treeViewer = new TreeViewer(tree);
            treeViewer.setLabelProvider(new FilterLabelProvider());
            treeViewer.setContentProvider(new FilterContentProvider());
            // The set is passed as input, but getElements ignores its argument and reads the
            // captured filterSet field.
            treeViewer.setInput(filterSet);
            treeViewer.expandAll();
            tree.addSelectionListener(new CheckTreeSelectionAdapter(tree, true));
            return tree;
        }
    }
    
    private class FilterLabelProvider extends LabelProvider
    {
        @Override
        public String getText(Object object)
        {
            IFilter filter = (IFilter)object;
            return filter.getLabel();
        }
    }
    
    /**
     * The tree structure comes only from getFilters: the roots come from the set, and each
     * filter's children come from that filter. No parent links are kept.
     */
    private class FilterContentProvider implements ITreeContentProvider
    {
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput){}
        
        public void dispose(){}

        public Object[] getElements(Object object)
        {
            return filterSet.getFilters();
        }

        public Object[] getChildren(Object object)
        {
            IFilter filter = (IFilter)object;
            return filter.getFilters();
        }

        public Object getParent(Object object)
        {
            return null;
        }

        public boolean hasChildren(Object object)
        {
            // A filter whose getFilters returns an empty array is shown as a leaf with no
            // expander.
            if (getChildren(object).length > 0) {
                return true;
            }
            return false;
        }
    }
}
