package com.galletro.agent.database;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class represents the result set of a query for a named field in a named 
 * table in a named database agent. The data is stored in a 2-dimensional array
 * of string arrays.  The reason for using String arrays is that the data will
 * be parsed in different ways depending on the data type of the vst column
 * to which a value belongs.
 */
public class AgentTableData implements Serializable, IAgentTableData {
    
    private static final long serialVersionUID = 1L;
    private final String agentName;
    private final String tableName;
    private final String fieldName;
    private ITableSchema tableSchema;
    private IColumnSchema columnSchema;
    private Object[][] columnData;
    private boolean valid = true;
    /**
     * Transient, so after deserialization this is null until setFieldsList runs again.
     */
    private transient IColumnSchema[] fields;
    private transient int currentRow;
    
    /**
     * Creates a new <code>AgentTableData</code>
     *
     * @param agentName the name of the database agent from which this result
     * set was retrieved.
     * @param tableName the name of the table from which this result set was
     * retrieved.
     * @param fieldName the name of the field from which this result set was
     * retrieved.
     */
    public AgentTableData(String agentName, String tableName, String fieldName) {
        this.agentName = agentName;
        this.tableName = tableName;
        this.fieldName = fieldName;
    }

    /**
     * Return the name of the table from which this result set was retrieved.
     * 
     * @return the name of the table from which this result set was retrieved.
     */
    @Override
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Return the name of the database agent from which this result set was
     * retrieved.
     * 
     * @return the name of the database agent from which this result set was
     * retrieved.
     */
    @Override
    public String getAgentName() {
        return agentName;
    }

    /**
     * Return the schema of the table from which this result set was retrieved.
     * 
     * @return the schema of the table from which this result set was retrieved.
     */
    @Override
    public ITableSchema getTableSchema() {
        return tableSchema;
    }
    
    /**
     * Set the schema of the table from which this result set was retrieved.
     *
     * @param  tableSchema  The table schema for this result set.
     */
    public void setTableSchema(ITableSchema tableSchema) {
        this.tableSchema = tableSchema;

        // One slot per schema column, each left null until ensureAdditionalCapacity sizes it, so
        // the table schema must be set before rows are added.
        columnData = new Object[tableSchema.getColumnCount()][];
    }    

    /**
     * Return the name of the field from which this result set was retrieved.
     * 
     * @return the name of the field from which this result set was retrieved.
     */
    @Override
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Return the raw 2-dimensional array of String arrays containing the data
     * for this result set.
     *
     * @return the raw 2-dimensional array of String arrays containing the data
     * for this result set.
     */
    @Override
    public Object[][] getRawData() {
        return columnData;
    }

    /**
     * Set the column schema describing the data in this result set.
     * 
     * @param columnSchema the column schema describing the data in this result set.
     */
    public void setColumnSchema(IColumnSchema columnSchema) {
        this.columnSchema = columnSchema;
    }
    
    /**
     * Return the column schema describing the data in this result set.
     *
     * @return the column schema describing the data in this result set.
     */
    @Override
    public IColumnSchema getColumnSchema() {
        return columnSchema;
    }   
    
    /**
     * Invalidate this result set. The stored column data is set to an empty
     * array.
     */
    public void invalidate() {
        valid = false;
        // Replaces the data with an empty array, so any later ensureAdditionalCapacity call has no
        // columns to grow.
        columnData = new Object[0][0];
    }
    
    /**
     * Is this agent table result set valid?
     * 
     * @return true if this agent table result set is valid, false otherwise.
     */
    public boolean isValid() {
        return valid;
    }
    
    /**
     * Grows every column slot by the same number of rows, keeping all columns the same length;
     * zero or negative requests change nothing.
     */
    public void ensureAdditionalCapacity(int additionalRows) {
        if (additionalRows > 0) {
            for(int row = 0; row < columnData.length; row++) {
                if (columnData[row] == null) {
                    columnData[row] = new String[additionalRows];
                } else {
                    // Arrays.copyOf keeps existing values and pads the new tail with nulls, so 10
                    // rows plus 5 gives 15 with the last 5 null.
                    columnData[row] = Arrays.copyOf(columnData[row], columnData[row].length + additionalRows);
                }
            }   
        }
    }

    public String toString() {
        return "Agent Query Result Set: " + getAgentName() + "." + getTableName() + "." + getFieldName();
    }
    
    public void incrementRow() {
    	currentRow++;
    }
    
    public int getCurrentRow() {
    	return currentRow;
    }

	/**
	 * Requires the table schema to be set first; the result has one entry per schema column, with
	 * null for columns not selected.
	 */
	public void setFieldsList(String[] fieldArray) {
		// build a list of columns that this is interested in.
        fields = new IColumnSchema[tableSchema.getColumnCount()];
        IColumnSchema[] schemaCols = tableSchema.getColumns();
        
        // normalize the parameter
        for (int i=0; i<fieldArray.length; i++) {
            // Lowercases the caller's array in place, so the caller sees the change.
            fieldArray[i] = fieldArray[i].toLowerCase();
        }
        // Sorting is required by the binary search below; names are matched case-sensitively
        // against the schema's column names.
        Arrays.sort(fieldArray);	
        
        if (fieldArray.length > 0) {
            
            for (int i = 0; i < schemaCols.length; i++) {
            	IColumnSchema col = schemaCols[i];

                // ALWAYS return the recid field.
                if (col.getColumnId() == 1) {
                    // Column id 1 is the recid that the schema loader adds to every table, so it
                    // is kept whatever was requested.
                    fields[i] = col;
                    continue;
                }
                    
                // must ignore columns that are not mapped yet
                //  These are all the internal tracking fields in Agent VST tables (agent number, slot, serial number)
                if (col.getColumnTypeId() != 35) {
                    if (Arrays.binarySearch(fieldArray, col.getColumnName()) > -1) {
                    	fields[i] = col;
                        continue;
                    }
                }
            }
        } else {
            // If the call to the agent didn't include an array of fields, then
        	// we will take all the fields in the schema with the exception of
        	// the fields which do not yet have a conversion for (internal fields).
            for (int i = 0; i < schemaCols.length; i++) {
            	IColumnSchema col = schemaCols[i];
            	// With no requested fields, every column is kept except type 35, and recid is kept
            	// even if it had that type.
            	if (col.getColumnId() == 1 || col.getColumnTypeId() != 35) {
                    fields[i] = col;
                }
            }
        }

	}
	
	public IColumnSchema[] getFields() {
		return fields;
	}

}
