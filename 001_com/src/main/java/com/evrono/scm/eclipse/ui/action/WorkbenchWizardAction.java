/*
 * Loads the class named by the extension's data string, creates it through its no-argument
 * constructor, and casts it to a workbench wizard. It then initializes the wizard with the
 * workbench and the current selection and opens it in a modal wizard dialog.
 */
package com.evrono.scm.eclipse.ui.action;

import com.evrono.scm.eclipse.util.JavaUtils;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Opens the workbench wizard whose class name is given by the "data" parameter
 */
public class WorkbenchWizardAction extends ExecutableAction
{
    /**
     * Constructor
     */
    public WorkbenchWizardAction()
    {
        // Style 0 keeps the action enabled regardless of the selection.
        super(0);
    }
    
    public WorkbenchWizardAction(int style)
    {
        super(style);
    }
    
    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
     */
    @Override
    protected void runAction() throws Exception
    {
        String data = getData().toString();
        Class<?> workbenchWizardClass = JavaUtils.classForName(data);
        // Fails if there is no accessible no-argument constructor or the class is not an
        // IWorkbenchWizard; run() catches and reports the exception.
        IWorkbenchWizard workbenchWizard = (IWorkbenchWizard)workbenchWizardClass.newInstance();
        workbenchWizard.init(getWorkbench(), getStructuredSelection());
        WizardDialog wizardDialog = new WizardDialog(getShell(), workbenchWizard);
        wizardDialog.open();
    }
    
}
