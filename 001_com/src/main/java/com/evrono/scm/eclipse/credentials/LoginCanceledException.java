package com.evrono.scm.eclipse.credentials;

import javax.security.auth.login.LoginException;

/**
 * Defines a exception for when a login has been canceled
 */
public class LoginCanceledException extends LoginException
{
    private static final long serialVersionUID = 8474732730182678398L;

    /**
     * Constructs an instance of this class
     */
    public LoginCanceledException()
    {
        // Being a LoginException subclass, it can be caught separately from general login
        // failures.
        super("Login Canceled");
    }
}
