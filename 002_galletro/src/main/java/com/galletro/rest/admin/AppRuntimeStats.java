package com.galletro.rest.admin;

import com.galletro.rest.RuntimeStats;

/**
 * Class used to hold runtime application statistics
 */
public class AppRuntimeStats extends RuntimeStats {

	/**
	 * Each name's position in this array is its statistic index, so the order must match the index
	 * constants below.
	 */
	public static final String[] m_appStatisticNames = new String[]
	{
	    "successfulUserRequests",           // user request successes
	    "failedUserRequests",               // user request failures
	    "successfulAdminRequests",          // admin request successes
	    "failedAdminRequests",              // admin request failures
	    "averageResponseTime",
	    "maximumResponseTime",
	    "successfulAdminLogins",            // admin login successes
	    "failedAdminLogins",                // admin login failures
	    "successfulUserLogins",             // user login successes
	    "failedUserLogins",                 // user login failures
	    "successfulAppserverConnections",   // appserver connect successes
	    "failedAppserverConnections",       // appserver connect failures
	    "adapterErrors",
	    "applicationErrors"
	};

	/**
	 * Index constants into m_appStatisticNames; adding or reordering a statistic means changing
	 * both lists together so that, say, index 4 still names "averageResponseTime".
	 */
	public static final int SUCCESS_USER_REQUESTS = 0;
	public static final int FAILURE_USER_REQUESTS = 1;
	public static final int SUCCESS_ADMIN_REQUESTS = 2;
	public static final int FAILURE_ADMIN_REQUESTS = 3;
	public static final int AVG_RESPONSE_TIME = 4;
	public static final int MAX_RESPONSE_TIME = 5;
	public static final int SUCCESS_ADMIN_LOGINS = 6;
	public static final int FAILURE_ADMIN_LOGINS = 7;
	public static final int SUCCESS_USER_LOGINS = 8;
	public static final int FAILURE_USER_LOGINS = 9;
	public static final int SUCCESS_APPSERVER_CONN = 10;
	public static final int FAILURE_APPSERVER_CONN = 11;
	public static final int ERROR_ADAPTER = 12;
	public static final int ERROR_APPLICATION = 13;
	
	/**
	 * Default class constructor
	 */
	public AppRuntimeStats() {
		// "app-stats" and the name array go to the base class; the array length, 14, sets how many
		// statistics it handles.
		super("app-stats", m_appStatisticNames);
	}
}
