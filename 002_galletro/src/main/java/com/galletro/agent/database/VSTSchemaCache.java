/*
 * Keeps one lazily loaded VSTSchema per supported agent version, each read from its own pair of
 * schema and exception resource files. loadCurrentVSTData loads version 110 and records it as
 * latest. Schemas loaded afterwards are optimized against latest, so columns identical to latest's
 * share its ColumnSchema instances. Unknown versions resolve to latest, which stays null until
 * loadCurrentVSTData has run.
 */
package com.galletro.agent.database;

import com.galletro.common.log.ProLog;
import com.galletro.common.property.PropertyLog;
import com.galletro.common.property.PropertyManager;

import java.util.Map;

/**
 * The VSTSchemaCache supports the ability to store table definitions of
 * database agent VST tables for a specific version of the database agent.
 * The VST schema configuration files are located in the com.galletro.schema
 * package and are read into memory the first time a table definition for
 * a specific version of the database agent is to be fetched.
 */
public class VSTSchemaCache {
    /**
     * Version string that selects the 110 schema files and that loadCurrentVSTData installs as
     * latest.
     */
    private static final String LATEST_VERSION = "110"; 

    private VSTSchema latest;
    private VSTSchema m_vstTables_110;
    private VSTSchema m_vstTables_v9;
    private VSTSchema m_vstTables_v10;
    private VSTSchema m_vstTables_v10_64;
    private VSTSchema m_vstTables_v101c;
    private VSTSchema m_vstTables_v102b;
    
    private final PropertyLog log;
    
    public VSTSchemaCache(PropertyLog log) {
        this.log = log;
    }

    /**
     * Each branch loads its files on first request and reuses the stored schema after that; a load
     * that failed is still stored, so it is not retried. A version matching no branch, null
     * included, returns latest. For example "101c" reads privateagent_v101c.schema with its own
     * exception file, while "102b" shares the 110 exception file.
     */
    public VSTSchema getVSTSchema(String version) {
        VSTSchema vstTables = latest;
        
        // unknown versions fall back to the latest schema
        if (LATEST_VERSION.equals(version)) {
            if (m_vstTables_110 == null) {
                m_vstTables_110 = loadVSTData("privateagent.schema",
                   "privateagentexcp.schema", 
                   LATEST_VERSION);
            }
            vstTables = m_vstTables_110;
        } else if ("102b".equals(version)) {
            if (m_vstTables_v102b == null) {
                m_vstTables_v102b = loadVSTData("privateagent_v102b.schema",
                   "privateagentexcp.schema", 
                   "102b");
            }
            vstTables = m_vstTables_v102b;
        } else if ("101c".equals(version)) {
            if (m_vstTables_v101c == null) {
                m_vstTables_v101c = loadVSTData("privateagent_v101c.schema", 
                  "privateagentexcp_v101c.schema", 
                  "101c");
            }
            vstTables = m_vstTables_v101c;
        } else if ("101".equals(version)) {
            if (m_vstTables_v10_64 == null) {
                m_vstTables_v10_64 = loadVSTData("privateagent_v101b.schema", 
                   "privateagentexcp_v101b.schema", 
                   "101");
            }
            vstTables = m_vstTables_v10_64;
        } else if ("10".equals(version)) {
            if (m_vstTables_v10 == null) {
                m_vstTables_v10 = loadVSTData("privateagent_v10.schema", 
                   "privateagentexcp_v10.schema",
                   "10");
            }
            vstTables = m_vstTables_v10;
        } else if ("9".equals(version)) {
            if (m_vstTables_v9 == null) {
                m_vstTables_v9 = loadVSTData("privateagent_v9.schema", 
                   "privateagentexcp_v9.schema",
                   "9");
            }
            vstTables = m_vstTables_v9;
        } 

        return vstTables;
    }
    
    public Map<String, ITableSchema> getVSTSchemaData(String version) {
        VSTSchema vstTables = getVSTSchema(version);
        
        if (vstTables != null) {
            return vstTables.getData();
        }
        return null;
    }
    
    /**
     * latest is assigned only after the 110 schema is loaded, so that load runs with latest still
     * null and keeps its own column instances; calling this before other versions lets them share
     * those instances.
     */
    public void loadCurrentVSTData() {
        m_vstTables_110 = getVSTSchema(LATEST_VERSION);
        latest = m_vstTables_110;
    }
    
    /**
     * A PropertyException, such as a missing resource, is logged, and the schema is returned with
     * whatever tables were read, possibly none; its optimize step is then skipped.
     */
    private VSTSchema loadVSTData(String schemaFileName,
        String exceptionFileName, String version)
    {
        VSTSchema vstSchema = new VSTSchema(this, version);
        
        try {
            vstSchema.loadVstAndExceptionData(schemaFileName,
                exceptionFileName, log);
            vstSchema.optimize(latest);
        } catch(PropertyManager.PropertyException pe) {
            ProLog.logX(pe);
        }
        
        return vstSchema;
    }
    
    /**
     * Returns latest's instance when latest has a table of that name holding a column of the same
     * name whose id, type id, extent, type and name all match; in every other case, including
     * before latest is set, the given column is returned.
     */
    public IColumnSchema findIdenticalColumn(String tableName, IColumnSchema column) {
        IColumnSchema columnSchema, ret;
        ITableSchema table;
        
        if (latest != null) {
            table = latest.getTable(tableName);
            
            if (table != null) {
                columnSchema = table.getColumnSchema(column.getColumnName());

                if (columnSchema != null) {
                    ret = ((ColumnSchema) columnSchema).isIdentical(column) ? 
                        columnSchema : column;
                } else {
                    ret = column;
                }
            } else {
                ret = column;
            }
        } else {
            ret = column;
        }
        
        return ret;
    }
}
