/*
 * Read-only view of one column's name, id, type name, type id and extent size.
 */
package com.galletro.agent.database;

public interface IColumnSchema {

	public abstract String getColumnName();

	public abstract int getColumnId();

	public abstract String getColumnType();

	public abstract int getColumnTypeId();

	public abstract int getColumnExtentSize();

}
