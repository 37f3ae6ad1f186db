package com.evrono.scm.eclipse.ui.wizard;

import com.evrono.scm.eclipse.ui.dialog.IDialogSettingsStore;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Implements a wizard that has access to the workbench and the structured selection at the time it was launched.
 */
abstract public class WorkbenchWizard extends WizardWithSettings implements IExportWizard, IImportWizard, INewWizard {

	private IWorkbench workbench;
	private IStructuredSelection structuredSelection;

	/**
	 * Constructs a wizard that has access to the workbench and the structured selection at the time it was
	 * launched.
	 * 
	 * @param settingsStore the settings repository
	 */
	protected WorkbenchWizard(IDialogSettingsStore settingsStore) {
		super(settingsStore);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	final public void init(IWorkbench workbench, IStructuredSelection structuredSelection) {
		// Both values are stored before initialize runs, so overrides can read them through the
		// getters.
		this.workbench = workbench;
		this.structuredSelection = structuredSelection;
		// The workbench calls init before the wizard is shown, which makes this the hook for setup
		// that needs the selection.
		initialize();
	}

	/**
	 * @return the workbench
	 */
	final protected IWorkbench getWorkbench() {
		return workbench;
	}

	/**
	 * @return the structured selection of the workbench when the wizard was launched
	 */
	final protected IStructuredSelection getStructuredSelection() {
		// May be null or empty when the wizard was launched with no selection.
		return structuredSelection;
	}

	/**
	 * Override to add functionality after the workbench and structured selection is defined
	 */
	protected void initialize() {
	}
}
