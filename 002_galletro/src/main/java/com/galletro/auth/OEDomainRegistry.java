package com.galletro.auth;

import com.galletro.common.exception.ProException;
import com.galletro.common.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

/**
 * Class defining one or more Domains, including the access Codes used to protect
 * each Domain.
 * 
 * This class handles Domain lookup, allowing the consuming application 
 * to find an access Code associated with the specified Domain.
 */
public abstract class OEDomainRegistry {
	/**
	 * Keystore type used unless setKeyStoreType() is called before the keystore is first created.
	 */
	public static final String DEFKEYSTORETYPE = "JCEKS";

	// standard blank domain
	public static final String BLANKDOMAINNAME = "";
	/**
	 * The blank domain name cannot itself be used as an alias, so it is stored under "_".
	 */
	private static final String BLANKACCESSCODEALIAS = "_";
	/**
	 * A one-byte zero value is kept in the keystore for the blank and wildcard domains;
	 * getAccessCode() turns it into an empty array on return.
	 */
	private static final byte[] DEFBLANKACCESSCODE = {0};
	public static final byte[] BLANKDOMAINACCESSCODE = new byte[0];
	
	// standard wildcard domain
	public static final String WILDCARDDOMAINNAME = "*";
	private static final String WILDCARDACCESSCODEALIAS = WILDCARDDOMAINNAME;
	private static final byte[] DEFWILDCARDACCESSCODE = {0};
	public static final byte[] WILDCARDDOMAINACCESSCODE = new byte[0];
	
	// bpm domain and its default access code
	public static final String BPMDOMAINNAME = "bpm";
	private static final String BPMACCESSCODEALIAS = BPMDOMAINNAME;
	/**
	 * The stored default and the public code start as equal byte arrays, but they are separate
	 * copies.
	 */
	private static final byte[] DEFBPMACCESSCODE = "oebpm".getBytes();
	public static final byte[] BPMDOMAINACCESSCODE = "oebpm".getBytes();

	protected boolean m_isEmbedded = false;
	protected boolean m_isLoaded = false;
	
	private KeyStore m_ks = null;
	private String m_keyStoreType = DEFKEYSTORETYPE;
	
	public static class OEDomainRegistryException extends ProException {
		public OEDomainRegistryException(String detail) {
			super("OEDomainRegistryException", new Object[]{detail});
		}
		
		public String getDetail() {
			return (String ) getArgument(0);
		}
	}
	
	/**
	 * The keystore is created lazily by getKeyStore()
	 */
	public OEDomainRegistry() {
		// Left null here; getKeyStore() creates it on first use.
		m_ks = null;	
	}

	public String getKeyStoreType() {
		return m_keyStoreType;
	}

	/**
	 * Takes effect only if called before getKeyStore() first runs, because the instance is cached
	 * after that.
	 */
	public void setKeyStoreType(String keyStoreType) {
		m_keyStoreType = keyStoreType;
	}

	public boolean isEmbeddedRegistry() {
		return m_isEmbedded;
	}
	
	public boolean isRegistryLoaded() {
		return m_isLoaded;
	}
	
	/**
	 * Loads the built-in domain registry
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 */
	public void doLoadRegistry()
			throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
		doLoadRegistry(null, getRegistryPassword());
	}
	
	/**
	 * Loads the keystore
	 *  
	 * @param 	isKeyStore		InputStream defining the keyStore, if null then use the domain registry
	 * @param 	password		KeyStore password
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 */
	public void doLoadRegistry(InputStream isKeyStore, char[] password)
			throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
		InputStream is = isKeyStore;
		m_isEmbedded = false;
		
		// With no stream given, the embedded registry is used and the instance is marked as
		// embedded.
		if (is == null) {
			byte[] registry = Base64.decode(getEncodedRegistry());
			is = new ByteArrayInputStream(registry);
			m_isEmbedded = true;
		}

		KeyStore ks = getKeyStore();
		if (ks != null) {
			// An exception thrown by load() leaves m_isLoaded unchanged, but m_isEmbedded may
			// already have been set above.
			ks.load(is, password);
			m_isLoaded = true;
		} else {
			m_isEmbedded = false;
			m_isLoaded = false;
		}
	}
	
	/**
	 * Returns access code for supplied domain. An attempt to fetch the access code using
	 * the default algorithmic password will be made.
	 * 
	 * @param strDomainName		domain name to lookup
	 * @return					access code
	 * @throws OEDomainRegistryException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws UnrecoverableEntryException
	 */
	public byte[] getAccessCode(String strDomainName)
		throws OEDomainRegistryException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableEntryException {
		
		return getAccessCode(strDomainName, null);
	}
	
	/**
	 * Returns access code for a domain. The default algorithm uses the domain name
	 * with ';' appended as the lookup password.
	 * 
	 * @param strDomainName		domain name to lookup
	 * @param keyStorePassword	keystore password
	 * 
	 * @return					access code
	 * @throws OEDomainRegistryException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws UnrecoverableEntryException
	 */
	public byte[] getAccessCode(String strDomainName, char[] keyStorePassword) 
		throws OEDomainRegistryException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableEntryException {
		
		byte[] accessCode = null;
		
		KeyStore.PasswordProtection p = null;
		KeyStore.SecretKeyEntry entry = null;
		Key key = null;
		
		String strDomainAlias = null;

		// we can only do this when the registry is loaded
		if (!isRegistryLoaded()) {
			throw new OEDomainRegistryException("Domain registry is not loaded");
		}

		KeyStore ks = getKeyStore();
		if (ks == null) {
			throw new OEDomainRegistryException("Domain registry invalid");
		}
		
		if (strDomainName == null) {
			throw new OEDomainRegistryException("Null domain name");
		}
		
		// convert the set of standard domains (for example, blank and wildcard)
		// to unique aliases so that their passwords can be distinguished from other domains
		if ("".equals(strDomainName)) {
			strDomainAlias = BLANKACCESSCODEALIAS;
		} else if (WILDCARDDOMAINNAME.equals(strDomainName)) {
			strDomainAlias = WILDCARDACCESSCODEALIAS;
		} else {
			strDomainAlias = strDomainName;
		}
		
		if (strDomainAlias != null) {
			// The default entry password is the alias with ';' appended. For example, "bpm"
			// becomes "bpm;" and the blank domain becomes "_;". A supplied password replaces this
			// for the lookup.
			char[] alias = (strDomainAlias + ";").toCharArray();
			if (keyStorePassword != null) {
				alias = keyStorePassword;
			}
			p = new KeyStore.PasswordProtection(alias);
			// getEntry() returns null for an unknown alias. A wrong password raises
			// UnrecoverableEntryException instead. An entry that is not a secret key fails this
			// cast.
			entry = (KeyStore.SecretKeyEntry) ks.getEntry(strDomainAlias, p);
			if (entry == null) {
				throw new OEDomainRegistryException("Domain not found");
			}
			key = entry.getSecretKey();
			if ((key == null) || (key.getFormat() == null)) {
				throw new OEDomainRegistryException("KeyEntry contains invalid key");
			}
			accessCode = key.getEncoded();
		}

		// blank and wildcard need some special handling

		if ("".equals(strDomainName)) {
			if (testAccessCode(accessCode, DEFBLANKACCESSCODE))
				accessCode = BLANKDOMAINACCESSCODE;
		} else if (WILDCARDDOMAINNAME.equals(strDomainName)) {
			if (testAccessCode(accessCode, DEFWILDCARDACCESSCODE))
				accessCode = WILDCARDDOMAINACCESSCODE;
		}

		return accessCode;
	}

	/************************** internal methods ************************
	 * 
	 * Extract the Base64 encoded registry
	 * 
	 * @return
	 */
	abstract protected String getEncodedRegistry();
		
	// keystore password
	abstract protected char[] getRegistryPassword();

	/**
	 * Returns the domain registry associated with this instance
	 * 
	 * @return
	 * @throws KeyStoreException
	 */
	protected KeyStore getKeyStore()
		throws KeyStoreException {
		if (m_ks == null) {
    		m_ks = KeyStore.getInstance(m_keyStoreType);
		}
		return m_ks;
	}
	
	/**
	 * Tests two access codes
	 * 
	 * @param a		first access code
	 * @param b		second access code
	 * @return		return true if both access codes are identical
	 */
	private static boolean testAccessCode(byte[] a, byte[] b) {
		if ((a == null) || (b == null)) {
			return (a == b);
		}
		
		int al = a.length;
		
		if (al != b.length) {
			return false;
		}
		
		for (int i = 0; i < al; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}

		return true;
	}	
}
