package com.evrono.scm.eclipse.ui.action.open;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.RunnableWithProgressRunnable;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;

/**
 * This operation will accept a list of objects that can be opened by an editor. Only opens IFiles and IEditorInputs.
 * The open will occur asynchronously.
 *
 */
public class OpenOperation
        extends WorkspaceModifyOperation
{
    /**
     * The editor used when no descriptor is found, and the fallback when opening fails.
     */
    private static final Logger LOGGER = LoggerUtils.getLogger(OpenOperation.class);
    private static final String DEFAULT_TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor";
    private IWorkbenchPage workbenchPage;
    private Object[] objects;

    /**
     * @param objects the objects to adapt
     * @return the adapted objects
     */
    public static Object[] getOpenables(Object... objects)
    {
        ArrayList<Object> openables = new ArrayList<Object>();
        for (Object object : objects)
        {
            // IFile is tried first, so an object that adapts to both is opened as a file.
            IFile file = PluginUtils.adapt(object, IFile.class);
            if (file != null)
            {
                openables.add(file);
            }
            else
            {
                IEditorInput input = PluginUtils.adapt(object, IEditorInput.class);
                if (input != null)
                {
                    openables.add(input);
                }
            }
        }
        // Objects that adapt to neither type are dropped silently.
        return openables.toArray();
    }

    /**
     * @param workbenchPage the IWorkbenchPage
     * @param objects the objects to open
     */
    public static void open(IWorkbenchPage workbenchPage, Object... objects)
    {
        // The first argument, true, is passed on to RunnableWithProgressRunnable.asyncExec
        // unchanged.
        RunnableWithProgressRunnable.asyncExec(true, new OpenOperation(workbenchPage, objects));
    }

    /**
     * Constructor
     *
     * @param workbenchPage the IWorkbenchPage
     * @param objects the objects to open
     */
    public OpenOperation(IWorkbenchPage workbenchPage, Object... objects)
    {
        this.workbenchPage = workbenchPage;
        // Filtered here, so execute only sees IFile or IEditorInput items.
        this.objects = getOpenables(objects);
    }

    /**
     * @param monitor the progress monitor
     * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void execute(IProgressMonitor monitor)
    {
        monitor.beginTask("Opening", objects.length);
        for (Object object : objects)
        {
            // Check for cancel
            if (monitor.isCanceled())
            {
                return;
            }
            if (object instanceof IFile)
            {
                open((IFile)object, monitor);
            }
            else
            {
                // The cast is safe because getOpenables only stores these two types.
                open((IEditorInput)object, monitor);
            }
            monitor.worked(1);
        }
        monitor.done();
    }

    /**
     * @param file the IFile to open
     * @param monitor the progress monitor
     */
    private void open(IFile file, IProgressMonitor monitor)
    {
        monitor.subTask(file.getName());
        // Editors are opened later on the UI thread, so progress reaches done before any editor is
        // open.
        PluginUtils.asyncExec(new FileRunner(file));
    }

    /**
     * @param editorInput the IEditorInput to open
     * @param monitor the progress monitor
     */
    private void open(IEditorInput editorInput, IProgressMonitor monitor)
    {
        monitor.subTask(editorInput.getName());
        PluginUtils.asyncExec(new EditorInputRunner(editorInput));
    }

    /**
     * Opens an IFile in its editor.
     */
    private class FileRunner implements Runnable
    {
        private IFile file;

        /**
         * Constructor
         *
         * @param file the IFile to run
         */
        private FileRunner(IFile file)
        {
            this.file = file;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            try
            {
                IDE.openEditor(workbenchPage, file);
            }
            catch (Exception e)
            {
                // Failures are logged as warnings and are not passed to the caller.
                LOGGER.log(Level.WARNING, e.toString(), e);
            }
        }
    }

    /**
     * Opens an IEditorInput in its default editor.
     */
    private class EditorInputRunner implements Runnable
    {
        private IEditorInput editorInput;

        /**
         * Constructor
         *
         * @param editorInput the IEditorInput to run
         */
        private EditorInputRunner(IEditorInput editorInput)
        {
            this.editorInput = editorInput;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            try
            {
                // The path is looked up through the input types in turn; the first one to give a
                // path wins.
                IPath path = null;
                if ((path == null) && (editorInput instanceof IPathEditorInput))
                {
                    path = ((IPathEditorInput)editorInput).getPath();
                }
                if ((path == null) && (editorInput instanceof IFileEditorInput))
                {
                    path = ((IFileEditorInput)editorInput).getFile().getFullPath();
                }
                if ((path == null) && (editorInput instanceof IStorageEditorInput))
                {
                    path = ((IStorageEditorInput)editorInput).getStorage().getFullPath();
                }
                IEditorRegistry editorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
                // With no path, the input name is used to look up the default editor.
                IEditorDescriptor editorDescriptor = editorRegistry.getDefaultEditor(path == null
                        ? editorInput.getName()
                        : path.toString());
                if (editorDescriptor == null)
                {
                    // Falls back to the system external editor, and then to the default text
                    // editor.
                    editorDescriptor = editorRegistry.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
                }
                String editorID = (editorDescriptor == null) ? DEFAULT_TEXT_EDITOR_ID : editorDescriptor.getId();
                try
                {
                    IDE.openEditor(workbenchPage, editorInput, editorID, true);
                }
                catch (PartInitException e)
                {
                    // If this fails and it isn't the default text editor, open with the default text editor
                    if (!editorID.equals(DEFAULT_TEXT_EDITOR_ID))
                    {
                        // The retry with the text editor is attempted, but the original exception
                        // is still rethrown and then logged as severe below, even when the retry
                        // succeeds.
                        IDE.openEditor(workbenchPage, editorInput, DEFAULT_TEXT_EDITOR_ID, true);
                    }
                    // Rethrow the exception
                    throw e;
                }
            }
            catch (Exception e)
            {
                LOGGER.log(Level.SEVERE, e.toString(), e);
            }
        }
    }
}
