package com.galletro.open4gl.dynamicapi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
* Wraps a GregorianCalendar together with the OE data type it stands for,
* 	so that its <code>toString</code> method gives the matching OE format:
* 	<p>
* 		OE Data Type 
* 		------------ 
* 		DATE 
* 		DATETIME 
* 		DATETIMETZ
*/

public class GregorianCalendarHolder
{
	private GregorianCalendar m_gc = null;
	/**
	 * The format is fixed in the constructor, so m_proType and m_format must stay in step.
	 */
	private int m_proType = -1;	//OE data type code: 2 = DATE, 34 = DATETIME, anything else is handled as DATETIMETZ
	private String m_format = null;
	
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String DATETIME_TZ_FORMAT ="yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	public GregorianCalendarHolder(GregorianCalendar gc, int proType) 
	{
		m_gc = gc; 
		m_proType = proType;
		
		// Every code other than 2 and 34 gets the DATETIMETZ pattern.
		if(m_proType == 2) // DATE
			m_format = DATE_FORMAT;
		else if(m_proType == 34) // DATETIME
			m_format = DATETIME_FORMAT;
		else 
			m_format = DATETIME_TZ_FORMAT;
	}
	
	/** 
	* The getter that retrieves the GregorianCalendar feature
	* @return GregorianCalendar 
	*/
	public GregorianCalendar getGregorianCalendar() 
	{
		return m_gc; 
	}
	
	/**
	 * Returns the String representation of the Gregorian calendar object.
	 * Format is dependent on the data type.
	 * @return A String representing the Gregorian Calendar.
	 */
	public String toString()
	{ 
		// Gives "" when the calendar is null.
		return convertGregCalToOEStrTime();
	}
	
	private String convertGregCalToOEStrTime()
	{ 
		String str = null;
		DateFormat sdf = null;
	
		if(m_gc == null)
			return ""; // return an empty string if it is null
		
		// A new formatter is made on each call, since SimpleDateFormat keeps mutable state.
		sdf = new SimpleDateFormat(m_format);
		// Formatting in the calendar's own zone keeps its wall-clock time and offset, instead of
		// converting to the JVM's default zone.
		sdf.setTimeZone(m_gc.getTimeZone());
		str = sdf.format(m_gc.getTime());
		
		// DATETIMETZ: insert a colon into the time zone offset
		if(m_proType == 40)
			str = str.substring(0,26) + ":" +  str.substring(26);

		return str;
	}	
	
	/**
	* Two holders are equal when their GregorianCalendar objects are equal
	* 	or both are null.
	*/
	public boolean equals(Object obj)
	{
		GregorianCalendar gc = null;
		
		if (!(obj instanceof com.galletro.open4gl.dynamicapi.GregorianCalendarHolder) )
			return false;
		
		// getGregorianCalendar returns a GregorianCalendar or null, so this test only filters out
		// null.
		if ( (  (com.galletro.open4gl.dynamicapi.GregorianCalendarHolder)obj).getGregorianCalendar() instanceof GregorianCalendar)
			gc = (  (com.galletro.open4gl.dynamicapi.GregorianCalendarHolder)obj).getGregorianCalendar();
		
		// In case the object is null, we must deal with this situation
		if (m_gc == null)
			return (gc  == null);
	
		// The comparison uses GregorianCalendar.equals, so both the instant and the calendar
		// settings must match; m_proType is ignored.
		return m_gc.equals(gc);
	}

	/**
	* Consistent with equals: based on the GregorianCalendar only.
	*/
	public int hashCode()
	{
		return (m_gc == null) ? 0 : m_gc.hashCode();
	}

}
