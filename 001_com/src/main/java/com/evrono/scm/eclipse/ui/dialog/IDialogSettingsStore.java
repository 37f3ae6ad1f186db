package com.evrono.scm.eclipse.ui.dialog;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Defines the API for working with DialogSettings.
 */
public interface IDialogSettingsStore
{
    /**
     * Creates a DialogSettings under the specified section name;
     * 
     * @param sectionName The section name
     * @return The newly created DialogSettings
     */
    IDialogSettings createDialogSettings(String sectionName);
    
    /**
     * Retrieves a DialogSettings associated with the specified section name.
     * 
     * @param sectionName The section name
     * @return The DialogSettings
     */
    IDialogSettings getDialogSettings(String sectionName);
}
