package com.galletro.mf.webserver.tomcat;

/**
 * Starts the installation's Tomcat (its startup script; see TomcatUtil).
 */
public class TomcatStartup implements Runnable {
    public void run() {
        TomcatUtil.runScript("startup");
    }
}
