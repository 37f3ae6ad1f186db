package com.galletro.open4gl;

/**
 * <code>OEVersionInfo</code> holds the major, minor and maintenance
 *	version of an AppServer.
 */

public class OEVersionInfo
{
    private String m_majorVersion;
    private String m_minorVersion;
    private String m_maintVersion;
    
    /** The default constructor.  
        Sets the version to 11.3.0.
    */
    public OEVersionInfo()
    {
        // The parts are stored as strings, so toString always yields three dot-separated parts,
        // here "11.3.0".
        this(Integer.toString(11), Integer.toString(3), Integer.toString(0));
    }
    
    /** The constructor to use if you want to set the version information
        manually. It is also used by the default constructor.
    */
    public OEVersionInfo(String majorVersion, String minorVersion, String maintVersion)
    {
        // No check is made; a null part prints as "null" in toString, e.g. "11.null.0".
        m_majorVersion = majorVersion;
        m_minorVersion = minorVersion;
        m_maintVersion = maintVersion;
    }
    
    public String toString()
    {
    	// Built fresh on each call, so later setter calls show up in the next result.
    	return m_majorVersion + "." + m_minorVersion + "." + m_maintVersion;
    }
    
    public String getMajorVersion()
    {
        return m_majorVersion;
    }

    public void setMajorVersion(String majorVersion)
    {
    	m_majorVersion = majorVersion;
    }

    public String getMinorVersion()
    {
        return m_minorVersion;
    }

    public void setMinorVersion(String minorVersion)
    {
    	m_minorVersion = minorVersion;
    }

    public String getMaintVersion()
    {
        return m_maintVersion;
    }

    public void setMaintVersion(String maintVersion)
    {
    	m_maintVersion = maintVersion;
    }
}
