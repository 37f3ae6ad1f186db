/*
 * Builds an in-memory key store of trusted certificates and checks peer certificate chains against
 * it. The certificates come from one certificate file, or from each entry of a .jar or .zip
 * archive. init creates the empty store, and loadAuthenticationCertificates calls init itself when
 * no store exists yet. Each load adds certificates and drops the cached trust manager.
 * trustManager then rebuilds it lazily on the next check, so that check sees the certificates
 * loaded so far.
 */
package com.galletro.ubroker.ssl;

import com.galletro.ubroker.util.ISSLParams;
import com.galletro.ubroker.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Client SSL parameters: the certificate authorities loaded from a certificate store, against which
 * a server's certificate chain is checked (PKIX).
 */
public class SSLParamsFull implements ISSLParams
{
    protected SecurityProviderUtility m_providers = new SecurityProviderUtility();
    protected Properties m_properties = new Properties();
    protected Logger m_logger = new Logger();
    protected int m_loggingLevel = 0;
    /**
     * Created empty by init. Each certificate loaded becomes a trusted entry named after its file
     * or archive entry, then '#', then its index within that source.
     */
    protected KeyStore m_authorities = null;
    /**
     * Cached by trustManager and set back to null whenever the store changes, so it is rebuilt
     * from the current entries.
     */
    protected X509TrustManager m_trustManager = null;

    public void init(Properties properties, Logger logger, int loggingLevel) throws Exception
    {
        if (null != properties)
            m_properties = properties;
        if (null != logger)
            m_logger = logger;
        m_loggingLevel = loggingLevel;
        m_authorities = m_providers.getKeyStoreInstance();
        // Loading with a null stream initializes an empty store, which is needed before entries
        // can be set.
        m_authorities.load(null, null);
        m_trustManager = null;
    }

    public int loadAuthenticationCertificates(String command) throws Exception
    {
        if (null == m_authorities)
            init(null, null, 0);
        boolean debug = false;
        String store = null;
        // The command is split on whitespace. -d turns on logging of each subject loaded, -i is
        // ignored, and any other word is taken as the store, the last one winning. For example,
        // "-i -d certs.jar" loads certs.jar with logging.
        for (String arg : command.trim().split("\\s+"))
        {
            if (arg.equals("-d"))
                debug = true;
            else if (!arg.equals("-i"))
                store = arg;
        }
        if (null == store)
            throw new IllegalArgumentException("No certificate store in: " + command);

        CertificateFactory cf = m_providers.getX509CertificateFactoryInstance();
        File file = new File(store);
        int count = 0;
        // Archives are recognized by extension. Each file entry is tried, except directories and
        // entries under META-INF/.
        if (store.endsWith(".jar") || store.endsWith(".zip"))
        {
            try (ZipFile zip = new ZipFile(file))
            {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                        continue;
                    try (InputStream in = zip.getInputStream(entry))
                    {
                        count += addCertificates(cf, in.readAllBytes(), entry.getName(), debug);
                    }
                }
            }
        }
        else
        {
            try (InputStream in = new FileInputStream(file))
            {
                count += addCertificates(cf, in.readAllBytes(), file.getName(), debug);
            }
        }
        m_trustManager = null;
        return count;
    }

    private int addCertificates(CertificateFactory cf, byte[] data, String name, boolean debug)
        throws Exception
    {
        Collection<? extends Certificate> certs;
        try
        {
            // generateCertificates reads one or more certificates from the bytes. A source that
            // fails to parse adds nothing and returns 0, instead of failing the whole load.
            certs = cf.generateCertificates(new ByteArrayInputStream(data));
        }
        catch (CertificateException e)
        {
            // not a certificate file
            return 0;
        }
        int count = 0;
        for (Certificate cert : certs)
        {
            // Loading the same source again replaces its name#0, name#1 … entries instead of
            // adding new ones.
            m_authorities.setCertificateEntry(name + "#" + count, cert);
            if (debug)
                m_logger.LogMsgln(0, m_loggingLevel, false,
                                  "Loaded certificate: " + ((X509Certificate) cert).getSubjectX500Principal());
            count++;
        }
        return count;
    }

    protected synchronized X509TrustManager trustManager() throws CertificateException
    {
        if (null == m_trustManager)
        {
            try
            {
                if (null == m_authorities)
                    init(null, null, 0);
                TrustManagerFactory tmf = m_providers.getTrustManagerFactoryInstance();
                tmf.init(m_authorities);
                // If the factory returns several X509TrustManagers, the last one is kept.
                for (TrustManager tm : tmf.getTrustManagers())
                {
                    if (tm instanceof X509TrustManager)
                        m_trustManager = (X509TrustManager) tm;
                }
            }
            catch (Exception e)
            {
                // Any failure while building the trust manager, including one in init, is reported
                // as a CertificateException, so the check methods can throw it.
                throw new CertificateException(e.toString(), e);
            }
        }
        return m_trustManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        trustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        trustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        try
        {
            return trustManager().getAcceptedIssuers();
        }
        catch (CertificateException e)
        {
            // With no usable trust manager, an empty array is returned instead of an exception.
            return new X509Certificate[0];
        }
    }
}
