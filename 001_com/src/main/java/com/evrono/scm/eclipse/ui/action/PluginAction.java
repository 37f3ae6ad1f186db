package com.evrono.scm.eclipse.ui.action;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.ui.treenode.ITreeNode;
import com.evrono.scm.eclipse.ui.view.CastSelection;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * A base class that can be used for defining object, view and workbench window action delegates, as well as plain
 * actions listening to selection changes. Be sure to call dispose() when you no longer need your actions.
 */
public class PluginAction extends Action implements IObjectActionDelegate, IViewActionDelegate, IWorkbenchWindowActionDelegate, ISelectionListener, ISelectionChangedListener
{
    protected static final Logger LOGGER = LoggerUtils.getLogger(PluginAction.class);
    
    private int style;
    private IAction action;
    private ISelection selection;
    private IWorkbenchPart workbenchPart;
    private IWorkbenchWindow workbenchWindow;
    /**
     * The provider that the part-based constructor listens to; dispose stops listening to it.
     */
    private ISelectionProvider selectionProvider;
    /**
     * Set by subclasses; picks between runAction on the UI thread and runActionWithProgress under
     * a progress runnable.
     */
    protected boolean isRunnableWithProgress;
    protected boolean isCancelable;
    
    /**
     * Allow constructors the ability to instantiate directly and set the active part and selection on their own
     * 
     * @param style if you want to enable selection
     */
    public PluginAction(int style)
    {
        // keep only the selection bits (2 = multi select, 4 = single select)
        this.style = style & 6;
    }
    
    /**
     * Constructor
     * 
     * @param style if you want to enable selection
     * @param workbenchPart to acquire selection provider if you want to enable selection
     */
    public PluginAction(int style, IWorkbenchPart workbenchPart)
    {
        this(style);
        // Uses this object as its own action, so enablement updates land on this instance.
        setActivePart(this, workbenchPart);
        selectionProvider = getSelectionProvider();
        if (selectionProvider != null) {
            // Evaluates enablement once for the current selection before listening for later
            // changes.
            selectionChanged(workbenchPart, selectionProvider.getSelection());
            selectionProvider.addSelectionChangedListener(this);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org .eclipse.jface.action.IAction,
     * org.eclipse.ui.IWorkbenchPart)
     */
    @Override
    public final void setActivePart(IAction action, IWorkbenchPart workbenchPart)
    {
        // Action is stored before init so initialize() can already use getAction().
        setAction(action);
        init(workbenchPart);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#init(org.eclipse.ui.IWorkbenchPart)
     */
    public final void init(IWorkbenchPart workbenchPart)
    {
        this.workbenchPart = workbenchPart;
        try {
            // Initialization errors are logged only so a failing subclass does not stop the
            // workbench from loading the action.
            initialize();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public final void init(IWorkbenchWindow workbenchWindow)
    {
        this.workbenchWindow = workbenchWindow;
        try {
            initialize();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    @Override
    public final void init(IViewPart viewPart)
    {
        workbenchPart = viewPart;
        try {
            initialize();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }
    
    /**
     * Allows subclasses to perform any initialization required a particular workbench part after that part has been
     * defined. The implementation of this method in this class does nothing and derived classes can override this
     * method if necessary. This method should not need to be called by derived classes.
     * 
     * @throws Exception a problem occurred during initialization
     */
    protected void initialize() throws Exception
    {}
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged( org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public final void selectionChanged(IAction action, ISelection selection)
    {
        // Any nonzero style counts as needing a selection; an empty selection disables the action.
        setAction(action);
        this.selection = selection;
        if (isSelectionRequired()) {
            if (getSelectedObject() == null) {
                action.setEnabled(false);
                return;
            }
            // Single-select style 4 disables the action once two or more objects are selected.
            if (isMultiSelect() == false) {
                if (getSelectionSize() > 1) {
                    action.setEnabled(false);
                    return;
                }
            }
        }
        String[] validSiteIDs = getValidSiteIDs();
        // A null list means any site; a non-null list with no known part always disables the
        // action.
        if (validSiteIDs != null) {
            if (workbenchPart == null) {
                action.setEnabled(false);
                return;
            }
            String siteID = workbenchPart.getSite().getId();
            boolean isValid = false;
            for (String validSite : validSiteIDs) {
                // Compares every id without stopping early; an empty list never matches.
                isValid |= siteID.equals(validSite);
            }
            if (isValid == false) {
                action.setEnabled(false);
                return;
            }
        }
        try {
            // A throwing validator disables rather than enables the action.
            action.setEnabled(isValidSelection());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            action.setEnabled(false);
        }
    }
    
    /**
     * Derived classes should set which part sites are valid for enabling the action
     * 
     * @return array of valid parts where the action is enabled. Return null if it shouldn't matter.
     */
    protected String[] getValidSiteIDs()
    {
        return null;
    }
    
    /**
     * Allows derived classes the ability to validate the selection so that they can enable/disable the action button.
     * 
     * @return true if the selection is valid for the action.
     * @throws Exception a problem occurred during validation
     */
    protected boolean isValidSelection() throws Exception
    {
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org. eclipse.ui.IWorkbenchPart,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public final void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection)
    {
        this.workbenchPart = workbenchPart;
        // Passes this object as the action, so the workbench-listener path always updates this
        // instance.
        selectionChanged(this, selection);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse .jface.viewers.SelectionChangedEvent)
     */
    @Override
    public final void selectionChanged(SelectionChangedEvent evt)
    {
        selectionChanged(this, evt.getSelection());
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public final void run(IAction action)
    {
        setAction(action);
        run();
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public final void run()
    {
        // A false confirmation returns before the wait cursor is set.
        if (doConfirmation() == false) {
            return;
        }
        // The cursor is restored after the catch, so any exception, which is caught, still
        // restores it.
        Cursor cursor = UIUtils.setCursor(SWT.CURSOR_WAIT);
        try {
            if (isRunnableWithProgress) {
                // Only runActionWithProgress runs in this mode; runAction is then never called.
                PluginUtils.run(isCancelable, new RunnableWithProgress());
            } else {
                runAction();
            }
        } catch (Exception e) {
            UIUtils.handle(LOGGER, Level.SEVERE, e);
        }
        UIUtils.setCursor(cursor);
    }
    
    /**
     * Derived classes can override this method to do a confirmation before running the action
     * 
     * @return true if action should be run
     */
    protected boolean doConfirmation()
    {
        return true;
    }

    
    /**
     * Derived classes should implement this method to perform the action expected. The isRunnableWithProgress must be false for this
     * method to be called.
     * 
     * @throws Exception a problem occurred during the running of this action
     */
    protected void runAction() throws Exception
    {}
    
    /**
     * Derived classes should implement this method to perform the action expected. The isRunnableWithProgress must be
     * true for this method to be called.
     * 
     * @param progressMonitor to help us with notifying progress to the user.
     * @throws Exception a problem occurred during the running of this action
     */
    protected void runActionWithProgress(IProgressMonitor progressMonitor) throws Exception
    {}

    
    /**
     * @param action to set as the target.
     */
    protected void setAction(IAction action)
    {
        this.action = action;
    }
    
    /**
     * @return the action
     */
    protected final IAction getAction()
    {
        return action;
    }
    
    /**
     * @return the workbench part to help us with selections.
     */
    protected final IWorkbenchPart getWorkbenchPart()
    {
        return workbenchPart;
    }
    
    /**
     * @return the workbench site for which the workbench part is associated.
     */
    protected final IWorkbenchPartSite getWorkbenchPartSite()
    {
        IWorkbenchPart workbenchPart = getWorkbenchPart();
        return workbenchPart == null ? null : workbenchPart.getSite();
    }
    
    /**
     * @return the workbench page for which the workbench part is associated.
     */
    protected final IWorkbenchPage getWorkbenchPage()
    {
        IWorkbenchPartSite workbenchPartSite = getWorkbenchPartSite();
        return workbenchPartSite == null ? null : workbenchPartSite.getPage();
    }
    
    /**
     * @return the selection provider
     */
    protected final ISelectionProvider getSelectionProvider()
    {
        IWorkbenchPartSite workbenchPartSite = getWorkbenchPartSite();
        return workbenchPartSite == null ? null : workbenchPartSite.getSelectionProvider();
    }
    
    /**
     * @return the workbench window.
     */
    protected final IWorkbenchWindow getWorkbenchWindow()
    {
        if (workbenchWindow == null) {
            IWorkbenchPartSite workbenchPartSite = getWorkbenchPartSite();
            if (workbenchPartSite != null) {
                workbenchWindow = workbenchPartSite.getWorkbenchWindow();
            }
        }
        return workbenchWindow;
    }
    
    /**
     * @return the workbench
     */
    protected final IWorkbench getWorkbench()
    {
        IWorkbenchWindow workbenchWindow = getWorkbenchWindow();
        return workbenchWindow == null ? null : workbenchWindow.getWorkbench();
    }
    
    /**
     * @return the shell for which the workbench window is associated.
     */
    protected final Shell getShell()
    {
        IWorkbenchWindow workbenchWindow = getWorkbenchWindow();
        return workbenchWindow == null ? null : workbenchWindow.getShell();
    }
    
    /**
     * @return the current display
     */
    protected final Display getDisplay()
    {
        Shell shell = getShell();
        return shell == null ? null : shell.getDisplay();
    }
    
    /**
     * @return the current selection service
     */
    protected final ISelectionService getSelectionService()
    {
        IWorkbenchWindow workbenchWindow = getWorkbenchWindow();
        return workbenchWindow == null ? null : workbenchWindow.getSelectionService();
    }
    
    /**
     * @return the current selection.
     */
    protected final ISelection getSelection()
    {
        ISelectionProvider selectionProvider = getSelectionProvider();
        // Prefers the live provider selection over the one last stored, so the two can differ.
        return selectionProvider == null ? selection : selectionProvider.getSelection();
    }
    
    /**
     * @return the current selection as a structured selection.
     */
    protected final IStructuredSelection getStructuredSelection()
    {
        ISelection selection = getSelection();
        // A non-structured or null selection becomes an empty one, so callers here never see null.
        return selection instanceof IStructuredSelection ? (IStructuredSelection)selection
                : (IStructuredSelection)new StructuredSelection();
    }
    
    /**
     * @return the number of objects selected.
     */
    protected final int getSelectionSize()
    {
        IStructuredSelection structuredSelection = getStructuredSelection();
        return structuredSelection == null ? 0 : structuredSelection.size();
    }
    
    /**
     * @return the first selected object or null.
     */
    protected final Object getSelectedObject()
    {
        IStructuredSelection structuredSelection = getStructuredSelection();
        if (structuredSelection == null || structuredSelection.isEmpty()) {
            return null;
        }
        return structuredSelection.getFirstElement();
    }
    
    /**
     * @return the selected objects or empty array.
     */
    protected final Object[] getSelectedObjects()
    {
        IStructuredSelection structuredSelection = getStructuredSelection();
        return structuredSelection == null ? new Object[] {} : structuredSelection.toArray();
    }
    
    /**
     * Gets the first object of the specified type that is in the selection or null
     * 
     * @param type the type of the object being retrieved
     * @return the object or null
     */
    protected final <T> T getCastObject(Class<T> type)
    {
        CastSelection<T> castSelection = new CastSelection<T>(type, getStructuredSelection());
        // Null when no selected element is of the given type.
        return castSelection.size() == 0 ? null : castSelection.getFirstElement();
    }
    
    /**
     * Gets the objects of the specified component type that are in the selection
     * 
     * @param componentType the component type of the objects being retrieved
     * @return the objects or empty array if no objects are found
     */
    protected final <E> E[] getCastObjects(Class<E> componentType)
    {
        CastSelection<E> castSelection = new CastSelection<E>(componentType, getStructuredSelection());
        return castSelection.toArray(JavaUtils.newArray(componentType, castSelection.size()));
    }
    
    /**
     * Returns the selected object parameters of the tree node of the specified type
     * 
     * @param type the type that will be the data of the object
     * @param childType the type that will be the children of the object
     * @param isTreeNodeOnly true if only tree nodes are valid for resolving, otherwise false if non-tree nodes will be
     *        resovled
     * @return a valid object or null
     */
    protected final <T, E> T getTreeNodeObject(Class<T> type, Class<E> childType, boolean isTreeNodeOnly)
    {
        Object selectedObject = getSelectedObject();
        if (selectedObject instanceof ITreeNode) {
            ITreeNode<?, ?> treeNode = (ITreeNode<?, ?>)selectedObject;
            // Compares class identity, not assignability, so a node with a subclass child type is
            // rejected.
            if (treeNode.getChildType() != childType) {
                return null;
            }
            selectedObject = treeNode.getObject();
        } else if (isTreeNodeOnly) {
            return null;
        }
        return type.isInstance(selectedObject) ? type.cast(selectedObject) : null;
    }
    
    /**
     * Returns the object of the specified type selected taking into account adapters
     * 
     * @param type the class of the object being searched for
     * @return the data or null
     */
    protected final <T> T getAdaptedObject(Class<T> type)
    {
        return PluginUtils.adapt(getStructuredSelection(), type);
    }
    
    /**
     * Returns the object of the specified component type selected taking into account adapters
     * 
     * @param componentType the class of the object being searched for
     * @return the data or empty array
     */
    protected final <E> E[] getAdaptedObjects(Class<E> componentType)
    {
        return PluginUtils.adaptArray(componentType, getStructuredSelection());
    }
    
    /**
     * @return true if selection was defined for this action.
     */
    private boolean isSelectionRequired()
    {
        if (style != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * @return true if multiple selections are supported by this action.
     */
    private boolean isMultiSelect()
    {
        // Bit 2 marks multi-select; style 6 therefore allows multiple selections too.
        if ((style & 2) != 0) {
            return true;
        }
        return false;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#dispose()
     */
    @Override
    public void dispose()
    {
        if (selectionProvider != null) {
            selectionProvider.removeSelectionChangedListener(this);
            selectionProvider = null;
        }
        action = null;
        workbenchPart = null;
        workbenchWindow = null;
    }
    
    /**
     * Helper class for handling actions using explicit progress.
     */
    private class RunnableWithProgress implements IRunnableWithProgress
    {
        public final void run(final IProgressMonitor progressMonitor)
        {
            try {
                runActionWithProgress(progressMonitor);
            } catch (Exception e) {
                UIUtils.handle(LOGGER, Level.SEVERE, e);
            }
            // Always reached because exceptions are caught above, so the monitor is ended on
            // failure too.
            progressMonitor.done();
        }
    }
}
