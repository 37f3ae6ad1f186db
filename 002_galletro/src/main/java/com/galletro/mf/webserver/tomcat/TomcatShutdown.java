package com.galletro.mf.webserver.tomcat;

/**
 * Stops the installation's Tomcat (its shutdown script; see TomcatUtil).
 */
public class TomcatShutdown implements Runnable {
    public void run() {
        TomcatUtil.runScript("shutdown");
    }
}
