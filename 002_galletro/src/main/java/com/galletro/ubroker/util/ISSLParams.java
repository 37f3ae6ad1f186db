package com.galletro.ubroker.util;

import java.util.Properties;

import javax.net.ssl.X509TrustManager;

/**
 * SSL parameters of a client connection: the certificate authorities it trusts, which decide
 * whether a server's certificate chain is accepted.
 */
public interface ISSLParams extends X509TrustManager
{
    /**
     * @param properties the connection properties
     * @param logger debug log, or null for none
     * @param loggingLevel debug logging level
     */
    public void init(Properties properties, Logger logger, int loggingLevel) throws Exception;

    /**
     * Loads the certificate authorities' certificates named by a command: "-i [-d] store", store
     * being a jar or zip file of certificate files, or one certificate file; -d logs each one.
     *
     * @return the number of certificates loaded
     */
    public int loadAuthenticationCertificates(String command) throws Exception;
}
