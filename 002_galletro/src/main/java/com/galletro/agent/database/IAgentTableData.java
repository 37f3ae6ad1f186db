/*
 * Read-only view of a query result: its source agent, table and field, its schemas, and its raw
 * column data.
 */
package com.galletro.agent.database;

public interface IAgentTableData {

	public String getTableName();

	public String getAgentName();

	public ITableSchema getTableSchema();

	public String getFieldName();

	public Object[][] getRawData();

	public IColumnSchema getColumnSchema();

}
