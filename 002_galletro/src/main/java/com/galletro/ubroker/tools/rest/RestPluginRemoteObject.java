package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.chimera.util.SerializableEnumeration;
import com.galletro.common.networkevents.IEventStream;
import com.galletro.ubroker.tools.AbstractGuiPluginRemObj;
import com.galletro.ubroker.tools.PropMgrPlugin;
import com.galletro.ubroker.tools.SvcStartArgsPkt;
import com.galletro.ubroker.tools.UBToolsMsg;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parent node for the REST tool instances of one property group. It keeps m_childrenRemoteObjects
 * and m_childrenNames index-aligned, so the child at position i is always named by
 * m_childrenNames[i], and it caches one RestControlCmd per service name in m_controlCmdCache.
 */
public class RestPluginRemoteObject
    extends AbstractGuiPluginRemObj
{
    RestGuiPlugin m_plugin = null;
    RemoteStub m_stub = null;

    static boolean DEBUG_TRACE = false;

    public RestPluginRemoteObject(final RestGuiPlugin _plugin, final String propPath, final PropMgrPlugin propMgrPlugin) throws RemoteException
    {
        super(_plugin, propPath, propMgrPlugin);

        this.m_plugin = _plugin;

	if (DEBUG_TRACE)
	{
	    System.out.println("in RestPluginRemoteObject constructor " + propPath);
	}

        try
        {    
            // The stub is kept because addTreeNodeRemObjRef passes it to the plugin as the parent
            // reference. If export fails, the error is only logged and m_stub stays null.
            m_stub = UnicastRemoteObject.exportObject(this);
        } 
	catch(RemoteException re)
        { 
	    UBToolsMsg.logException(UBToolsMsg.getMsg(7094295313015381976L,
				new Object[] {"RestPluginRemoteObject",
					      "REST Plugin Remote Object",
					      re.getMessage()  }));
	}	
	
	if (DEBUG_TRACE)
	{
	    System.out.println("about to exit RestPluginRemoteObject constructor");
	}
    }

    // returns the child remote objects, creating or refreshing them
    // first when the configuration has changed.
    public Enumeration getChildren() throws RemoteException
    {
	if (DEBUG_TRACE)
	{
	    System.out.println("in RestPluginRemoteObject.getChildren()");
	}

	// obtain property group names from property server.
	getSvcChildren();
	// On the first call, when no children exist yet, every name is built from scratch. Later calls
	// merge the new names with the existing children so their remote objects are reused.
	if (m_configChanged && (m_newChildrenNames != null))
	{
	    // we need to create the child remote objects
	    if (m_childrenNames.size() == 0)
	    {
		m_numChildren = m_newChildrenNames.length; 
		makeAllToolRemoteObjects();
	    }
	    else
	    {
		// handle dynamic configuration changes here
		handleConfigChanges();
	    }

	    // The flag is cleared even when building a child threw, because both helpers catch and log
	    // their own exceptions.
	    m_configChanged = false;
	}
	if (m_childrenRemoteObjects.size() > 0)
	{
	    return new SerializableEnumeration(m_childrenRemoteObjects);
	}
	else
	{
	    // With no children this returns null, not an empty enumeration, so callers must check for
	    // null.
	    return null;
	}
    }

    public String getMMCClientClass() throws RemoteException
    {
        return "com.galletro.vj.ubroker.rest.RestPersonMMCClient";
    }

    /**
     * Handle various VJava Plugin (Person) control commands.
     **/
    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor tcd)
	throws RemoteException
    {
	ToolRemoteCmdStatus tcs= null; 
	int cmd = tcd.getCommand();

	// check the control cmd => server state relation
	tcs = checkServerState(cmd);
	if (tcs != null)
	{
	    return tcs;
	}

	// handle control command according to cmd
	try
	{
	    // generic commands are handled by the base class
	    if (cmd >= START_SVC && cmd < GENERIC_CMD_MAX)
	    {
		return super.doRemoteToolCmd(tcd);
	    }

	    switch (cmd)
	    {
	    // Handle tool instance management commands
	    case ADD_NEW_GUI_TOOL:
		tcs = this.addNewSvcGuiTool(tcd);
		break;

	    case REMOVE_GUI_TOOL:
		tcs = this.delSvcGuiTool(tcd);
		break;

	    default:
		tcs = new ToolRemoteCmdStatus(tcd.getCommand());
		tcs.setErrorStatus(-2);
		break;
	    }
	}
	catch	(Exception e)
	{
	    // create a new Cmd descriptor with error  status
	    tcs = new ToolRemoteCmdStatus(tcd.getCommand());
	    // Any exception from a handler is turned into status -1 instead of reaching the RMI
	    // caller.
	    tcs.setErrorStatus(-1);
	}

	return tcs;
    }

    public ToolRemoteCmdStatus startSvcProcess(ToolRemoteCmdDescriptor tcd)
    {
	return null;
    }

    public ToolRemoteCmdStatus stopSvcProcess(ToolRemoteCmdDescriptor tcd)
    {
	return null;
    }

    public ToolRemoteCmdStatus pingService
    (
	 ToolRemoteCmdDescriptor tcd
    )
    {
	String errDetail= null;
	ToolRemoteCmdStatus tcs= new ToolRemoteCmdStatus(tcd.getCommand());
	String fullPropName = tcd.getPropSpec();

	if (DEBUG_TRACE)
	{
	    System.out.println("RestPluginRemoteObject.pingService(" + 
		fullPropName + ") is called");
	}

	// get the control cmd obj from cache or create one if does not exist
	RestControlCmd cmd = (RestControlCmd)lookupControlCmd(fullPropName);

	// Call ping method
	int secs = tcd.fetchPingSvcArg();
	long pingVal = 0;

	try
	{
	    // A ping argument of 0 selects the no-argument pingService overload. Any other value is
	    // passed through as seconds.
	    if (secs == 0)
	    {
		pingVal = cmd.pingService();
	    }
	    else
	    {
		pingVal = cmd.pingService(secs);
	    }

	    if (DEBUG_TRACE)
	    {
		System.out.println("  active for " + pingVal + " seconds.");
	    }

	    // Set ping result
	    tcs.setPingSvcStatus(pingVal);
	}
	catch (Exception e)
	{
	    errDetail = UBToolsMsg.getMsg(7094295313015381989L,
		new Object[] {"RestPluginRemoteObject",
		e.getMessage()   });
	    UBToolsMsg.logException(errDetail);
	    tcs.setDetailErrMsg(errDetail);
	}

	return tcs;
    }

    /**
     * Saves a new instance through the base class, then adds it to the tree and to the child
     * vectors. If the tree step fails, the saved properties are left in place and the returned
     * status carries only a detail message.
     */
    public synchronized ToolRemoteCmdStatus addNewSvcGuiTool(ToolRemoteCmdDescriptor tcd)
    {
	ToolRemoteCmdStatus tcs = null;

	if (DEBUG_TRACE)
	{
	    System.out.println("RestPluginRemoteObject.addNewSvcGuiTool():" +
		"this.hashCode() = " + this.hashCode());
	}

	// create a new ToolRemoteCmdDescriptor with error status
	tcs = new ToolRemoteCmdStatus(tcd.getCommand());

	String name = tcd.fetchAddNewGuiToolArg();	    //key
	String implName = tcd.fetchAddNewGuiToolArg2();
	String displayName = tcd.fetchAddNewGuiToolArg3();

	// All three arguments are required. A null in any of them gives status -3 before anything is
	// saved.
	if ((name == null) ||
	    (implName == null) ||
	    (displayName == null))
	{
	    tcs.setErrorStatus(-3);
	    return tcs;
	}

	// handle property validation and save in prop mgr.
	tcs = super.handleRestAddNew(m_groupPath, name, implName, displayName, 
	    tcd.getCommand());
    
	if (!tcs.getSuccessOrFailure())
	{
	    // addNew failed
	    return tcs;
	}

	// update svc name cache in pmplugin
	try
	{
	    // A failure to refresh the name cache is logged but does not stop the child from being
	    // added.
	    m_pmpObject.updateSvcNameCache(getPropGroupPath());
	}
	catch (Exception e)
	{
	    UBToolsMsg.logException(UBToolsMsg.getMsg(7094295313015381990L,
			 new Object[] {"RestPluginRemoteObject",
				       name,
				       e.getMessage()}));
	}

	String errDetail = null;

	// if name is not in children vector (it should not) then add
	// a new RestInstanceRemoteObject child node
	
	if (findSvcInChildrenNameVect(name) < 0)
	{
	    try
	    {
		RestInstanceRemoteObject child = 
		    new RestInstanceRemoteObject(this, name, getPropGroupPath(),
			m_userName, m_password, m_rmiHost, m_rmiPort, m_adminSrvrURL);

		if (DEBUG_TRACE)
		{
		    System.out.println("Adding child node " + child.hashCode() + ": " + name
			+ " to parent " + getPropGroupPath() + 
			" to parentObject: " + this.hashCode());
		}

		if (!addTreeNodeRemObjRef(child, name, getPropGroupPath()))
		{
		    throw new Exception(name);
		}

		// Both vectors are appended together so the shared index stays aligned.
		m_childrenRemoteObjects.addElement(child);
		m_childrenNames.addElement(name);
		m_numChildren = m_childrenNames.size();
		tcs.setSuccessStatus();
		return tcs;
	    }
	    catch (Exception e)
	    {
		errDetail = UBToolsMsg.getMsg(7094295313015381991L,
				 new Object[] {"RestPluginRemoteObject",
					       name,
					       m_personality });
		UBToolsMsg.logException(errDetail);
	    }
	}

	// add to PROP successful but add to tree node failure.
	// leave PROP configuration as is
	tcs.setDetailErrMsg(errDetail);
	

	return tcs;        
    }
   
    /**
     * Removal runs in this order: tree node, child object, command cache, then property server.
     * Success is reported only if every step succeeds, and earlier steps are not undone when a
     * later one fails.
     */
    public synchronized ToolRemoteCmdStatus delSvcGuiTool(ToolRemoteCmdDescriptor tcd)
    {
	ToolRemoteCmdStatus tcs = null;

	// create a new ToolRemoteCmdStatus with error status
	tcs = new ToolRemoteCmdStatus(tcd.getCommand());

	String svcName = tcd.fetchRemoveGuiToolArg();

	// An empty or null name gives status -3.
	if ((svcName == null) || (svcName.length() == 0))
	{
	    tcs.setErrorStatus(-3);
	    return tcs;
	}

	if (DEBUG_TRACE)
	{
	    System.out.println("About to remove tool instance " + svcName);
	}

	IChimeraHierarchy child = getToolInstRemObj(svcName);

	// remove the child node from remote object node
	if (child != null)
	{
	    if (deleteTreeNodeRemObjRef(child, svcName, m_groupPath))
	    {
		if (DEBUG_TRACE)
		{
		    System.out.println("Delete treenodeRemObjRef successful");
		}

		// delete successful
		delToolInstRemObj(svcName);
		((RestInstanceRemoteObject)child).m_propListener.revoke();

		// remove from control cmd cache
		m_controlCmdCache.remove(svcName);
		// Read after delToolInstRemObj, so the count reflects the removal.
		m_numChildren = m_childrenNames.size();

		if (DEBUG_TRACE)
		{
		    System.out.println("svcName = " + svcName + " is removed, numChildren = " + m_numChildren);
		    for(int i = 0; i < m_numChildren; i++)
		    {
			System.out.println((String)m_childrenNames.elementAt(i));
		    }
		}

		// delete configuration from property server
		if (m_pmpObject.delSvcConfig(svcName, m_groupPath))
		{
		    tcs.setSuccessStatus();
		    return tcs;
		}
	    }
	}
	
	tcs.setErrorStatus(-1);
	return tcs;
    } 

    public Object lookupControlCmd(String propName)
    {
	String svcName = m_pmpObject.getSvcName(propName);
	return lookupControlCmdBySvcName(propName, svcName);
    }

    /**
     * Creates the RestControlCmd on first use for each service name and caches it. Later calls
     * return the cached instance, so state set on it persists.
     */
    private Object lookupControlCmdBySvcName(String propName, String svcName)
    {
	if (!m_controlCmdCache.containsKey(svcName))  
	{
	    //not there, retrieve and store
	    String personStr = m_pmpObject.getPersonStrFromPropPath(propName);
	    SvcStartArgsPkt svcArgPkt = new SvcStartArgsPkt(
		m_plugin.getPolicy (personStr), propName, svcName, m_pmpObject);

	    RestControlCmd pcctl = new RestControlCmd(
		svcArgPkt, svcName, m_rmiHost, m_rmiPort);                  
	    m_controlCmdCache.put(svcName, pcctl);
	    return pcctl;
	}
	else
	{
	    return m_controlCmdCache.get(svcName);
	}
    }
    
    /**
     * cmd 1 marks the service started and cmd 2 marks it stopped. Other values do nothing, and any
     * exception is only printed.
     */
    public void updateSvcControlObjState (int cmd, String propName, String svcName)
    {
	try
	{
	    //get the control cmd
	    RestControlCmd controlCmd = (RestControlCmd)lookupControlCmdBySvcName (propName, svcName);
	    if (controlCmd == null)
	    {
		return;
	    }
	    
	    // 1 = service started, 2 = service stopped
	    if (cmd == 1)
	    {
		controlCmd.setStateStart();
		expressInterestStartSvcEvent();
	    }
	    else if (cmd == 2)
	    {
		controlCmd.setStateStop();
		expressInterestStopSvcEvent();
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }
    
    public void updateControlCmd(String childPropName)
    {
	// The cache is keyed by service name, so this only refreshes the entry when childPropName
	// matches that key.
	if (m_controlCmdCache.containsKey(childPropName)) 
	{
	    RestControlCmd pcctl = 
		(RestControlCmd)m_controlCmdCache.get(childPropName);
	    pcctl.updateConfig();
	}
    }

    public synchronized void handleRefreshProperties()
    {
	if (DEBUG_TRACE)
	{
	    System.out.println(" calling RestPluginRemoteObject.refreshProperties().");
	}

	// Failures here are swallowed silently, and the current children stay as they were.
	try
	{
	    m_newChildrenNames = m_pmpObject.getSvcNameForParentGrp(getPropGroupPath());
	    handleConfigChanges();
	}
	catch (Exception e)
	{
	}
    }

    /**
     * Rebuilds both vectors in the order of m_newChildrenNames. Existing children are reused and
     * new ones are created. Names no longer listed are dropped along with their remote objects.
     */
    private synchronized void handleConfigChanges()
    {
	  Vector newChildren = new Vector();
	  Vector newChildrenNames = new Vector();

	  int num = 0;
	  String childName;
	  RestInstanceRemoteObject child= null;
	  Vector oldChildren = (Vector)m_childrenRemoteObjects.clone();
	  Vector oldChildrenNames = (Vector)m_childrenNames.clone();
	  
	  try
	  {
	      if (m_newChildrenNames == null)
	      {
		  return;
	      }

	      num = m_newChildrenNames.length;
	      for (int i = 0; i < num; i++)
	      {
		  childName = m_newChildrenNames[i];
		  int index = findSvcInChildrenNameVect(childName);
		 
		  if (index < 0)
		  {
		      // a new one, create it !
		      child = new RestInstanceRemoteObject(this, childName, 
			  getPropGroupPath(), m_userName, m_password, m_rmiHost, m_rmiPort, m_adminSrvrURL);
		      newChildren.addElement(child);
		  }
		  else
		  {
		      // existing one, re-used it.
		      child = (RestInstanceRemoteObject) m_childrenRemoteObjects.elementAt(index);
		      newChildren.addElement(child);
		      // The entry is removed from the old vectors so indexes found for later names still
		      // match, and a duplicate name is created fresh rather than reused.
		      m_childrenNames.removeElementAt(index);
		      m_childrenRemoteObjects.removeElementAt(index);
		      updateControlCmd(childName); // updateConfig
		  }
		  // stored the new names
		  newChildrenNames.addElement(childName);
	      }

	      // The children left in the old vector are dropped: their interest is revoked.
	      for (int i = 0; i < m_childrenRemoteObjects.size(); i++)
	      {
		  ((RestInstanceRemoteObject)m_childrenRemoteObjects.elementAt(i)).m_propListener.revoke();
	      }

	      // With an empty new list the old vectors are replaced too, so deleting every name through
	      // a refresh drops the old children.
	      {
		  // replace the current set of components
		  m_childrenRemoteObjects= newChildren;
	      }
	      {
		  // replace the current set of names
		  m_childrenNames= newChildrenNames;
                  m_numChildren = m_childrenNames.size();
	      }
	  }
	  catch	(Exception e)
	  {
	      m_childrenRemoteObjects = oldChildren;
	      m_childrenNames = oldChildrenNames;
	      // problem in creating the subcomponents
	      String errDetail = UBToolsMsg.getMsg(7094295313015381977L,
			      new Object[] {"RestPluginRemoteObject",
					    "handleConfigChanges",
					    e.toString()});
		  UBToolsMsg.logException(errDetail);
		  
	  }
    }

    // for each name in m_newChildrenNames, create a RestInstanceRemoteObject
    // and add it to m_childrenRemoteObjects and its name to m_childrenNames
    private void makeAllToolRemoteObjects()
    {
	  int num = 0;
	  String childName;
	  RestInstanceRemoteObject child = null;

	  try
	  {
	      num = m_newChildrenNames.length;
	      for (int i = 0; i < num; i++)
	      {
		  childName = m_newChildrenNames[i];

		  child = new RestInstanceRemoteObject(this, childName, 
			  getPropGroupPath(), m_userName, m_password, m_rmiHost, m_rmiPort, m_adminSrvrURL);
		  m_childrenRemoteObjects.addElement(child);
		  m_childrenNames.addElement(childName);
	      }
	      
	  }
	  catch	(Exception e)
	  {
	      // problem in creating the subcomponents
	      String errDetail = UBToolsMsg.getMsg(7094295313015381977L,
			      new Object[] {"RestPluginRemoteObject",
					    "makeAllToolRemoteObjects",
					    e.toString()});
		  UBToolsMsg.logException(errDetail);
		  
	  }
    }

    private boolean addTreeNodeRemObjRef(RestInstanceRemoteObject child, String name, String parPropPath)
    {
	try
	{
	    // The event stream name is the parent property path joined to the child name with a dot.
	    IEventStream evtStrm = getEventStream(parPropPath + "." + name);

	    if (!m_plugin.addChildNode(m_stub, this, child, evtStrm))
	    {
		return false;
	    }
	    
	    return true;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return false;
	}
    }

    private boolean deleteTreeNodeRemObjRef(IChimeraHierarchy child, String name, String parPropPath)
    {
        try
        {
	    IEventStream evtStrm = getEventStream(parPropPath + "." + name);
    	    // This cast assumes every child is a RestInstanceRemoteObject. Any other type throws,
    	    // which the catch turns into false.
    	    RemoteStub pstub = ((RestInstanceRemoteObject)child).getRemStub();
        
	    if (!m_plugin.delChildNode(pstub, child, name, evtStrm))
	    {
		return false;
	    }
	   
	    return true;
        }
        catch (Exception e)
	{
	    e.printStackTrace();
	    return false;
	}
    }
}
