package com.galletro.ubroker.util;

import java.util.Date;
import java.util.function.Function;

import javax.net.ssl.SSLSession;

/**
 * SSL socket utilities of a client connection: they report on the SSL session of a connection.
 */
public interface ISSLSocketUtils extends Function<SSLSession, ISSLSocketUtils.ISSLInfo>
{
    /** What an SSL session was established with. */
    public interface ISSLInfo
    {
        /** protocol version as on the wire, e.g. 0x0303 for TLS 1.2 */
        public int getVersion();

        public String getCipherSuite();

        public String getSessionId();

        public String getPeerName();

        /** the peer's certificate chain, or null when it sent none */
        public IPeerCertificateInfo[] getPeerCertificateInfo();
    }

    /** One certificate of the peer's chain. */
    public interface IPeerCertificateInfo
    {
        public String getSerialNumber();

        public String getSubjectName();

        public String getIssuerName();

        public Date getFromDate();

        public Date getToDate();
    }
}
