/*
 * Opens the selected objects in editors through OpenOperation. The action is enabled only while at
 * least one selected object adapts to IFile or IEditorInput. Running it passes the whole selection
 * to OpenOperation.open, which filters it again and opens the editors asynchronously.
 */
package com.evrono.scm.eclipse.ui.action.open;

import com.evrono.scm.eclipse.ui.action.PluginAction;

public class OpenAction extends PluginAction
{
    /**
     * Constructor
     */
    public OpenAction()
    {
        super(6);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#initialize()
     */
    @Override
    protected void initialize()
    {
        setText("Open");
        setEnabled(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
     */
    @Override
    protected boolean isValidSelection()
    {
        // Objects that adapt to neither IFile nor IEditorInput are dropped, so a mixed selection
        // still counts as valid.
        if (OpenOperation.getOpenables(getSelectedObjects()).length > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
     */
    @Override
    protected void runAction()
    {
        OpenOperation.open(getWorkbenchPage(), getSelectedObjects());
    }
}
