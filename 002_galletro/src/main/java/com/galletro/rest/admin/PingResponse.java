package com.galletro.rest.admin;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * Class to store the result from pinging a
 * REST web service.
 */
public class PingResponse implements Serializable {
	
    /**
     * These defaults stay in place when convertMsg gets null or fails, so a failed ping reads as
     * "NOT RUNNING".
     */
    private String m_status = "NOT RUNNING";
    private String m_restName = null;
    private String m_description= "";
    private int m_adminEnabled = 0;
    private int m_webAppEnabled = 0;
    private boolean m_isRunning = false;
    private String m_OperatingMode = null;

    /**
     * Returns the REST service short description
     * @return
     */
    public String getDescription() {
		return m_description;
	}

    /**
     * Sets the REST service short description
     * @param desc
     */
	public void setDescription(String desc) {
		this.m_description = desc;
	}

    /**
     * Check if REST service is running
     * @return true if service is running
     */
	public boolean isRunning() {
		return m_isRunning;
	}

	/**
	 * Sets running status of service
	 * @param isRun   true if the service is running, false otherwise
	 */
	public void isRunning(boolean isRun) {
		this.m_isRunning = isRun;
	}

	/**
	 * The REST service status
	 * 
	 * @return status A string, e.g. RUNNING
	 */
	public String getStatus() {
        return m_status;
    }

    /**
     * Sets the REST service status to RUNNING, etc.
     * @param status
     */
    public void setStatus(String status) {
        this.m_status = status;
    }
    
    /**
     * Returns the REST web service display name
     * @return
     */
    public String getRestName() {
        return m_restName;
    }

    /**
     * Sets the REST display name
     * @param restName
     */
    public void setRestName(String restName) {
        this.m_restName = restName;
    }

    /**
     * Returns REST administration service state
     * 
     * @return 1 if enabled, 0 if disabled
     */
    public int getAdminEnabled() {
        return m_adminEnabled;
    }

    /**
     * Sets the enablement of the REST administration service.
     * 
     * @param enabled 1 if admin service is available, 0 if not
     */
    public void setAdminEnabled(int enabled) {
        this.m_adminEnabled = enabled;
    }

    /**
     * Returns REST services state
     * 
     * @return 1 if enabled, 0 if disabled
     */
    public int getWebAppEnabled() {
        return m_webAppEnabled;
    }

    /**
     * Sets REST web services enablement.
     * 
     * @param enabled 1 if REST services are enabled, 0 if not
     */
    public void setWebAppEnabled(int enabled) {
        this.m_webAppEnabled = enabled;
    }
    
    /**
     * Returns the operating mode of OE Web Server
     * @return the operating mode
     */
    public String getOperatingMode() {
		return m_OperatingMode;
	}
    
    /**
     * Sets the operating mode of OE Web Server
     * 
     * @param m_OperatingMode the operating mode
     */
	public void setOperatingMode(String m_OperatingMode) {
		this.m_OperatingMode = m_OperatingMode;
	}

	/************************************************
     * Converts JSON string status info into this object
     * @param msg
     */
    public void convertMsg(String msg) {
        
        // A null message leaves every field at its current value.
        if (msg==null)
            return;
        
        try {
            // Fields are assigned one by one, so if a later key is missing or has the wrong type,
            // the earlier fields keep their new values and the rest keep their old ones.
            JSONObject obj = new JSONObject(msg);
            
            m_restName = (String)obj.get("name");
            m_status = (String)obj.get("status");
            m_isRunning = (m_status != null && m_status.equalsIgnoreCase("RUNNING"));
            // The JSON booleans are stored as 1 or 0, which the int getters and toString expect.
            m_adminEnabled = obj.getBoolean("adminEnabled") ? 1 : 0;
            m_webAppEnabled = obj.getBoolean("webAppEnabled") ? 1 : 0;
            m_description = (String)obj.get("description");
            m_OperatingMode = (String)obj.get("mode");
            // Any parse, missing-key or cast failure is swallowed, so callers cannot tell a bad
            // message from a good one.
            obj = null;
        } catch (Exception ex) {
        
        }
    }
    
    /**
     * Returns status info from REST service
     * @return
     */
    @Override
    public String toString() {

    	StringBuffer strRep = new StringBuffer();
    	
    	// toString also recomputes m_isRunning from m_status, so printing this object changes what
    	// isRunning() returns; only a case-insensitive "RUNNING" counts as running.
    	if (m_status == null)
    		m_isRunning = false;
    	else
    		m_isRunning = m_status.equalsIgnoreCase("RUNNING");
    	String status = (m_isRunning ? "RUNNING" : "NOT RUNNING");
    	// Only the value 1 reads as ENABLED; any other number prints as DISABLED.
    	String adminenabled = (m_adminEnabled == 1 ? "ENABLED" : "DISABLED");
    	String appenabled = (m_webAppEnabled == 1 ? "ENABLED" : "DISABLED");

    		// If the name include OE Web server. just write the name
    		if (m_restName != null && m_restName.contains("OE Web Server"))
    			strRep.append("OE Web Server");
    		else
    			strRep.append("AppServer REST Adapter");
    		
			// A name containing "OE Web Server" is shown only as that fixed label; any other
			// non-null name follows "AppServer REST Adapter".
			if (m_restName !=null && !m_restName.contains("OE Web Server"))
	    		strRep.append(" " + m_restName);
			
	    	strRep.append(" is " + status);
			// The detail lines appear only while the service is running; a null mode prints as
			// "null".
			if (m_isRunning)
			{
	        	strRep.append ("\n   REST Administration         : " + adminenabled);
	        	strRep.append ("\n   REST Services               : " + appenabled);
	        	strRep.append ("\n   OE Web Server Operating mode : " + m_OperatingMode);
			}
    	
    	return strRep.toString();
    }
    
    /************************************************
     * Returns a short string describing this status
     * @return
     */
    public String getStatusDescription() {
        // This uses toString, so it also updates m_isRunning.
        return toString();
    }
    
}
