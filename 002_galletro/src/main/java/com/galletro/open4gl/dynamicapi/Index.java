package com.galletro.open4gl.dynamicapi;

import java.util.ArrayList;

/**
 * Describes an index of a buffer: its name, flags and fields.
 */
public class Index
{
	private String m_indexName = null;
	private boolean m_isPrimary = false;
	private boolean m_isUnique = false;
	private boolean m_isWordIndex = false;
	private String m_bufferName = null;

	/**
	 * Never null after construction. The list passed in is kept by reference, so changes made by
	 * the caller show through getFields.
	 */
	private ArrayList<IndexFieldInfo> m_fields = null;

	/**
	 * Creates the index description.
	 *  @param indexName The name of the index
	 *  @param isPrimary Whether the index is primary
	 *  @param isWordIndex Whether the index is a word index
	 *  @param isUnique Whether the index is unique
	 *  @param bufferName The name of the buffer
	 *  @param fields The index fields; null gives an empty list
	 */
	public Index(String indexName, boolean isPrimary, boolean isWordIndex, boolean isUnique, String bufferName, ArrayList<IndexFieldInfo> fields)
	{
		m_indexName = indexName;
		m_isPrimary = isPrimary;
		// The isUnique and isWordIndex parameters come in the opposite order to the fields, so
		// check the argument order at each call site.
		m_isUnique = isUnique;
		m_isWordIndex = isWordIndex;
		m_bufferName = bufferName;

		if (fields == null)
			m_fields = new ArrayList<IndexFieldInfo>();
		else
			m_fields = fields;
	}
	
	//getters
	/**
	 * The getter that returns the name of the index.
	 * @return java.lang.String
	 */
	public String getIndexName()
	{
		return m_indexName;
	}
	
	/**
	 * This determines if the index is defined to be primary or not.
	 * @return boolean
	 */
	public boolean isPrimary()
	{
		return m_isPrimary;
	}

	/**
	 * This determines if the index is a word index or not.
	 * @return boolean
	 */
	public boolean isWordIndex()
	{
		return m_isWordIndex;
	}

	/**
	 * This determines if the index is defined to be unique or not.
	 * @return boolean
	 */
	public boolean isUnique()
	{
		return m_isUnique;
	}
	
	/**
	 * The getter that returns the name of the buffer for an Index.
	 * @return java.lang.String
	 */
	public String getBufferName()
	{
		return m_bufferName;
	}

	/**
	* The getter that retrieves the fields of the index.
	* @return java.util.ArrayList<IndexFieldInfo>.
	*/
	public ArrayList<IndexFieldInfo> getFields()
	{
		// Returns the live list, not a copy, so changes to it alter this index.
		return m_fields;
	}
}
