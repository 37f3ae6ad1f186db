package com.galletro.agent.database;

import java.io.Serializable;

/**
 * This class is an ADT to store different parameters from the user related "where".
 * NOTE: We only allow three parameters, more should be added later
 * The only way to obtain this class is to use the constructor that accepts the paramters.
 * Style/Convention: All parameters received must be not-null and all values inside the parameters must be not null
 * 
 */
public class AgentVSTFilter implements Serializable {
	/** the serial id. */
	private static final long serialVersionUID = 1L;
	
	/** The field names. */
	private final String[] fields;
	
	/** The associated operators for the field names. */
	private final Operator[] operators;
	
	/** The desired values of field names. */
	private final Object[] values;
	
	/** the type of operators that we can support for the where clause. */
	public static enum Operator {
		/** The GT. */
		GT,
		/** The LT. */
		LT,
		/** The EQ. */
		EQ	}
	
	/**
	 * Instantiates a new agent vst filter.
	 *
	 * @param fields the fields
	 * @param operators the operators
	 * @param values the values
	 */
	public AgentVSTFilter(String[] fields, Operator[] operators, Object[] values) {
		// Assertions only run when enabled, so nulls are not rejected at run time otherwise.
		assert fields != null;
		assert operators != null;
		assert values != null;
		
		// field names are stored as given, without changing their case
		this.fields = fields;
		
		this.operators = operators;
		this.values = values;
		
		for (String fieldName: fields ) {
			assert fieldName != null;
		}
		for (Operator oper: operators) {
			assert oper != null;
		}
		for (Object val: values ) {
			assert val != null;
		}
	}
	
	// getters-only,
	
	/**
	 * Gets the fields.
	 *
	 * @return the fields
	 */
	public String[] getFields() { return fields; }
	
	/**
	 * Gets the operators.
	 *
	 * @return the operators
	 */
	public Operator[] getOperators() { return operators; }
	
	/**
	 * Gets the values.
	 *
	 * @return the values
	 */
	public Object[] getValues() { return values; }
	
}
