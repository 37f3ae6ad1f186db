package com.galletro.agent.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This data type represents the schema for a
 * VST table in an Agent VST.
 */
public final class TableSchema
    implements Comparable<TableSchema>, Serializable, ITableSchema
{
    /**
     * Don't forget to update this every time an instance field is
     * then added or removed from the class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The name of this table.
     */
    private final String tableName;
    
    /**
     * The unique id for this table within the database agent.
     */
    private final int tableId;
    
    /**
     * The table consisting of all column schemas indexed by their column names.
     */
    private transient Map<String, ColumnSchema> columnSchemaTable = new TreeMap<String, ColumnSchema>();
    
    private ColumnSchema[] columns;

    /**
     * Creates a new <code>TableSchema</code>
     *
     * @param tableName the name of this table.
     * @param tableId the unique id for this table within the database agent.
     */
    public TableSchema(String tableName, int tableId) {
        this.tableName = tableName;
        this.tableId = tableId;
    }
    
    /**
     * Returns 0 for unknown type names; "numeric" and "decimal" both map to 7.
     */
    private int getColumnTypeId(String columnType) {
        int type = 0;

        // the order of the checks matters, as some type names are prefixes of others
        if (columnType.startsWith("char")) {
            type = 1; //PSTAM - character
        } else if (columnType.equals("varchar")) {
            type = 2; //PSTAM - varchar
        } else if (columnType.startsWith("integerarray")) {
            type = 3; //PSTAM - integerarray
        } else if (columnType.startsWith("longarray")) {
            type = 36;
        } else if (columnType.startsWith("stringarray")) {
            type = 4; //PSTAM - stringarray
        } else if (columnType.equals("numeric")) {
            type = 7; //PSTAM - numeric
        } else if (columnType.equals("decimal")) {
            type = 7; //PSTAM - decimal
        } else if (columnType.equals("bit")) {
            type = 9; //PSTAM - bit
        } else if (columnType.startsWith("tiny")) {
            type = 16; //PSTAM - tiny
        } else if (columnType.startsWith("smallsigned")) {
            type = 18; //PSTAM - smallsigned
        } else if (columnType.startsWith("small")) {
            type = 17; //PSTAM - small
        } else if (columnType.startsWith("integersigned")) {
            type = 6; //PSTAM - integersigned
        } else if (columnType.startsWith("int")) { // "integer" too!
            type = 19; //PSTAM - integer
        } else if (columnType.startsWith("big")) {
            type = 20; //PSTAM - big
        } else if (columnType.equals("real")) {
            type = 21; //PSTAM - real
        } else if (columnType.equals("float")) {
            type = 22; //PSTAM - float 
        } else if (columnType.startsWith("double")) {
            type = 23; //PSTAM - double
        } else if (columnType.equals("binary")) {
            type = 24; //PSTAM - binary
        } else if (columnType.equals("varbinary")) {
            type = 25; //PSTAM - varbinary
        } else if (columnType.equals("date")) {
            type = 32; //PSTAM - date
        } else if (columnType.equals("time")) {
            type = 33; //PSTAM - time
        } else if (columnType.equals("timestamp")) {
            type = 34; //PSTAM - timestamp
        } else if (columnType.equals("ignore")) {
            type = 35; // columns not yet mapped
        }
        return type;
    }
    
    /**
     * Return the name of this table.
     * 
     * @return the name of this table.
     */
    @Override
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Returns the unique id for this table within the database agent.
     * 
     * @return the unique id for this table within the database agent.
     */
    @Override
    public int getTableId() {
        return tableId;
    }
    
    public IColumnSchema addColumn(String columnName, int columnId, 
        String columnType, int columnExtentSize)
    {
        int columnTypeId = getColumnTypeId(columnType);
        ColumnSchema columnSchema = new ColumnSchema(columnName, columnId, 
            columnType, columnTypeId, columnExtentSize);
        
        // A later column with the same name replaces the earlier one.
        columnSchemaTable.put(columnName, columnSchema);
        
        return columnSchema;
    }
    
    public IColumnSchema replaceColumn(String columnName, int columnId, 
        String columnType, int columnExtentSize)
    {
        int columnTypeId = getColumnTypeId(columnType);
        ColumnSchema columnSchema = new ColumnSchema(columnName, columnId, 
            columnType, columnTypeId, columnExtentSize);
        
        columnSchemaTable.put(columnName, columnSchema);
                
        return columnSchema;
    }
    
    /**
     * Returns a column schema for this table.
     * 
     * @return a column schema for this table.
     */
    @Override
    public IColumnSchema getColumnSchema(String columnName) {
    	// Valid only after optimize has built and sorted columns; before that columns is null. The
    	// probe compares by name alone.
    	int idx = Arrays.binarySearch(columns, new ColumnSchema(columnName, -1, null, 1, -1));
    	
        if (idx > -1) {
            return columns[idx];
        }
        return null; 
    }
    
    /**
     * Returns the array of this table's columns, sorted by column name.
     * 
     * @return the array of this table's columns, sorted by column name.
     */
    @Override
    public IColumnSchema[] getColumns() {
    	return columns;
    }

    /**
     * Retrieves the number of columns for this Table.
     *
     * @return  the number of columns for this Table.
     */
    @Override
    public int getColumnSchemaSize() {
        return columns.length;
    }

    /**
     * Compares two table schemas for order based on their table names.
     * 
     * @param  table           A table schema to be compared with
     *                          <code>this</code> for order.
     * 
     * @return Returns a negative integer, zero, or a positive integer as
     *         <code>this</code> object is judged to be less than, equal to,
     *         or greater than the specified object.
     */
    @Override
    public int compareTo(TableSchema table) {
        return tableName.compareTo(table.tableName);
    }
    
    /**
     * Builds the sorted column array once and drops the map; a second call does nothing since the
     * map is then null.
     */
    public void optimize(VSTSchema cache) {
        if (columnSchemaTable != null) {
            List<IColumnSchema> list = new ArrayList<IColumnSchema>(columnSchemaTable.size());
            String key;
            IColumnSchema val;
            
            for(Iterator<String> i = columnSchemaTable.keySet().iterator(); i.hasNext();) {
                key = i.next();
                val = columnSchemaTable.get(key);
                
                // Swaps in the matching column object from the cache when identical, so tables
                // across versions can share one instance.
                val = cache != null ? cache.findIdenticalColumn(tableName, val) : val; 
                
                list.add(val);
            }
            
            this.columns = list.toArray(new ColumnSchema[list.size()]);
            
            Arrays.sort(columns);
            
            // After this, addColumn and replaceColumn would throw, since the map is gone.
            columnSchemaTable = null;
        }
    }
    
    /**
     * Returns an array of column names for this database agent table.
     * 
     * @return an array of column names for this database agent table.
     */
    @Override
    public String[] getColumnNames() {
        IColumnSchema[] columns = getColumns();
        String[] columnNames = new String[columns.length];
        
        for(int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].getColumnName();
        }
        return columnNames;
    }

    /**
     * Returns the number of columns for this table.
     * 
     * @return the number of columns for this table.
     */
    @Override
    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Returns the type of column of the named column of this table.
     * 
     * @param columnName the name of the column for which the type of column is
     * desired.
     * 
     * @return the type of column of the named column, or -1 if no such column
     * exists in this table.
     */
    @Override
    public int getColumnType(String columnName) {
        IColumnSchema column = getColumnSchema(columnName);
        
        if (column != null) {
            return column.getColumnTypeId();
        }
        return -1;
    }

    /**
     * Return the name of the column of this table at the given position.
     *  
     * @param pos the position in the list of column names of the desired
     * column name.
     * 
     * @return the name of the column of this table at the given position.
     */
    @Override
    public String getColumnName(int pos) {
        return columns[pos].getColumnName();
    }
    
    @Override
    public int getColumnIndex(String columnName) {
        if (columnName != null) {
        	// The name is lowercased to match schema names; a negative result means the column is
        	// absent, as binarySearch returns.
        	return Arrays.binarySearch(columns, new ColumnSchema(columnName.toLowerCase(), -1, null, 1, -1));
        }
        return -1;
    }
    
    public String toString() {
        return "Database Agent Table Schema: " + getTableName();
    }
}
