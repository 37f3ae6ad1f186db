package com.galletro.agent.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents a single VST query of one or more named database agents
 * for a specified field in a specified table.
 */
public class AgentVSTQuery {
    private final List<AgentTableData> vstQueryResults;
    private final String databaseNames;
    private final String tableName;
    private final String columnName;
    private final boolean expandDatabases;
    
    // added for support of limits
    private final int maxRows;
	private final String[] fields;
	private AgentVSTFilter filter;
	
    /**
     * Creates a new <code>AgentVSTQuery</code>
     *
     * @param databaseNames the names of the database agents to query. This may
     * be a comma-separated list of database names or a single database name. If
     * the <code>isExpandDatabases()</code> member is true, then this member may
     * also be a member-less regular expression matching zero or more database
     * names on this AppServer instance.
     *
     * @param tableName the name of the table to query for each database.
     *
     * @param columnName the name of the field to query in the table for each
     * database.
     *
     * @param expandDatabases <code>true</code> if the
     * <code>databaseNames</code> member of this object must still be expanded
     * to a list of database names; otherwise <code>false</code>.
     */
    public AgentVSTQuery(String databaseNames, String tableName,
        String columnName, boolean expandDatabases)
    {
    	// A maxRows of -1 and an empty field list are the defaults when no limit or fields are
    	// given.
    	this(databaseNames, tableName, 
                columnName, expandDatabases, -1, new String[0]);
    }
    public AgentVSTQuery(String databaseNames, String tableName,
        String columnName, boolean expandDatabases, int maxRows)
    {
    	this(databaseNames, tableName, 
                columnName, expandDatabases, maxRows, new String[0]);
    }
    public AgentVSTQuery(String databaseNames, String tableName,
            String columnName, boolean expandDatabases, int maxRows, String[] fields)
    {
    	this(databaseNames, tableName, 
	            columnName, expandDatabases, maxRows, fields, null);
    }
    public AgentVSTQuery(String databaseNames, String tableName,
                String columnName, boolean expandDatabases, int maxRows, String[] fields, AgentVSTFilter filter)
    {
        // Initial capacity of one suits the common single-agent query; the list grows for more.
        vstQueryResults = new ArrayList<AgentTableData>(1);
        this.databaseNames = databaseNames;
        this.tableName = tableName;
        this.columnName = columnName;
        this.expandDatabases = expandDatabases;
        this.maxRows = maxRows;

        // The assertion only runs when enabled; a null fields array otherwise fails in the loop
        // below.
        assert fields != null;
        this.fields = fields;
        this.filter = filter;
        
        // lowercase the fields specified by input
        for (int i=0; i<fields.length; i++) {
            // Lowercases the caller's array in place; a null element throws a NullPointerException
            // here.
            fields[i] = fields[i].toLowerCase();
        }
        
    }
    
    public int maxRows() {
    	return maxRows;
    }
    
    public AgentVSTFilter getFilter(){
    	return filter;
    }
    
    public String[] getFields() {
    	return fields;
    }
    
    /**
     * Stores a single agent query result inside this object.
     *
     * @param agentData A database agent query result to store inside this
     * object.
     */
    public void storeResultSet(AgentTableData agentData) {
        vstQueryResults.add(agentData);
    }
    
    /**
     * Returns an array of <code>AgentTableData</code> objects representing the
     * results of this query.
     *
     * @return An array of <code>AgentTableData</code> objects representing the
     * results of this query.
     */
    public AgentTableData[] getResults() {
        // Returns a fresh array each call, so adding to it does not change the stored results.
        return vstQueryResults.toArray(new AgentTableData[vstQueryResults.size()]);
    }

    /**
     * Returns the names of the database agent to query. This may
     * be a comma-separated list of database names or a single database name or
     * a regular expression matching zero or more database names on this
     * AppServer instance.
     *
     * @return The names of the database agent to query specified this object.
     */
    public String getDatabaseNames() {
        return databaseNames;
    }

    /**
     * Return the name of the table to query for each database.
     * 
     * @return the name of the table to query for each database.
     */
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Return the name of the field to query in the table for each database.
     * 
     * @return the name of the field to query in the table for each database.
     */
    public String getColumnName() {
        return columnName;
    }
    
    /**
     * Are the database names in <code>databaseNames</code> member of this
     * object still regular expression subject to expansion?
     *
     * @return <code>true</code> if the <code>databaseNames</code> member of
     * this object must still be expanded to a list of database names;
     * otherwise <code>false</code>.
     */
    public boolean isExpandDatabases() {
        return expandDatabases;
    }
    
    /**
     * Creates a new <code>AgentTableData</code> object that would only match
     * this query object.
     *
     * @param agentName the name of the database agent to query.
     *
     * @return A new <code>AgentTableData</code> object that would only match this
     * query object.
     */
    public AgentTableData newResultSet(String agentName) {
        return new AgentTableData(agentName, tableName, columnName);
    }
    
    public String toString() {
        return "Agent VST Query: " + getDatabaseNames() + "." + getTableName() + "." + getColumnName() + 
            " Fields:" + Arrays.toString(fields);
    }
}
