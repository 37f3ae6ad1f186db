package com.galletro.auth;

import com.galletro.common.tlvstreams.ITLVBufferInputStream;
import com.galletro.common.tlvstreams.ITLVBufferOutputStream;
import com.galletro.common.tlvstreams.ITLVException;
import com.galletro.common.tlvstreams.TLVBufferInputStream;
import com.galletro.common.tlvstreams.TLVBufferItemType;
import com.galletro.common.tlvstreams.TLVBufferOutputStream;
import com.galletro.common.tlvstreams.TLVException;
import com.galletro.common.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
*	ClientPrincipal stores security-related information about a user
*	(identity, domain, session, login state and expiration, properties)
*	and can seal it with an MD5 digest, so that it can be exported and
*	validated later.<br><br>
*
*	Error codes used with ClientPrincipalException:
*  <ul>
*  <li>4: internal error</li>
*  <li>5: principal expired</li>
*  <li>7: operation not allowed in the current state (sealed, not sealed, or no usable access code)</li>
*  <li>28: null value</li>
*  <li>33: bad or incomplete user identity</li>
*  <li>34: seal does not match</li>
*  </ul>
*/


public class ClientPrincipal implements IClientPrincipalDefs
{

	// Tags written by exportPrincipal() when no serialized form is cached.
	private static final int[] DEF_OUTPUT_TAGS = new int[ ]{ PAM_ITEM_SERVICE, PAM_ITEM_USER, PAM_ITEM_TTY, PAM_ITEM_RHOST, PAM_ITEM_AUTHTOK,
														PAM_ITEM_AUDIT_CONTEXT, PAM_ITEM_LOGIN_DATE, PAM_ITEM_LOGIN_STATE, PAM_ITEM_USER_ROLES, PAM_ITEM_SERVICE_TYPE,
														PAM_ITEM_SECURITY_TOKEN, PAM_ITEM_LOGIN_EXPIRES_DATE, PAM_ITEM_NATIVE_TOKEN_TYPE, PAM_ITEM_NATIVE_TOKEN, PAM_ITEM_DATA,
														PAM_ITEM_SEAL, PAM_ITEM_ACL, PAM_ITEM_LOGIN_TZ, PAM_ITEM_CLIENT_WORKSTATION, PAM_ITEM_SERVICE_DESC,
														PAM_ITEM_LOGIN_EXPIRES_TZ, PAM_ITEM_MASK};
	// Tags covered by the seal.
	private static final int[] SSO_OUTPUT_TAGS = new int[ ]{ PAM_ITEM_SERVICE, PAM_ITEM_USER, PAM_ITEM_TTY, PAM_ITEM_RHOST, PAM_ITEM_AUDIT_CONTEXT,
														PAM_ITEM_LOGIN_DATE, PAM_ITEM_LOGIN_STATE, PAM_ITEM_USER_ROLES, PAM_ITEM_SERVICE_TYPE, PAM_ITEM_SECURITY_TOKEN,
														PAM_ITEM_LOGIN_EXPIRES_DATE, PAM_ITEM_NATIVE_TOKEN_TYPE, PAM_ITEM_NATIVE_TOKEN, PAM_ITEM_DATA, PAM_ITEM_ACL,
														PAM_ITEM_LOGIN_TZ, PAM_ITEM_CLIENT_WORKSTATION, PAM_ITEM_SERVICE_DESC, PAM_ITEM_LOGIN_EXPIRES_TZ, PAM_ITEM_MASK};
	private boolean	m_canWrite = true;
	private long	m_itemMask = 0;

	private String	m_userID = null;
	private short	m_loginState = PAM_STATE_INITIAL;	// default value
	private long	m_loginDate = 0;	// seconds, in UTC
	private long	m_loginTZ = 0;		// minutes
	private long	m_expiresDate = 0;	// seconds, in UTC
	private long	m_expiresTZ = 0;	// minutes

	private String	m_domainName = null;
	private String	m_sessionID = null;
	private String	m_primaryPassword = null;
	private byte[]	m_seal = null;

	private HashMap<String,String>	m_property = new HashMap<String,String>();
	private HashMap<String,String>	m_acl = new HashMap<String,String>();
	
	private String	m_auditEventContext = null;
	private String	m_clientTTY = null;
	private String	m_clientWorkstation = null;
	private String	m_domainDescription = null;
	private String	m_domainType = null;
	private String	m_loginHost = null;
	private String	m_roles = null;

	private byte[]	m_nativeToken = null;
	private short	m_nativeTokenType = 0;
	private byte[]	m_serializedCP = null;	// a bit of caching
	
	/**
	 * Creates an empty, writable client principal.
	 * The login and expiration time zones are set to the local
	 * time-zone offset, in minutes.
	 */
	public ClientPrincipal()
	{
		m_loginTZ = m_expiresTZ = ABLtimeZoneOffset();

		// The item mask and the login state are always exported.
		setItemMask(PAM_ITEM_MASK, true);
		setItemMask(PAM_ITEM_LOGIN_STATE, true);

		m_serializedCP = null;
	}

	/**
	* Constructor using a minimum of fields.
	*
	* @param qualifiedUserID the user ID, optionally followed by @domain
	* @param sesID the session identifier, or null
	* @param expTS the login expiration time stamp, or null
	* @param pPass the primary password, or null
	* @exception ClientPrincipalException if qualifiedUserID is null
	*/
	public ClientPrincipal(String qualifiedUserID, String sesID, GregorianCalendar expTS, String pPass)
				throws ClientPrincipalException
	{
		this();
		if (null == qualifiedUserID)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_MISSING_ARG);
		setQualifiedUserID(qualifiedUserID);
		if (null == sesID)
			;		// NOP
		else
			setSessionID(sesID);
		if (null == expTS)
			;		// NOP
		else
			setLoginExpirationTimestamp(expTS);
		if (null == pPass)
			;		// NOP
		else
			setPrimaryPassphrase(pPass);
	}

	/**
	* Create a new ClientPrincipal object by de-serializing
	* the given TLV byte stream. A sealed principal is read-only.
	* @param cpData a byte array, containing a serialized client principal
	* @exception ClientPrincipalException if the cpData is malformed
	*/
	public ClientPrincipal(byte[] cpData)
		throws ClientPrincipalException
	{
		this();
		try {
			importFields(cpData);
		}
		catch (TLVException e) {
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, e);
		}
		// Make our cache variable resemble the input byte stream.
		m_serializedCP = cpData;
		m_canWrite = !isSealed();
	}	// ClientPrincipal(byte[])

	// Attributes

	/*
	 * Returns the non-qualified user ID.
	 <br>
	 * @return the non-qualified user ID, null if not defined.
	 */
	public String getUserID()
	{
		return m_userID;
	}

	/*
	 * Sets the UserID .
	 <br>
	 * @param user a non-null user identifier.
	 * @exception ClientPrincipalException if user is null
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setUserID(String user) throws ClientPrincipalException
	{
		// A user ID is required, so null is rejected.
		if (null == user)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_MISSING_ARG);
		if (m_canWrite)
		{
			m_userID = user;
			setItemMask(PAM_ITEM_USER, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/*
	 * Returns the domain name part of the "qualified" userid.
	 <br>
	 * @return domain name suffix, if used, of user ID, else null
	 */
	public String getDomainName()
	{
		return m_domainName;
	}

	/*
	 * Sets the Domain Name which applies to the current User ID.
	 <br>
	 * @param domainName the domain identifier.
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setDomainName(String domainName) throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_domainName = domainName;
			setItemMask(PAM_ITEM_SERVICE, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the Session ID.
	 <br>
	 * @return the Session ID, or null
	 */
	public String getSessionID()
	{
		return m_sessionID;
	}

	/**
	 * Set the Session ID.
	 <br>
	 * @param ssid the session identifier
	 * @exception ClientPrincipalException if ssid is null
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setSessionID(String ssid) throws ClientPrincipalException
	{
		if (null == ssid)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_MISSING_ARG);
		if (m_canWrite)
		{
			m_sessionID = ssid;
			setItemMask(PAM_ITEM_SECURITY_TOKEN, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Set the Primary Password.
	 <br>
	 * @param primary the primary password, or null to remove it
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setPrimaryPassphrase(String primary)  throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_primaryPassword = primary;
			if (null == m_primaryPassword)
				setItemMask(PAM_ITEM_AUTHTOK, false);
			else
				setItemMask(PAM_ITEM_AUTHTOK, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the Seal.
	 <br>
	 * @return the MD5 digest sealing this principal, or null if not sealed
	 */
	public byte[] getSeal()
	{
		return m_seal;
	}

	/**
	 * Return a Property Value.
	 <br>
	 * @param propName the property name
	 * @return the value of the specified property, or null if not defined
	 */
	public String getProperty(String propName)
	{
		String propVal;

		propVal = getPropertyValue(propName);
		return propVal;
	}

	/**
	 * Set a Property Value.
	 <br>
	 * @param name the property name
	 * @param value the property value - a null value will remove the property
	 * @exception ClientPrincipalException if name is null
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setProperty(String name, String value) throws ClientPrincipalException
	{
		if (null == name)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_MISSING_ARG);
		if (m_canWrite)
		{
			if (null == value)
			{
				m_property.remove(name);
				if (m_property.isEmpty())
					setItemMask(PAM_ITEM_DATA, false);
			}
			else
			{
				m_property.put(name, value);
				setItemMask(PAM_ITEM_DATA, true);
			}
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the Authentication Expiration Date.
	 <br>
	 * @return the authentication expiration date, or null if not defined
	 */
	public GregorianCalendar getLoginExpirationTimestamp()
	{
		GregorianCalendar gcExpirationDate;

		gcExpirationDate = null;
		if (0 != m_expiresDate)
		{
			gcExpirationDate = new GregorianCalendar();
			// the gc maintains time in msecs
			gcExpirationDate.setTimeInMillis(m_expiresDate * 1000);
		}
		return gcExpirationDate;
	}

	/**
	 * Set the Authentication Expiration Date.
	 <br>
	 * @param expiration the login expiration stamp; null clears the expiration date
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setLoginExpirationTimestamp(GregorianCalendar expiration)
			throws ClientPrincipalException
	{
		if (!m_canWrite)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
		if (null == expiration)
			m_expiresDate = 0;
		else
		{
			m_expiresDate = expiration.getTimeInMillis() / 1000;
			setItemMask(PAM_ITEM_LOGIN_EXPIRES_DATE, true);
			// Setting an expiration time also exports the expiration time zone.
			setItemMask(PAM_ITEM_LOGIN_EXPIRES_TZ, true);
		}
		resetSerializeCP();
	}

	/**
	 * Return the domain type.
	 <br>
	 * @return the domain type, or null
	 */
	public String getDomainType()
	{
		return m_domainType;
	}

	/**
	 * Set the Domain Type.
	 <br>
	 * @param dt the domain type 
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setDomainType(String dt) throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_domainType = dt;
			if (null == m_domainType)
				setItemMask(PAM_ITEM_SERVICE_TYPE, false);
			else
				setItemMask(PAM_ITEM_SERVICE_TYPE, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the domain description.
	 <br>
	 * @return the domain description, or null
	 */
	public String getDomainDescription()
	{
		return m_domainDescription;
	}

	/**
	 * Set the Domain Description.
	 <br>
	 * @param dd the domain description
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setDomainDescription(String dd) throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_domainDescription = dd;
			if (null == m_domainDescription)
				setItemMask(PAM_ITEM_SERVICE_DESC, false);
			else
				setItemMask(PAM_ITEM_SERVICE_DESC, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the state of the client principal.
	 <br>
	 * @return	the login state of this client principal, 0 to 12;
	 *			see getStateDetail() for their meaning.
	 */
	public int getLoginState()
	{
		return m_loginState;
	}

	/**
	 * Return additional informations on the state of the client principal.
	 <br>
	 * @return a String describing the login state.
	 */
	public String getStateDetail()
	{
		String s;

		switch (m_loginState)
		{
			case PAM_STATE_INITIAL:
				s = new String("Initialized");
				break;

			case PAM_STATE_AUTHENTICATED:
				s = new String("User account authenticated");
				break;

			case PAM_STATE_AUTHENTICATE_FAIL:
				s = new String("User authentication failed");
				break;

			case PAM_STATE_RETRY_WAIT:
				s = new String("User waiting for login retry");
				break;

			case PAM_STATE_LOCKOUT:
				s = new String("User account locked out");
				break;

			case PAM_STATE_EXPIRED:
				s = new String("User login session expired");
				break;

			case PAM_STATE_NO_ACCESS:
				s = new String("User access denied");
				break;

			case PAM_STATE_NO_LOGIN:
				s = new String("User login denied");
				break;

			case PAM_STATE_DISABLED:
				s = new String("User account disabled");
				break;

			case PAM_STATE_REVOKED:
				s = new String("User login revoked");
				break;

			case PAM_STATE_LOGOUT:
				s = new String("User is logged out");
				break;

			case PAM_STATE_LOGIN:
				s = new String("User logged in");
				break;

			case PAM_STATE_SSO:
				s = new String("SSO from external authentication system");
				break;

			default:
				s = new String("Unknown state (" + m_loginState + ")");
		}	// switch

		return	s;
	}

	/**
	 * Return the Audit Event Context
	 <br>
	 * @return the Audit Event Context, or null
	 */
	public String getAuditEventContext()
	{
		return m_auditEventContext;
	}

	/**
	 * Set the Audit Event Context.
	 <br>
	 * @param auditEventCtx the audit event context
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setAuditEventContext(String auditEventCtx)
			throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_auditEventContext = auditEventCtx;
			if (null == m_auditEventContext)
				setItemMask(PAM_ITEM_AUDIT_CONTEXT, false);
			else
				setItemMask(PAM_ITEM_AUDIT_CONTEXT, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the Client TTY name or 4GL client application name.
	 <br>
	 * @return client TTY name or 4GL client application name, or null
	 */
	public String getClientTTY()
	{
		return m_clientTTY;
	}

	/**
	 * Set the Client TTY name or 4GL client application name.
	 <br>
	 * @param ttyName the client TTY name or 4GL client application name
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setClientTTY(String ttyName)	throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_clientTTY = ttyName;
			if (null == m_clientTTY)
				setItemMask(PAM_ITEM_TTY, false);
			else
				setItemMask(PAM_ITEM_TTY, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return client workstation information.
	 <br>
	 * @return the client workstation information, or null.
	 */
	public String getClientWorkstation()
	{
		return m_clientWorkstation;
	}

	/**
	 * Set client workstation information.
	 <br>
	 * @param workstation the client workstation information
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setClientWorkstation(String workstation) throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_clientWorkstation = workstation;
			if (null == m_clientWorkstation)
				setItemMask(PAM_ITEM_CLIENT_WORKSTATION, false);
			else
				setItemMask(PAM_ITEM_CLIENT_WORKSTATION, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the Sign-On host / ip address
	 <br>
	 * @return client Sign-On host / ip address
	 */
	public String getLoginHost()
	{
		return m_loginHost;
	}

	/**
	 * Set the Sign-On host / ip address
	 <br>
	 * @param hostIP the client login host / ip address
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setLoginHost(String hostIP) throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_loginHost = hostIP;
			if (null == m_loginHost)
				setItemMask(PAM_ITEM_RHOST, false);
			else
				setItemMask(PAM_ITEM_RHOST, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Return the "qualified"userid.
	 <br>
	 * @return the "qualified"userid (ex.: userID@domainName), or null
	 */
	public String getQualifiedUserID()
	{
		String qualifUserID;

		qualifUserID = null;
		if (null == m_userID || null == m_domainName)
			;	// NO-OP
		else
			qualifUserID = new String(m_userID+"@"+m_domainName);

		return qualifUserID;
	}

	/**
	 * Set	the qualified UserID.
	 * Without an @, the domain name is set to an empty string.
	 <br>
	 * @param qualifiedUserID the qualified user identifier (ex.: userID@domainName).
	 * @exception ClientPrincipalException if qualifiedUserID is null
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 * @exception ClientPrincipalException if qualifiedUserID format is wrong
	 */
	public void setQualifiedUserID(String qualifiedUserID) throws ClientPrincipalException
	{
		String[] s;

		// A user ID is required, so null is rejected.
		if (null == qualifiedUserID)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_MISSING_ARG);
		if (m_canWrite)
		{
			if (qualifiedUserID.contains("@"))
			{
				s = qualifiedUserID.split("@");
				if (2 != s.length)
					throw new ClientPrincipalException(IClientPrincipalException.PAM_ITEM_VALUE_ERR);
				setUserID(s[0]);
				setDomainName(s[1]);
			}
			else
			{
				setUserID(qualifiedUserID);
				setDomainName("");
			}
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	public GregorianCalendar getSealTimestamp()
	{
		GregorianCalendar gcSealDate;

		gcSealDate = null;
		if (0 != m_loginDate)
		{
			gcSealDate = new GregorianCalendar();
			gcSealDate.setTimeInMillis(m_loginDate * 1000);
		}
		return gcSealDate;
	}
	
	/**
	 * Returns the roles/permissions attached to this Principal. 
	 * <br>
	 * The form and use of the Roles returned by this method are not defined by the ClientPrincipal API. 
	 * The methods provide a place to store and retrieve supplemental security-related information if and as desired.<br>
	 * @return the roles/permissions attached to this client principal, or null. 
	 */
	public String getRoles()
	{
		return m_roles;
	}

	/**
	 * Set the roles/permissions associated to the client principal.<br>
	 * The format and use of data set using this method are not defined by the ClientPrincipal API.<br>
	 * The methods provide a place to store and retrieve supplemental security-related information if and as desired.<br>
	 * @param i_roles the roles/permissions to associate to this client principal
	 * @exception ClientPrincipalException if ClientPrincipal is sealed
	 */
	public void setRoles(String i_roles)    throws ClientPrincipalException
	{
		if (m_canWrite)
		{
			m_roles = i_roles;
			setItemMask(PAM_ITEM_USER_ROLES, true);
			resetSerializeCP();
		}
		else
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
	}

	/**
	 * Returns the native token associated to the client principal.
	 <br>
	 * @return a byte array containing the native user credential for this domain, or null.
	 */
	public byte[] getNativeToken()
	{
		return m_nativeToken;
	}
	
	/**
	 * Returns the native token type associated to the client principal.
	 <br>
	 * @return a int, representing the native user credential type for this domain.
	 */
	public int getNativeTokenType()
	{
		return m_nativeTokenType;
	}
	

/*
-----------------------------------------------------
*****************************************************
-----------------------------------------------------

	Methods dealing with sealing

-----------------------------------------------------
*****************************************************
-----------------------------------------------------
*/
	/**
	* Seal the client principal. The seal is an MD5 digest of the exported
	* fields followed by a block built from the access code of the principal's
	* domain, taken from the registry (or from its "*" entry when the domain
	* is not registered). Afterwards the principal is read-only, its serialized
	* form is cached and the primary password is cleared.
	* <br>
	* @param registry the DomainRegistry.
	* @exception ClientPrincipalException if the client principal is already sealed
	* @exception ClientPrincipalException if something bad occurred during export or seal obtention
	* @exception ClientPrincipalException if any of the mandatory fields are null (userID, domainName, sessionID)
	* @exception ClientPrincipalException if the principal is already expired
	* @exception ClientPrincipalException if the registry is null, not loaded, or has no usable access code
	* @see OEDomainRegistry
	*/
	public void seal(OEDomainRegistry registry) throws ClientPrincipalException
	{
		byte[] code = null;
		byte[] export = null;
		MessageDigest algorithm = null;

		// If the user ID or domain name is missing, or a session ID,
		// throw anexception and do not proceed.
		if (	(null == m_userID)
			||	(null == m_domainName)
			||	(null == m_sessionID)	)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_ITEM_VALUE_ERR);

		// Seal can only be performed on a non-sealed client principal.
		if (null != m_seal)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		// Seals can only be defined on unexpired client principals.
		if (isExpired())
			throw new ClientPrincipalException(5L);

		// The registry must be present and loaded.
		if (	(null == registry)
			||	(!registry.isRegistryLoaded())	)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		// Get the message digest algorithm we'll pass the
		// client principal token and the seal keys through later.
		try
		{
			algorithm = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}

		// Mark the principal as SSO before exporting it.
		setLoginState(PAM_STATE_SSO);
	
		// Include the seal in later exports and set the seal time.
		setItemMask(PAM_ITEM_SEAL, true);
		setSealTimestamp(null);

		try
		{
			// Export the fields covered by the seal.
			export = exportFields(SSO_OUTPUT_TAGS);

			// Update the digest with the unsealed copy of the serialized data.
			algorithm.update(export);

			// Update the digest with the access code of the domain.
			code = resolveAccessCode(registry);

			algorithm.update(buildSealInput(code, export.length));

			m_seal = algorithm.digest();
		}
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}

		try
		{
			// Serialize the seal item on its own.
			ITLVBufferOutputStream sealPart = new TLVBufferOutputStream();
			exportField(sealPart, PAM_ITEM_SEAL);
			byte[] sealBytes = sealPart.toByteArray();

			// build the serializedCP object
			m_serializedCP = new byte[export.length + sealBytes.length];
			System.arraycopy(export, 0, m_serializedCP, 0, export.length);
			System.arraycopy(sealBytes, 0, m_serializedCP, export.length, sealBytes.length);
		}
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}

		// From now on the principal is read-only.
		m_canWrite = false;
		m_primaryPassword = null;

	}	// seal(OEDomainRegistry)


	/**
	* Seal the client principal using the given password instead of a
	* registry access code. Afterwards the principal is read-only and its
	* serialized form is cached.
	* <br>
	* @param password the central (and single) password
	* @exception ClientPrincipalException if the client principal is already sealed
	* @exception ClientPrincipalException if something bad occurred during export or seal obtention
	* @exception ClientPrincipalException if any of the mandatory fields are null (userID, domainName, sessionID)
	* @exception ClientPrincipalException if the principal is already expired
	*/
	public void seal(String password) throws ClientPrincipalException
	{
		byte[] code = null;
		byte[] export = null;
		MessageDigest algorithm = null;

		// If the user ID or domain name is missing, or a session ID,
		// throw anexception and do not proceed.
		if (	(null == m_userID)
			||	(null == m_domainName)
			||	(null == m_sessionID)	)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_ITEM_VALUE_ERR);

		// Seal can only be performed on a non-sealed client principal.
		if (null != m_seal)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		// Seals can only be defined on unexpired client principals.
		if (isExpired())
			throw new ClientPrincipalException(5L);

		// Get the message digest algorithm we'll pass the
		// client principal token and the seal keys through later.
		try
		{
			algorithm = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}
		// Mark the principal as SSO before exporting it.
		setLoginState(PAM_STATE_SSO);
	
		// Include the seal in later exports and set the seal time.
		setItemMask(PAM_ITEM_SEAL, true);
		setSealTimestamp(null);

		try
		{
			// Export the fields covered by the seal.
			export = exportFields(SSO_OUTPUT_TAGS);

			// Update the digest with the unsealed copy of the serialized data.
			algorithm.update(export);

			// Update the digest with the password.
			code = toBytes(password);
			algorithm.update(buildSealInput(code, export.length));

			m_seal = algorithm.digest();
		}
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}

		try
		{
			// Serialize the seal item on its own.
			ITLVBufferOutputStream sealPart = new TLVBufferOutputStream();
			exportField(sealPart, PAM_ITEM_SEAL);
			byte[] sealBytes = sealPart.toByteArray();

			// build the serializedCP object
			m_serializedCP = new byte[export.length + sealBytes.length];
			System.arraycopy(export, 0, m_serializedCP, 0, export.length);
			System.arraycopy(sealBytes, 0, m_serializedCP, export.length, sealBytes.length);
		}
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}

		// From now on the principal is read-only.
		m_canWrite = false;

	}	// seal(String)


	/**
	* Validate that the client principal has not been forged. The method returns
	* silently if the seal matches; otherwise an exception is thrown.
	* <br>
	* The principal must not be expired, must be sealed, and its login state must
	* be SSO (12) or logged in (11). For SSO principals the digest is computed the
	* same way as in seal(OEDomainRegistry); for logged-in principals the access
	* code is appended to the serialized data directly.
	* <br>
	* @param registry the OEDomainRegistry against which to verify the client principal.
	* @exception ClientPrincipalException if the client principal has expired.
	* @exception ClientPrincipalException if the client principal is not sealed or not in a valid state.
	* @exception ClientPrincipalException if the seal does not verify, which means it has been forged.
	* @exception ClientPrincipalException if no access code is found in the registry.
	* @exception ClientPrincipalException if the registry is null or not loaded.
	* @see OEDomainRegistry
	*/
	public void validateSeal(OEDomainRegistry registry) throws ClientPrincipalException
	{
		MessageDigest algorithm = null;

		// If the client principal has exparied, we can't validate the seal.
		if (isExpired())
			throw new ClientPrincipalException(5L);

		// If the client principal is not sealed, we probably
		// have no business using it.
		if (	(m_canWrite)
			||	((m_loginState != PAM_STATE_LOGIN)
			&&	(m_loginState != PAM_STATE_SSO))	)			
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		if (	(null == registry)
			||	(!registry.isRegistryLoaded())	)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		try
		{
			// Get the message digest algorithm we'll
			// pass the client principal token through.
			algorithm = MessageDigest.getInstance("MD5");

			// Digest the serialized data up to the seal item.
			int sealLen = sealOffset(m_serializedCP);

			// Update the digest with the serialized data.
			algorithm.update(m_serializedCP, 0, sealLen);

			// Update the digest with the domain's access code.
			algorithm.update(	(m_loginState == PAM_STATE_SSO)
							?	buildSealInput(resolveAccessCode(registry), sealLen)
							:	resolveAccessCode(registry));

			// Compare our digest result with the seal itself.
			if (!MessageDigest.isEqual(algorithm.digest(), m_seal))
				throw new ClientPrincipalException(IClientPrincipalException.PAM_INTEGRITY_ERR);

		}	// try
		catch (NoSuchAlgorithmException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}
	}	// validateSeal(OEDomainRegistry)


	/**
	* Validate a client principal sealed with seal(String).
	* The principal must not be expired, must be sealed and in the SSO state (12).
	<br>
	* @param password the central (and single) password.
	*/
	public void validateSeal(String password) throws ClientPrincipalException
	{
		MessageDigest algorithm = null;

		// If the client principal has exparied, we can't validate the seal.
		if (isExpired())
			throw new ClientPrincipalException(5L);

		// If the client principal is not sealed, we probably
		// have no business using it.
		if (	(m_canWrite)
			||	(m_loginState != PAM_STATE_SSO)	)			
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		try
		{
			// Get the message digest algorithm we'll
			// pass the client principal token through.
			algorithm = MessageDigest.getInstance("MD5");

			// Digest the serialized data up to the seal item.
			int sealLen = sealOffset(m_serializedCP);

			// Update the digest with the serialized data.
			algorithm.update(m_serializedCP, 0, sealLen);

			// Update the digest with the password.
			algorithm.update(	(m_loginState == PAM_STATE_SSO)
							?	buildSealInput(toBytes(password), sealLen)
							:	toBytes(password));

			// Compare our digest result with the seal itself.
			if (!MessageDigest.isEqual(algorithm.digest(), m_seal))
				throw new ClientPrincipalException(IClientPrincipalException.PAM_INTEGRITY_ERR);

		}	// try
		catch (NoSuchAlgorithmException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}
	}	// validateSeal(String)


// Marshalling utilities

	/**
	 * Import a serialized client principal given as a String.
	 * This operation does nothing.
	 *
	 * @param data - the blob to import.
	 * @param format - the blob's data type
	 * @exception ClientPrincipalException Client Principal Exception
	 */
	public void importPrincipal(String data, int format) throws ClientPrincipalException
	{
	}	// importPrincipal(String format)


	/**
	 * Export this instance into a serialized form.
	 * A cached serialized form (sealed or imported) is returned as a copy;
	 * otherwise the default set of items is exported.
	 *
	 * @return byte[] a client principal in byte array format
	 * @exception ClientPrincipalException if an exception occurred during export
	 */
	public byte[] exportPrincipal() throws ClientPrincipalException
	{
		byte[] bytesCP = null;

		try
		{
			if (m_serializedCP != null)
				bytesCP = (byte[]) m_serializedCP.clone();
			else
				bytesCP = exportFields(DEF_OUTPUT_TAGS);
		}	// try
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}
		return bytesCP;
	}	// exportPrincipal()


	/**
	 * Export this instance into a String.
	 * The principal is exported, but no encoded form is produced.
	 *
	 * @return always null
	 * @exception ClientPrincipalException if an exception occurred during export
	 */
	public String exportPrincipalEncoded(int format) throws ClientPrincipalException
	{
		exportPrincipal();
		return null;
	}	// exportPrincipalEncoded(int format)


	/**
	 * Return a String representation of
	 * the Client Principal.
	<br>
	 * @return the Base64 encoded export of the client principal
	 */
	@Override
	public String toString()
	{
		byte[] tempCP = null;

		try
		{
			tempCP = exportPrincipal();
		}	// try
		catch (ClientPrincipalException e)
		{
			tempCP = new byte[0];
		}
		return 	(Base64.encode(tempCP));
	}	// toString


/*
-----------------------------------------------------
*****************************************************
-----------------------------------------------------
	END OF PUBLIC INTERFACE
-----------------------------------------------------
*****************************************************
-----------------------------------------------------
*/

	/**
	* Is the client principal expired given its expiration date?
	* @return boolean true if the client principal is expired, false otherwise.
	*/
	private boolean isExpired()
	{
		boolean bExpired = false;
		GregorianCalendar gcNow = new GregorianCalendar();

		if (0 != m_expiresDate)
			// Zero means no expiration date.
			if (m_expiresDate <= (gcNow.getTimeInMillis() / 1000))
				bExpired = true;
		return bExpired;
	}	// isExpired


	/**
	* Define whether the client principal is sealed or not.
	* @return true if the ClientPrincipal is sealed
	*/
	private boolean isSealed()
	{
		return ((null == m_seal) ? false : true);
	}	// isSealed


	/**
	* Set/unset a field item mask in the item mask field.
	* @param itemTag the tag corresponding to the item which
	*				mask should be modified.
	* @param includeItem set trueor false, depending on whether
	*					the item is included or not in the
	*					output stream during export operations.
	*/
	private void setItemMask(int itemTag, boolean includeItem)
	{
		long itemMask = 0;

		if (	(itemTag > 0)
			&&	(itemTag < PAM_ITEM_LAST_ITEM)	)
		{
			itemMask = ITEM_MASKS[itemTag];
			if (includeItem)
				m_itemMask |= itemMask;
			else
				m_itemMask &= ~itemMask;
		}

		return;
	}	// setItemMask



	/**
	* Access the item mask field.
	* @param itemTag the item tag of the property to be checked
	* @return the state of the item's mask bit, on or off (true/false).
	*/
	private boolean isItemMaskSet(int itemTag)
	{
		long itemMask = 0;
		boolean maskSet = false;

		if (	(itemTag > 0)
			&&	(itemTag < PAM_ITEM_LAST_ITEM)	)
		{
			itemMask = ITEM_MASKS[itemTag];
			if ((itemMask & m_itemMask) != 0L)
				maskSet = true;
		}

		return maskSet;
	}	// isItemMaskSet

	/**
	 * Export one field, if its bit is set in the item mask.
	 *
	 * @param export_stream the output stream where to write exported data
	 * @param itemTag the tag of element to be exported
	 * @exception TLVException raised by the TLV buffer
	 */
	private void exportField(ITLVBufferOutputStream export_stream, int itemTag) throws TLVException
	{
		if (isItemMaskSet(itemTag))
		{
			// Keep this list in step with importField().
			switch (itemTag)
			{
				case PAM_ITEM_SERVICE:
					writeStringItem(export_stream, PAM_ITEM_SERVICE, m_domainName, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_USER:
					// A null user ID is written as a null item.
					writeStringItem(export_stream, PAM_ITEM_USER, m_userID, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_TTY:
					writeStringItem(export_stream, PAM_ITEM_TTY, m_clientTTY, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_RHOST:
					writeStringItem(export_stream, PAM_ITEM_RHOST, m_loginHost, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_AUTHTOK:
					writeStringItem(export_stream, PAM_ITEM_AUTHTOK, m_primaryPassword, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_AUDIT_CONTEXT:
					writeStringItem(export_stream, PAM_ITEM_AUDIT_CONTEXT, m_auditEventContext, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_LOGIN_DATE:
					export_stream.writeULong64Item(PAM_ITEM_LOGIN_DATE, m_loginDate);
					break;

				case PAM_ITEM_LOGIN_STATE:
					export_stream.writeShortItem(PAM_ITEM_LOGIN_STATE, m_loginState);
					break;

				case PAM_ITEM_USER_ROLES:
					writeStringItem(export_stream, PAM_ITEM_USER_ROLES, m_roles, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_SERVICE_TYPE:
					writeStringItem(export_stream, PAM_ITEM_SERVICE_TYPE, m_domainType, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_SECURITY_TOKEN:
					writeStringItem(export_stream, PAM_ITEM_SECURITY_TOKEN, m_sessionID, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_LOGIN_EXPIRES_DATE:
					export_stream.writeLong64Item(PAM_ITEM_LOGIN_EXPIRES_DATE, m_expiresDate);
					break;

				case PAM_ITEM_NATIVE_TOKEN_TYPE:
					export_stream.writeShortItem(PAM_ITEM_NATIVE_TOKEN_TYPE, m_nativeTokenType);
					break;

				case PAM_ITEM_NATIVE_TOKEN:
					export_stream.writeByteArrayItem(PAM_ITEM_NATIVE_TOKEN, m_nativeToken);
					break;

				case PAM_ITEM_DATA:
					writePropertyData(export_stream, 10485760);
					break;
				
				case PAM_ITEM_SEAL:
					export_stream.writeOpaqueItem(PAM_ITEM_SEAL, m_seal);
					break;

				case PAM_ITEM_ACL:
					writeACLData(export_stream, 10485760);
					break;

				case PAM_ITEM_LOGIN_TZ:
					export_stream.writeLong64Item(PAM_ITEM_LOGIN_TZ, m_loginTZ);
					break;

				case PAM_ITEM_CLIENT_WORKSTATION:
					writeStringItem(export_stream, PAM_ITEM_CLIENT_WORKSTATION, m_clientWorkstation, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_SERVICE_DESC:
					writeStringItem(export_stream, PAM_ITEM_SERVICE_DESC, m_domainDescription, TLVBufferItemType.TLVItemDType_CString);
					break;

				case PAM_ITEM_LOGIN_EXPIRES_TZ:
					export_stream.writeLong64Item(PAM_ITEM_LOGIN_EXPIRES_TZ, m_expiresTZ);
					break;

				case PAM_ITEM_MASK:
					export_stream.writeLong64Item(PAM_ITEM_MASK, m_itemMask);
					break;

				default:
					break;
			}    // switch/case
		}	    // if
		return;
	}	// exportField()


	/**
	 * Export the given fields, in order, into a byte array.
	 *
	 * @param itemTags the tags of item to be exported
	 */
	private byte[] exportFields(int itemTags[])	throws TLVException
	{
		ITLVBufferOutputStream export_stream = null;
		int i;

		export_stream = new TLVBufferOutputStream();

		for (i = 0; i < itemTags.length; i++)
			exportField(export_stream, itemTags[i]);

		return export_stream.toByteArray();
	}	// exportFields()


	/**
	 * Import an item from data stream into the Client Principal
	 *  class members.
	 *
	 * @param import_stream is the input stream from where to read data
	 * @param itemTag the tag of the item to import
	 * @exception TLVException raised by the TLV buffer
	 */
	private void importField(ITLVBufferInputStream import_stream, int itemTag) throws TLVException
	{
			switch(itemTag)
			{
				case PAM_ITEM_SERVICE:
					m_domainName = import_stream.readStringItem();
					break;

				case PAM_ITEM_USER:
					m_userID = import_stream.readStringItem();
					break;

				case PAM_ITEM_TTY:
					m_clientTTY = import_stream.readStringItem();
					break;

				case PAM_ITEM_RHOST:
					m_loginHost = import_stream.readStringItem();
					break;

				case PAM_ITEM_AUTHTOK:
					m_primaryPassword = import_stream.readStringItem();
					break;

				case PAM_ITEM_AUDIT_CONTEXT:
					m_auditEventContext = import_stream.readStringItem();
					break;

				case PAM_ITEM_LOGIN_DATE:
					m_loginDate = import_stream.readULong64Item();
					break;

				case PAM_ITEM_LOGIN_STATE:
					m_loginState = import_stream.readShortItem();
					break;

				case PAM_ITEM_USER_ROLES:
					m_roles = import_stream.readStringItem();
					break;

				case PAM_ITEM_SERVICE_TYPE:
					m_domainType = import_stream.readStringItem();
					break;

				case PAM_ITEM_SECURITY_TOKEN:
					m_sessionID = import_stream.readStringItem();
					break;

				case PAM_ITEM_LOGIN_EXPIRES_DATE:
					m_expiresDate = import_stream.readLong64Item();
					break;

				case PAM_ITEM_NATIVE_TOKEN_TYPE:
					m_nativeTokenType = import_stream.readShortItem();
					break;

				case PAM_ITEM_NATIVE_TOKEN:
					m_nativeToken = import_stream.readOpaqueItem();
					break;

				case PAM_ITEM_DATA:
					importMultiItems(import_stream, itemTag, m_property);
					break;

				case PAM_ITEM_SEAL:
					m_seal = import_stream.readOpaqueItem();
					break;

				case PAM_ITEM_ACL:
					importMultiItems(import_stream, itemTag, m_acl);
					break;

				case PAM_ITEM_LOGIN_TZ:
					m_loginTZ = import_stream.readLong64Item();
					break;

				case PAM_ITEM_CLIENT_WORKSTATION:
					m_clientWorkstation = import_stream.readStringItem();
					break;

				case PAM_ITEM_SERVICE_DESC:
					m_domainDescription = import_stream.readStringItem();
					break;

				case PAM_ITEM_LOGIN_EXPIRES_TZ:
					m_expiresTZ = import_stream.readLong64Item();
					break;

				case PAM_ITEM_MASK:
					// Take over the imported item mask.
					m_itemMask = import_stream.readLong64Item();
					// The item mask itself is always exported.
					setItemMask(PAM_ITEM_MASK, true);
					break;

				default:
					System.err.println("importField : skipping unsupported tag= "+itemTag);
					try {
						import_stream.skip(1);
					}
					catch(IOException iox) {
						iox.printStackTrace();
					}
					break;
			}	// switch
	}	// importField


	/**
	 * Import data from a serialized byte array to a Client Principal instance.
	 *
	 * @param stream_data the input bytes containing data to import
	 * @exception TLVException raised by the TLV buffer
	 */
	private void importFields(byte[] stream_data) throws TLVException
	{
		ITLVBufferInputStream import_stream;
		int itemCount, i;

		import_stream = new TLVBufferInputStream();
		import_stream.fromByteArray(stream_data);
		import_stream.fromByteArrayFinalWrite();
		itemCount = import_stream.itemCount();
		// Unsupported items are skipped; multi-items are checked to
		// ensure their sub-elements are well-formed.
		for (i = 0; i < itemCount; i++)
			importField(import_stream, import_stream.itemTag());
		try {
			import_stream.close();
		}
		catch(IOException e){
		}
	}	// importFields()


	/**
	 * Write a String field to the specified output stream;
	 * a null field is written as a null item.
	 *
	 * @param os_export_stream the TLV output stream where to write data
	 * @param itemTag the item tag to be written
	 * @param field the String to be written
	 * @param maxlength the maximum length to be written
	 * @exception TLVException TLVException
	 */
	private void writeStringItem(ITLVBufferOutputStream os_export_stream, int itemTag, String field, int maxlength) throws TLVException
	{
		if (field == null)
			os_export_stream.writeNullItem(itemTag);
		else
			os_export_stream.writeStringItem(itemTag, field, maxlength);
	}	// writeStringItem

	/**
	 * Write the properties as a nested TLV buffer item.
	 *
	 * @param export_stream the output stream where to write exported data
	 * @param maxlength the maximum length to be written
	 * @exception TLVException raised by the TLV buffer
	 */
	private void writePropertyData(ITLVBufferOutputStream export_stream,  int maxlength) throws TLVException
	{
		ITLVBufferOutputStream property;

		property = formatMultiItem(PAM_ITEM_DATA, m_property);
		export_stream.writeTLVBufferItem(PAM_ITEM_DATA, property);
	}	// writePropertyData


	/**
	 * Write the ACL entries as a nested TLV buffer item.
	 *
	 * @param export_stream the output stream where to write exported data
	 * @param maxlength the maximum length to be written
	 * @exception TLVException raised by the TLV buffer
	 */
	private void writeACLData(ITLVBufferOutputStream export_stream, int maxlength) throws TLVException
	{
		ITLVBufferOutputStream property;

		property = formatMultiItem(PAM_ITEM_ACL, m_acl );
		export_stream.writeTLVBufferItem(PAM_ITEM_ACL, property);
	}	// writeACLData


	/**
	 * Account for the fact that the ACL and Property attributes
	 * both have properties dealing with a HashMap collection.
	 * These hashmaps are imported in exactly the same ways.
	 *
	 * @param import_stream the input stream from where to read data
	 * @param tag the data tag being imported
	 * @param itemDest the destination field for the data being imported
	 * @exception TLVException raised by the TLV buffer
	 */
	private void importMultiItems(ITLVBufferInputStream import_stream, int tag, HashMap<String,String> itemDest) throws TLVException
	{
		// Account for the similarities between property and ACL import.
		ITLVBufferInputStream item = null;

		item = import_stream.readTLVBufferItem();
		if (item != null)
			importMultiItemsFromTLVBuffer(item, tag, itemDest);
	}   // importMultiItems()


	/**
	 * Write each name/value pair of the map as a string item holding the
	 * name and the value, each followed by a null character.
	 *
	 * @param itemTag the tag to insert in the output stream
	 * @param itemDest the element from which data is read
	 * @return the buffer holding the pairs, or null if the map is null or empty
	 * @exception TLVException raised by the TLV buffer
	 */
	private ITLVBufferOutputStream formatMultiItem(int itemTag, HashMap<String,String> itemDest) throws TLVException
	{
		StringBuffer property = null;
		String name = null;
		String value = null;
		char zero = '\0';
		ITLVBufferOutputStream item = null;

		if ((itemDest != null) && (!itemDest.isEmpty()))
		{
			item = new TLVBufferOutputStream();
			for (String key : itemDest.keySet())
			{
				name = key;
				value = itemDest.get(name);

				property = new StringBuffer();	// null-separated pair buffer
				property.append(name).append(zero);
				property.append(value).append(zero);


				// write the (name, value) pair
				writeStringItem(item, itemTag, property.toString(), TLVBufferItemType.TLVItemDType_CString);
			}
		}
		return item;
	}   // formatMultiItem


	/**
	 * Parse name/value pairs from a single string into the given map.
	 *
	 * @param importstr the string to parse
	 * @param tag the data tag being imported
	 * @param itemDest the destination field for the data being imported
	 * @exception TLVException if the string is malformed
	 */
	private void importMultiItemsFromString(String importstr, int tag, HashMap<String,String> itemDest) throws TLVException
	{
		// Account for the similarities between property and ACL import.
		String keyLabel = null;
		String value = null;
		int start = 0;
		int len = 0;
		int ret = 0;
		int ii = 0;
		String prefix = "property " + tag + " : ";

		len = (importstr == null) ? 0 : importstr.length();
		ii = start;
		while (ii < len)
		{
			// First find the end of the name.
			ret = importstr.indexOf(0, ii);
			if (ret == -1)
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			keyLabel = importstr.substring(ii, ret);
			if ((++ret) >= len)
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			// Then find the end of the value.
			ii = ret;
			ret = importstr.indexOf(0, ii);
			if (ret == -1)
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			value = importstr.substring(ii, ret);
			// each pair must be followed by a '0' character
			if (++ret >= len || importstr.charAt(ret++) != '0')
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			// Put the value into the class field.
			itemDest.put(keyLabel, value);
			keyLabel = null;
			value = null;
			ii = ret;
		}	// wend
	}	// importMultiItemsFromString


	/**
	 * Read name/value pairs, one per string item, from a nested
	 * TLV buffer into the given map.
	 *
	 * @param import_stream the input stream from where to read data
	 * @param tag the data tag being imported
	 * @param itemDest the destination field for the data being imported
	 * @exception TLVException if an item is malformed
	 */
	private void importMultiItemsFromTLVBuffer( ITLVBufferInputStream import_stream, int tag, HashMap<String,String> itemDest) throws TLVException
	{
		// Account for the similarities between property and ACL import.
		String str = null;
		String keyLabel = null;
		String value = null;
		int ii = 0;
		int start = 0;
		int ret = 0;
		int itemCount = 0;
		String prefix = "property " + tag + " : ";

		itemCount = import_stream.itemCount();
		for (ii = 0; ii < itemCount; ii++)
		{
			str = import_stream.readStringItem();

			// First find the end of the name.
			ret = str.indexOf(0);
			if( ret == -1)
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			keyLabel = str.substring(0, ret);
			// Then find the end of the value.
			ret++;
			start = ret;	// calculate value position
			ret = str.indexOf(0,ret);
			if (ret == -1)
				throw new TLVException(ITLVException.TLVERROR_CORRUPT_ITEM, "TLVBuffer", prefix + "invalid data format." );

			value = str.substring(start,ret);
			itemDest.put(keyLabel, value);
		}
		try
		{
			import_stream.close();
		}
		catch (IOException iox)
		{
		}
	}	// importMultiItemsFromTLVBuffer

	/**
	 * Clear the cached serialized form.
	 */
	private void resetSerializeCP()
	{
		m_serializedCP = null;
	}	// resetSerializeCP


	/**
	 * Set the login state. Used internally only.
	 *
	 * @param newState the new user login state
	 */
	private void setLoginState( int newState ) throws ClientPrincipalException
	{
		if (!m_canWrite)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		m_loginState = (short)newState;
		setItemMask(PAM_ITEM_LOGIN_STATE, true);
		resetSerializeCP();
	}	// setLoginState

	/**
	 * Set the login (seal) date.
	 * @exception ClientPrincipalException if principal is sealed
	 * @param seal stamp - null implies "set to current date"
	 */
	private void setSealTimestamp( GregorianCalendar seal ) throws ClientPrincipalException
	{
		if (!m_canWrite)
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
		if (null == seal)
			seal = new GregorianCalendar();
		m_loginDate = (seal.getTimeInMillis() / 1000);
		setItemMask(PAM_ITEM_LOGIN_DATE, true);
		// Also export the login time zone.
		setItemMask(PAM_ITEM_LOGIN_TZ, true);
		resetSerializeCP();
	}	// setSealTimestamp


	/**
	 *	Answer the big-endian bytes of a 32-bit integer.
	 */
	 private byte[] intToByteArray (int value)
	 {
		 // Answer the four bytes, in order, of a 32-bit integer. Example:
		 //	0x00010F2B		turns into {0x00, 0x01, 0x0F, 0x2B}
	
		 byte[] a;
	
		 a 	 	= new byte[] {	(byte) ((value >>> 24)	& 0x00000000000000ff),
								(byte) ((value >>> 16)	& 0x00000000000000ff),
								(byte) ((value >>> 8)	& 0x00000000000000ff),
								(byte) (value 			& 0x00000000000000ff)};
	
		return a;
	}
	
	
	/**
	 * Build the block digested after the serialized data: a leading magic
	 * number, the length of the sealed data, a trailing magic number, and
	 * then the access code or password bytes.
	 */
	private byte[] buildSealInput(byte[] cp, int offset)
	{
		final int MAGIC = 2130929073;
		final int SEAL = 473899629;
		byte[] signature;
		int sealLen = ((cp == null) ? 0 : cp.length);
		int i0 = 0;
	
		signature = new byte[sealLen + 12];
	
		// Write the leading magic number.
		System.arraycopy(intToByteArray(SEAL), 0, signature, i0, 4);
		i0 += 4;

		// Write the length of the sealed data.
		System.arraycopy(intToByteArray(offset), 0, signature, i0, 4);
		i0 += 4;

		// Write the trailing magic number.
		System.arraycopy(intToByteArray(MAGIC), 0, signature, i0, 4);
		i0 += 4;

		// Append the access code or password.
		if (sealLen > 0)
			System.arraycopy(cp, 0, signature, i0, sealLen);
	
		return signature;
	}

	/**
	* Look up a property value.
	<br>
	* @param  propName a String, holding a property name
	* @return a string containing the property value, or null
	*/
	private String getPropertyValue(String propName)
	{
		String propVal = null;
		int kAnswer = 0;

		// Names of the form "#nn" are looked up as stored properties.
		if (    (propName == null)
			||	(propName.length() != 3)
			||	(kAnswer + 1 != propName.length() - 2)
			||	(propName.charAt(0) != '#')	)
			propVal = m_property.get(propName);
		else
		{
			try
			{
				kAnswer  = Integer.parseInt(propName.substring(1)) % 35;
				switch (kAnswer)
				{
					case 7:
						propVal = m_property.get(propName);
						break;
					default:
						propVal = m_property.get(propName);
				}
			}
			catch (NumberFormatException e)
			{
				propVal = m_property.get(propName);
			}
		}
		return propVal;
	}	// getPropertyValue

	/**
	 * Answer the local time-zone offset in minutes, including the
	 * zone's daylight saving amount.
	 */
	private int ABLtimeZoneOffset()	 {
		GregorianCalendar gc = new GregorianCalendar();
		return (gc.getTimeZone().getRawOffset() / 1000 / 60 + gc.getTimeZone().getDSTSavings() / 1000 / 60);
	}

	/**
	 * Calculate the offset of the seal item in a serialized principal,
	 *	which is the length of the data covered by the seal.
	 * @param cp a serialized client principal
	 * @return the seal tag offset within serialized byte array
	 * @exception ClientPrincipalException if the data cannot be parsed
	 */
	private int sealOffset(byte[] cp) throws ClientPrincipalException
	{
		ITLVBufferInputStream tlv = null;
		int offset = 0;

		tlv = new TLVBufferInputStream();

		try
		{
			tlv.fromByteArray(cp);
			tlv.fromByteArrayFinalWrite();
	
			offset = tlv.findFirstItem(PAM_ITEM_SEAL);
		}
		catch (TLVException x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
		}
		finally
		{
			try
			{
				tlv.close();
			}
			catch (IOException x)
			{
				throw new ClientPrincipalException(IClientPrincipalException.PAM_SYSTEM_ERR, x);
			}
		}
		return offset;
	}	// sealOffset

	 /**
	 * Get the access code of the principal's domain from the registry.
	 * If the domain is not registered, the access code of the "*"
	 * domain is used.
	 *
	* @param registry an OEDomainRegistry instance
	* @return a byte array containing the access code for the client principal domain
	* @exception ClientPrincipalException if the registry is null or no access code can be found
	* @see OEDomainRegistry
  */

	 private byte[] resolveAccessCode(OEDomainRegistry registry) throws ClientPrincipalException
	 {
			byte[] access = null;

			if (null == registry)
			 throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);

		try
		{
			access = registry.getAccessCode(m_domainName);
		}
		catch (OEDomainRegistry.OEDomainRegistryException e)
		{
		// The domain isn't listed; fall back to the wildcard "*".
		try
			{
			access = registry.getAccessCode("*");
		}
		catch (Exception x)
		{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
		}
		}	// catch
			catch (Exception ex)
			{
			throw new ClientPrincipalException(IClientPrincipalException.PAM_PERM_DENIED);
		}
		return access;
	 }	// resolveAccessCode

	/**
	 * convert an incoming String into a byte array.
	 * @param s - input String
	 * @return a byte array corresponding to the incoming String, or null if it is null or empty
	 */
	private byte[] toBytes(String s) throws ClientPrincipalException
	{
		byte[] b=null;
		if ((s != null) && (!s.equals("")))
		{
			b = s.getBytes();
		}
		return b;
	}


	/**
	 * Answer the primary password.
	 * @param propName the rest of the property name (not used)
	 * @return the primary password, or null
	 */
	private String getPrimaryPassword( String propName )
	{
		return m_primaryPassword;
	}	// getPrimaryPassword


	/**
	 * Test driver: reads a serialized client principal from the file named
	 * by s[0] and writes its export to the file named by s[1].
	 */
	public static void main(String s[])
	{
		byte[] indata, outdata;
		ClientPrincipal cp = null;

		indata = ClientPrincipal.loadBinaryFile(s[0]);
		// If the export fails, the input data is written back.
		outdata = indata;
		try
		{
			cp = new ClientPrincipal(indata);
		}
		catch (ClientPrincipalException e)
		{
			System.err.println("import ClientPrincipalException: "+e);
		}
		try
		{
			if (null != cp)
				outdata = cp.exportPrincipal();
		}
		catch (ClientPrincipalException e)
		{
			System.err.println("export ClientPrincipalException: "+e);
		}
		ClientPrincipal.writeBinaryFile(outdata,s[1]);
	}	// main

	/**
	 *  Method used to read a TLV Buffer byte array into memory
	 *
	 * <br>
	 * @param filename - file to load in memory
	 * @return the retrieved file
	 */
	public static byte[] loadBinaryFile(String filename)
	{
		InputStream infile = null;
		File f = null;
		int index = 0;
		int i = 0;
		byte[] data = null;

		f = new File(filename);
		data = new byte[(int)(f.length())];
		try
		{
			try
			{
				infile = new BufferedInputStream(new FileInputStream(f));
				index = 0;
				while (index < data.length)
				{
					i = infile.read(data, index, data.length - index);
					if (i > 0)
						index += i;
				}
			}	// try
			finally
			{
				if (infile != null)
					infile.close();
			}	// finally
		}	// try
		catch (FileNotFoundException e)
		{
			System.err.println("loadBinaryFile : File not found.");
		}
		catch (IOException e)
		{
			System.err.println("loadBinaryFile : "+e);
		}
		return data;
	}

	/**
	 *  Method used to write a TLV Buffer byte array persistently
	 *
	 * <br>
	 * @param buffer - buffer of data (byte array) to write persistently
	 * @param filename - file to write
	 */
	public static void writeBinaryFile(byte[] buffer, String filename)
	{
		OutputStream outfile = null;
		try
		{
			try
			{
				outfile = new BufferedOutputStream(new FileOutputStream(filename));
				outfile.write(buffer);
			}	// try
			finally
			{
				if (outfile != null)
					outfile.close();
			}	// finally
		}	// try
		catch (FileNotFoundException e)
		{
			System.err.println("writeBinaryFile : File not found.");
		}
		catch (IOException e)
		{
			System.err.println("writeBinaryFile : "+e);
		}
	}

	/**
	 *  Method used to write a TLV Buffer byte array persistently
	 *
	 * <br>
	 * @param buffer - buffer of data (byte array) to write persistently
	 * @param file - file to write
	 */
	public static void writeBinaryFile(byte[] buffer, File file)
	{
		OutputStream outfile = null;
		try
		{
			try
			{
				outfile = new BufferedOutputStream(new FileOutputStream(file));
				outfile.write(buffer);
			}	// try
			finally
			{
				if (outfile != null)
					outfile.close();
			}	// finally
		}	// try
		catch (FileNotFoundException e)
		{
			System.err.println("writeBinaryFile : File not found.");
		}
		catch (IOException e)
		{
			System.err.println("writeBinaryFile : "+e);
		}
	}
}
