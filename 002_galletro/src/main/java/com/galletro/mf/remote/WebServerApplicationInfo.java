package com.galletro.mf.remote;

import java.io.Serializable;

/**
 * A web application of a web server: its name, whether it runs, and its context path.
 */
public class WebServerApplicationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean running;
    private final String path;

    public WebServerApplicationInfo(String name, boolean running, String path) {
        this.name = name;
        this.running = running;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public boolean isRunning() {
        return running;
    }

    public String getPath() {
        return path;
    }
}
