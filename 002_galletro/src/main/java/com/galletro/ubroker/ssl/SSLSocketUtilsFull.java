/*
 * Wraps an established SSLSession in report objects. apply returns an SSLInfo that reads the
 * session's protocol, cipher suite, id and peer host. SSLInfo builds a PeerCertificateInfo for
 * each certificate of the peer's chain, and each of those reads one certificate's serial, subject,
 * issuer and validity dates. Nothing is cached: each getter reads the session or certificate when
 * it is called.
 */
package com.galletro.ubroker.ssl;

import com.galletro.ubroker.util.ISSLSocketUtils;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HexFormat;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * SSL socket utilities of a client connection: the report on an established SSL session.
 */
public class SSLSocketUtilsFull implements ISSLSocketUtils
{
    public ISSLInfo apply(SSLSession session)
    {
        return new SSLInfo(session);
    }

    protected static class SSLInfo implements ISSLInfo
    {
        private final SSLSession m_session;

        SSLInfo(SSLSession session)
        {
            m_session = session;
        }

        public int getVersion()
        {
            // The protocol name is mapped to its two-byte wire version, major number in the high
            // byte. For example, TLSv1.2 gives 0x0303, and an unknown name gives 0.
            switch (m_session.getProtocol())
            {
                case "TLSv1.3": return 0x0304;
                case "TLSv1.2": return 0x0303;
                case "TLSv1.1": return 0x0302;
                case "TLSv1":   return 0x0301;
                case "SSLv3":   return 0x0300;
                default:        return 0;
            }
        }

        public String getCipherSuite()
        {
            return m_session.getCipherSuite();
        }

        public String getSessionId()
        {
            // The session id bytes are written as lowercase hex, two digits per byte. An empty id
            // gives an empty string.
            return HexFormat.of().formatHex(m_session.getId());
        }

        public String getPeerName()
        {
            return m_session.getPeerHost();
        }

        public IPeerCertificateInfo[] getPeerCertificateInfo()
        {
            Certificate[] chain;
            try
            {
                chain = m_session.getPeerCertificates();
            }
            catch (SSLPeerUnverifiedException e)
            {
                // An unverified peer yields null rather than an empty array.
                return null;
            }
            IPeerCertificateInfo[] infos = new IPeerCertificateInfo[chain.length];
            for (int i = 0; i < chain.length; i++)
                infos[i] = new PeerCertificateInfo((X509Certificate) chain[i]);
            return infos;
        }
    }

    protected static class PeerCertificateInfo implements IPeerCertificateInfo
    {
        private final X509Certificate m_cert;

        PeerCertificateInfo(X509Certificate cert)
        {
            m_cert = cert;
        }

        public String getSerialNumber()
        {
            BigInteger serial = m_cert.getSerialNumber();
            // The serial is lowercase hex with no leading zeros or separators. For example, serial
            // 255 gives "ff".
            return serial.toString(16);
        }

        public String getSubjectName()
        {
            return m_cert.getSubjectX500Principal().getName();
        }

        public String getIssuerName()
        {
            return m_cert.getIssuerX500Principal().getName();
        }

        public Date getFromDate()
        {
            return m_cert.getNotBefore();
        }

        public Date getToDate()
        {
            return m_cert.getNotAfter();
        }
    }
}
