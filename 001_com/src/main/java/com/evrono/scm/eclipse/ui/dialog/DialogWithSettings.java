package com.evrono.scm.eclipse.ui.dialog;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that uses IDialogSettingsStore for saving its state.
 * Overriding Methods must call super.okPressed().
 */
public abstract class DialogWithSettings extends DialogWithProgress
{
    /**
     * Supplies one settings section per dialog, keyed by the concrete class name, so each subclass
     * keeps its own state.
     */
    private IDialogSettingsStore dialogSettingsStore;

    /**
     * Creates a DialogWithSettings.
     * 
     * @param parentShell The parent shell
     * @param dialogSettingsStore The dialog settings store owner
     * @param rc Whether this is a runnable context
     */
    public DialogWithSettings(Shell parentShell, IDialogSettingsStore dialogSettingsStore,
        boolean rc)
    {
        super(parentShell, rc);
        this.dialogSettingsStore = dialogSettingsStore;
    }

    /**
     * Creates a DialogWithSettings.
     * 
     * @param parentShell The parent shell
     * @param dialogSettingsStore The dialog settings store owner
     * @param rc Whether this is a runnable context
     */
    public DialogWithSettings(IShellProvider parentShell, IDialogSettingsStore dialogSettingsStore,
        boolean rc)
    {
        super(parentShell, rc);
        this.dialogSettingsStore = dialogSettingsStore;
    }

    /**
     * Creates the dialog content and returns the control for controlling its layout.
     * 
     * @param container the parent layout container
     * @return A control that is controlled by a GridData
     */
    @Override
    protected final Control createDialogContent(Composite container)
    {
        // Keyed by getClass().getName(), so renaming or moving a subclass orphans its saved
        // settings.
        return createDialogContent(container, this.dialogSettingsStore.getDialogSettings(getClass().getName()));
    }

    /**
     * Creates the dialog content and returns the control for controlling its layout.
     * 
     * @param container the parent layout container
     * @param dialogSettings The dialog settings from dialog settings store
     * @return A control that is controlled by a GridData
     */
    protected abstract Control createDialogContent(Composite container, IDialogSettings dialogSettings);

    @Override
    protected void okPressed()
    {
        // State is saved before super.okPressed closes the dialog, while the widgets are still
        // alive to read.
        saveState(this.dialogSettingsStore.createDialogSettings(getClass().getName()));
        super.okPressed();
    }
    
    /**
     * Saves the state of the dialog settings.
     * 
     * @param dialogSettings The dialog settings to save
     */
    protected void saveState(IDialogSettings dialogSettings)
    {
    }
}
