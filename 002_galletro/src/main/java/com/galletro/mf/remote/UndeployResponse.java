package com.galletro.mf.remote;

import java.io.Serializable;

/**
 * The outcome of a web application's undeployment: OK, or the web server's error message.
 */
public class UndeployResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean ok;
    private final String errorMessage;

    public UndeployResponse(boolean ok, String errorMessage) {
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
