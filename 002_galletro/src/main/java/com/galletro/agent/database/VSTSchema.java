/*
 * Builds the in-memory table schemas for one database agent version from classpath resource files
 * and keeps them in a map keyed by table name. loadVstAndExceptionData reads the main schema file,
 * where each line describes one column, and then an optional exception file whose lines replace
 * columns already loaded. optimize must run after loading, because it turns each TableSchema's
 * name map into the sorted column array that the column lookups read. During optimize a column may
 * be swapped for an identical instance from the cache's latest schema.
 */
package com.galletro.agent.database;

import com.galletro.common.property.PropertyLog;
import com.galletro.common.property.PropertyManager;
import com.galletro.common.util.StringPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class VSTSchema {
    private final String version;
    /**
     * Keys are table names as read from the files, which loadVstData lowercases; getTable
     * lowercases its argument to match them.
     */
    private final Map<String, ITableSchema> vstTables;
    private final VSTSchemaCache vstSchemaCache;
    
    public VSTSchema(VSTSchemaCache vstSchemaCache, String version) {
        this.vstTables = new TreeMap<String, ITableSchema>();
        this.vstSchemaCache = vstSchemaCache;
        this.version = version;
    }
    
    public String getVersion() { return version; }
    
    /**
     * Each non-comment line must split on dots into at least seven tokens: table name, table id,
     * column name, column id, column type, data type and extent. Shorter lines are logged and
     * skipped, and tokens after the seventh are ignored. A non-numeric id or extent throws
     * NumberFormatException, which is not caught here.
     */
    public void loadVstData(String schemaFileName, PropertyLog log, StringPool pool)
        throws PropertyManager.PropertyException
    {
        InputStream is = this.getClass().getResourceAsStream(
            "/com/galletro/schema/" + schemaFileName);
        // getResourceAsStream returns null when the file is not on the classpath, so that case is
        // reported as PropertyException before any reading.
        if (is == null) {
            throw new PropertyManager.PropertyException("Error locating schema file: "
                + "/com/galletro/schema/" + schemaFileName, new Object[0]);
        }
        
        BufferedReader fileReader = new BufferedReader(
            new InputStreamReader(is));
        String line = null;
        
        String tableName = null, columnType = null, columnExtent;
        Integer tableId = null, columnId = null;
        // sch_col_id holds the last column id placed in the current table; its starting value is
        // replaced, since the first data line always starts a new table.
        int extent = -1, sch_col_id = 2;
        String columnName = null;
        TableSchema table = null; 
    
        try {
            while((line = fileReader.readLine()) != null) {
                // convert to all lowercase and remove comments
                line = line.trim().toLowerCase();
                int pos = line.indexOf('#');
                line = (pos == -1) ? line : line.substring(0, pos);
                if (line.length() == 0) { // line is only comment
                    continue;
                }
            
                StringTokenizer tokenizer = new StringTokenizer(line, ".");
                if (tokenizer.countTokens() >= 7) {
                    tableName = pool.get(tokenizer.nextToken());
            
                    tableId = Integer.parseInt(tokenizer.nextToken());
                    // A new TableSchema starts whenever the table name differs from the previous
                    // data line's, so one table's lines must be contiguous; if a name reappears
                    // later, a fresh TableSchema replaces the earlier one in vstTables.
                    if (table == null || !tableName.equals(table.getTableName())) {			
                        // recid is always the first field of a table.
            			sch_col_id = 1;
                        table = new TableSchema(tableName, tableId);

                        // the recid for tables must always be added when a new table is discovered
                        table.addColumn("recid", sch_col_id, "big", 0);
                        vstTables.put(tableName, table);
                    }

                    columnName = pool.get(tokenizer.nextToken());
                    columnId = Integer.parseInt(tokenizer.nextToken());
                        
                    columnType = tokenizer.nextToken();
                    String dataType = tokenizer.nextToken();
                    columnExtent = tokenizer.nextToken(); 
            
                    // check if the extent > 0, use a datatype name of the form StringArray
                    extent = Integer.parseInt(columnExtent);
                    // A positive extent turns the column into an array type chosen by the data
                    // type token; for example data type integer with extent 3 gives IntegerArray,
                    // lowercased below to integerarray. With extent 0 the column type token is
                    // used as written.
                    if (extent > 0) {
                        if (dataType.equalsIgnoreCase("integer")) {
                            columnType = "IntegerArray";
                        } else if (dataType.equalsIgnoreCase("int64")) {
                            columnType = "LongArray";
                        } else {
                            columnType = "StringArray"; 
                        }
                    }
            
                    // fill gaps in the column ids with placeholder columns
                    while (columnId > ++sch_col_id) {
                        // keep an index counter to fill in non-used columns
                        table.addColumn("not_used", sch_col_id, "integer", 0);
                    }
        			    			
                    // After the gap loop, sch_col_id equals columnId when ids rise: for a new
                    // table (recid at 1) whose first column has id 4, addColumn is called with
                    // not_used for ids 2 and 3, leaving the counter at 4. An id not above the
                    // counter skips the loop.
                    table.addColumn(columnName, columnId, 
                        pool.get(columnType.toLowerCase()), extent);
                } else {
                    log.log("Ignoring line from file " + schemaFileName 
                        + ": " + line);
                }
            }
        } catch(IOException ioe) {
            throw new PropertyManager.PropertyException("Error locating schema file: "
                + "/com/galletro/schema/" + schemaFileName, new Object[0]);
        } finally {
            try {
                fileReader.close();
            } catch (IOException e) {
                // ignore errors on close
            }
        }
    }
    
    /**
     * Applies overrides from an exception file in the same seven-token format, replacing the named
     * column in a table looked up by name. The table id and data type are read but unused, and a
     * positive extent gives no array type here. The table must already exist, so this runs after
     * loadVstData.
     */
    private void loadVstDataExceptions(String exceptionFileName, PropertyLog log,
        StringPool pool)
        throws PropertyManager.PropertyException
    {
        InputStream is = this.getClass().getResourceAsStream(
            "/com/galletro/schema/" + exceptionFileName);
        if (is == null) {
            throw new PropertyManager.PropertyException("Error locating schema file: "
                + "/com/galletro/schema/" + exceptionFileName, new Object[0]);
        }
        
        BufferedReader fileReader = new BufferedReader(
            new InputStreamReader(is));
        String line = null;
        
        String tableName = null, columnType = null, columnExtent;
        Integer columnId = null;
        int extent = -1;
        String columnName = null;
        TableSchema table = null; 
        
        try {
            while((line = fileReader.readLine()) != null) {
                // convert to all lowercase and remove comments
                line = line.trim().toLowerCase();
                int pos = line.indexOf('#');
                line = (pos == -1) ? line : line.substring(0, pos);
                if (line.length() == 0) { // line is only comment
                    continue;
                }
            
                StringTokenizer tokenizer = new StringTokenizer(line, ".");
                if (tokenizer.countTokens() >= 7) {
                    tableName = pool.get(tokenizer.nextToken());
                    // the table id is parsed but not used
                    Integer.valueOf(tokenizer.nextToken());
                    table = (TableSchema) vstTables.get(tableName);

                    columnName = tokenizer.nextToken();
                    columnId = Integer.valueOf(tokenizer.nextToken());
                    columnType = tokenizer.nextToken();
                    tokenizer.nextToken();
                    columnExtent = tokenizer.nextToken(); 
            
                    extent = Integer.parseInt(columnExtent);
        
                    table.replaceColumn(
                        pool.get(columnName), columnId, pool.get(columnType.toLowerCase()), extent);
        
                    // Stores the same object under the same key again; replaceColumn has already
                    // changed the table in place.
                    vstTables.put(tableName, table);
                } else {
                    log.log("Ignoring line from file " + exceptionFileName 
                        + ": " + line);
                }
            }
        } catch(IOException ioe) {
            throw new PropertyManager.PropertyException("Error locating schema file: "
                + "/com/galletro/schema/" + exceptionFileName, new Object[0]);
        } finally {
            try {
                fileReader.close();
            } catch (IOException e) {
                // ignore errors on close
            }
        }
    }
    
    public Map<String, ITableSchema> getData() {
        return vstTables;
    }
    
    /**
     * Loads the main file before the exception file, so exception entries overwrite columns of the
     * same name; one StringPool is shared by both passes. Column lookups need optimize to run
     * afterwards.
     */
    public void loadVstAndExceptionData(String schemaFileName,
        String exceptionFileName, PropertyLog log)
        throws PropertyManager.PropertyException
    {
        StringPool pool = new StringPool();
        loadVstData(schemaFileName, log, pool);
        if (exceptionFileName != null) {
            loadVstDataExceptions(exceptionFileName, log, pool);
        }
    }
    
    public IColumnSchema findIdenticalColumn(String tableName, IColumnSchema column) {
        return vstSchemaCache.findIdenticalColumn(tableName, column);
    }
    
    public ITableSchema getTable(String tableName) {
        if (tableName != null) {
            return vstTables.get(tableName.toLowerCase());
        }
        return null;
    }
    
    /**
     * Builds each table's sorted column array; with a null cache, columns stay as loaded. A second
     * call has no effect, since TableSchema.optimize drops its map after the first run.
     */
    public void optimize(VSTSchema cache) {
        for (ITableSchema tbl : vstTables.values()) {
            ((TableSchema) tbl).optimize(cache);
        }
    }
    
    public String toString() {
        return "Database Agent Schema Cache: " + getVersion();
    }
}
