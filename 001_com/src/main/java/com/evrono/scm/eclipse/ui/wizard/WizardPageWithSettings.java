package com.evrono.scm.eclipse.ui.wizard;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Implements a way for pages to persist their state.
 */
abstract public class WizardPageWithSettings extends WizardPage {

	protected WizardPageWithSettings(String pageName) {
		super(pageName);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	final public void createControl(Composite parent) {
		// The control is final so every subclass gets its settings section passed into
		// createContent.
		setControl(createContent(parent, getPageSettings()));
	}

	/**
	 * @return the page settings using the page class name as the key
	 */
	protected IDialogSettings getPageSettings() {
		IDialogSettings settings = getDialogSettings();
		if (settings == null) {
			// Without wizard settings a new detached section is returned, so anything put in it is
			// lost.
			return new DialogSettings(getClass().getName());
		}
		// Sections are keyed by the runtime class name, so a subclass has its own section apart
		// from its parent class.
		IDialogSettings pageSettings = settings.getSection(getClass().getName());
		if (pageSettings == null) {
			pageSettings = settings.addNewSection(getClass().getName());
		}
		return pageSettings;
	}

	/**
	 * Only updates the page completion state when it actually changes.
	 * 
	 * @param complete whether to indicate that the page contents are complete
	 */
	@Override
	public void setPageComplete(boolean complete) {
		// Only a real change is forwarded, so repeated calls from modify listeners do not refresh
		// the container each time.
		if (super.isPageComplete() != complete) {
			super.setPageComplete(complete);
		}
	}

	/**
	 * This method should be implemented to populate the page contents.
	 * 
	 * @param parent the parent widget
	 * @param settings the settings repository to read in previous settings
	 * @return the control widget
	 */
	abstract protected Control createContent(Composite parent, IDialogSettings settings);
}
