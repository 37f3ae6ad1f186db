package com.galletro.system;

import com.galletro.chimera.adminserver.IAdministrationServer;
import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.licensemgr.LicenseMgr;
import com.galletro.common.networkevents.EventBroker;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.mf.IComponentName;
import com.galletro.mf.IManagedPlugin;
import com.galletro.mf.common.ComponentName;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.impl.SystemRemote;
import com.galletro.mf.runtime.ManagementPlugin;
import com.galletro.osmetrics.OSMetricsImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The System plug-in of the administration server: the machine the server runs on, through its
 * remote facade (SystemRemote). It keeps the OS metrics of the machine (from start until
 * shutdown) and the event broker its log-file viewer and monitor post their results to, and
 * tells whether the server's plug-ins are licensed: a plug-in's products are the products setting
 * of its settings (else its plug-in id), checked against its licensePath setting.
 */
public class SystemPlugIn implements IServerPlugin, IManagedPlugin
{
	public static final String PLUGIN_ID = "OEM System";

	private static SystemPlugIn s_instance;

	private IAdministrationServer m_adminServer;
	private OSMetricsImpl m_osMetrics;
	private final IEventBroker m_eventBroker = new EventBroker();
	private IComponentName m_componentName;
	private SystemRemote m_systemRemote;

	/** The loaded plug-in, null before its init. */
	public static SystemPlugIn get()
	{
		return s_instance;
	}

	public boolean init( ServerPluginInfo info, IAdministrationServer adminServer )
	{
		m_adminServer = adminServer;
		s_instance = this;
		start( );
		return true;
	}

	/** Opens the OS metrics of the machine. */
	public synchronized void start( )
	{
		if ( m_osMetrics == null )
			m_osMetrics = new OSMetricsImpl( );
	}

	/** Closes the OS metrics; their calls answer nothing until start. */
	public synchronized void shutdown( )
	{
		if ( m_osMetrics != null )
		{
			m_osMetrics.close( );
			m_osMetrics = null;
		}
	}

	/** Returns no RMI object: remote access goes through getPluginRemote. */
	public Remote getRemoteObject( String userName, String password )
	{
		return null;
	}

	public synchronized OSMetricsImpl getOSMetrics( )
	{
		return m_osMetrics;
	}

	public IAdministrationServer getAdminServer( )
	{
		return m_adminServer;
	}

	public IEventBroker getEventBroker( )
	{
		return m_eventBroker;
	}

	public boolean isAdminServerStartupComplete( ) throws RemoteException
	{
		return m_adminServer.isStartupComplete( );
	}

	/**
	 * @param pluginID a plug-in's id (IManagedPlugin's, or the server's settings')
	 * @return true if the licence manager grants each of the plug-in's products
	 */
	public boolean isPluginLicensed( String pluginID ) throws RemoteException
	{
		ServerPluginInfo found = null;
		for ( ServerPluginInfo info : m_adminServer.getServerPluginInfo( ) )
		{
			IServerPlugin plugin = info.getPluginInstance( );
			if ( pluginID.equals( info.getPluginId( ) ) || ( plugin instanceof IManagedPlugin
					&& pluginID.equals( ( (IManagedPlugin) plugin ).getPluginId( ) ) ) )
				found = info;
		}
		if ( found == null )
			return false;
		String products = found.getProperty( "products" );
		try
		{
			LicenseMgr licenseMgr = new LicenseMgr( found.getProperty( "licensePath" ) );
			for ( String product : ( products == null ? pluginID : products ).split( "," ) )
				licenseMgr.checkLicense( product.trim( ) );
			return true;
		}
		catch ( LicenseMgr.LicenseError e )
		{
			return false;
		}
	}

	public String getPluginId( )
	{
		return PLUGIN_ID;
	}

	public IComponentName getComponentName( )
	{
		if ( m_componentName == null )
			m_componentName = new ComponentName( ManagementPlugin.get( ).getDomainName( ),
					ManagementPlugin.get( ).getContainerName( ), getPluginId( ) );
		return m_componentName;
	}

	public synchronized IPluginRemote getPluginRemote( )
	{
		if ( m_systemRemote == null )
			m_systemRemote = new SystemRemote( this );
		return m_systemRemote;
	}
}
