/*
 * Deletes a set of Deletable objects, either the ones given to the constructor or those validated
 * from the current selection. isValidSelection accepts a selection only if every object is a
 * Deletable that reports itself deletable, and it stores them in the shared array.
 * runActionWithProgress then deletes them in order, reporting each one's workbench label and
 * checking for cancellation before each item. addGlobalAction installs an instance as a view's
 * global delete action.
 */
package com.evrono.scm.eclipse.ui.action.delete;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.action.PluginAction;
import com.evrono.scm.eclipse.ui.image.PlatformImage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DeleteAction
        extends PluginAction
{
    /**
     * Filled either by the varargs constructor or by each call to isValidSelection. A rejected
     * selection can leave it partly filled.
     */
    private Deletable[] deletables;

    /**
     * Constructor
     */
    public DeleteAction()
    {
        super(6);
    }

    /**
     * Constructor used when creating as a global action
     *
     * @param workbenchPart the parent IWorkbenchPart
     */
    public DeleteAction(IWorkbenchPart workbenchPart)
    {
        super(6, workbenchPart);
    }

    /**
     * Constructor
     *
     * @param deletables the Deletables to delete
     */
    public DeleteAction(Deletable... deletables)
    {
        super(6);
        this.deletables = deletables;
        initialize();
        // initialize disables the action, so enablement is set afterwards: it is enabled only if
        // at least one Deletable was passed.
        setEnabled(deletables.length > 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#initialize()
     */
    @Override
    protected void initialize()
    {
        isRunnableWithProgress = true;
        isCancelable = true;
        // Uses the workbench's standard delete id so the action can stand in for the global Delete
        // command.
        setId(ActionFactory.DELETE.getId());
        setText("Delete");
        setImageDescriptor(PlatformImage.IMG_TOOL_DELETE.getImageDescriptor(true));
        setDisabledImageDescriptor(PlatformImage.IMG_TOOL_DELETE.getImageDescriptor(false));
        setEnabled(false);
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
     */
    @Override
    protected boolean isValidSelection()
    {
        Object[] objects = getSelectedObjects();
        // An empty selection is rejected.
        if (objects.length == 0)
        {
            return false;
        }
        deletables = new Deletable[objects.length];
        for (int i = 0; i < objects.length; ++i)
        {
            // A single object that is not a Deletable, or not currently deletable, rejects the
            // whole selection.
            if (!Deletable.class.isInstance(objects[i]))
            {
                return false;
            }
            deletables[i] = (Deletable)objects[i];
            if (!deletables[i].isDeletable())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#runActionWithProgress(
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected void runActionWithProgress(IProgressMonitor monitor) throws Exception
    {
        // Two work units per item, one before the label lookup and one after delete. For example,
        // 3 deletables give a task of 6 units.
        monitor.beginTask("Deleting", deletables.length * 2);
        for (Deletable deletable : deletables)
        {
            // Check for cancel
            if (monitor.isCanceled())
            {
                // Cancellation is checked before each item, so items already deleted stay deleted
                // and the task is left unfinished.
                return;
            }
            monitor.worked(1);
            // The label stays empty when the object does not adapt to IWorkbenchAdapter.
            String label = "";
            IWorkbenchAdapter workbenchAdapter = PluginUtils.adapt(
                    deletable,
                    IWorkbenchAdapter.class);
            if (workbenchAdapter != null)
            {
                label = workbenchAdapter.getLabel(deletable);
            }
            monitor.subTask(label);
            // An exception from delete propagates out of the loop, and the remaining items are not
            // deleted.
            deletable.delete();
            monitor.worked(1);
        }
    }

    /**
     * Registers a DeleteAction as the global delete action of the view site.
     *
     * @param viewSite the IViewSite
     */
    public static void addGlobalAction(IViewSite viewSite)
    {
        // The action is bound to the view site's own part.
        PluginUtils.setGlobalAction(viewSite, new DeleteAction(viewSite.getPart()));
    }
}
