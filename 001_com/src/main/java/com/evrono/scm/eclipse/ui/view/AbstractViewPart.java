/*
 * Base for views that keep toolbar action state between sessions. init keeps the restore memento;
 * createPartControl hands it to the subclass's createPartContents and then installs the global
 * delete action. Each toolbar action added with an id has its state loaded from that memento and
 * is written back under the same id by saveState.
 */
package com.evrono.scm.eclipse.ui.view;

import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.ui.action.delete.DeleteAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractViewPart extends ViewPart {

    private IMemento memento;
    private Map<String, IAction> toolBarActions;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(IViewSite viewSite, IMemento memento) throws PartInitException {
        // Kept so that createPartControl and addToolBarAction, which run after init, can restore
        // the saved state.
        this.memento = memento;
        super.init(viewSite, memento);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveState(IMemento memento) {
        if (this.toolBarActions != null) {
            for (String id : this.toolBarActions.keySet()) {
                UIUtils.store(this.toolBarActions.get(id), memento, id);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void createPartControl(Composite parent) {
        createPartContents(parent, this.memento);
        DeleteAction.addGlobalAction(getViewSite());
    }

    /**
     * Called by createPartControl
     */
    protected abstract void createPartContents(Composite parent, IMemento memento);

    /**
     * Adds an action to this view's toolbar
     *
     * @param action to add
     */
    protected void addToolBarAction(IAction action) {
        String id = action.getId();
        // An action without an id is still put on the toolbar, but its state is neither loaded nor
        // saved. A second action with the same id replaces the first in the map, so only the last
        // one is saved.
        if (id != null) {
            UIUtils.load(action, this.memento, id);
            if (this.toolBarActions == null) {
                this.toolBarActions = new HashMap<>();
            }
            this.toolBarActions.put(id, action);
        }
        getViewSite().getActionBars().getToolBarManager().add(action);
    }
}
