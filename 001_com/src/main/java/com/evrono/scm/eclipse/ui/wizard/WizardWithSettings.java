package com.evrono.scm.eclipse.ui.wizard;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.dialog.IDialogSettingsStore;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

/**
 * Implements a way for wizards to persist their state
 * and to listen for page changes of their container.
 */
abstract public class WizardWithSettings extends Wizard implements IPageChangedListener {

	protected WizardWithSettings(IDialogSettingsStore dialogSettingsStore) {
		// Runs in the constructor, so the settings exist before pages are added or read them.
		setDialogSettings(getWizardSettings(dialogSettingsStore, this));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#setContainer(org.eclipse.jface.wizard.IWizardContainer)
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		// The page listener is registered only when the container can be adapted to a page change
		// provider; otherwise pageChanged is never called.
		IPageChangeProvider notifier = PluginUtils.adapt(wizardContainer, IPageChangeProvider.class);
		if (notifier != null) {
			notifier.addPageChangedListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#dispose()
	 */
	@Override
	public void dispose() {
		// Removes the listener from the same adapted container that was registered with, before
		// the base class disposes.
		IPageChangeProvider notifier = PluginUtils.adapt(getContainer(), IPageChangeProvider.class);
		if (notifier != null) {
			notifier.removePageChangedListener(this);
		}
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IPageChangedListener#pageChanged(org.eclipse.jface.dialogs.PageChangedEvent)
	 */
	@Override
	public void pageChanged(PageChangedEvent evt) {
	}

	/**
	 * Static method to aid in generating the settings repository using the wizard instance
	 * 
	 * @param settingsStore the dialog settings store
	 * @param caller the wizard creating the settings
	 * @return the settings repository
	 */
	public static IDialogSettings getWizardSettings(IDialogSettingsStore settingsStore, IWizard caller) {
		// Settings are keyed by the wizard's runtime class name, so each wizard subclass keeps its
		// own settings.
		IDialogSettings wizardSettings = settingsStore.getDialogSettings(caller.getClass().getName());
		if (wizardSettings == null) {
			// Creates the settings only when none are stored yet, so values saved earlier are
			// reused.
			wizardSettings = settingsStore.createDialogSettings(caller.getClass().getName());
		}
		return wizardSettings;
	}
}
