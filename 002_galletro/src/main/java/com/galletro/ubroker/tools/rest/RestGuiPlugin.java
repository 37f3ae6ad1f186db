package com.galletro.ubroker.tools.rest;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.impl.RestRemote;
import com.galletro.ubroker.tools.AbstractGuiPlugin;
import com.galletro.ubroker.tools.UBToolsMsg;

import java.rmi.Remote;

public class RestGuiPlugin extends AbstractGuiPlugin {

	protected static final boolean DEBUG_TRACE = false;

	/** Constant for the REST Adapter plug-in */
	public static final String PLUGIN_ID = "AppServer REST Adapter";
	/** Pointer to the Remote Object for the plugin */
	private RestRemote pluginRemote;

	/**
	 * Initializes the server plugin GUI component prior to any user login.
	 * 
	 * @param serverInfo
	 *            Data transfer objects that contains the server plug-in load parameters
	 * @param admService
	 *            a remote reference to the sub-system's administrative server object on which the plug-in is installed
	 * 
	 * @return true if successful; otherwise, false
	 */
	public boolean init(ServerPluginInfo serverInfo, IAdministrationServer admService) {
		return (super.init(serverInfo, admService));
	}



	/**
	 * Obtains a reference to the plug-in-specific remotable object.
	 * 
	 * @param userName
	 *            Client's valid login account
	 * @param password
	 *            Account's password
	 * 
	 * @return A reference to the plug-in specific remote object
	 */
	public Remote getRemoteObject(String userName, String password) {
		// Call our super version first
		m_wkRemote = (IChimeraHierarchy) super.getRemoteObject(userName, password);

		// Pass the RMI user info on to the remote object
		try {
			((RestPluginRemoteObject) m_wkRemote).setRMIUsrInfo(userName, password, m_rmiHost, m_rmiPort,
					m_adminSrvrURL);
		} catch (Exception e) {
			// A failure to pass the user info is printed to stderr, and the remote object is still
			// returned.
			System.err.println(UBToolsMsg.getMsg(
					7094295313015381975L, new Object[] { "RestPluginRemoteObject",
							e.getMessage() }));
		}
		return (m_wkRemote);
	}

	/**
	 * Initiates an orderly shutdown of the plug-in's remote object.
	 */
	public void shutdown() {
		// Cleanup for the broker tools plugin
		((RestPluginRemoteObject) m_wkRemote).shutdown();
	}

	/**
	 * Creates an instance of the adapter
	 * 
	 * @param args
	 *            arguments passed to the external process.
	 * @return true if the call was successful; otherwise false
	 */
	public boolean createInstance(String[] args) {
		// args holds the name, then optional properties and arguments; arguments are used only
		// when properties are present too.
		RestPluginRemoteObject rs;
		String svcName = null;
		String svcProps = null;
		String svcArgs = null;

		boolean success = false;

		rs = (RestPluginRemoteObject) m_wkRemote;

		try {
			if ((args != null) && (args.length > 0)) {
				svcName = args[0];
				if (args.length > 1) {
					svcProps = args[1];
				} else {
					svcProps = null;
				}
				if (args.length > 2) {
					svcArgs = args[2];
				} else {
					svcArgs = null;
				}

				// Only the instance name part is kept; a null result skips the command and returns
				// false.
				svcName = getInstanceNameOnly(svcName);

				if ((svcName != null) && (rs != null)) {
					if ((svcProps != null) && (svcArgs != null)) {
						m_cmdDescriptor.makeAddNewGuiToolPkt(svcName, svcProps, svcArgs);
					} else if ((svcProps != null) && (svcArgs == null)) {
						m_cmdDescriptor.makeAddNewGuiToolPkt(svcName, svcProps);
					} else {
						m_cmdDescriptor.makeAddNewGuiToolPkt(svcName);
					}

					m_cmdStatus = rs.doRemoteToolCmd(m_cmdDescriptor);
					success = m_cmdStatus.fetchAddNewGuiToolStatus();
				}
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Returns the plug-in identifier
	 * 
	 * @returns the plug-in ID
	 */
	public String getPluginId() {
		return RestGuiPlugin.PLUGIN_ID;
	}


	/**
	 * Returns the RMI plugin remote. In case it has not been created yet, we do it here.
	 * 
	 * @return the IPluginRemote implementation bound to RMI.
	 */
	public synchronized IPluginRemote getPluginRemote() {
		if (pluginRemote == null) {
			pluginRemote = new RestRemote(this);
			pluginRemote.setup();
		}

		return pluginRemote;
	}
}
