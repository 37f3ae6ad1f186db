/*
 * A text field editor for the SSL certificate store directory preference. It loads, resets and
 * saves the value directly through the core plugin's preference store, under the name of
 * CredentialsPreference.SSL_DIR.
 */
package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.preference.fieldeditors.StringFieldEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * Defines the credentials SSL directory field editor
 */

public class CredentialsSSLDirectoryField extends StringFieldEditor
{
    /**
     * Constructs an instance of this class
     * 
     * @param parent The parent composite
     */
    public CredentialsSSLDirectoryField(Composite parent)
    {
        // The preference key comes from SSL_DIR, so the editor and the stored value share one
        // name.
        super(CredentialsPreference.SSL_DIR.getName(), "SSL Certificate Store", parent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.preference.fieldeditors.StringFieldEditor#doLoad()
     */
    @Override
    protected void doLoad()
    {
        // Reads the current stored value, not a cached copy, each time the editor loads.
        String value =
            CorePlugin.getInstance().getPreferenceStore().getString(getPreferenceName());
        getTextControl().setText(value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.fieldeditors.StringFieldEditor#doLoadDefault()
     */
    @Override
    protected void doLoadDefault()
    {
        // Restore Defaults shows the store's default value. It is saved only when doStore runs.
        String value =
            CorePlugin.getInstance().getPreferenceStore().getDefaultString(getPreferenceName());
        getTextControl().setText(value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.preference.fieldeditors.StringFieldEditor#doStore()
     */
    @Override
    protected void doStore()
    {
        // Writes the field text exactly as typed, with no check that the directory exists.
        CorePlugin.getInstance().getPreferenceStore().setValue(getPreferenceName(),
            getTextControl().getText());
    }
}
