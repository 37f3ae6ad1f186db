package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import java.net.URI;

import javax.security.auth.callback.Callback;

import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

/**
 * Implements a default credentials provider which only displays a dialog if no other credentials provider has been
 * installed.
 */

class DefaultCredentialsProvider implements ICredentialsProvider2
{
    private ImageDescriptor logoDescriptor;
    private ImageDescriptor titleDescriptor;
    /**
     * Zero until the first cancel, so the first check always passes.
     */
    private long lastCancel;

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#
     * initialize(java.lang.String, org.eclipse.jface.resource.ImageDescriptor,
     * org.eclipse.jface.resource.ImageDescriptor)
     */
    public void initialize(String name, ImageDescriptor logoDescriptor,
            ImageDescriptor titleDescriptor)
    {
        this.logoDescriptor = logoDescriptor;
        this.titleDescriptor = titleDescriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#getCallbacks(java.net.URI)
     */
    public Callback[] getCallbacks(URI uri)
    {
        return CredentialsProvider.getCallbacks(uri);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.credentials.ICredentialsProvider#setCredentials(java.net.URI,
     * javax.security.auth.callback.Callback[])
     */
    public void setCredentials(URI uri, Callback[] callbacks)
            throws StorageException
    {
        // Ignored, because no credentials
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.credentials.ICredentialsProvider#getCredentials(java.net.URI,
     * javax.security.auth.callback.Callback[])
     */
    public void getCredentials(final URI uri, final Callback[] callbacks)
            throws Exception
    {
        // Rejects requests for one second after a cancel, so a series of credential requests does
        // not reopen the dialog again and again.
        checkCanceled();

        // Get the credentials from a dialog
        final int result[] = new int[1];
        // The dialog has to open on the display thread. syncExec blocks here until it closes.
        PluginUtils.syncExec(new Runnable()
        {
            public void run()
            {
                CredentialsDialog credentialsDialog =
                    new CredentialsDialog(PluginUtils.getDisplay()
                        .getActiveShell(), uri, logoDescriptor, titleDescriptor,
                        callbacks);
                // The dialog fills in the caller's callbacks when OK is pressed.
                result[0] = credentialsDialog.open();
            }
        });

        // If the user canceled, record the cancel time and
        // throw a LoginCanceledException
        if (result[0] == Window.CANCEL)
        {
            throwCanceled();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.credentials.ICredentialsProvider#removeCredentials(java.net.
     * URI)
     */
    public void removeCredentials(URI uri)
    {
        // Ignored, because no credentials
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#removeAllCredentials()
     */
    public void removeAllCredentials()
    {
        // Ignored, because no credentials
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evrono.scm.eclipse.credentials.ICredentialsProvider#hasCredentials(java.net.URI)
     */
    public boolean hasCredentials(URI uri)
    {
        // Nothing is stored, so each request goes through the dialog.
        return false; // Never cache credentials
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#hasCredentials()
     */
    public boolean hasCredentials()
    {
        return false;
    }

    /**
     * Wait 1 second from when a login was last canceled before allowing another login.
     * 
     * @throws LoginCanceledException
     */
    private void checkCanceled() throws LoginCanceledException
    {
        // Example: a cancel at t=5000 rejects calls up to t=5999 and allows them from t=6000.
        if (System.currentTimeMillis() - this.lastCancel < 1000L)
        {
            throwCanceled();
        }
    }

    /**
     * Throws a LoginCanceledException after setting the time the last login was canceled.
     * 
     * @throws LoginCanceledException
     */
    private void throwCanceled() throws LoginCanceledException
    {
        // A rejected retry inside the window also resets the timer, so repeated attempts keep
        // extending the block.
        this.lastCancel = System.currentTimeMillis();
        throw new LoginCanceledException();
    }
}
