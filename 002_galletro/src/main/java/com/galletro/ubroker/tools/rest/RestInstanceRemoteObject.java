/*
 * Runs the REST tool commands of one REST adapter instance and tracks which of its web
 * applications are known. doRemoteToolCmd casts each descriptor to WSRemoteCmdDescriptor and
 * passes its arguments, with this instance's name, to the plug-in's IRESTRemote facade. A
 * successful deploy or undeploy, and every list, then updates m_webServices. The authentication
 * query is answered from m_webServerAuth with no remote call. getChildren always exposes the same
 * single category node, and getWebServices hands out copies of the list.
 */
package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.util.SerializableEnumeration;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.networkevents.IEventStream;
import com.galletro.mf.remote.IRESTRemote;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.ubroker.tools.AbstractGuiToolRemObj;
import com.galletro.ubroker.tools.UBToolsMsg;
import com.galletro.ubroker.util.IPropConst;
import com.galletro.ubroker.util.ToolRemoteCmdDescriptor;
import com.galletro.ubroker.util.ToolRemoteCmdStatus;

import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Remote admin object for one REST adapter instance: a property group under the plug-in's group,
 * whose restUrl names its REST manager. It runs the REST tool commands (IRestCmdConst) through
 * the plug-in's remote facade (RestRemote), answers the web server authentication mode of its
 * configuration itself, and keeps a WebService child, under a "REST Services" category node, for
 * each application its commands have seen deployed.
 */
public class RestInstanceRemoteObject
    extends AbstractGuiToolRemObj
    implements IRestCmdConst, IPropConst
{
    RestPluginRemoteObject m_parent = null;
    WebServicesPersonality m_wsPersonality = null;
    /** The WebService nodes, in the order their applications were seen. */
    Vector m_webServices = new Vector();
    /** The web server authentication mode of the configuration, kept current by m_propListener. */
    String m_webServerAuth = null;
    RestPropChangeListenerObject m_propListener = null;

    public RestInstanceRemoteObject(RestPluginRemoteObject parent, String name, String groupPath,
				    String userName, String password, String rmiHost,
				    String rmiPort, String adminSrvrURL) throws RemoteException
    {
	super(parent, name, groupPath + "." + name, userName, password, rmiHost, rmiPort,
	      adminSrvrURL);
	// m_parent must be set before updateSecuritySettings runs, because that method reaches the
	// property manager through m_parent; while it is still null, the call throws
	// NullPointerException.
	m_parent = parent;
	updateSecuritySettings();
	// The listener is made last and is handed this object's stub, so it only exists once the
	// instance is fully set up.
	m_propListener = new RestPropChangeListenerObject(this, getRemStub());
    }

    public String getDisplayName() throws RemoteException
    {
	return m_svcName;
    }

    public String getMMCClientClass() throws RemoteException
    {
	return "com.galletro.vj.ubroker.rest.RestInstanceMMCClient";
    }

    /** The one child: the category node of the instance's web services. */
    public synchronized Enumeration getChildren() throws RemoteException
    {
	// The node is made on the first call and reused after that, so every caller gets the same
	// category node; synchronized keeps two concurrent first calls from making two.
	if (m_wsPersonality == null)
	{
	    m_wsPersonality = new WebServicesPersonality(this);
	}
	// A new Vector is built on each call, so a caller cannot change the node list held here.
	Vector children = new Vector();
	children.addElement(m_wsPersonality);
	return new SerializableEnumeration(children);
    }

    public RemoteStub getRemStub()
    {
	return stub();
    }

    public IEventBroker getEventBroker()
    {
	return m_parent.getEventBroker();
    }

    public IEventStream getEventStream(Object name)
    {
	// The name is passed through String.valueOf, so a null name is looked up as the stream "null".
	return getEventBroker().getEventStream(String.valueOf(name));
    }

    /** Reads the web server authentication mode of the instance's configuration again. */
    public void updateSecuritySettings()
    {
	m_webServerAuth = m_parent.m_pmpObject.getProperty(fullPropGroupPath, WEB_SERVER_AUTH_PROP);
    }

    public synchronized Vector getWebServices()
    {
	// The copy is taken under the lock, so callers can iterate it while commands add or remove
	// services.
	return new Vector(m_webServices);
    }

    private synchronized void addWebService(String name) throws RemoteException
    {
	// A name that is already present is ignored, so deploying or listing the same application
	// again still leaves exactly one node for it.
	if (findWebService(name) == null)
	{
	    m_webServices.addElement(new WebService(name, m_svcName, true, this));
	}
    }

    private synchronized void removeWebService(String name)
    {
	WebService ws = findWebService(name);
	if (ws != null)
	{
	    m_webServices.removeElement(ws);
	}
    }

    private WebService findWebService(String name)
    {
	// Compares exact, case-sensitive names. It is called only from the two synchronized methods
	// above, so the vector is never scanned while another thread changes it.
	for (Object ws : m_webServices)
	{
	    if (((WebService) ws).getName().equals(name))
	    {
		return (WebService) ws;
	    }
	}
	return null;
    }

    /**
     * Runs a REST command (a WSRemoteCmdDescriptor) on this instance. Failures come back as a
     * status with its error code and detail message.
     */
    public ToolRemoteCmdStatus doRemoteToolCmd(ToolRemoteCmdDescriptor tcd) throws RemoteException
    {
	WSRemoteCmdStatus status = null;
	try
	{
	    // A descriptor of any other class fails this cast and ends in the catch block with status
	    // -1.
	    WSRemoteCmdDescriptor cmd = (WSRemoteCmdDescriptor) tcd;
	    IRESTRemote remote = (IRESTRemote) m_parent.m_plugin.getPluginRemote();
	    switch (cmd.getCommand())
	    {
	    case DEPLOY_WS:
	    {
		String appName = (String) cmd.fetchSecondArg();
		// For "orders", warName is "orders.war" and the node is "orders". For "orders.war", the
		// name is kept as is and the node is also "orders", so both spellings lead to the same
		// node. A null name throws here and becomes status -1.
		String warName = appName.endsWith(".war") ? appName : appName + ".war";
		status = remote.deploy(m_svcName, appName, cmd.getFileContent(), warName,
				       (RestLoginInfo) cmd.fetchFirstArg());
		if (status.getSuccessOrFailure())
		{
		    addWebService(warName.substring(0, warName.length() - 4));
		}
		break;
	    }
	    case REPUBLISH_WS:
		// The arguments come in a different order than for deploy: the login info is the second
		// argument, the WAR name the fourth and its bytes the fifth.
		status = remote.republish(m_svcName, (String) cmd.fetchFirstArg(),
					  (String) cmd.fetchThirdArg(), (byte[]) cmd.fetchFifthArg(),
					  (String) cmd.fetchFourthArg(),
					  (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case UNDEPLOY_WS:
		status = remote.undeploy(m_svcName, (String) cmd.fetchFirstArg(), null,
					 (RestLoginInfo) cmd.fetchSecondArg());
		if (status.getSuccessOrFailure())
		{
		    // The node is removed under the application name exactly as given, so that name must
		    // match the one the node was added under. Otherwise the node stays.
		    removeWebService((String) cmd.fetchFirstArg());
		}
		break;
	    // The third argument names the WAR to drop. The node list is left unchanged because the
	    // application itself remains.
	    case UNPUBLISH_WS:
		// unpublishing is undeploying one WAR of the application
		status = remote.undeploy(m_svcName, (String) cmd.fetchFirstArg(),
					 (String) cmd.fetchThirdArg(),
					 (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case LIST_WS:
		status = remote.list(m_svcName, (RestLoginInfo) cmd.fetchFirstArg());
		// Listed applications are only ever added: a node whose application no longer appears in
		// the list is kept.
		Vector apps = (Vector) status.fetchListWSStatus();
		if (apps != null)
		{
		    for (Object app : apps)
		    {
			addWebService(((ListInfo) app).getFriendlyName());
		    }
		}
		break;
	    case QUERY_WS:
		status = remote.query(m_svcName, (String) cmd.fetchFirstArg(),
				      (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case ENABLE_WS:
		status = remote.enable(m_svcName, (String) cmd.fetchFirstArg(),
				       (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case DISABLE_WS:
		status = remote.disable(m_svcName, (String) cmd.fetchFirstArg(),
					(RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case GET_LOGS:
		// the arguments are -getlogs's start date, end date and most entries
		status = remote.getLogFileData(m_svcName, (String) cmd.fetchFirstArg(),
					       (String) cmd.fetchSecondArg(),
					       (String) cmd.fetchThirdArg(),
					       (String) cmd.fetchFourthArg(),
					       (RestLoginInfo) cmd.fetchFifthArg());
		break;
	    case QUERY_WEBAUTH:
		status = new WSRemoteCmdStatus(QUERY_WEBAUTH);
		// When the configuration has no setting, the status carries no authentication value at
		// all.
		if (m_webServerAuth != null)
		{
		    status.setWebAuthVal(m_webServerAuth);
		}
		break;
	    case GET_RT_STATS:
		status = remote.getRuntimeStatistics(m_svcName, (String) cmd.fetchFirstArg(),
						     (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case RESET_RT_STATS:
		status = remote.resetRuntimeStatistics(m_svcName, (String) cmd.fetchFirstArg(),
						       (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case GET_RT_DEFAULTS:
		status = remote.getRuntimeDefaults(m_svcName, (RestLoginInfo) cmd.fetchFirstArg());
		break;
	    case UPDATE_RT_DEFAULTS:
		// The second argument is passed on uncast, as whatever object the caller stored there.
		status = remote.updateRuntimeDefaults(m_svcName, cmd.fetchSecondArg(),
						      (RestLoginInfo) cmd.fetchFirstArg());
		break;
	    case UPDATE_ONE_RT_DEFAULT:
		status = remote.updateRuntimeDefault(m_svcName, (String) cmd.fetchFirstArg(),
						     (String) cmd.fetchSecondArg(),
						     (RestLoginInfo) cmd.fetchThirdArg());
		break;
	    case RESET_RT_DEFAULTS:
		status = remote.resetRuntimeDefaults(m_svcName, (RestLoginInfo) cmd.fetchFirstArg());
		break;
	    case GET_RT_PROPERTIES:
		status = remote.getRuntimeProperties(m_svcName, (String) cmd.fetchFirstArg(),
						     (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case UPDATE_RT_PROPERTIES:
		status = remote.updateRuntimeProperties(m_svcName, (String) cmd.fetchFirstArg(),
							cmd.fetchThirdArg(),
							(RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case UPDATE_ONE_RT_PROP:
		status = remote.updateRuntimeProperty(m_svcName, (String) cmd.fetchFirstArg(),
						      (String) cmd.fetchSecondArg(),
						      (String) cmd.fetchThirdArg(),
						      (RestLoginInfo) cmd.fetchFourthArg());
		break;
	    case RESET_RT_PROPERTIES:
		status = remote.resetRuntimeProperties(m_svcName, (String) cmd.fetchFirstArg(),
						       (RestLoginInfo) cmd.fetchSecondArg());
		break;
	    case QUERY_REST:
		status = remote.getRestDetailStatus(m_svcName, (RestLoginInfo) cmd.fetchFirstArg());
		break;
	    default:
		// An unknown command returns error -2, which keeps it apart from the -1 used for failures
		// that throw.
		status = new WSRemoteCmdStatus(cmd.getCommand());
		status.setErrorStatus(-2);
		break;
	    }
	}
	catch (Exception e)
	{
	    // The status is built from tcd and not cmd, since the cast may be what failed. The same
	    // detail message is also logged, so each failure appears both in the reply and in the log.
	    status = new WSRemoteCmdStatus(tcd.getCommand());
	    status.setErrorStatus(-1);
	    status.setDetailErrMsg(UBToolsMsg.getMsg(7094295313015381989L,
		new Object[] { "RestInstanceRemoteObject", e.toString() }));
	    UBToolsMsg.logException(status.getDetailStatusMsg());
	}
	return status;
    }
}
