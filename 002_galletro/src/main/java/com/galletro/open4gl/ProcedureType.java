package com.galletro.open4gl;

/**
 * <code>ProcedureType</code> describes the kind of a remote procedure:
 *  - PERSISTENT
 *  - SINGLE_RUN
 *  - SINGLETON
 */
public enum ProcedureType
{
	/**
	 * The order of the constants fixes their ordinal() values.
	 */
	PERSISTENT, SINGLE_RUN, SINGLETON
};
