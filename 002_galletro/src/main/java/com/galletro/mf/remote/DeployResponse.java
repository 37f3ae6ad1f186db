package com.galletro.mf.remote;

import java.io.Serializable;

/**
 * The outcome of a web application's deployment: OK, or the web server's error message.
 */
public class DeployResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean ok;
    private final String errorMessage;

    public DeployResponse(boolean ok, String errorMessage) {
        this.ok = ok;
        this.errorMessage = errorMessage;
    }

    public boolean isOK() {
        return ok;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
