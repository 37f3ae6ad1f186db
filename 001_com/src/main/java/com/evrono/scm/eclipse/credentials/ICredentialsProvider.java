package com.evrono.scm.eclipse.credentials;

import java.net.URI;

import javax.security.auth.callback.Callback;

/**
 * Defines the interface for Credentials
 */

public interface ICredentialsProvider
{
    /**
     * @param uri The URI associated with the credentials to get
     * @return The required callbacks needed to collect the data for the credentials
     * @throws Exception
     */
    Callback[] getCallbacks(URI uri) throws Exception;

    /**
     * Sets the credentials for the given URI and callbacks
     *
     * @param uri The URI
     * @param callbacks The callbacks
     * @throws Exception
     */
    void setCredentials(URI uri, Callback[] callbacks) throws Exception;

    /**
     * Gets the credentials for the given URI and callbacks
     * 
     * @param uri The URI
     * @param callbacks The callbacks
     * @throws LoginCanceledException
     * @throws Exception
     */
    void getCredentials(URI uri, Callback[] callbacks) throws LoginCanceledException,
            Exception;

    /**
     * Remove the credentials for a given URI
     *
     * @param uri The URI
     * @throws Exception
     */
    void removeCredentials(URI uri) throws Exception;

    /**
     * Removes all credentials
     *
     * @throws Exception
     */
    void removeAllCredentials() throws Exception;

    /**
     * @param uri The URI
     * @return true if credentials exist for the given URI, false otherwise.
     * @throws Exception
     */
    boolean hasCredentials(URI uri) throws Exception;

    /**
     * @return true if any credentials exist, false otherwise.
     * @throws Exception
     */
    boolean hasCredentials() throws Exception;
}
