/*
 * Declares read-only accessors for a security context: principal, user ID, authorities, session,
 * account-status flags, last error text and a token rendered as a string.
 */
package com.galletro.auth;

public interface IOESecurityContext {

	public java.lang.String lastError();

	public ClientPrincipal getClientPrincipal();

	public java.lang.String getUserID();

	public java.lang.String getAuthorities();

	public java.lang.String getSession();

	public boolean isAuthenticationDone();

	public boolean isNotAccountExpired();

	public boolean isNotAccountLocked();

	public boolean isNotCredentialsExpired();

	public boolean isUserEnabled();

	public java.lang.String springTokenToString();

}
