package com.galletro.agent.database;

import com.galletro.common.property.PropertyLog;
import com.galletro.common.property.PropertyManager;
import com.galletro.juniper.admin.SchemaParsingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The properties of the database agent plug-in, and the VST queries it runs on the databases'
 * agents against the VST schema of each database's schema version.
 */
public class AgentProperties extends PropertyManager {
    private final VSTSchemaCache m_vstSchemas = new VSTSchemaCache(new PropertyLog());

    public AgentProperties() {
        m_vstSchemas.loadCurrentVSTData();
    }

    /** The property file of the loaded agent plug-in, null before its init. */
    public static String getPropertyFileName() {
        AgentProperties properties = AgentPlugIn.propertiesS();
        return properties == null ? null : properties.getPath();
    }

    public VSTSchemaCache getVSTSchemaCache() {
        return m_vstSchemas;
    }

    /** The schema of a VST table in the latest version, null if it has none. */
    public TableSchema getFullTableSchema(String tableName) {
        return getFullTableSchema(tableName, null);
    }

    /** The schema of a VST table in a schema version (an unknown one: the latest), null if it has none. */
    public TableSchema getFullTableSchema(String tableName, String version) {
        return (TableSchema) m_vstSchemas.getVSTSchema(version).getTable(tableName);
    }

    /** The schemas of VST tables in the latest version, one a name, null where there is none. */
    public ITableSchema[] getFullTableSchema(String[] tableNames) {
        ITableSchema[] schemas = new ITableSchema[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            schemas[i] = getFullTableSchema(tableNames[i]);
        }
        return schemas;
    }

    /**
     * Runs a VST query: for each database it names (a regular expression over the agents' names
     * when it is to be expanded, else a comma-separated list), reads its table from the running
     * database's agent, keeps the rows its filter passes, at most maxRows when that is not
     * negative, with the fields it asks for (all when none), and stores them as one result set.
     * A registered database that is not running gives an invalidated result set.
     *
     * @throws SchemaParsingException if the database's VST schema has no such table
     */
    public void processVstProperty(AgentVSTQuery query) throws Exception {
        List<String> names = new ArrayList<String>();
        if (query.isExpandDatabases()) {
            Pattern pattern = Pattern.compile(query.getDatabaseNames());
            for (String name : AgentDatabase.names()) {
                if (pattern.matcher(name).matches()) {
                    names.add(name);
                }
            }
        } else {
            for (String name : query.getDatabaseNames().split(",")) {
                names.add(name.trim());
            }
        }
        for (String name : names) {
            AgentDatabase db = AgentDatabase.findAgentDatabase(name);
            if (db == null) {
                continue;
            }
            AgentTableData data = query.newResultSet(name);
            if (!db.isRunning()) {
                data.invalidate();
                query.storeResultSet(data);
                continue;
            }
            ITableSchema table = m_vstSchemas.getVSTSchema(db.getSchemaVersion()).getTable(query.getTableName());
            if (table == null) {
                throw new SchemaParsingException("NoSuchVSTTable", new Object[] { query.getTableName(), db.getSchemaVersion() });
            }
            List<Map<String, String>> rows = db.queryTable(table.getTableName());
            for (Iterator<Map<String, String>> i = rows.iterator(); i.hasNext();) {
                if (!passes(query.getFilter(), i.next())) {
                    i.remove();
                }
            }
            if (query.maxRows() >= 0 && rows.size() > query.maxRows()) {
                rows = rows.subList(0, query.maxRows());
            }
            data.setTableSchema(table);
            data.setFieldsList(query.getFields());
            if (query.getColumnName() != null) {
                data.setColumnSchema(table.getColumnSchema(query.getColumnName().toLowerCase()));
            }
            data.ensureAdditionalCapacity(rows.size());
            IColumnSchema[] fields = data.getFields();
            for (int row = 0; row < rows.size(); row++) {
                for (int column = 0; column < fields.length; column++) {
                    if (fields[column] != null) {
                        data.getRawData()[column][row] = rows.get(row).get(fields[column].getColumnName());
                    }
                }
                data.incrementRow();
            }
            query.storeResultSet(data);
        }
    }

    /**
     * True if a row meets every condition of the filter (none: true): its field is greater than,
     * less than or equal to the value, compared as numbers when both are, else as strings.
     */
    static boolean passes(AgentVSTFilter filter, Map<String, String> row) {
        if (filter == null) {
            return true;
        }
        for (int i = 0; i < filter.getFields().length; i++) {
            String value = row.get(filter.getFields()[i].toLowerCase());
            if (value == null) {
                return false;
            }
            String wanted = filter.getValues()[i].toString();
            int order;
            try {
                order = Double.compare(Double.parseDouble(value), Double.parseDouble(wanted));
            } catch (NumberFormatException e) {
                order = value.compareTo(wanted);
            }
            switch (filter.getOperators()[i]) {
            case GT:
                if (order <= 0) {
                    return false;
                }
                break;
            case LT:
                if (order >= 0) {
                    return false;
                }
                break;
            default:
                if (order != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
