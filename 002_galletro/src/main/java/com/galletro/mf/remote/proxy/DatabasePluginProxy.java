package com.galletro.mf.remote.proxy;

import com.galletro.agent.database.AgentDatabase;
import com.galletro.agent.database.AgentPlugIn;
import com.galletro.agent.database.AgentProperties;
import com.galletro.agent.database.AgentTableData;
import com.galletro.agent.database.AgentVSTQuery;
import com.galletro.agent.database.ITableSchema;
import com.galletro.agent.database.TableSchema;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.common.log.ProLog;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.common.property.PropertyManager;
import com.galletro.common.util.Port;
import com.galletro.juniper.admin.IJAComponentConstants;
import com.galletro.juniper.admin.IJARemoteObject;
import com.galletro.juniper.admin.JAConfiguration;
import com.galletro.juniper.admin.JADatabase;
import com.galletro.juniper.admin.JAPlugIn;
import com.galletro.juniper.admin.JAService;
import com.galletro.juniper.admin.SchemaLockedException;
import com.galletro.juniper.admin.SchemaParsingException;
import com.galletro.mf.common.IDataProviderQuery;
import com.galletro.mf.remote.IBaseDatabaseRemote;
import com.galletro.mf.remote.IBaseDatabaseRemote2;
import com.galletro.mf.runtime.ManagementPlugin;

import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class is the proxy for <code>DatabasePlugIn</code>
 */
public abstract class DatabasePluginProxy extends PropertyPluginProxy
        implements IJAComponentConstants, IBaseDatabaseRemote,
        IBaseDatabaseRemote2 {

    /**
     * The database plugin
     */
    private IServerPlugin m_databasePlugIn;

    /**
     * Contains the database configuration properties
     */
    private PropertyManager m_databaseProperties;
    
    /**
     * Contains the agent configuration properties
     */
    private AgentProperties m_agentProperties;
    
    /**
     * Whether the agent is licensed
     */
    private boolean m_agentIsLicensed = true;
    
    /**
     * The agent property file name
     */
    private String m_agentPropertyFileName;

    /**
     * The database configuration property name prefix
     */
    public static final String DATABASE_PROP_PREFIX = "datatabase."; //$NON-NLS-1$

    /**
     * The database metric property name prefix
     */
    public static final String DATABASE_METRIC_PREFIX = "database.metric.vst."; //$NON-NLS-1$

    /**
     * Create the proxy class for <code>DatabasePlugIn</code>
     * 
     * @param plugin the plugin to be proxied
     */
    public DatabasePluginProxy(IServerPlugin plugin) {
        super(plugin);
    }

    /**
     * Initialize the property and metric search prefixes
     */
    protected void initSearchPrefix() {
        m_propertySearchPrefix = DATABASE_PROP_PREFIX;
        m_metricSearchPrefix = DATABASE_METRIC_PREFIX;
    }

    /**
     * Checks to see if the specified file exists
     * 
     * @return true if the specified file, otherwise returns false
     */
    public Boolean fileExists(final String name) {
        // A null name, or any error while checking, gives false, so false does not prove that the
        // file is absent.
        boolean result = false;
        try {
            if (name != null) {
                File f;
                f = new File(name);
                result = f.exists();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns some basic information on the specified port
     * 
     * @Return result Hash containing information on the specified port
     * @see Port
     */
    public Map<String, Comparable> getPortInfo(String file) {
        // On failure the map comes back partly filled or empty, never null. Entries put before the
        // failing call are kept.
        Map<String, Comparable> result = new HashMap<String, Comparable>();
        try {
            Port p = new Port(file);
            result.put("PortInUse", p.isInUse()); //$NON-NLS-1$
            result.put("PortIntValue", new Integer(p.getPortInt())); //$NON-NLS-1$
            result.put("PortName", p.getName()); //$NON-NLS-1$
            // os.name describes the JVM running this proxy, not the machine named in the port
            // argument.
            result.put("PlatformName", System.getProperty("os.name")); // $NON-NLS-N$
        } catch (Exception e) {
            ProLog.logd("Database",
                    4,
                    "getPortInfo: failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * Return a array string value for the specified property
     * 
     * @param The property name
     * 
     * @return The array string value The method will return null, if the
     *         property is not found or an error occurs
     */
    public String[] getArrayProperty(String propName) {
        // Null covers both a missing property and a failure. Failures are only logged at level 4.
        String[] val = null;
        try {
            val = m_databaseProperties.getArrayProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getArrayProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * Return the boolean value of the specified property
     * 
     * @param The property name
     * 
     * @return The boolean value, otherwise returns null, if the property is not
     *         found
     */
    public Boolean getBooleanProperty(String propName) {
        Boolean val = null;
        try {
            val = m_databaseProperties.getBooleanProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getBooleanProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * This method returns a string that equals the value assigned to the
     * property propName.
     */
    public String getProperty(String propName) {
        String val = null;
        try {
            val = m_databaseProperties.getProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * Stores an array of String property with value arrVal. If property exists,
     * its previous value is overwritten; otherwise property is set to this
     * value. This method marks the configuration dirty.
     * 
     * @param name -
     *            name of the property whose value the caller wishes to change.
     * 
     * @param Vals -
     *            array of String values which property propName is to assume.
     * 
     * @return Boolean value indicating the success or failure of the request.
     */
    public Boolean putArrayProperty(String propName, String[] vals) {
        // False means either a refused update or an exception. The two cases are not told apart.
        Boolean result = false;
        try {
            result = m_databaseProperties.putArrayProperty(propName, vals);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "putArrayProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method removes a property group from the property manager.
     * 
     * @param group -
     *            name of group to remove.
     */
    public Boolean removeConfiguration(String group) {
        // True means removeGroup returned without throwing. The group may not have existed.
        boolean result = false;
        try {
            m_databaseProperties.removeGroup(group);
            result = true;
        } catch (Exception e) {
            ProLog.logd("Database", 4, e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method reads in the configuration for groupName and returns a
     * HashMap.
     * 
     * @param groupName ,
     *            Full Level name and Title of property group, required.
     * @return The hashtable of configuration property.
     */
    public Map getConfiguration(String groupName) {
        // Returns null if the group cannot be read.
        return makePropertyValueHashtable(groupName);
    }

    /**
     * This method reads in the configuration schemas for groupNames and returns
     * a HashMap of schemas.
     * 
     * @param groupNames
     *            full Level names and Title of property group, required.
     * @return The hashtable of configuration property schemas.
     */
    public Map<String,Map> getConfigurationSchema(String[] groupNames) {
        Map<String,Map> schema = new HashMap<String,Map>();
        // groupNames must not be null. A group whose schema lookup fails is still put in the map,
        // with a null value.
        for (int i = 0; i < groupNames.length; i++) {
            schema.put(groupNames[i], getPropertySchemaHashtable(groupNames[i]));
        }
        return schema;
    }

    /**
     * This method reads in the configuration schema for group name and returns
     * a HashMap.
     * 
     * @param groupName The full Level name and Title of property group,
     *            required.
     * @return The hash table of configuration property schemas.
     */
    public Map getConfigurationSchema(String groupName) {
        return getPropertySchemaHashtable(groupName);
    }

    /**
     * This method updates the values for properties which belong to groupName.
     * The Map properties contains name/String value of each property of
     * groupName. Note that the Map may contain values only for the properties
     * of groupName which a user wishes to modify or add. This is a convenience
     * method which invokes setConfiguration for all appropriate group and
     * its subgroups.
     * 
     * @param groupName full Level name and Title of property group, required.
     * 
     * @param props A map containing the property/value pairs that belong to the
     *            groupName.
     * @throws Exception
     */
    public void setConfiguration(String groupName, Map props) throws Exception {
        Map schema = m_databaseProperties.getGroupSchemaHashtable();
        // With no group schema at all, the update is skipped silently.
        if (schema == null)
            return;

        Iterator i = schema.keySet().iterator();
        while (i.hasNext()) {
            String nextGroupName = (String) i.next();
            // This is a prefix match, so every schema group that prefixes groupName gets updated,
            // not only the longest match. For example, with groups "a" and "a.b", a groupName of
            // "a.b.c" updates both. HashMap-style key order makes the update order unspecified.
            if (groupName.startsWith(nextGroupName)) {
                setConfiguration(nextGroupName, groupName, props);
            }
        }
    }
    
    /**
     * Return the remote stub for the object, which is specified by the
     * group name. This is the configuration for this component 
     * @param groupName the name of the group
     */
    private IJARemoteObject getRemoteObjectStub(String groupName){
        IJARemoteObject remoteObject = null;
        StringTokenizer st = null;
        String token = null;
        String instanceName = null;
        String databaseName = null;
        String groupTitle = null;
        String serviceName = null;
        
        // Empty tokens are skipped by StringTokenizer, so "database..x" splits the same way as
        // "database.x".
        st = new StringTokenizer(groupName, ".", false); //$NON-NLS-1$
        // The count is discarded, and tokens are read one at a time below.
        st.countTokens();
        
        //The first token will be the obj type (database/configuration/servergroup)
        if(st.hasMoreTokens())
            token = st.nextToken();

        if(st.hasMoreTokens())
            instanceName = st.nextToken();

        if(st.hasMoreTokens())
            databaseName = st.nextToken();

        if(st.hasMoreTokens())
            groupTitle = st.nextToken();

        // Only the first dot-separated token chooses the kind of remote object. If the group name
        // is empty, token stays null and this call throws a NullPointerException. Any other
        // leading word gives a null result, and no event is posted.
        if(token.startsWith("database")){ //$NON-NLS-1$
            //This property is stored at the database level
            remoteObject = JADatabase.findDatabase(instanceName);
        }else 
            if(token.startsWith("configuration")){ //$NON-NLS-1$
            // A configuration is looked up by joining the second and third tokens, so
            // "configuration.a.b" finds "a.b". If the third token is missing, the lookup key ends
            // in ".null".
            String configName = instanceName + "." + databaseName; //$NON-NLS-1$
            remoteObject = JAConfiguration.findConfiguration(configName);
        }else 
            if(token.startsWith("servergroup")){ //$NON-NLS-1$
            
            //This property is stored at the server group level
            serviceName = instanceName + "." //$NON-NLS-1$
            + databaseName + "." //$NON-NLS-1$
            + groupTitle ;
            
            // A server group is looked up by joining tokens two to four, so "servergroup.a.b.c"
            // finds the service "a.b.c".
            remoteObject = JAService.findService(serviceName);    
        }
        return remoteObject;
    }

    /**
     * This method updates the values for properties which belong to groupName.
     * The Map properties contains name/String value of each property of
     * groupName. Note that the Map may contain values only for the properties
     * of groupName which a user wishes to modify or add.
     * 
     * @param groupName Full Level name and Title of sub property group,
     *            required.
     * @param parentGroupName Full Level name and Title of property group,
     *            optional.
     * @param props A map containing the property/value pairs that belong to the
     *            groupName.
     * @throws Exception
     */
    public void setConfiguration(String groupName, String parentGroupName,
            Map props) throws Exception {
        try {
            Hashtable propsTable = null;
            EPropertiesChanged event;
            // A Hashtable is passed through as is, so the property manager receives the caller's
            // own map. Any other Map is copied because the manager takes a Hashtable. A null props
            // leads to a NullPointerException in putAll, which the Throwable handler below
            // logs and rethrows.
            if (props instanceof Hashtable) {
                propsTable = (Hashtable) props;
            } else {
                propsTable = new Hashtable();
                propsTable.putAll(props);
            }
            m_databaseProperties.setConfiguration(groupName, parentGroupName, propsTable);
            // The event lookup uses parentGroupName, not groupName, because the parent carries the
            // type, instance and database tokens. The properties are stored first, so a consumer
            // reacting to the event reads the new values.
            IJARemoteObject remoteObject = getRemoteObjectStub(parentGroupName);
            
            //We will send an event on the broker, so a consumer can process the event
            if(remoteObject != null){
                // A group whose type token is unrecognised, or whose object is not found, is still
                // saved, but no change event is broadcast for it.
                event = new EPropertiesChanged(remoteObject.remoteStub(), null);
                JAPlugIn.get().getEventBroker().postEvent(event);
            }
        } catch (PropertyManager.NoSuchGroupException ngf) {
            ProLog.logd("Database", 4, ngf.getMessage());
            throw ngf;
        } catch (PropertyManager.PropertyValuesException pvf) {
            ProLog.logd("Database", 4, pvf.getMessage());
            throw pvf;
        } catch (Throwable t) {
            ProLog.logd("Database", 4, "setConfiguration failed: " + t.getMessage()); //$NON-NLS-1$
            throw t;
        }
    }

    /**
     * This method checks if the proposed values for property names from
     * groupName and its sub-groups are valid
     * 
     * @param names
     *            property names whose values are to be set.
     * @param groupName Full Level name and Title of sub property group,
     *            required.
     * @param props A map containing the property/value pairs that belong to the
     *            groupName.
     * @param hash
     *            attribute hash table for the group
     * @return a Vector that contains names and values of invalid properties.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public Vector validateProperties(String[] names, String groupName,
            Map props, Map hash) throws Exception {
        Vector retVal = new Vector();

        try {
            Hashtable propsTable = null;
            Hashtable hashTable = null;

            if (props instanceof Hashtable) {
                propsTable = (Hashtable) props;
            } else {
                propsTable = new Hashtable();
                propsTable.putAll(props);
            }

            // The attribute hash is always copied
            hashTable = new Hashtable();
            hashTable.putAll(hash);

            retVal = m_databaseProperties.validateProperties(names, groupName,
                    propsTable, hashTable);

        } catch (Exception e) {
            ProLog.logd("Database", 4, e.getMessage());
            throw e;
        }

        return retVal;
    }

    // Start Thresholds/Alarms methods.

    /**
     * Not supported here; always returns null.
     */
    public Map getThresholds(String path) {
        // Callers must handle a null map.
        return null;
    }

    /**
     * Not supported here; always returns null.
     */
    public Map getThresholdSchema(String[] paths) {
        return null;
    }

    /**
     * Not supported here; always throws.
     */
    public void setThresholds(String path, Map props) throws Exception {
        throw new Exception("Method not implemented");
    }

    // End Thresholds/Alarms methods.

    /**
     * This method creates a Hashtable of subgroup names and their associated
     * schemas that belong to the test group.
     * 
     * @return A hash table containing the name and schemas of the subordinate
     *         groups of the DatabaseQuery.Test group.
     */
    @SuppressWarnings("unchecked")
    public Map getGroupSchemaHashtable() {
        Hashtable result = null;
        try {
            // This may return null, both on failure and when the manager has no schema.
            result = m_databaseProperties.getGroupSchemaHashtable();
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getGroupSchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method creates a Hashtable of subgroup names and their associated
     * schemas that belong to the test group.
     * 
     * @param groupName
     * 
     * @return A hashtable containing the name and attributes of the subordinate
     *         groups of the DatabaseQuery.Test group.
     */
    public Map getGroupAttributeHashtable(String groupName) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.getGroupAttributeHashtable(groupName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getGroupAttributeHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method returns a Hashtable containing the schemas for all the
     * properties which belong to a DatabaseQuery.Test group.
     * 
     * @return A hash representing the properties and their member schemas.
     */
    public Map getPropertySchemaHashtable(String groupName) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.getPropertySchemaHashtable(groupName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getPropertySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Map getCategorySchemaHashtable(String category) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.getCategorySchemaHashtable(category);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getCategorySchemaHashtable(String groupName, String category) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.getCategorySchemaHashtable(
                    groupName, category);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getCategorySchemaHashtable(String category, String[] groupsOrg) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.getCategorySchemaHashtable(category,
                    groupsOrg);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getCategoryAttributeHashtable(String category) {
        Hashtable result = null;
        try {
            result = m_databaseProperties
                    .getCategoryAttributeHashtable(category);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategoryAttributeHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method creates a Hashtable of property name/value pairs associated
     * with an individual property group. It is identical in nature to
     * makePropertyValueHashtable which exists in PropertyGroup.
     * 
     * @param groupName The full level name of the property group.
     * 
     * @return A hashtable containing the property name/value pairs associated
     *         with an individual property group.
     */
    public Map makePropertyValueHashtable(String groupName) {
        Hashtable result = null;
        try {
            result = m_databaseProperties.makePropertyValueHash(groupName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "makePropertyValueHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method creates a Hashtable of property name/value pairs associated
     * with an individual property group. It is identical in nature to
     * makePropertyValueHashtable which exists in PropertyGroup.
     * 
     * @param groupName The full level name of the property group.
     * 
     * @return A hashtable containing the property name/value pairs associated
     *         with an individual property group.
     */
    @SuppressWarnings("unchecked")
    public Map makePropertyValueHash(String groupName) {
        Map result = null;
        try {
            // This does the same lookup as makePropertyValueHashtable, but through the Map return
            // type.
            result = m_databaseProperties.makePropertyValueHash(groupName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "makePropertyValueHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Stops the agent
     */
    public abstract void stopAgent(String group);

    /**
     * Starts the agent
     */
    public abstract void startAgent(String group);

    /**
     * Deletes the agent
     */
    public abstract void deleteAgent(String pathName);
    
    /**
     * Return a array agent string value for the specified property
     * 
     * @param The property name
     * 
     * @return The array string value The method will return null, if the
     *         property is not found or an error occurs
     */
    public String[] getAgentArrayProperty(String propName) {
        String[] val = null;
        try {
            // An unlicensed agent gives null, the same as a missing property.
            if (agentIsLicensed())
            	val = m_agentProperties.getArrayProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getArrayProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * Return the boolean value of the specified agent property
     * 
     * @param The property name
     * 
     * @return The boolean value, otherwise returns null, if the property is not
     *         found
     */
    public Boolean getAgentBooleanProperty(String propName) {
        Boolean val = null;
        try {
        	if (agentIsLicensed())
        		val = m_agentProperties.getBooleanProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getBooleanProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * This method returns a string that equals the value assigned to the
     * property propName.
     */
    public String getAgentProperty(String propName) {
        String val = null;
        try {
        	if (agentIsLicensed())
        		val = m_agentProperties.getProperty(propName);
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getBooleanProperty failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return val;
    }

    /**
     * This method sets up and calls <code>getStatistics(AgentVSTQuery[])</code> to set up and execute
     * appropriate generic agent queries.
     */
	public Map<String, Object> getStatistics(String dbGroup,
			IDataProviderQuery[] gsqs) {
		Map<String, Object> result = null;
		// gsqs must not be null. Each entry becomes a query with a null third argument, false and
		// -1, carrying only its statistic name and fields.
		AgentVSTQuery[] agentQuery = new AgentVSTQuery[gsqs.length];
		for (int i = 0; i < gsqs.length; i++)
			agentQuery[i] = new AgentVSTQuery(dbGroup, gsqs[i]
					.getStatisticName(), null, false, -1, gsqs[i]
					.getStatisticFields());
		result = getStatistics(dbGroup, agentQuery);
		return result;
	}

  /**
   * This method runs statistics queries that apply to the database plugin.
   * It then returns the result in a HashMap.
   * 
   * @param dbGroup
   *            the database plugin group.
   * @param queries
   *            the statistics queries.
   * @return HashMap containing query results.
   */
	public Map<String, Object> getStatistics(String dbGroup, AgentVSTQuery[] queries) {
		boolean auxiliaryQuery = false;
		// 100 is the load factor, not a capacity, so the map grows only after about 100 entries
		// per bucket slot.
		Map<String, Object> result = new HashMap<String, Object>(queries.length, 100);
		try {
			AgentProperties props = AgentPlugIn.propertiesS();
			for (int i = 0; i < queries.length; i++) {
				// QueryAuxiliaries is not a real statistic table.
				if ("QueryAuxiliaries".equals(queries[i].getTableName())) {
					auxiliaryQuery = true;
					continue;
				}
				props.processVstProperty(queries[i]);
				AgentTableData[] r = queries[i].getResults();
				// Results are keyed by table name, so a later query returning the same table
				// replaces an earlier one.
				for (int j = 0; j < r.length; j++)
					result.put(r[j].getTableName(), r[j]);
			}
			// Status is true only if every query ran. The first exception stops the remaining
			// queries, but the tables already collected stay in the map.
			result.put("Status", Boolean.TRUE);
		} catch (Exception e) {
			// When getMessage is null, the exception's toString is used so that Error is never
			// null.
			String error = e.getMessage() == null? e.toString() : e.getMessage();
			ProLog.logd("Database", 3,
					"getStatistics failed: " + error);
			e.printStackTrace();
            result.put("Status", Boolean.FALSE);
            result.put("Error", error);
            // Schema lock and parse failures replace the raw message with a fixed code that
            // callers can compare against.
            if (e instanceof SchemaLockedException) {
				result.put("Error", "SchemaLocked");
			} else if (e instanceof SchemaParsingException) {
				result.put("Error", "SchemaParsingError");
			}
		}
		if (auxiliaryQuery) {
			// Process the QueryAuxiliaries logic.
			AgentDatabase db = AgentDatabase.findAgentDatabase(dbGroup); 
			// Only a running remote agent database receives the S_ request packets directly.
			// Local, stopped or unknown databases use the running configuration's server
			// connection instead. If there is no running configuration, no request is sent at all.
			if (db == null || !db.isRunning() || !db.isRemoteDb()) {
				// Fall back to the running configuration of the database
				JADatabase jadb = JADatabase.findDatabase(dbGroup);
				JAConfiguration jaconf = (jadb != null ? 
						jadb.getRunningConfiguration() : null);
				if (jaconf != null) {
					jaconf.getRemoteJuniper().sendPacket("AWU?");
					jaconf.getRemoteJuniper().sendPacket("AIU?");
					jaconf.getRemoteJuniper().sendPacket("BIU?");
					jaconf.getRemoteJuniper().sendPacket("WDU?");
				}
			} else {
				db.sendPacket("S_APW_REQ");
				db.sendPacket("S_AIW_REQ");
				db.sendPacket("S_BIW_REQ");
				db.sendPacket("S_WDOG_REQ");
			}
		}
		return result;
	}
    
    /**
     * Runs one statistics query per statistic name and merges the results,
     * keyed by table name. In the event that something has gone wrong in the
     * query, the Status field of the results is false, with an Error field
     * containing the error message.
     */
    @SuppressWarnings("unchecked")
	public Map<String, Object> getStatistics(String dbGroup, String[] statisticNames) {
		// 100 is again a load factor, matching the single-query overload.
		Map<String, Object> result = new HashMap<String, Object>(statisticNames.length, 100);
		for (String statisticName : statisticNames) {
			AgentVSTQuery query = new AgentVSTQuery(dbGroup, statisticName, null, true);
			// Each name runs in its own call, so a failing name does not stop the rest. Status and
			// Error are shared keys: once a query has failed, later ones don't overwrite them.
			Map<String, Object> queryResult = getStatistics(dbGroup, new AgentVSTQuery[] { query });
			if (Boolean.FALSE.equals(result.get("Status"))) {
				queryResult.remove("Status");
				queryResult.remove("Error");
			}
			result.putAll(queryResult);
		}
		return result;
	}

    /**
     * Returns the statistics schemas for the specified statistics names.
     */
	@SuppressWarnings("unchecked")
	public Map<String, ITableSchema> getStatisticSchema(String[] statisticNames) {
		Map<String, ITableSchema> result = new TreeMap<String, ITableSchema>();
		try {
	    	if (agentIsLicensed()) {
				// Schemas are read by position, so the returned array is taken to match
				// statisticNames index for index. Null entries are left out, and a TreeMap keeps
				// the names sorted.
				ITableSchema[] schemas = m_agentProperties.getFullTableSchema(statisticNames);
				for (int i = 0; i < statisticNames.length; i++) {
				    if (schemas[i] != null) {
				    	result.put(statisticNames[i], schemas[i]);
				    }
				}
	    	}
		} catch (Exception e) {
			ProLog.logd("Database", 4,
					"getStatisticsSchema failed: "
							+ e.getMessage());
		}
		return result;
	}
	
	/**
     * Returns the statistics schema version for the specified database.  In 
     * the event of a failure, null will be returned.
     */
	@SuppressWarnings("unchecked")
	public String getTableSchemaVersion(String dbGroup) {
		try {
	    	// Returns null when the agent is unlicensed, when dbGroup is null, or when the
	    	// database is missing or not running.
	    	if (agentIsLicensed() && dbGroup != null) {
				AgentDatabase db = AgentDatabase.findAgentDatabase(dbGroup); 
				if (db != null && db.isRunning())
					return db.getSchemaVersion();
	    	}
		} catch (Exception e) {
			ProLog.logd("Database", 4,
					"getTableSchemaVersion failed: "
							+ e.getMessage());
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public TableSchema getTableSchema(String dbGroup, String tableName) {
		try {
	    	if (agentIsLicensed() && dbGroup != null) {
				AgentDatabase db = AgentDatabase.findAgentDatabase(dbGroup); 
				if (db != null && db.isRunning()) {
					// When the database is running, the schema matching its live version is used.
					// Otherwise, a known but stopped database falls back to the version-less
					// lookup. A null dbGroup, or an unlicensed agent, returns null.
					String schemaVersion = db.getSchemaVersion();
					return m_agentProperties.getFullTableSchema(tableName, schemaVersion);
				}
				return m_agentProperties.getFullTableSchema(tableName);
	    	}
		} catch (Exception e) {
			ProLog.logd("Database", 4,
					"getTableSchema failed: "
							+ e.getMessage());
		}
		return null;	
	}
    
    /**
     * Returns true if the connected database has a 64-bit schema.
     */
	@SuppressWarnings("unchecked")
	public Boolean is64BitSchema(String dbGroup) {
		boolean is64 = false;
		try {
	    	// False means either a 32-bit schema or that it could not be checked, for example when
	    	// the agent is unlicensed or the database is not running. Callers cannot tell these
	    	// cases apart.
	    	if (agentIsLicensed() && dbGroup != null) {
				AgentDatabase db = AgentDatabase.findAgentDatabase(dbGroup); 
				if (db != null && db.isRunning())
					is64 = db.is64BitSchema();
	    	}
		} catch (Exception e) {
			ProLog.logd("Database", 4,
					"is64BitSchema() failed: " + e.getMessage());
		}
		return is64;
	}

    /**
     * Updates the agent property file.
     */
	@SuppressWarnings("unchecked")
	public void writeAgentProperties() {
		try {
	    	if (agentIsLicensed()) {
				// The save comment records the current date in the default locale's date format.
				// m_agentPropertyFileName must have been set by setAgentPropertyFileName first, or
				// it is null here.
				m_agentProperties.save(m_agentPropertyFileName, 
						"Update: " + DateFormat.getDateInstance().format(new Date()));
	    	}
		} catch (Exception e) {
			ProLog.logd("Database", 4,
					"writeAgentProperties failed: " + e.getMessage());
		}	
	}

    /*
     * Disconnect the user
     * @param userName the name of the user
     * @param sessionId the session Id
     */
    @SuppressWarnings("unchecked")
    public Boolean disconnectUser(String userName, Integer sessionId) {
        Boolean result = Boolean.FALSE;
        try {
        	if (agentIsLicensed()) {
        		// An unlicensed agent always returns FALSE, the same value as a failed disconnect.
        		result = AgentDatabase.disconnectUser(userName, sessionId);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 3,
                    "Uable to disconnect user: " + e.getMessage());
        }
        return result;
    }

    /**
     * This method reads in the configuration for groupName and returns a
     * HashMap.
     * 
     * @param groupName ,
     *            Full Level name and Title of property group, required.
     * @return The hashtable of configuration property.
     */
    public Map getAgentConfiguration(String groupName) {
        return makeAgentPropertyValueHashtable(groupName);
    }
    
    /**
     * This method reads in the configuration schemas for groupNames and returns
     * a HashMap of schemas.
     * 
     * @param groupNames
     *            full Level names and Title of property group, required.
     * @return The hashtable of configuration property schemas.
     */
    public Map<String,Map> getAgentConfigurationSchema(String[] groupNames) {
        Map<String,Map> schema = new HashMap<String,Map>();
        for (int i = 0; i < groupNames.length; i++) {
            // This reads the agent property schema through
            // getAgentPropertySchemaHashtable, the agent-side lookup.
            schema.put(groupNames[i], getAgentPropertySchemaHashtable(groupNames[i]));
        }
        return schema;
    }

    /**
     * This method reads in the configuration schema for group name and returns
     * a HashMap.
     * 
     * @param groupName The full Level name and Title of property group,
     *            required.
     * @return The hash table of configuration property schemas.
     */
    public Map getAgentConfigurationSchema(String groupName) {
        // This also reads the agent property schema.
        return getAgentPropertySchemaHashtable(groupName);
    }
    

    /**
     * This method updates the values for properties which belong to groupName.
     * The Map properties contains name/String value of each property of
     * groupName. Note that the Map may contain values only for the properties
     * of groupName which a user wishes to modify or add. This is a convenience
     * method which invokes setAgentConfiguration for the first group that
     * groupName starts with.
     * 
     * @param groupName full Level name and Title of property group, required.
     * 
     * @param props A map containing the property/value pairs that belong to the
     *            groupName.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void setAgentConfiguration(String groupName, Map props) throws Exception {
    	if (agentIsLicensed()) {
	        Map schema = m_agentProperties.getGroupSchemaHashtable();
	        if (schema == null)
	            return;
	
	        Iterator i = schema.keySet().iterator();
	        while (i.hasNext()) {
	            String nextGroupName = (String) i.next();
	            // Unlike setConfiguration, only the first prefix match in key iteration order is
	            // applied. When more than one group prefixes groupName, which one gets updated
	            // depends on that order.
	            if (groupName.startsWith(nextGroupName)) {
	                setAgentConfiguration(nextGroupName, groupName, props);
	                break;
	            }
	        }
    	}
    }
    
    /**
     * This method updates the values for properties which belong to groupName.
     * The Map properties contains name/String value of each property of
     * groupName. Note that the Map may contain values only for the properties
     * of groupName which a user wishes to modify or add.
     * 
     * @param groupName Full Level name and Title of sub property group,
     *            required.
     * @param parentGroupName Full Level name and Title of property group,
     *            optional.
     * @param props A map containing the property/value pairs that belong to the
     *            groupName.
     * @throws Exception
     */
    public void setAgentConfiguration(String groupName, String parentGroupName,
            Map props) throws Exception {
        try {
        	// When the agent is unlicensed, nothing is stored and no exception is thrown.
        	if (agentIsLicensed()) {
	            Hashtable propsTable = null;
	            // The properties are always copied
	            propsTable = new Hashtable();
	            propsTable.putAll(props);
	            m_agentProperties.setConfiguration(groupName, parentGroupName, propsTable);
        	}
        } catch (PropertyManager.NoSuchGroupException ngf) {
            ProLog.logd("Database", 4, ngf.getMessage());
            throw ngf;
        } catch (PropertyManager.PropertyValuesException pvf) {
            ProLog.logd("Database", 4, pvf.getMessage());
            throw pvf;
        } catch (Exception t) {
            ProLog.logd("Database", 4, "setConfiguration failed: " + t.getMessage()); //$NON-NLS-1$
            throw t;
        }
    }

    
    /**
     * This method creates a Hashtable of subgroup names and their associated
     * schemas that belong to the test group.
     * 
     * @return A hash table containing the name and schemas of the subordinate
     *         groups of the AgentTest group.
     */
    @SuppressWarnings("unchecked")
    public Map getAgentGroupSchemaHashtable() {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getGroupSchemaHashtable();
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getGroupSchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method creates a Hashtable of subgroup names and their associated
     * attributes that belong to the group.
     * 
     * @param groupName
     */
    public Map getAgentGroupAttributeHashtable(String groupName) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getGroupAttributeHashtable(groupName);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getGroupAttributeHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method returns a Hashtable containing the schemas for all the
     * properties which belong to a group.
     * 
     * @return A hashtable representing the properties and their member schemas.
     */
    public Map getAgentPropertySchemaHashtable(String groupName) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getPropertySchemaHashtable(groupName);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getPropertySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Map getAgentCategorySchemaHashtable(String category) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
                result = m_agentProperties.getCategorySchemaHashtable(category);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getAgentCategorySchemaHashtable(String groupName, String category) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getCategorySchemaHashtable(
                groupName, category);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getAgentCategorySchemaHashtable(String category, String[] groupsOrg) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getCategorySchemaHashtable(category, groupsOrg);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategorySchemaHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    public Map getAgentCategoryAttributeHashtable(String category) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.getCategoryAttributeHashtable(category);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getCategoryAttributeHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * This method creates a Hashtable of property name/value pairs associated
     * with an individual property group. It is identical in nature to
     * makePropertyValueHashtable which exists in PropertyGroup.
     * 
     * @param groupName The full level name of the property group.
     * 
     * @return A hashtable containing the property name/value pairs associated
     *         with an individual property group.
     */
    public Map makeAgentPropertyValueHashtable(String groupName) {
        Hashtable result = null;
        try {
        	if (agentIsLicensed()) {
        		result = m_agentProperties.makePropertyValueHash(groupName);
        	}
        } catch (Exception e) {
            ProLog.logd("Database", 4, "getGroupAttributeHashtable failed: " + e.getMessage()); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Sets the PropertyManager reference.
     * 
     * @param pm The reference to the PropertyManager.
     */
    public void setDatabaseProperties(PropertyManager pm) {
        m_databaseProperties = pm;
    }

    /**
     * Returns the PropertyManager reference.
     * 
     * @return A PropertyManager instance.
     */
    public PropertyManager getDatabaseProperties() {
        return m_databaseProperties;
    }

    /**
     * Sets the reference of the plugin being handled by this proxy.
     * 
     * @param plugin The plugin reference.
     */
    public void setDatabasePlugIn(IServerPlugin plugin) {
        m_databasePlugIn = plugin;
    }

    /**
     * Returns the reference to the DatabasePlugIn instance being handled by
     * this proxy.
     * 
     * @return The reference to the DatabasePlugIn.
     */
    public IServerPlugin getDatabasePlugIn() {
        return m_databasePlugIn;
    }
    
    public AgentProperties getAgentProperties() {
    	return m_agentProperties;
    }
    
    protected AgentProperties setAgentProperties() {
    	try {
    		// When the agent is unlicensed, the field is left as it was, not cleared. Only an
    		// exception sets it to null.
    		if (agentIsLicensed()) {
				m_agentProperties =
					(AgentProperties) AgentPlugIn.propertiesS();
    		}
		} catch (Exception e) {
			// A failed lookup clears the reference, so later agent calls fail and are logged.
			m_agentProperties = null;
		}
		return m_agentProperties;
    }
    
	public String setAgentPropertyFileName() {
    	try {
    		// As with setAgentProperties, an unlicensed agent leaves the earlier file name in
    		// place.
    		if (agentIsLicensed()) {
				m_agentPropertyFileName = AgentProperties.getPropertyFileName();
    		}
		} catch (Exception e) {
			// A failed lookup clears the name, so writeAgentProperties then saves with a null file
			// name and logs the failure.
			m_agentPropertyFileName = null;
		}
		return m_agentPropertyFileName;
	}
	
	/**
	 * This defaults to true until setAgentIsLicensed changes it. Every agent accessor checks it,
	 * and most return null or do nothing when it is false.
	 */
	public boolean agentIsLicensed() {
		return m_agentIsLicensed;
	}
	
	public void setAgentIsLicensed(boolean isLicensed) {
		m_agentIsLicensed = isLicensed;
	}
    
    /**
     * Gets the application admin server port information
     * 
     * @return admin server port
     */
    public String getAdminServerPort () {
    	// "0" is returned when there is no management plugin or when the remote call fails. A
    	// runtime exception from getAdminServer is not caught.
    	String port = "0";
    	try {
			ManagementPlugin manPlugin = ManagementPlugin.get();
			if (manPlugin != null) {
				port = manPlugin.getAdminServer().getPort();
			}
    	} catch (RemoteException e) {
    		// leave as default : if failed, then leave as "0"
    		port = "0";
    	}
    	return port;
   	}
}
