package com.galletro.mf.remote.proxy;

import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.mf.remote.INameServerRemote;
import com.galletro.nameserver.NSStatisticSchema;
import com.galletro.ubroker.tools.NSGuiPlugin;
import com.galletro.ubroker.tools.NSRemoteObject;
import com.galletro.ubroker.tools.NSTRemoteObject;
import com.galletro.ubroker.tools.UBToolsMsg;

import java.util.Hashtable;

/**
 * Remote facade for the NameServer plugin; statistics come from the NameServer remote object
 * rather than the broker data used by the base class.
 */
public class NameServerPluginProxy extends OpenEdgePluginProxy implements INameServerRemote {
  public static final String NAMESERVER_PROP_PREFIX = "TBD";
  public static final String NAMESERVER_METRIC_PREFIX = "nameserver.metric.vst.";
  private NSRemoteObject nsRemote;

  public NameServerPluginProxy(NSGuiPlugin plugin) {
    super(plugin);
  }
  
  @Override
  protected void init() {
    super.init();
    // Runs after the base init, which has already cast the same m_wkRemote to
    // AbstractGuiPluginRemObj; this keeps a second view of it typed as NSRemoteObject.
    nsRemote = (NSRemoteObject) ((NSGuiPlugin) plugin).m_wkRemote;
  }

  @Override
  public Boolean deleteInstance(String instance) {
    boolean bDeleteResult = false;
    NSGuiPlugin tmpPlugin = NSGuiPlugin.getNameServerPlugin();

    if (tmpPlugin != null) {
      bDeleteResult = tmpPlugin.deleteInstance(instance);
    }

    // Create and delete go through the static NameServer plugin lookup, not this proxy's own
    // plugin; if it returns null, the result is false.
    return new Boolean(bDeleteResult);
  }
  
  @Override
  public Boolean createInstance(String[] args) {

    boolean bCreateResult = false;
    NSGuiPlugin tmpPlugin = NSGuiPlugin.getNameServerPlugin();

    if (tmpPlugin != null) {
      bCreateResult = tmpPlugin.createInstance(args);
    }

    return new Boolean(bCreateResult);
  }

  /**
   * Return the named statistics for the specified nameServer.
   */
  @Override
  public Hashtable getStatistics(String nameServer, String[] statNames) {
    Hashtable returnvalue = new Hashtable();
    try {
      // Only the first name is checked for null; a null entry further on reaches getData and is
      // caught by the catch below, which logs it and returns the partial map.
      if (nameServer == null || nameServer.length() <= 0 || statNames == null
          || statNames[0] == null) {
        return returnvalue;
      }
      String tmpAgentServer = getPropertyGroup() + "." + nameServer;
      for (int i = 0; i < statNames.length; i++) {
        // Each name is fetched on its own and merged, so a later result overwrites any key already
        // set by an earlier one.
        Hashtable statistics = nsRemote.getData(tmpAgentServer, new String[] {statNames[i]});
        if (statistics != null) {
          returnvalue.putAll(statistics);
        }
      }
    } catch (Exception e) {
      UBToolsMsg.logException("Unable to contact the NameServer to obtain statistics. "
          + "NameServer: " + nameServer);
    }
    return returnvalue;
  }

  /*
   * Return the combined schema of the named statistics.
   */
  @Override
  public Hashtable getStatisticSchema(String[] statNames) {
    // used to store the schema
    Hashtable returnvalue = new Hashtable();
    // An empty statNames array returns the empty schema from this check.
    if (statNames == null || statNames.length == 0 || statNames[0] == null) {
      return returnvalue;
    }
    for (int i = 0; i < statNames.length; i++) {
      Hashtable statistics = NSStatisticSchema.getSchema(statNames[i]);
      if (statistics != null) {
        returnvalue.putAll(statistics);
      }
    }
    return returnvalue;
  }
  
  /**
   * Return TRUE if the subject NameServer is running.  Otherwise return False.
   */
  @Override
  public Boolean nsIsRunning(String nsName) {
    
    Boolean isRunning = new Boolean(false);
    // a single ping answers 1 when the NameServer responded
    if(silentPingOnce(nsName).longValue() == 1L) {
      isRunning = new Boolean(true);
    }
    
    return isRunning;
  }
  
  /**
   * Saves the properties, then sends notifications to impacted listeners of the properties.
   */
  @SuppressWarnings("unchecked")
  public void setConfiguration(String instanceName, Hashtable properties) throws Exception {
    
    // Save properties and make sure all listeners of modified properties are notified.
    super.setConfiguration(instanceName, properties);
    
    // Broadcast the queued properties change notifications
    try {
      // Lookup the server name.
      NSTRemoteObject nsTRemote = NSTRemoteObject.findNSTRemoteObject(instanceName);
      // The event is posted only after the save succeeds, because a failed save throws out of
      // super.setConfiguration before this point. Errors while posting are swallowed, so a saved
      // configuration is never reported as failed.
      IEventBroker eventBroker = nsRemote.getEventBroker();
      if(nsTRemote != null && eventBroker != null){
        // Listeners get the remote stub of the named instance, with no property list.
        EPropertiesChanged event = new EPropertiesChanged(nsTRemote.stub(), null);
        eventBroker.postEvent(event);
      }
    } catch (Throwable t1) {
    }
  }

  @Override
  protected void initSearchPrefix() {
    // Property search uses the literal placeholder prefix as it stands.
    m_propertySearchPrefix = NAMESERVER_PROP_PREFIX;
    m_metricSearchPrefix = NAMESERVER_METRIC_PREFIX;
  }
}
