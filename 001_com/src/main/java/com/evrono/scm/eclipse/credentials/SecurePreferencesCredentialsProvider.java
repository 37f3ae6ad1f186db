/*
 * Stores and reads a user name and password per URI in the default Eclipse secure storage, under a
 * root node named by the provider name. initialize must run first, since every storage call uses
 * that name to find the root node. setCredentials writes both values into the URI's node;
 * getCredentials reads them back or, when no node exists, opens a CredentialsDialog through
 * PluginUtils.syncExec. A cancel is remembered for one second, during which further getCredentials
 * calls fail at once.
 */
package com.evrono.scm.eclipse.credentials;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import java.net.URI;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

public class SecurePreferencesCredentialsProvider implements
        ICredentialsProvider2
{
    /**
     * Name of the root secure-storage node; each URI gets one child node beneath it.
     */
    private String name;
    private ImageDescriptor logoDescriptor;
    private ImageDescriptor titleDescriptor;
    /**
     * Time in milliseconds of the last cancel; it starts at 0, so the first check never fails.
     */
    private long lastCancel;

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#initialize(String, ImageDescriptor,
     *      ImageDescriptor)
     */
    public void initialize(String name, ImageDescriptor logoDescriptor,
            ImageDescriptor titleDescriptor)
    {
        this.name = name;
        this.logoDescriptor = logoDescriptor;
        this.titleDescriptor = titleDescriptor;
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#getCallbacks(java.net.URI)
     */
    public Callback [] getCallbacks(URI uri)
    {
        return CredentialsProvider.getCallbacks(uri);
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#setCredentials(java.net.URI,
     *      javax.security.auth.callback.Callback [])
     */
    public void setCredentials(URI uri, Callback [] callbacks)
            throws StorageException
    {
        // The callbacks must hold a NameCallback at index 0 and a PasswordCallback at index 1, or
        // these casts fail.
        NameCallback nameCallback = (NameCallback)callbacks[0];
        PasswordCallback passwordCallback = (PasswordCallback)callbacks[1];
        ISecurePreferences securePreferences = getSecurePreferences(uri, true);

        // Each callback's prompt is the storage key, so reading must use the same prompts; the
        // name is stored unencrypted and the password with encryption requested.
        securePreferences.put(nameCallback.getPrompt(),
                nameCallback.getName(), false);
        securePreferences.put(passwordCallback.getPrompt(), new String(
                passwordCallback.getPassword()), true);
        // Wipes the callback's password characters once they have been copied into the stored
        // string.
        passwordCallback.clearPassword();
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#getCredentials(java.net.URI,
     *      javax.security.auth.callback.Callback [])
     */
    public void getCredentials(final URI uri, final Callback [] callbacks)
            throws Exception
    {
        checkCanceled();
        NameCallback nameCallback = (NameCallback)callbacks[0];
        PasswordCallback passwordCallback = (PasswordCallback)callbacks[1];
        ISecurePreferences securePreferences = getSecurePreferences(uri, false);
        if (securePreferences == null) {
            // A one-element array lets the anonymous Runnable hand the dialog's return code back,
            // since captured locals cannot be reassigned.
            final int [] result = new int[1];
            PluginUtils.syncExec(new Runnable() {

                public void run()
                {
                    CredentialsDialog credentialsDialog =
                            new CredentialsDialog(PluginUtils.getDisplay()
                                    .getActiveShell(), uri, logoDescriptor,
                                    titleDescriptor, callbacks);
                    result[0] = credentialsDialog.open();
                }
            });
            if (result[0] == Window.CANCEL) {
                throwCanceled();
            }
        } else {
            // When the name key is missing, the callback's default name is used.
            nameCallback.setName(securePreferences.get(nameCallback.getPrompt(),
                    nameCallback.getDefaultName()));
            passwordCallback.setPassword(securePreferences.get(
                    passwordCallback.getPrompt(), null).toCharArray());
        }
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#removeCredentials(java.net.URI)
     */
    public void removeCredentials(final URI uri) throws Exception
    {
        // The check is needed because getSecurePreferences returns null for a URI that has no
        // node.
        if (hasCredentials(uri)) {
            getSecurePreferences(uri, false).removeNode();
        }
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#removeAllCredentials()
     */
    public void removeAllCredentials()
    {
        SecurePreferencesFactory.getDefault().node(name).removeNode();
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#hasCredentials(java.net.URI)
     */
    public boolean hasCredentials(URI uri) throws Exception
    {
        return (getSecurePreferences(uri, false) != null);
    }

    /**
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider2#hasCredentials()
     */
    public boolean hasCredentials()
    {
        return SecurePreferencesFactory.getDefault().nodeExists(name);
    }

    private void checkCanceled()
            throws LoginCanceledException
    {
        // Example: after a cancel at time 5000, a call at 5600 throws without showing the dialog,
        // while a call at 6000 goes on.
        if (System.currentTimeMillis() - lastCancel < 1000) {
            throwCanceled();
        }
    }

    private void throwCanceled()
            throws LoginCanceledException
    {
        // Recording the time before throwing starts the one-second window that checkCanceled
        // tests.
        lastCancel = System.currentTimeMillis();
        throw new LoginCanceledException();
    }

    private ISecurePreferences getSecurePreferences(URI uri, boolean isCreate)
            throws StorageException
    {
        ISecurePreferences securePreferences =
                SecurePreferencesFactory.getDefault().node(name);
        // Slashes separate node levels in secure-storage paths, so replacing them keeps the whole
        // URI as one child node; for example a/b/c becomes a\b\c.
        String nodeString = uri.toString().replace('/', '\\');
        // With isCreate false a missing node yields null instead of an empty node being created.
        if (!isCreate && !securePreferences.nodeExists(nodeString)) {
            return null;
        }
        return securePreferences.node(nodeString);
    }
}
