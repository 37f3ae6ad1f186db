/*
 * Read-only view of a table schema: its name and id, its columns, and lookups of a column by name
 * or by position.
 */
package com.galletro.agent.database;

public interface ITableSchema {

	public abstract String getTableName();

	public abstract int getTableId();

	public abstract IColumnSchema getColumnSchema(String columnName);

	public abstract IColumnSchema[] getColumns();

	public abstract int getColumnSchemaSize();

	public abstract String[] getColumnNames();

	public abstract int getColumnCount();

	public abstract int getColumnType(String col);

	public abstract String getColumnName(int pos);

	/**
	 * TableSchema lowercases the name and returns the binarySearch result, which is negative when
	 * the name is absent.
	 */
	public int getColumnIndex(String name);
}
