/*
 * A preference button that removes every stored credential through the shared provider. The button
 * is enabled only when the provider reports that it holds credentials, and it is disabled again
 * after a successful removal.
 */
package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.preference.fieldeditors.ButtonFieldEditor;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Defines the credentials remove all field editor
 */

public class CredentialsRemoveAllField extends ButtonFieldEditor
{
    private static final Logger LOGGER = LoggerUtils.getLogger(CredentialsRemoveAllField.class);

    /**
     * Constructs an instance of this class
     * 
     * @param parent The parent composite
     */
    public CredentialsRemoveAllField(Composite parent)
    {
        // Button label and the description shown beside it.
        super("Remove All", "Roundtable credentials in Secure Storage.", parent); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.fieldeditors.ButtonFieldEditor#getButtonControl(
     * org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Button getButtonControl(Composite parent)
    {
        Button button = super.getButtonControl(parent);
        // Disabled first, so the button stays off if asking the provider throws.
        button.setEnabled(false);
        try
        {
            // A DefaultCredentialsProvider always answers false, so with it the button stays
            // disabled.
            button.setEnabled(CredentialsProvider.getProvider().hasCredentials());
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return button;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.preference.fieldeditors.ButtonFieldEditor#doButtonPressed()
     */
    @Override
    public void doButtonPressed()
    {
        try
        {
            CredentialsProvider.getProvider().removeAllCredentials();
            // Reached only if removal succeeded. On failure the button keeps its current state and
            // the error is passed to UIUtils.handle.
            getButtonControl().setEnabled(false);
        }
        catch (Exception e)
        {
            UIUtils.handle(LOGGER, Level.WARNING, e);
        }
    }
}
