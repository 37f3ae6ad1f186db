package com.galletro.auth;

/*
   ClientPrincipalException translates a PAM Status value and associates it
   with an optional message string, as a Java Exception.
   
   A PAM Status value is a long value where a PAM function call would result
   in the value 0 (SUCCESS) and an error value otherwise ( >0 ).
   
   IClientPrincipalException
   public long pamError();
   
   This method returns the 'long' error found in ClientPrincipalException for
   later examination. If the error value is 0 then it can be ignored.
   
   IClientPrincipalException
   public String pamErrorString (long lErrorCode)
   
   This method takes a PAM Status value (0 or >0) and converts it to a
   human-readable equivalent.
   
   IClientPrincipalException
   public abstract String pamErrorString()
   
   This method attempts to resolve the error found in ClientPrincipalException
   into a human-readable string equivalent.
   
   ClientPrincipalException
   protected static String resolvePAMMessage (long lErrorCode, String sMessage)
   
   This method takes the error code and resolves it to a matching
   description. If the code is 50 or greater it returns a generic message
   with the code number.
   
   ClientPrincipalException
   protected static long resolvePAMError (long lErrorCode)
   
   This method takes a long error value, and if it is 50 or greater, it is
   reduced to the value 49.
   
   
   Note: The error value 49 has no associated message; the supplied message
   is used instead, or a generic message with the code number if none was
   supplied.
   
*/
public class ClientPrincipalException extends Exception implements IClientPrincipalException
{			
	/*
	 * General purpose constructor 
	*/
	public ClientPrincipalException() 
	{
		super();
	}
	
	/*
	 * Construct an exception object using a PAM error code 
	 * The error code is stored in m_lErrorNumber and passed to
	 * 'resolvePAMMessage()' which uses the lPamError value to 
	 * lookup a descriptive string in an array.
	*/
	public ClientPrincipalException (long lPamError)
	{
		// A message resolved from the raw code is paired with the stored, clamped code. For
		// example, code 73 gives the message "Unknown error code 73" and a stored value of 49.
		super(resolvePAMMessage(lPamError, null));
		m_lErrorNumber = resolvePAMError(lPamError);
	}
	
	/*
	 * Construct an exception object using a string and a PAM error code 
	 * The error code is stored in m_lErrorNumber and passed to
	 * 'resolvePAMMessage()' which uses the lPamError value to 
	 * lookup a descriptive string in an array. The supplied string is 
	 * used as the message text for error code 49
	*/
	public ClientPrincipalException (long lPamError, String sMessage)
	{
		super(resolvePAMMessage(lPamError, sMessage));
		m_lErrorNumber = resolvePAMError(lPamError);
	}
		
	/*
	 * Construct an exception object using PAM error code and exception cause 
	 * The error code is stored in m_lErrorNumber and passed to
	 * 'resolvePAMMessage()' which uses the lPamError value to 
	 * lookup a descriptive string in an array.
	*/
	public ClientPrincipalException (long lPamError, Throwable pThrowableError)
	{
		super(resolvePAMMessage(lPamError, null), pThrowableError);
		m_lErrorNumber = resolvePAMError(lPamError);
	}

	/*
	 * Construct an exception object using a PAM error code, a message string and 
	 * an exception cause 
	 * The supplied string is used as the message text for error code 49.
	*/
	public ClientPrincipalException (long lPamError, String sMessage, Throwable pThrowableError)
	{
		super(resolvePAMMessage(lPamError, sMessage), pThrowableError);
		m_lErrorNumber = resolvePAMError(lPamError);
	}
	

	/*
	 * Return the PAM Status value held by this instance
	*/
	public long pamError() 
	{
		return m_lErrorNumber; 
	}

	/*
	 * Return the human-readable description for the PAM Status value supplied
	*/
	public String pamErrorString (long lPamError)
	{
		return resolvePAMMessage(lPamError, null);
	}
	
	
	/*
	 * Return the human-readable description for the PAM Status value held by this instance
	*/
	public String pamErrorString()
	{
		// A stored 49 resolves to the message built at construction, which keeps the supplied
		// message or the original code.
		return resolvePAMMessage(m_lErrorNumber, getMessage());
	}
	
	
	
	/**
	 * Codes of 50 or more get a generic message that includes the code. Code 49 uses the supplied
	 * message, or the generic one when that message is null. Codes 0 to 48 index the table, so
	 * callers must pass non-negative values.
	 */
	protected static String resolvePAMMessage (long lPamError, String sMessage)
	{
		if (lPamError >= PAM_LAST_ERR)
			return new String("Unknown error code " + lPamError);

		if (lPamError == PAM_AUTHTOK_USER_ERROR)
		{
			String sResult = null;
			if ( null == sMessage )
			{
				sResult = new String("Unknown error code " + lPamError);
			}
			else
			{
				sResult = new String(sMessage);
			}
			
			return sResult;
		}
			
		return m_pamErrors[(int)lPamError];
	}
	
	/**
	 * All codes of 50 or more are reduced to 49, so pamError() never returns more than 49 for a
	 * non-negative code.
	 */
	protected static long resolvePAMError(long lPamError)
	{
		if (lPamError >= PAM_LAST_ERR)
			return PAM_AUTHTOK_USER_ERROR;

		return lPamError;
	}
	
	
	private long m_lErrorNumber = 0;

	/*
	  Human-readable descriptions of the known PAM status values,
	  indexed by status code.
	*/
	protected static final String m_pamErrors[] =
	{
		/*  0 */    "SUCCESS",
		/*  1 */    "PAM library open failure",
		/*  2 */    "Cannot find a required PAM library symbol",
		/*  3 */    "General error detected in the PAM library",
		/*  4 */    "System error detected in the PAM library",
		/*  5 */    "Memory buffer error detected in the PAM library",
		/*  6 */    "PAM conversation error detected",
		/*  7 */    "Insufficient privileges to perform the requested PAM library operation",
		/*  8 */    "Exceeded the maximum retry limit for user authentication",
		/*  9 */    "The user failed account authentication",
		/* 10 */    "The user must supply a new account password",
		/* 11 */    "The user did not supply enough account authentication information",
		/* 12 */    "Cannot access the account authentication information",
		/* 13 */    "The user account does not exist",
		/* 14 */    "Cannot access the user's authentication information",
		/* 15 */    "The user's authentication information has expired",
		/* 16 */    "An error occured setting the user's authentication information",
		/* 17 */    "The user's account has expired",
		/* 18 */    "The user's account password has expired",
		/* 19 */    "An error was detected in managing the user's session",
		/* 20 */    "An error was detected in setting the user's account password",
		/* 21 */    "An error was detected in resetting the user's account password",
		/* 22 */    "Cannot obtain a lock on the user's account",
		/* 23 */    "The user's account password expiration was not set",
		/* 24 */    "Cannot find the user's application data value",
		/* 25 */    "Ignore module information",
		/* 26 */    "A general error was detected in the PAM library",
		/* 27 */    "The maximum operation retry count was exceeded, try again later",
		/* 28 */    "An internal PAM library error occured due to missing information",
		/* 29 */    "The user's application data item was missing",
		/* 30 */    "Cannot find the user's application data item",
		/* 31 */    "Cannot find the user's ACL item",
		/* 32 */    "The user's account information cannot be reset",
		/* 33 */    "The user's account information item value was invalid",
		/* 34 */    "The user's login token was corrupt",
		/* 35 */    "Could not locate or read the PAM library's configuration file",
		/* 36 */    "An error was detected in the PAM library's configuration file",
		/* 37 */    "Cannot find the named PAM domain service",
		/* 38 */    "PAM Handle specified was NULL",
		/* 39 */    "PAM Registry specified was NULL",
		/* 40 */    "Domain name specified does not exist in the registry",
		/* 41 */    "The PAM Registry is not correctly locked and cannot be accessed",
		/* 42 */    "The PAM Registry is already locked and cannot be accessed",
		/* 43 */    "Error recovering the domain access code",
		/* 44 */    "Error setting the domain access code",
		/* 45 */    "The PAM Registry domain is disabled",
		/* 46 */    "The Domain authentication action is not allowed",
		/* 47 */    "The Domain authentication type is not allowed",
		/* 48 */    "Domain registry out of date",
		/* 49 */    "", // use specfic message
		/* 50 */    "This type of authentication system is not supported",
		/* 51 */    "",
		/* 52 */    "MessageDigest algorithm (MD5) is not supported",
		/* 53 */    ""
	};
}
