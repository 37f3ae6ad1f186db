/*
 * Adapts an AbstractGuiPlugin's remote object and property manager to the IOpenEdgeRemote calls
 * used by the GUI. init() must run before any other method, because it fills m_pluginRemote,
 * m_ubProperties, m_propMgrUtils and PLUGIN_ID from the plugin's m_wkRemote. Most methods qualify
 * an instance name as "<property group path>.<name>" through getPropertyGroup() and then delegate.
 * The configuration methods skip that prefix for names already carrying it or starting with
 * "environment" or "adminrole". Most failures are logged through ProLog and returned as null,
 * false, an empty map or a default, while setConfiguration and validateProperties throw; start and
 * stop send their commands on a new thread.
 */
package com.galletro.mf.remote.proxy;

import com.galletro.common.log.ProLog;
import com.galletro.common.property.PropertyManager;
import com.galletro.mf.remote.IOpenEdgeRemote;
import com.galletro.ubroker.management.UBrokerVST;
import com.galletro.ubroker.tools.AbstractGuiPlugin;
import com.galletro.ubroker.tools.AbstractGuiPluginRemObj;
import com.galletro.ubroker.tools.NSGuiPlugin;
import com.galletro.ubroker.tools.PropMgrPlugin;
import com.galletro.ubroker.tools.SvcControlCmd;
import com.galletro.ubroker.util.DynamicPropertyValues;
import com.galletro.ubroker.util.PropMgrUtils;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * This implementation of the OEPlugin interface contains methods that are shared by the
 * OpenEdge plugins.
 * 
 */
public abstract class OpenEdgePluginProxy extends PropertyPluginProxy implements IOpenEdgeRemote {

  /**
   * Passed to the UBrokerVST status schema lookups in getStatisticSchema; this class never assigns
   * it, so it stays 0 unless a subclass sets it.
   */
  protected int serverType;

  private static int DEFAULT_UB_PING_RETRY_COUNT = 1;

  /**
   * Tag for ProLog messages; holds "UBroker" until init replaces it with the remote object's
   * personality.
   */
  protected String PLUGIN_ID = "UBroker";
  /**
   * The three fields below are null until init runs, and nearly every method dereferences one of
   * them.
   */
  protected AbstractGuiPluginRemObj m_pluginRemote;
  protected PropMgrUtils.UBProperties m_ubProperties;
  protected PropMgrUtils m_propMgrUtils;

  public OpenEdgePluginProxy(AbstractGuiPlugin plugin) {
    super(plugin);
  }

  @Override
  protected void init() {
    // Runs the parent initialization before the plugin's remote object is read.
    super.init();
    m_pluginRemote = (AbstractGuiPluginRemObj) ((AbstractGuiPlugin) plugin).m_wkRemote;
    // The property manager plugin supplies both the property store and its utilities, so both come
    // from one object.
    PropMgrPlugin p = m_pluginRemote.m_pmpObject;
    m_ubProperties = p.getUBProperties();
    m_propMgrUtils = p.getPropMgrUtils();
    PLUGIN_ID = m_pluginRemote.m_personality;
  }

  @Override
  public void start(String propGroupName) {

    // Start packets name the fully qualified group, e.g. "UBroker.AS.asbroker1" if the group path
    // is "UBroker.AS".
    ToolRemoteCmdDescriptor cmd = new ToolRemoteCmdDescriptor();
    cmd.makeStartSvcPkt(getPropertyGroup() + "." + propGroupName);
    // The command runs on its own thread, so start returns at once; any RemoteException is dropped
    // in the runnable, so the caller never learns the outcome.
    Thread dummyThread = new Thread(new StartRunnableObject(cmd));
    dummyThread.start();
  }

  @Override
  public void stop(String propGroupName) {

    ToolRemoteCmdDescriptor cmd = new ToolRemoteCmdDescriptor();
    cmd.makeStopSvcPkt(getPropertyGroup() + "." + propGroupName);
    Thread dummyThread = new Thread(new StopRunnableObject(cmd));
    dummyThread.start();
  }

  @Override
  public void destroy(String propGroupName) {

    ToolRemoteCmdDescriptor cmd = new ToolRemoteCmdDescriptor();
    // Unlike start and stop, the instance name and group path are passed separately rather than
    // joined, and the removal runs on the calling thread.
    cmd.makeRemoveGuiToolPkt(propGroupName, getPropertyGroup());
    m_pluginRemote.delSvcGuiTool(cmd);

  }

  /**
   * Returns an array of instance names from the Plugin. If unable to create the array, return null.
   */
  @Override
  public String[] getInstanceNames() {
    String[] instanceNames = null;
    try {
      // getChildren is called before m_childrenNames is read; its return value is not used.
      m_pluginRemote.getChildren();
      instanceNames = (String[]) m_pluginRemote.m_childrenNames.toArray(new String[0]);
    } catch (Exception e) {
      // On any failure the method returns null rather than an empty array.
      ProLog.logd(m_pluginRemote.m_personality, 3,
          "Unable to retrieve instance names.");
    }
    return instanceNames;
  }

  @Override
  public Boolean getIsRunning(String propGroupName) {

    boolean isRunning = false;
    // No registered control command for the qualified name means the result is false.
    String tmpSvc = getPropertyGroup() + "." + propGroupName;
    SvcControlCmd serverCmd = (SvcControlCmd) m_pluginRemote.lookupControlCmd(tmpSvc);
    if (serverCmd != null) {

      long curState = serverCmd.getSvcCntlState();
      // State values 1 and 2 both count as running.
      if (curState == 2L || curState == 1L) {
        isRunning = true;
      }

      // a server that answers a single ping is also running
      if (serverCmd.silentPingOnce() == 1L) {
        isRunning = true;
      }

    }

    return new Boolean(isRunning);
  }

  /**
   * Sends a single ping request to the subject server and returns its result.
   * 
   * @see com.galletro.mf.remote.IOpenEdgeRemote#silentPingOnce(java.lang.String)
   */
  @Override
  public Long silentPingOnce(String propGroupName) {

    String tmpSvc = getPropertyGroup() + "." + propGroupName;
    SvcControlCmd serverCmd = (SvcControlCmd) m_pluginRemote.lookupControlCmd(tmpSvc);

    // Returns 0, as for a server that does not answer, if no control command is registered for
    // the instance.
    if (serverCmd == null) {
      return new Long(0L);
    }
    return new Long(serverCmd.silentPingOnce());
  }

  @Override
  public Long silentPingRetry(String propGroupName, Integer retryCount) {
    String tmpSvc = getPropertyGroup() + "." + propGroupName;
    SvcControlCmd serverCmd = (SvcControlCmd) m_pluginRemote.lookupControlCmd(tmpSvc);

    if (serverCmd == null) {
      return new Long(0L);
    }
    // retryCount is unboxed only after a command is found, so a null count fails only for a
    // registered instance.
    return new Long(serverCmd.silentPingRetry(retryCount.intValue()));
  }

  @Override
  public String getExpandedValueForProperty(String propGroupName, String propName) {
    // The name is qualified with the group path before expansion; a missing value comes back as ""
    // rather than null.
    String propValue = m_propMgrUtils.getExpandedPropertyValue(propName, getPropertyGroup() + "."
        + propGroupName);
    if (propValue == null) {
      propValue = "";
    }
    return propValue;
  }

  // The method below is used by the GUI to retrieve those properties
  // associated with an instance that should be translated into
  // environment variables at server startup time
  @Override
  @SuppressWarnings({"rawtypes","unchecked"})
  public Map getEnvPropertyValues(String groupName) {

    // Hashtable rejects null keys and values, so a null variable name or value throws, is caught
    // below, and leaves the map holding the entries added before it.
    Map hash = new Hashtable();
    PropertyManager.PropertyCollection props;
    try {
      // Append Plugin name if it is not part of the propertyGroupNname
      if (!groupName.startsWith(getPropertyGroup()))
        groupName = getPropertyGroup() + "." + groupName;

      // Get environment variables that have been customized
      props = m_ubProperties.properties(groupName, true, true);
      String envVars[][] = m_propMgrUtils.getCustomizedEnvVars(props);
      if (envVars != null) {
        for (int i = 0; i < envVars.length; i++) {
          // each entry holds the variable name followed by its value
          hash.put(envVars[i][0], envVars[i][1]);
        }
      }

    } catch (PropertyManager.NoSuchGroupException nsge) {
      ProLog.logd(PLUGIN_ID, 4, "getEnvPropertyValues failed: "
          + nsge.getMessage());
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getEnvPropertyValues failed: "
          + e.getMessage());
    }
    // Failures are only logged, so the caller gets an empty or partial map and cannot tell it
    // apart from a group with no customized variables.
    return hash;
  }

  // The method below is used by the GUI to retrieve properties from the PropMgr
  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Map getConfiguration(String groupName) {

    Map hash = new Hashtable();
    PropertyManager.Property nextProp = null;
    PropertyManager.PropertyCollection props;
    try {
      // if necessary, append plugin name
      String pgPrefix = getPropertyGroup().toLowerCase() + ".";
      String testGrpName = groupName.toLowerCase();
      if (!testGrpName.startsWith(pgPrefix) 
          && !testGrpName.startsWith("environment") 
          && !testGrpName.startsWith("adminrole")) {
        groupName = pgPrefix + groupName;
      }
      props = m_ubProperties.properties(groupName, true, true);
      while (props != null && props.hasMoreElements()) {
        nextProp = (PropertyManager.Property) props.nextElement();
        String propName = nextProp.getName();
        // Null values are stored as "" below, because Hashtable cannot hold null.
        String tmpValueStr = nextProp.getValueOrDefault();
        if (tmpValueStr == null) {
          hash.put(propName, "");
        } else {
          hash.put(propName, tmpValueStr);
        }
      }

    } catch (PropertyManager.NoSuchGroupException nsge) {
      ProLog.logd(PLUGIN_ID, 4, "getConfiguration failed: " + nsge.getMessage());
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getConfiguration failed: " + e.getMessage());
    }
    // A missing group yields an empty map after logging, not an exception.
    return hash;
  }

  @Override
  public String getProperty(String propName) {
    String propValue = null;

    // Returns null when init has not filled the property store.
    if (m_ubProperties != null) {
      propValue = m_ubProperties.getProperty(propName);
    }

    return propValue;
  }

  @Override
  public Boolean getBooleanProperty(String propName) {
    Boolean propValue = null;

    try {
      // Null, not false, signals that the lookup failed.
      propValue = new Boolean(m_ubProperties.getBooleanProperty(propName));
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getBooleanProperty failed: " + e.getMessage());
    }
    return propValue;
  }

  @Override
  public String[] getArrayProperty(String propName) {
    String[] propValue = null;
    try {
      // On failure the result is null.
      propValue = m_ubProperties.getArrayProperty(propName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getArrayProperty failed: " + e.getMessage());
    }
    return propValue;
  }

  @Override
  public Boolean putArrayProperty(String propName, String[] propValues) {
    boolean returnval = false;
    try {
      // A failed write is logged and reported as false.
      returnval = m_ubProperties.putArrayProperty(propName, propValues);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "putArrayProperty failed: " + e.getMessage());
    }
    return new Boolean(returnval);
  }

  
  /**
   * Returns the category schema of the plugin's property group for the given properties.
   */
  @Override
  @SuppressWarnings({"rawtypes"})
  public Map getConfigurationSchema(String[] propList) {
    // No try block: errors from the schema lookup reach the caller, unlike the other schema
    // getters.
    return m_ubProperties.getCategorySchemaHashtable(getPropertyGroup(), propList);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void setConfiguration(String propGroupName, Map props) throws Exception {

    boolean result = false;
    String pgPrefix = null;
    try {
      // Append Plugin name if it is not part of the propertyGroupNname
      pgPrefix = getPropertyGroup();
      String testName = propGroupName.toLowerCase();
      // The plugin-prefix, environment and adminrole tests all ignore case.
      if (!testName.startsWith(pgPrefix.toLowerCase()) 
          && !testName.startsWith("environment") 
          && !testName.startsWith("adminrole")) {
        // Unlike getConfiguration, the prefix keeps the group path's own case: "asbroker1" becomes
        // "UBroker.AS.asbroker1" if the path is "UBroker.AS".
        propGroupName = pgPrefix + "." + propGroupName;
      }
      
      Hashtable props1;
      if (props instanceof Hashtable) {
        // A Hashtable argument is handed to saveProperties itself; any other Map is copied, and a
        // null key or value in it throws during the copy.
        props1 = (Hashtable) props;
      } else {
        // Create a duplicate copy of the props Map
        props1 = new Hashtable();
        props1.putAll(props);
      }
      
      // store the modified properties
      m_propMgrUtils.saveProperties(propGroupName, props1);
      
      result = true;
    } catch (Exception e) {
      result = false;
    }

    // Every failure, from the copy or from saveProperties, surfaces as this one exception whose
    // message names only the group.
    if (!result)
      throw new Exception("Unable to set configuration properties for: " + propGroupName);
  }

  @Override
  public Boolean removeConfiguration(String propGroupName) throws Exception {
    boolean result = false;
    // append plugin name if it is not part of the propertyGroupName
    String pgPrefix = getPropertyGroup();
    
    // Same prefix rules as setConfiguration; a null name throws here, before the try block.
    String propName = propGroupName.toLowerCase();
    if (!propName.startsWith(pgPrefix.toLowerCase()) 
        && !propName.startsWith("environment")
        && !propName.startsWith("adminrole")) {
      propGroupName = pgPrefix + "." + propGroupName;
    }

    try {
      m_ubProperties.removeGroup(propGroupName);
      // Failures of removeGroup are logged and reported as false rather than thrown.
      result = true;
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "removeConfiguration failed: " + e.getMessage());
    }

    return new Boolean(result);
  }

  @Override
  public Boolean writeProperties() {
    try {
      if (m_ubProperties != null) {
        // Writes every property back to the store's own path; false covers both a missing store
        // and a failed save.
        m_ubProperties.save(m_ubProperties.getPath(), "Update all properties");
        return new Boolean(true);
      }
    } catch (Exception e) {
      return new Boolean(false);
    }

    return new Boolean(false);
  }

  /**
   * Not implemented; always returns null.
   */
  public Map getThresholds(String arg1) {
    return null;
  }

  /**
   * Not implemented; always returns null.
   */
  @Override
  public Map getThresholdSchema(String[] arg1) {
    return null;
  }

  /**
   * Not implemented; always throws.
   */
  public void setThresholds(String arg1, Map arg2) throws Exception {
    throw new Exception("Method not implemented");
  }

  protected String getPropertyGroup() {
    String returnValue = "";
    try {
      // On RemoteException the path is "", so qualified names start with a dot, e.g. "asbroker1"
      // becomes ".asbroker1".
      returnValue = m_pluginRemote.getPropGroupPath();
    } catch (RemoteException ex) {

    }

    return returnValue;
  }

  @Override
	@SuppressWarnings({"rawtypes"})
	public Map getStatisticSchema(String[] statNames) {
		// The result is keyed by statistic name; statNames and each entry must be non-null, or a
		// NullPointerException escapes.
		Hashtable returnMap = new Hashtable();
		for (int i = 0; i < statNames.length; i++) {
			if(statNames[i].equals("detailStatus")) {
				// The two status names take raw string schemas chosen by serverType; every other
				// name takes its entry from a one-name UBrokerVST.getSchema lookup.
				returnMap.put(statNames[i], UBrokerVST.getUBDetailStatusRawStringSchema(serverType));
			} else if(statNames[i].equals("summaryStatus")) {
				returnMap.put(statNames[i], UBrokerVST.getUBSummaryStatusRawStringSchema(serverType));
			} else {
				Map tmpSchema = UBrokerVST.getSchema(new String[] {statNames[i]});
				// A name with no schema gives a null value, which Hashtable.put rejects with a
				// NullPointerException.
				returnMap.put(statNames[i], tmpSchema.get(statNames[i]));
			}
		}
		return returnMap;
	}

	@Override
	public Map getStatistics(String propGroupName, String[] statNames) {
		String tmpAgentServer = getPropertyGroup() + "." + propGroupName;
		Hashtable returnvalue = new Hashtable();
		// All names go to the remote in one call, unlike NameServerPluginProxy.getStatistics,
		// which asks once per name; the Hashtable created above is replaced here.
		returnvalue = m_pluginRemote.getData(tmpAgentServer, statNames);
		
		// A null reply becomes an empty map, so callers never receive null.
		if(returnvalue == null) {
			returnvalue = new Hashtable();
		}

		return returnvalue;
	}

  @Override
  public Map getGroupSchemaHashtable() {

    Hashtable hash = null;
    try {
      // Returns null, not an empty map, when the lookup throws; the failure is only logged.
      hash = m_ubProperties.getGroupSchemaHashtable();
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getGroupSchemaHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getGroupAttributeHashtable(String propGroupName) {

    Hashtable hash = null;
    try {
      // The group name is passed as given, without the plugin prefix; null on failure.
      hash = m_ubProperties.getGroupAttributeHashtable(propGroupName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getGroupAttributeHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getPropertySchemaHashtable(String propGroupName) {

    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.getPropertySchemaHashtable(propGroupName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getPropertySchemaHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getCategorySchemaHashtable(String propGroupName) {
    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.getCategorySchemaHashtable(propGroupName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getCategorySchemaHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getCategorySchemaHashtable(String propGroupName, String propCategory) {
    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.getCategorySchemaHashtable(propGroupName, propCategory);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getCategorySchemaHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getCategorySchemaHashtable(String propGroupName, String[] names) {
    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.getCategorySchemaHashtable(propGroupName, names);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getCategorySchemaHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map getCategoryAttributeHashtable(String propGroupName) {
    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.getCategoryAttributeHashtable(propGroupName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getCategoryAttributeHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  public Map makePropertyValueHashtable(String propGroupName) {
    Hashtable hash = null;
    try {
      // Null on failure, after logging.
      hash = m_ubProperties.makePropertyValueHash(propGroupName);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, "getGroupAttributeHashtable failed: "
          + e.getMessage());
    }
    return hash;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Vector validateProperties(String[] propList, String propGroupName, Map propValue,
      Map propSchema) throws Exception {
    Vector invalidList = new Vector();

    try {
      Hashtable props;

      if (propValue instanceof Hashtable) {
        // A Hashtable argument is passed on itself; other maps are copied into a new Hashtable
        // first.
        props = (Hashtable) propValue;
      } else {
        // create a duplicate copy of the map, in case you are combining the categories
        props = new Hashtable();
        props.putAll(propValue);
      }

      // the schema is always passed on as a copy
      Hashtable schema = new Hashtable();
      // Changes the validator makes to this copy's entries do not reach the caller's map; a null
      // propSchema throws here.
      schema.putAll(propSchema);
      invalidList = m_ubProperties.validateProperties(propList, propGroupName, props, schema);
    } catch (Exception e) {
      ProLog.logd(PLUGIN_ID, 4, e.getMessage());
      // Unlike most methods here, the failure is logged and then rethrown.
      throw e;
    }

    return invalidList;
  }

  /**
   * Return a String[] containing a list of the currently installed name server instances.
   */
  @Override
  public String[] getNameServerInstances() {
    String nsInstances[] = null;

    try {
      // Reads from the PropMgrPlugin singleton rather than the plugin object captured by init; any
      // failure gives null.
      PropMgrPlugin p = PropMgrPlugin.getInstance();
      nsInstances = p.getNameServerInstances();
    } catch (Exception e) {
      nsInstances = null;
    }
    return nsInstances;
  }

  /**
   * Returns an array of ssl aliases
   */
  @Override
  public String[] getSSLAliasNames() {
    String sslAliases[] = null;
    try {
      int endPort;
      sslAliases = m_pluginRemote.getSSLAliasNames();
      if (sslAliases != null) {
        for (int i = 0; i < sslAliases.length; i++) {
          // Cuts each alias at its first ".pem", e.g. "server.pem" becomes "server"; an alias
          // starting with ".pem" (index 0) is left unchanged.
          endPort = sslAliases[i].indexOf(".pem");
          if (endPort > 0) {
            // Entries are rewritten in place in the array that m_pluginRemote returned.
            sslAliases[i] = sslAliases[i].substring(0, endPort);
          }
        }
      }
    } catch (Exception e) {
      sslAliases = null;
    }
    return sslAliases;
  }

  @Override
  public Boolean nameUsed(String propGroupName) {
    boolean result = false;
    try {
      // Any lookup failure is reported as the name being used.
      result = m_ubProperties.groupExists(propGroupName);
    } catch (Exception e) {
      result = true;
      ProLog.logd(PLUGIN_ID, 4, "nameUsed failed: " + e.getMessage());
    }
    return (new Boolean(result));
  }

  /**
   * Returns all instances of dynamic AdminRole (securityObject).
   */
  @Override
  public String[] getAdminRoleNames() {
    String adminRoles[] = null;
    try {
      PropMgrPlugin p = PropMgrPlugin.getInstance();
      // Any exception is swallowed without logging and gives null.
      adminRoles = p.getAdminRoles();
    } catch (Exception e) {}
    return adminRoles;
  }

  /**
   * Returns all property group names for dynamic AdminRole (securityObject).
   */
  @Override
  public String[] getAdminRoleInstances() {
    String adminRoles[] = null;
    try {
      // Lists groups under "AdminRole" directly, without the plugin prefix; null on failure.
      adminRoles = m_ubProperties.groups("AdminRole", true, false, false);
    } catch (Exception e) {}
    return adminRoles;
  }

  /**
   * Returns array of Properties present in PropMgr preferences.
   */
  @Override
  public char[] getPreferenceProperties() {
    char returnValue[] = null;
    try {
      PropMgrPlugin p = PropMgrPlugin.getInstance();
      // Null on failure, without logging.
      returnValue = p.getPreferenceStream();
    } catch (Exception e) {}

    return returnValue;
  }

  /**
   * Update PropMgr preferences, passed as char array.
   */
  @Override
  public Boolean updatePropertyCollection(String propGroup, char[] props) {
    boolean n = false;
    try {
      PropMgrPlugin p = PropMgrPlugin.getInstance();
      // False on failure, without logging.
      n = p.updatePropertyCollection(propGroup, props);
    } catch (Exception e) {}
    return new Boolean(n);
  }

  /**
   * Validates one property
   * 
   * @see com.galletro.mf.remote.IOpenEdgeRemote#validateOneProperty(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  @Override
  public String[] validateOneProperty(String propName, String propGroupName, String propValue) {
    String[] errors = null;
    try {
      // A failure, including a null result from validateOneProperty, is swallowed and gives null;
      // the group name is not prefixed.
      errors = m_propMgrUtils.validateOneProperty(propName, propGroupName, propValue)
          .getErrMsgList();
    } catch (Exception e) {}
    return errors;
  }

  @Override
  public Map getCategories() {
    // No try block: errors reach the caller.
    return m_ubProperties.getCategories(getPropertyGroup());
  }

  /**
   * Holds the start packet and sends it when run on the thread that start creates.
   */
  private class StartRunnableObject implements Runnable {
    ToolRemoteCmdDescriptor m_cmd = null;

    public StartRunnableObject(ToolRemoteCmdDescriptor cmd) {
      m_cmd = cmd;
    }

    @Override
    public void run() {
      try {
        // m_pluginRemote is the enclosing proxy's field, read at run time.
        m_pluginRemote.doRemoteToolCmd(m_cmd);
      } catch (RemoteException ex) {}
    }
  }

  /**
   * Same as StartRunnableObject; the packet itself decides that this is a stop.
   */
  private class StopRunnableObject implements Runnable {
    ToolRemoteCmdDescriptor m_cmd = null;

    public StopRunnableObject(ToolRemoteCmdDescriptor cmd) {
      m_cmd = cmd;
    }

    @Override
    public void run() {
      try {
        m_pluginRemote.doRemoteToolCmd(m_cmd);
      } catch (RemoteException ex) {}
    }
  }

  /**
   * Get the srvrMinPort property from PropMgr.
   */
  @Override
  public String getDataServerSrvrMinPort() {
    // The property name is fixed and does not use this plugin's group path.
    return DynamicPropertyValues.getDataServerSrvrMinPort("UBroker.OR.srvrMinPort").toString();
  }

  /**
   * Get the srvrMaxPort property from PropMgr.
   */
  @Override
  public String getDataServerSrvrMaxPort() {
    // Fixed property name, as above; a null result would make toString throw.
    return DynamicPropertyValues.getDataServerSrvrMaxPort("UBroker.OR.srvrMaxPort").toString();
  }


	/** 
	 * Creates a new NameServer instance through the NameServer plugin.
	 * @param pmArray - String array containing the values for the NameServer that is created. 
	 * @return true if the NameServer was successfully created.
	 **/
	@Override
	public Boolean createNameServerInstance(String[] pmArray) {
		// Returns false when no NameServer plugin is registered, as
		// NameServerPluginProxy.createInstance does.
		boolean bCreateResult=false;
		
		NSGuiPlugin tmpPlugin = NSGuiPlugin.getNameServerPlugin();
		
		if(tmpPlugin!=null){
			bCreateResult=tmpPlugin.createInstance(pmArray);
		}
		
		return new Boolean(bCreateResult);
	}
	
	/** 
	 * Deletes a NameServer instance through the NameServer plugin.
	 * @param instance - The instance name of the NameServer that is deleted. 
	 * @return true if the NameServer was successfully deleted.
	 **/
	@Override
	public Boolean deleteNameServerInstance(String instance) {
		// Returns false when no NameServer plugin is registered.
		boolean bDeleteResult=false;
		
		NSGuiPlugin tmpPlugin = NSGuiPlugin.getNameServerPlugin();
		
		if(tmpPlugin!=null){
			bDeleteResult=tmpPlugin.deleteInstance(instance);
		}
		
		return new Boolean(bDeleteResult);
	}

  @Override
  public Map makePropertyValueHash(String propGroupName) {
    // Same lookup as makePropertyValueHashtable, but without its try block, so errors reach the
    // caller instead of giving null.
    return m_ubProperties.makePropertyValueHash(propGroupName);
  }
}
