/*
 * Supplies the login for repository connections from the CLI's UserID and Password parameters
 * instead of prompting, and Main installs it as the proxy's credentials provider. getCallbacks
 * hands out a name and password pair that getCredentials later fills, so the two calls belong
 * together. Nothing is kept: the set and remove methods do nothing and hasCredentials reports
 * false.
 */
package com.evrono.scm.team.cli;

import com.evrono.scm.eclipse.credentials.ICredentialsProvider;
import com.evrono.scm.eclipse.credentials.LoginCanceledException;

import java.net.URI;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

/**
 * Provides user credentials taken from the CLI parameters.
 */
public class CredentialsProvider implements ICredentialsProvider {

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#getCallbacks(java.net.URI)
     */
    @Override
    public Callback[] getCallbacks(URI repositoryCategory) throws Exception {
        NameCallback user = new NameCallback("UserId");
        // The false flag means the password is not echoed.
        PasswordCallback password = new PasswordCallback("Password", false);
        // getCredentials relies on this order, with the name at index 0 and the password at index
        // 1.
        return new Callback[] { user, password };
    }

    @Override
    public void setCredentials(URI repositoryURI, Callback[] callbacks) throws Exception {

    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#getCredentials(java.net.URI,
     * javax.security.auth.callback.Callback[])
     */
    @Override
    public void getCredentials(URI repositoryURI, Callback[] callbacks) throws LoginCanceledException, Exception {
        // These casts assume the array came from getCallbacks; a shorter or reordered array fails
        // with an index or cast exception.
        NameCallback userCallback = (NameCallback) callbacks[0];
        PasswordCallback passwordCallback = (PasswordCallback) callbacks[1];
        // The values are read when this runs, so the latest UserID and Password set through Main's
        // parameter commands are used.
        userCallback.setName(Main.UserID.trimValue());
        passwordCallback.setPassword(Main.Password.trimValue().toCharArray());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.credentials.ICredentialsProvider#removeCredentials(java.net.URI)
     */
    @Override
    public void removeCredentials(URI repositoryURI) throws Exception {

    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#removeAllCredentials()
     */
    @Override
    public void removeAllCredentials() throws Exception {

    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#hasCredentials(java.net.URI)
     */
    @Override
    public boolean hasCredentials(URI repositoryCategory) throws Exception {
        // Always false, which matches setCredentials storing nothing.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.credentials.ICredentialsProvider#hasCredentials()
     */
    @Override
    public boolean hasCredentials() throws Exception {
        return false;
    }

}
