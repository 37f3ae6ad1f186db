package com.galletro.open4gl.dynamicapi;

/**
 * This is a class that returns the information concerning the fields in an index. 
 * 	For each field in an index, we want to know the index field name, if the index
 *  field is descending or not.  When in doubt, this default to the Progress default of
 *  ascending.
 *   
 * This is used in {@link Index} so it can construct a java type object that is
 * 	easy to read and work with for this data.
 */

public class IndexFieldInfo {
	private String m_fieldName = null;
	/**
	 * Defaults to false, meaning ascending.
	 */
	private boolean m_isDescending = false;

	/**
	 * The standard constructor
	 * @param fieldName The name of the field
	 */
	public IndexFieldInfo(String fieldName) {
		// A field built with only a name sorts ascending, which is the default.
		this(fieldName, false);
	}
	
	/**
	 * The standard constructor
	 * @param fieldName The name of the field
	 * @param descending If the field is descending order or not.
	 */
	public IndexFieldInfo(String fieldName, boolean descending) {
		m_fieldName = fieldName;
		m_isDescending = descending;
	}

	/**
	* The getter that returns the field name.
	* @return java.lang.String
	*/	
	public String getFieldName() {
		return m_fieldName;
	}

	/**
	* The getter that returns whether this index field is
	* descending (the default is ascending).
	* @return boolean
	*/
	public boolean isDescending() {
		return m_isDescending;
	}
}
