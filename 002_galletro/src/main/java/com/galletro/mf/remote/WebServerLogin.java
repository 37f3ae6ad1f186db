package com.galletro.mf.remote;

import java.io.Serializable;

/**
 * How to reach a web server's manager: its URL (scheme, host and port) and the manager's user
 * and password. Without a user, the web server of this machine's installation is meant, with the
 * password of its installation.
 */
public class WebServerLogin implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private final String user;
    private final String password;

    public WebServerLogin(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
