package com.galletro.mf.remote;

import java.io.Serializable;
import java.util.List;

/**
 * A web server's applications (WebServerApplicationInfo), or the web server's error message.
 */
public class ListResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean ok;
    private final String errorMessage;
    private final List applicationList;

    public ListResponse(boolean ok, String errorMessage, List applicationList) {
        this.ok = ok;
        this.errorMessage = errorMessage;
        this.applicationList = applicationList;
    }

    public boolean isOK() {
        return ok;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The applications, null when the list failed. */
    public List getApplicationList() {
        return applicationList;
    }
}
