/*
 * Builds a view's pop-up menu that is emptied and rebuilt each time it opens. The constructor
 * registers the menu with the part site and attaches it to the viewer's control. It also listens
 * to itself, so menuAboutToShow lays down named groups in a fixed order: header, content, subclass
 * extras, global edit actions, additions, footer. Subclasses fill the groups by overriding the add
 * methods.
 */
package com.evrono.scm.eclipse.ui.view;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.ActionFactory;

public class ContextMenu extends MenuManager implements IMenuListener {

    /**
     * Names of the separators that mark each section; menu items can be placed into a section by
     * these group names.
     */
    public static final String HEADER = "header";
    public static final String CONTENT = "content";
    public static final String GLOBAL = "global";
    public static final String ADDITIONS = "additions";
    public static final String FOOTER = "footer";
    private IWorkbenchPartSite workbenchPartSite;
    private Viewer viewer;

    /**
     * Constructor
     *
     * @param workbenchPart The workbench part whose site the context menu is registered with
     * @param viewer The viewer of the context menu
     */
    public ContextMenu(IWorkbenchPart workbenchPart, Viewer viewer) {
        this(workbenchPart.getSite(), viewer);
    }

    /**
     * Constructor
     *
     * @param workbenchPartSite The view part site
     * @param viewer The viewer of the context menu
     */
    public ContextMenu(IWorkbenchPartSite workbenchPartSite, Viewer viewer) {
        super("#PopupMenu");
        this.workbenchPartSite = workbenchPartSite;
        this.viewer = viewer;
        // Because every item is removed before each showing, the menu must be rebuilt each time;
        // the self-registered listener does this in menuAboutToShow.
        setRemoveAllWhenShown(true);
        addMenuListener(this);
        // Registering with the site lets the workbench put contributions for the viewer's
        // selection into this menu, such as into the additions group.
        workbenchPartSite.registerContextMenu(this, viewer);
        Menu menu = createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }

    protected IWorkbenchPartSite getWorkbenchPartSite() {
        return this.workbenchPartSite;
    }

    protected Viewer getViewer() {
        return this.viewer;
    }

    /**
     * Adds the header separator
     */
    protected void addHeaderSeparator(IMenuManager menuManager) {
        menuManager.add(new Separator(HEADER));
    }

    /**
     * Adds the content separator
     */
    protected void addContentSeparator(IMenuManager menuManager) {
        menuManager.add(new Separator(CONTENT));
    }

    /**
     * Adds extra separators
     */
    protected void addSeparators(IMenuManager menuManager) {
    }

    /**
     * Adds the global separator
     */
    protected void addGlobalSeparator(IMenuManager menuManager) {
        // Global edit actions are shown only when the site is a view site and this viewer is the
        // site's selection provider, since those handlers act on the site's selection.
        if (!(this.workbenchPartSite instanceof IViewSite)) {
            return;
        }
        if (this.workbenchPartSite.getSelectionProvider() != this.viewer) {
            return;
        }
        IViewSite viewSite = (IViewSite) this.workbenchPartSite;
        IAction cutAction = viewSite.getActionBars().getGlobalActionHandler(ActionFactory.CUT.getId());
        IAction copyAction = viewSite.getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId());
        IAction pasteAction = viewSite.getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());
        IAction deleteAction = viewSite.getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId());
        // The separator is added only if at least one of cut, copy, paste or delete has a handler,
        // so no empty group appears. For example, with only copy registered the menu gets the
        // separator followed by copy.
        if ((cutAction != null) || (copyAction != null) || (pasteAction != null) || (deleteAction != null)) {
            menuManager.add(new Separator(GLOBAL));
        }
        if (cutAction != null) {
            menuManager.add(cutAction);
        }
        if (copyAction != null) {
            menuManager.add(copyAction);
        }
        if (pasteAction != null) {
            menuManager.add(pasteAction);
        }
        if (deleteAction != null) {
            menuManager.add(deleteAction);
        }
    }

    /**
     * Adds the Additions Separator
     */
    protected void addAdditionsSeparator(IMenuManager menuManager) {
        menuManager.add(new Separator(ADDITIONS));
    }

    /**
     * Adds the footer separator
     */
    protected void addFooterSeparator(IMenuManager menuManager) {
        menuManager.add(new Separator(FOOTER));
    }

    /**
     * {@inheritDoc}
     */
    public final void menuAboutToShow(IMenuManager menuManager) {
        // The order is fixed because the method is final; addSeparators is the empty hook where
        // subclasses add groups between content and the global edit actions.
        addHeaderSeparator(menuManager);
        addContentSeparator(menuManager);
        addSeparators(menuManager);
        addGlobalSeparator(menuManager);
        addAdditionsSeparator(menuManager);
        addFooterSeparator(menuManager);
    }
}
