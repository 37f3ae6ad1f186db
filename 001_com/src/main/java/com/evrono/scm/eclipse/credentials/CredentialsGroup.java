package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.preference.FieldEditorGroup;

/**
 * Defines the credentials field editor group
 */

public class CredentialsGroup extends FieldEditorGroup
{
    /**
     * Constructs an instance of this class
     */
    public CredentialsGroup()
    {
        // The group title shown on the preference page.
        super("Security");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.preference.FieldEditorGroup#createFieldEditors()
     */
    public void createFieldEditors()
    {
        // Fields are added in display order: SSL directory first, then the remove-all button.
        addField(new CredentialsSSLDirectoryField(getFieldEditorParent()));
        addField(new CredentialsRemoveAllField(getFieldEditorParent()));
    }
}
