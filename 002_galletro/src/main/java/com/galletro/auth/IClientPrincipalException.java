/*
 * Declares long status codes from PAM_SUCCESS at 0 up to PAM_LAST_ERR at 50, plus three methods
 * through which an implementing exception reports its own code and a text for that code or for any
 * other code.
 */
package com.galletro.auth;

/**
 * Fields of an interface are implicitly public, static and final, so each implementing class sees
 * these codes by their bare names.
 */
public interface IClientPrincipalException
{
	/**
	 * Each value is one more than the one before, from 0 here to 50 at the end, with no repeats.
	 */
	public static final long	  PAM_SUCCESS = 0;
	public static final long	  PAM_OPEN_ERR = 1;
	public static final long	  PAM_SYMBOL_ERR = 2;
	public static final long	  PAM_SERVICE_ERR = 3;
	public static final long	  PAM_SYSTEM_ERR = 4;
	public static final long	  PAM_BUF_ERR = 5;
	public static final long	  PAM_CONV_ERR = 6;
	public static final long	  PAM_PERM_DENIED = 7;
	public static final long	  PAM_MAXTRIES = 8;
	public static final long	  PAM_AUTH_ERR = 9;
	public static final long	  PAM_NEW_AUTHTOK_REQD = 10;
	public static final long	  PAM_CRED_INSUFFICIENT = 11;
	public static final long	  PAM_AUTHINFO_UNAVAIL = 12;
	public static final long	  PAM_USER_UNKNOWN = 13;
	public static final long	  PAM_CRED_UNAVAIL = 14;
	public static final long	  PAM_CRED_EXPIRED = 15;
	public static final long	  PAM_CRED_ERR = 16;
	public static final long	  PAM_ACCT_EXPIRED = 17;
	public static final long	  PAM_AUTHTOK_EXPIRED = 18;
	public static final long	  PAM_SESSION_ERR = 19;
	public static final long	  PAM_AUTHTOK_ERR = 20;
	public static final long	  PAM_AUTHTOK_RECOVERY_ERR = 21;
	public static final long	  PAM_AUTHTOK_LOCK_BUSY = 22;
	public static final long	  PAM_AUTHTOK_DISABLE_AGING = 23;
	public static final long	  PAM_NO_MODULE_DATA = 24;
	public static final long	  PAM_IGNORE = 25;
	public static final long	  PAM_ABORT = 26;
	public static final long	  PAM_TRY_AGAIN = 27;
	public static final long	  PAM_MISSING_ARG = 28;
	public static final long	  PAM_NO_ITEM = 29;
	public static final long	  PAM_NO_DATA = 30;
	public static final long	  PAM_NO_ACL = 31;
	public static final long	  PAM_ALREADY_SET = 32;
	public static final long      PAM_ITEM_VALUE_ERR = 33;
	public static final long      PAM_INTEGRITY_ERR = 34;
	public static final long      PAM_CONF_FILE_ERR = 35;
	public static final long      PAM_CONF_REC_ERR = 36;
	public static final long	  PAM_NO_SERVICE = 37;
	public static final long	  PAM_HANDLE_NULL = 38;
	public static final long	  PAM_REGISTRY_NULL = 39;
	public static final long      PAM_NO_DOMAIN = 40;       /* Domain name */
	public static final long	  PAM_REGISTRY_NOT_LOCKED = 41;
	public static final long	  PAM_REGISTRY_LOCKED = 42;
	public static final long	  PAM_GET_DOMAIN_KEY_ERR = 43;
	public static final long	  PAM_SET_DOMAIN_KEY_ERR = 44;
	public static final long	  PAM_SERVICE_DISABLED = 45;
	public static final long	  PAM_SERVICE_ACTION = 46;
	public static final long	  PAM_SERVICE_TYPE = 47;
	public static final long	  PAM_REGISTRY_STALE = 48;
	public static final long	  PAM_AUTHTOK_USER_ERROR = 49;
	/**
	 * Being the largest value declared, this constant can bound a check that a long lies within
	 * the defined codes, 0 through 50.
	 */
	public static final long	  PAM_LAST_ERR = 50;

	/**
	 * The no-argument forms describe the implementing exception itself, while the overload below
	 * takes any code, such as one of the constants above, and returns text for it.
	 */
	public String pamErrorString();
	public long pamError();
	public String pamErrorString(long role_pamError);
}
