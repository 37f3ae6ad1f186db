package com.galletro.agent.database;

import java.io.Serializable;

/**
 * This immutable and thread-safe data type represents the schema for a
 * VST column in an Agent VST.
 */
public final class ColumnSchema
    implements Comparable<ColumnSchema>, Serializable, IColumnSchema
{
    /**
     * Don't forget to update this every time an instance field is
     * then added or removed from the class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The name of this column.
     */
    private final String columnName;
    
    /**
     * The unique id for this column within its table.
     */
    private final int columnId;
    
    /**
     * The type of this column.
     */
    private final String columnType;
    
    /**
     * The unique id of this column's type.
     */
    private final int columnTypeId;
    
    /**
     * The extent size of this column.
     */
    private final int columnExtentSize;
        
    /**
     * Creates a new <code>ColumnSchema</code>
     *
     * @param columnName the name of this column.
     * @param columnId the unique id for this column within its table.
     * @param columnType the type of this column.
     * @param columnTypeId the unique id of this column's type.
     * @param columnExtentSize the extent size of this column.
     */
    public ColumnSchema(String columnName, int columnId, String columnType,
        int columnTypeId, int columnExtentSize)
    {
        this.columnName = columnName;
        this.columnId = columnId;
        this.columnType = columnType;
        this.columnTypeId = columnTypeId;
        this.columnExtentSize = columnExtentSize;
    }
    
    /**
     * Return the name of this column.
     * 
     * @return the name of this column.
     */
    @Override
    public String getColumnName() {
        return columnName;
    }
    
    /**
     * Returns the unique id for this column within its table.
     * 
     * @return the unique id for this column within its table.
     */
    @Override
    public int getColumnId() {
        return columnId;
    }
    
    /**
     * Returns the type of this column.
     * 
     * @return the type of this column.
     */
    @Override
    public String getColumnType() {
        return columnType;
    }
    
    /**
     * Returns the unique id of this column's type.
     * 
     * @return the unique id of this column's type.
     */
    @Override
    public int getColumnTypeId() {
        return columnTypeId;
    }
    
    /**
     * Returns the extent size of this column.
     * 
     * @return the extent size of this column.
     */
    @Override
    public int getColumnExtentSize() {
        return columnExtentSize;
    }
    
    /**
     * Compares every field, so schemas with the same name but another id, type or extent are not
     * identical; column must be non-null.
     */
    public boolean isIdentical(IColumnSchema column) {
        if (column == this) {
            return true;
        }

        return column.getColumnId() == columnId &&
            column.getColumnTypeId() == columnTypeId &&
            column.getColumnExtentSize() == columnExtentSize &&
            column.getColumnType().equals(columnType) &&
            column.getColumnName().equals(columnName);
    }

    /**
     * Compares two column schemas for order based on their column names.
     * 
     * @param  column           A column schema to be compared with
     *                          <code>this</code> for order.
     * 
     * @return Returns a negative integer, zero, or a positive integer as
     *         <code>this</code> object is judged to be less than, equal to,
     *         or greater than the specified object.
     */
    @Override
    public int compareTo(ColumnSchema column) {
        // Orders by name only, which lets a probe with just a name find a column by binary search.
        return columnName.compareTo(column.columnName);
    }
    
    public String toString() {
        return "Column Schema : " + getColumnName() + ":" + getColumnType();
    }
}
