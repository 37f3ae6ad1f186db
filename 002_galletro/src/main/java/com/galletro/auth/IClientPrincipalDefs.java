package com.galletro.auth;

/**
 * Shared constants for client PAM data. The item numbers here also index ITEM_MASKS.
 */
public interface IClientPrincipalDefs
{
	// PAM item types
	public static final int  PAM_ITEM_REMOVED		= 0;		// item deleted
    public static final int  PAM_ITEM_SERVICE		= 1;		// service null-terminated string
    public static final int  PAM_ITEM_USER			= 2;		// current user [ hexified ACE ]
    public static final int  PAM_ITEM_TTY		    = 3;		// current TTY device
    public static final int  PAM_ITEM_RHOST			= 4;		// remote host name
    public static final int  PAM_ITEM_CONV			= 5;		// pam_conv structure

    public static final int  PAM_ITEM_AUTHTOK		= 6;		// pointer to authentication token
    public static final int  PAM_ITEM_OLDAUTHTOK	= 7;		// pointer to old authentication token
    public static final int  PAM_ITEM_RUSER			= 8;		// remote user name

    public static final int  PAM_ITEM_USER_PROMPT	= 9;		// user prompt
    public static final int  PAM_ITEM_AUDIT_CONTEXT	= 10;		// audit event context ( 'word' value )
    public static final int  PAM_ITEM_LOGIN_DATE	= 11;		// login date/time
    public static final int  PAM_ITEM_LOGIN_STATE	= 12;		// login state
    public static final int  PAM_ITEM_USER_ROLES	= 13;		// all the user's ACEs
    public static final int  PAM_ITEM_SERVICE_TYPE	= 14;		// service type id
    public static final int  PAM_ITEM_SECURITY_TOKEN	= 15;		// security information
    public static final int  PAM_ITEM_LOGIN_EXPIRES_DATE = 16;	// expiration date
    public static final int  PAM_ITEM_CHILD_SESSION = 17;		// child session flag
    public static final int  PAM_ITEM_NATIVE_TOKEN_TYPE = 18;	// type of native domain token
    public static final int  PAM_ITEM_NATIVE_TOKEN  = 19;		// native domain token value
    public static final int  PAM_ITEM_DATA			= 20;		// application data
    public static final int  PAM_ITEM_SEAL			= 21;		// security seal
    public static final int  PAM_ITEM_ACL			= 22;		// access control list
    public static final int  PAM_ITEM_LOGIN_TZ		= 23;		// login timezone
    public static final int  PAM_ITEM_CLIENT_WORKSTATION = 24;	// client workstation
    public static final int  PAM_ITEM_SERVICE_DESC	= 25;		// service description
    public static final int  PAM_ITEM_STATE_DETAIL	= 26;		// state detail
    public static final int  PAM_ITEM_LOGIN_EXPIRES_TZ = 27;	// login expires timezone
    public static final int  PAM_ITEM_MASK			= 28;		// item presence mask
    public static final int  PAM_ITEM_REGISTRY		= 29;		// PAM domain registry
    public static final int  PAM_ITEM_APPSERVICE	= 30;		// application service handle
    public static final int  PAM_ITEM_TENANT_ID		= 31;		// tenant ID
    public static final int  PAM_ITEM_GRANT_ACE		= 32;		// grant ACE
    public static final int  PAM_ITEM_DENY_ACE		= 33;		// deny ACE
    public static final int  PAM_ITEM_AUDIT_DETAIL	= 34;		// audit detail
    public static final int  PAM_ITEM_SERVICE_ID	= 35;		// ID of scope service user is in
    public static final int  PAM_ITEM_LAST_ERROR	= 36;		// last PAM lib error
    public static final int  PAM_ITEM_CLIENT_CTX_ID	= 37;		// ID of client PAM context
    public static final int  PAM_ITEM_ABLCBINFO		= 38;		// callback username info
    public static final int  PAM_ITEM_REGISTRYENTRY	= 39;		// PAM_DOMAIN structure
    /**
     * Marks the end of the item range. ITEM_MASKS has an entry for every index up to and including
     * this one.
     */
    public static final int  PAM_ITEM_LAST_ITEM		= 40;		// last item
    
    // PAM user's login state
    public static final int  PAM_STATE_INITIAL       = 0;
    public static final int  PAM_STATE_AUTHENTICATED = 1;
    public static final int  PAM_STATE_AUTHENTICATE_FAIL = 2;
    public static final int  PAM_STATE_RETRY_WAIT    = 3;
    public static final int  PAM_STATE_LOCKOUT       = 4;
    public static final int  PAM_STATE_EXPIRED       = 5;
    public static final int  PAM_STATE_NO_ACCESS     = 6;
    public static final int  PAM_STATE_NO_LOGIN		 = 7;
    public static final int  PAM_STATE_DISABLED		 = 8;
    public static final int  PAM_STATE_REVOKED		 = 9;
    public static final int  PAM_STATE_LOGOUT		 = 10;
    public static final int  PAM_STATE_LOGIN		 = 11;
    public static final int  PAM_STATE_SSO			 = 12;
    /**
     * Marks the end of the state range and is not itself a state.
     */
    public static final int  PAM_STATE_LAST			 = 13;
    
    
    // PAM encoding methods
    public static final int  PAM_ENCODE_RAW = 0;
    public static final int  PAM_ENCODE_B64 = 1;
    public static final int  PAM_ENCODE_HEX = 2;
    
    
    // PAM data field sizes in bytes
    public static final int PAM_SEAL_LENGTH		= 16;
    public static final int PAM_DATE_LENGTH     = 4;
    public static final int PAM_MASK_LENGTH		= 4;
    public static final int PAM_STATE_LENGTH	= 2;
    
    // PAM Registry field size limits in bytes
    public final static int PAM_MAX_DOMAIN_NAME = 64;
    public final static int PAM_MAX_DOMAIN_TYPE = 140;
    public final static int PAM_MAX_DOMAIN_DESC = 1000;
    public final static int PAM_MAX_DOMAIN_ACCESS = 1000;
    public final static int PAM_MAX_DOMAIN_AUDCTX = 1000;
    public final static int PAM_MAX_DOMAIN_RTOPTS = 1000;
    public final static int PAM_MAX_DOMAIN_PAM_ACTIONS = 140;
    public final static int PAM_MAX_DOMAIN_PAM_CONTROL = 140;
    public final static int PAM_MAX_DOMAIN_PAM_LIBPATH = 1024;
    public final static int PAM_MAX_DOMAIN_PAM_OPTIONS = 1000;
    public final static int PAM_MAX_TENANT_NAME = 32;
    public final static int PAM_MAX_DB_NAME = 32;
    public final static int PAM_MAX_DOMAIN_CUST_DETAIL = 1000;
    
    // Misc field limits
    public final static int PAM_MIN_DOMAIN_NAME_SIZE = 2;
    public final static int PAM_MIN_TENANT_NAME_SIZE = 1;
 
 
    // PAM System Registry field size limits in bytes
    public final static int PAM_MAX_SYSTEM_CALLBACK = 140;
    public final static int PAM_MAX_SYSTEM_CHECKSUM = 16;
    public final static int PAM_MAX_SYSTEM_DESC = 1000;
    public final static int PAM_MAX_SYSTEM_MODULE = 140;
    public final static int PAM_MAX_SYSTEM_KSID = 140;
    public final static int PAM_MAX_SYSTEM_CUST_DETAIL = 1000;
    
 // Client PAM data flags

	// required mask bits
	public static final long REQ_MASK_USER				= 0x00000001;
    /**
     * The required bits take the low four positions, 0x1 to 0x8. The optional bits start at 0x10.
     */
    public static final long REQ_MASK_LOGIN_STATE		= 0x00000002;
    public static final long REQ_MASK_SECURITY_TOKEN	= 0x00000004;
    public static final long REQ_MASK_SERVICE			= 0x00000008;
    
    // optional mask bits
    public static final long OPT_MASK_TTY				= 0x00000010;
    public static final long OPT_MASK_RHOST				= 0x00000020;
    public static final long OPT_MASK_CONV				= 0x00000040;
    public static final long OPT_MASK_AUTHTOK			= 0x00000080;
    public static final long OPT_MASK_OLDAUTHTOK		= 0x00000100;
    public static final long OPT_MASK_RUSER				= 0x00000200;
    public static final long OPT_MASK_USER_PROMPT		= 0x00000400;
    public static final long OPT_MASK_AUDIT_CONTEXT		= 0x00000800;
    public static final long OPT_MASK_LOGIN_DATE		= 0x00001000;
    public static final long OPT_MASK_USER_ROLES		= 0x00002000;
    public static final long OPT_MASK_LOGIN_EXPIRES_TZ 	= 0x00004000;
    public static final long OPT_MASK_ACL				= 0x00008000;
    public static final long OPT_MASK_SERVICE_TYPE		= 0x00010000;
    public static final long OPT_MASK_LOGIN_EXPIRES_DATE= 0x00020000;
    public static final long OPT_MASK_CHILD_SESSION		= 0x00040000;
    public static final long OPT_MASK_NATIVE_TOKEN_TYPE = 0x00080000;
    public static final long OPT_MASK_NATIVE_TOKEN		= 0x00100000;
    public static final long OPT_MASK_DATA				= 0x00200000;
    public static final long OPT_MASK_SEAL				= 0x00400000;
    public static final long OPT_MASK_LOGIN_TZ			= 0x00800000;
    public static final long OPT_MASK_CLIENT_WORKSTATION= 0x01000000;
    public static final long OPT_MASK_SERVICE_DESC		= 0x02000000;
    public static final long OPT_MASK_STATE_DETAIL		= 0x04000000;
    public static final long OPT_MASK_MASK				= 0x08000000;
    public static final long OPT_MASK_REGISTRY			= 0x10000000;
    public static final long OPT_MASK_APPSERVICE		= 0x20000000;
    public static final long OPT_MASK_SERVICE_ID		= 0x40000000;
    /**
     * This is an int literal with its top bit set. Widened to long it becomes 0xFFFFFFFF80000000L,
     * not 0x80000000L.
     */
    public static final long OPT_MASK_CLIENT_CTX_ID		= 0x80000000;
	
	/**
	 * The int literal -1 widened to long sets all 64 bits. It marks items that have no single
	 * presence bit.
	 */
	public static final long INVALID_MASK				= 0xFFFFFFFF;
	
	// array of masks matching to PAM_ITEM_
    public static final long[] ITEM_MASKS = new long[]
    {
    	INVALID_MASK,			// 0
    	REQ_MASK_SERVICE,		// 1
    	REQ_MASK_USER,			// 2
    	OPT_MASK_TTY,			// 3
    	OPT_MASK_RHOST,			// 4
    	OPT_MASK_CONV,			// 5
    	OPT_MASK_AUTHTOK,		// 6
    	OPT_MASK_OLDAUTHTOK,	// 7
    	OPT_MASK_RUSER,			// 8
    	OPT_MASK_USER_PROMPT,	// 9
    	OPT_MASK_AUDIT_CONTEXT,	// 10
    	OPT_MASK_LOGIN_DATE,	// 11
    	REQ_MASK_LOGIN_STATE,	// 12
    	OPT_MASK_USER_ROLES,	// 13
    	OPT_MASK_SERVICE_TYPE,	// 14
    	REQ_MASK_SECURITY_TOKEN,// 15
    	OPT_MASK_LOGIN_EXPIRES_DATE,// 16
    	OPT_MASK_CHILD_SESSION,	// 17
    	OPT_MASK_NATIVE_TOKEN_TYPE,// 18
    	OPT_MASK_NATIVE_TOKEN,	// 19
    	OPT_MASK_DATA,			// 20
    	OPT_MASK_SEAL,			// 21
    	OPT_MASK_ACL,			// 22
    	OPT_MASK_LOGIN_TZ,		// 23
    	OPT_MASK_CLIENT_WORKSTATION,// 24
    	OPT_MASK_SERVICE_DESC,	// 25
    	OPT_MASK_STATE_DETAIL,	// 26
    	OPT_MASK_LOGIN_EXPIRES_TZ,// 27
    	OPT_MASK_MASK,			// 28
    	OPT_MASK_REGISTRY,		// 29
    	OPT_MASK_APPSERVICE,	// 30
    	INVALID_MASK,
    	INVALID_MASK,
    	INVALID_MASK,
    	INVALID_MASK,
    	OPT_MASK_SERVICE_ID,	// 35
    	INVALID_MASK,
    	OPT_MASK_CLIENT_CTX_ID,	// 37
    	INVALID_MASK,
    	INVALID_MASK,
    	INVALID_MASK
    };

 
}
