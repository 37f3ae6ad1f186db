/*
 * Gives remote callers access to one host's operating-system metrics, its files and log files, and
 * command execution, all on behalf of a SystemPlugIn. Most metric methods get the OSMetricsImpl
 * from the plugin that init stores. When that object is missing they return a neutral value such
 * as false, 0, "-" or an empty array. Metric queries follow a fixed order: createSet opens a query
 * id, addElements and removeElements change its contents, the getStatistics variants collect and
 * read it, and destroy closes it. Each log-file request runs its Sync worker on a new thread,
 * joins that thread, and posts the status Hashtable as an event through the event broker instead
 * of returning it. Command execution writes the input files to the temp directory, puts their
 * paths into "{i}" placeholders, runs the process, and reads the files back; background runs are
 * tracked by id in m_threads.
 */
package com.galletro.mf.remote.proxy;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import com.galletro.chimera.adminserver.IServerPlugin;
import com.galletro.chimera.adminserver.ServerPluginInfo;
import com.galletro.common.log.ProLog;
import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.thread.AgentParameters;
import com.galletro.common.thread.AgentRequest;
import com.galletro.common.thread.AgentResult;
import com.galletro.common.thread.IAgentInfo;
import com.galletro.common.thread.ProcessManager;
import com.galletro.common.util.BufferedRandomAccessFile;
import com.galletro.common.util.Environment;
import com.galletro.common.util.FileUtil;
import com.galletro.common.util.InstallPath;
import com.galletro.common.util.NetInfo;
import com.galletro.common.util.Port;
import com.galletro.common.util.ProgressVersion;
import com.galletro.common.util.PscURLParser;
import com.galletro.common.util.StreamMonitor;
import com.galletro.common.util.ThreadedStreamReader;
import com.galletro.common.util.crypto;
import com.galletro.mf.IComponentName;
import com.galletro.mf.IManagedPlugin;
import com.galletro.mf.IPluginLicenseInfo;
import com.galletro.mf.remote.IPluginRemote;
import com.galletro.mf.remote.ISystemRemote;
import com.galletro.mf.remote.impl.PluginLicenseInfo;
import com.galletro.osmetrics.OSMetricsImpl;
import com.galletro.system.EGetFileBuffer;
import com.galletro.system.EReloadLogFileViewer;
import com.galletro.system.ESystemObject;
import com.galletro.system.EUpdateLogFileMonitor;
import com.galletro.system.SystemPlugIn;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SystemPluginProxy extends AbstractPluginProxy implements ISystemRemote  {
	/**
	 * Written before and after the bookmark line that updateLogFileMonitorSync appends to a
	 * monitored log.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");

	public static final String OS_PROP_PREFIX = "TBD";
	public static final String OS_METRIC_PREFIX = "osmetrics.";

	/**
	 * The host, OS name and OS version fields are filled on the first successful lookup. After
	 * that they are returned as cached and never refreshed.
	 */
	private String m_osHost;
	private String m_osName;
	private String m_osVersion;
	/**
	 * Set by init. Every metric and lifecycle method reaches the OS metrics or the plugin through
	 * it, so these calls need init to have run first.
	 */
	private SystemPlugIn m_systemPlugin;

	// MTAPI related
	private volatile long m_threadId = 0;
	/**
	 * Maps each background exec id to the thread that waits for its process. exec adds an entry
	 * when wait is true; waitForProcess(Long) removes it once the thread has finished.
	 */
	private Map<Long, ThreadWithData> m_threads = new ConcurrentHashMap<Long, ThreadWithData>();

	// log file monitor property keys
	public static final String BOOKMARK_KEY = "bookmarkString";
	public static final String ON_FIRST_SEARCH_KEY = "onFirstSearch";
	public static final String USE_BOOKMARK_KEY = "useBookmark";
	public static final String TRUNCATE_ACTION_KEY = "truncateAction";
	/**
	 * LAST_LINE_KEY holds the text that updateLogFileMonitorSync expects to find at the stored
	 * offset. BOOKMARK_KEY holds the text it appends as a new marker line.
	 */
	public static final String LAST_LINE_KEY = "LastLine";
	public static final String UNIQUE_KEY = "unique";

	public SystemPluginProxy(SystemPlugIn pluginInstance) {
		super(pluginInstance);
	}

	@Override
	protected void init() {
		super.init();

		// Always initialize member variables after plugin is set
		m_systemPlugin = (SystemPlugIn) plugin;
	}

	/**
	 * Can return null; every caller checks for null before using the result.
	 */
	private OSMetricsImpl getOSMetrics( )
	{
		return m_systemPlugin.getOSMetrics( );
	}
	
	// ----------------------------------------------------------------------------------
	//   Library status and Management
	// ----------------------------------------------------------------------------------
	public Boolean isLibraryLoaded()
	{
		// Reports false, not an error, when the metrics implementation is absent.
		// isLibraryInitialized below follows the same pattern.
		boolean ret = false;
		OSMetricsImpl impl = getOSMetrics( );
		if ( impl != null )
			ret = impl.isLoaded( );
		return ret;
	}
	
	public Boolean isLibraryInitialized()
	{
		boolean ret = false;
		OSMetricsImpl impl = getOSMetrics( );
		if ( impl != null )
			ret = impl.isInitialized( );
		return ret;
	}

	//----------------------------------------------------------------------------------
	//   Server Properties
	//----------------------------------------------------------------------------------
	/**
	 * @see com.galletro.mf.remote.ISystemRemote#getHostName()
	 */
	public String getHostName() {
		OSMetricsImpl impl = getOSMetrics( );
		// Queries the implementation only while the cached value is null. A null result is
		// therefore retried on the next call.
		if ( m_osHost == null && impl != null)
		{
			m_osHost = impl.getHostName();
		}
		return m_osHost;
	}
	
	public String getIPAddress( ) {
		// Returns the first address string, "-" when the implementation returns no vector, and
		// null when no implementation exists at all.
		String ret = null;
		OSMetricsImpl impl = getOSMetrics( );
		if ( impl != null )
		{
			Vector v = impl.getIPAddressStrings( );
			if ( v == null )
				ret = "-";
			else
				ret = (String) v.elementAt(0);
		}
		return ret;
	}
	
	// return comma separated list of ip addresses
	public String getIPAddresses( ) {
		// Joins every address with ", ", so addresses a and b give "a, b". Returns an empty string
		// when there are no addresses or no implementation.
		OSMetricsImpl impl = getOSMetrics( );
		String ret = "";
		if ( impl != null )
		{
			Vector v = impl.getIPAddressStrings( );
			for ( int i=0; v != null && i < v.size( ); i++ )
			{
				String str = (String) v.elementAt(i);
				if ( i > 0 )
					ret += ", ";
				ret += str;
			}
		}
		return ret;
	}

	public Boolean fileExists( String fileName )
	{
		// A null name gives false, and any exception from the file check is swallowed and also
		// reported as false.
		boolean fileExists = false;
		try
		{
			if ( fileName != null )
			{
				File file = new File ( fileName );
				fileExists = file.exists();
			}
		}
		catch ( Exception e)
		{			
		}
		return fileExists;
	}
	
	public Boolean isPortInUse( String port, String type )
	{
		// Only a type equal to "udp", ignoring case, selects the UDP check. Any other type,
		// including null, is checked as TCP.
		Boolean ret = new Boolean( true );
		if ( type != null && type.equalsIgnoreCase( "udp" ) )
			ret = isUdpPortInUse( port );
		else
			ret = isTcpPortInUse( port );
		return ret;
	}
	
	public Boolean isTcpPortInUse( String port )
	{
		// A port string that Port cannot handle raises an exception, which is swallowed, so the
		// port is then reported as not in use.
		boolean ret = false;
		try
		{
			Port p = new Port( port );
			ret = p.isInUse( );
		}
		catch ( Exception e)
		{
		}
		return ret;
	}
	
	// a port that cannot be bound is reported as in use
	public Boolean isUdpPortInUse( String port )
	{
		// When binding succeeds, isConnected on a freshly bound, unconnected socket returns false,
		// and the socket is closed at once so the port is released again. A non-numeric port
		// throws NumberFormatException, which lands in the catch and is reported as in use.
		DatagramSocket socket = null;
		boolean ret = false;
		try
		{
			socket = new DatagramSocket(Integer.valueOf(port).intValue());
			ret = socket.isConnected( );
			socket.close();
		}
		catch ( Exception e)
		{
			ret = true;
		}
		return ret;
	}

	public String getOSName() {
		OSMetricsImpl impl = getOSMetrics( );
		if ( m_osName == null && impl != null)
			m_osName = impl.getOSName();
		return m_osName;
	}
	
	public String getOSVersion() {
		OSMetricsImpl impl = getOSMetrics( );
		if ( m_osVersion == null && impl != null)
			m_osVersion = impl.getOSVersion();
		return m_osVersion;
	}
	
	public String getSystemTime( )
	{
		// Formats the current time with the default locale's medium date and time style.
		Date date = new Date( System.currentTimeMillis( )  );
		return DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM ).format( date );
	}

	public Long getSystemUpTime()
	{
		// Returns 0 rather than null when no metrics implementation is present. The processor
		// count and page size methods below do the same.
		Long l = null;
		OSMetricsImpl impl = getOSMetrics( );
		long ut = 0;
		if ( impl != null )
			ut = impl.getUpTime();
		l = new Long( ut );
		return l;
	}

    public Long getNumberOfProcessors()
	{
    	Long l = null;
		OSMetricsImpl impl = getOSMetrics( );
		long n = 0;
		if ( impl != null )
			n = impl.getNumberOfProcessors();
		l = new Long( n );
		return l;
	}

    public Long getMemoryPageSize()
	{
    	Long l = null;
		OSMetricsImpl impl = getOSMetrics( );
		long ps = 0;
		if ( impl != null )
			ps = impl.getMemoryPageSize();
		l = new Long( ps );
		return l;
	}

    
	public String getJavaVendor() {
		return getProperty("java.vendor");
	}
	
	public String getJavaVersion() {
		return getProperty("java.version");
	}
	
	public String getJavaClasspath() {
		// Reads java.class.path straight from System.getProperty. The library path below goes
		// through getProperty, which supplies "-" when the property is missing.
		return pathToList(System.getProperty("java.class.path"));
		
	}
	public String getJavaLibpath() {
		return pathToList(getProperty("java.library.path"));
	}

	public String getPath( )
	{
		// Reads PATH through the native Environment call and returns an empty string when PATH is
		// not set.
		Environment env = new Environment(); // native reference
		String ret = "";
		String retStr = env.getEnvironmentValueJNI( "PATH" );
		if ( retStr != null )
		{
			ret = pathToList( retStr );
		}		
		return ret;
	}

	
	public String getProgressVersion()
	{
		return ProgressVersion.getFullVersion();
	}
	
	public String getDLC() {
		return getProperty("Install.Dir");
	}
	
	public String getProperty( String name )
	{
		// The "-" placeholder for a missing property is what setProcessManagerProperties checks to
		// detect that no install directory is known.
		String ret = System.getProperty( name );
		if ( ret == null )
			ret = "-";
		return ret;
	}
	
	public String pathToList( String list ) {
		// Turns a path-separator list into HTML with a "<br>" after every entry. For example,
		// "/a:/b" on Unix becomes "/a<br>/b<br>"; empty entries are dropped by StringTokenizer.
		String retString = "";
		StringTokenizer st = new StringTokenizer(list, File.pathSeparator);
		while (st.hasMoreTokens()) {
			retString += st.nextToken() + "<br>"; 
		}
		return retString;
	}

	public void start(String scope) {
		// The scope argument is not used; the call goes straight to the plugin's start. stop below
		// does the same with shutdown.
		m_systemPlugin.start();
	}

	public void stop(String scope) {
		m_systemPlugin.shutdown();
	}
	
	public void destroy(String queryIdStr) {
		// A string that does not parse as an integer is silently ignored, so no query is closed.
		int queryId = -1;
		try {
			Integer intQueryId = Integer.valueOf(queryIdStr);
			queryId = intQueryId.intValue();
			destroy(Integer.valueOf(queryId));
		} catch (NumberFormatException nfe) {
			// ignore invalid query ids
		}
	}
	
	public void destroy(Integer queryIdInt) {
		int queryId = -1;
		// A null id does nothing. Otherwise the query is closed on the metrics implementation if
		// one exists.
		if (queryIdInt != null) {
			queryId = queryIdInt.intValue();
			OSMetricsImpl impl = getOSMetrics( );
			if (impl != null)
				impl.closeQuery(queryIdInt);
		}
	}

	public String getValidSystemType( String systemType )
	{
		// Maps a type name, ignoring case, to one of six upper-case type names, for example "cpu"
		// to "CPU". Any other value, and null, gives null, which callers use to skip unknown
		// types.
		String validSysType = null;
		if ( systemType != null )
		{
			if ( systemType.equalsIgnoreCase( "SYSTEM" ) )
				validSysType = "SYSTEM";
			else if ( systemType.equalsIgnoreCase( "CPU" ) )
				validSysType = "CPU";
			else if ( systemType.equalsIgnoreCase( "DISK" ) )
				validSysType = "DISK";
			else if ( systemType.equalsIgnoreCase( "MEMORY" ) )
				validSysType = "MEMORY";
			else if ( systemType.equalsIgnoreCase( "FILESYSTEM" ) )
				validSysType = "FILESYSTEM";
			else if ( systemType.equalsIgnoreCase( "PROCESS" ) )
				validSysType = "PROCESS";
		}
		return validSysType;
	}
	
	public String[] getInstanceNames( )
	{
		Vector allInstanceV = getInstanceNamesV( );
		return (String[]) allInstanceV.toArray( new String[0] );
	}

	public String[] getInstanceNames( String systemType )
	{
		Vector allInstanceV = getInstanceNamesV( systemType );
		return (String[]) allInstanceV.toArray( new String[0] );
	}

	public String[] getInstanceNames( String[] systemType )
	{
		Vector allInstanceV = getInstanceNamesV( systemType, Boolean.FALSE);
		return (String[]) allInstanceV.toArray( new String[0] );
	}

	public Vector getInstanceNamesV( )
	{
		// Takes every object type the implementation reports and lists its instances, each with
		// its type prefix.
		Vector newV = new Vector( );
		OSMetricsImpl impl = getOSMetrics( );
		if ( impl != null )
		{
			Vector v = impl.getObjectStrings( );
			newV = getInstanceNamesV( (String[]) v.toArray( new String[0] ), Boolean.FALSE);
		}
		return newV;
	}
	
	public Vector getInstanceNamesV( String systemType )
	{
		// Lists instances for a single type without the prefix. A null type gives an empty vector.
		Vector newV = new Vector( );
		if ( systemType != null )
		{
			newV = getInstanceNamesV( new String[] { systemType }, Boolean.TRUE);
		}
		return newV;
	}
	
	// names are prefixed with their system type unless skipPrefix is set
	public Vector getInstanceNamesV( String[] systemType, Boolean skipPrefix )
	{
		// Unknown types are skipped, and a name repeated across types is added only once. For
		// example, type "cpu" with instance "0" gives "CPU.0", or just "0" when skipPrefix is
		// true.
		Vector newV = new Vector( );
		OSMetricsImpl impl = getOSMetrics( );
		if ( skipPrefix == null )
			skipPrefix = Boolean.FALSE;
		if ( impl != null && systemType != null )
		{
			Vector v = null;
			String validSysType = null;
			for ( int i=0; i < systemType.length; i++ )
			{
				validSysType = getValidSystemType( systemType[i] );
				if ( validSysType != null )
				{
					v = impl.getObjectInstanceStrings( validSysType );
					for ( int j=0; j < v.size( ); j++ )
					{
						String str = (String) v.elementAt(j);
						String fullName = ( skipPrefix.booleanValue() ) ? str : validSysType +"."+str;
						if ( ! newV.contains( fullName ) )
							newV.add( fullName );
					}
				}
			}
		}
		return newV;
	}
	
	protected void initSearchPrefix()
	{
		// Set the specific search prefix for this agent
		m_propertySearchPrefix = OS_PROP_PREFIX;
		m_metricSearchPrefix = OS_METRIC_PREFIX;
	}

	public Map getStatistics(String instanceName, String[] attributes) {
		return null;
	}

	public Map getStatistics2( Integer queryIdInt ) 
	{
		// An id of -1, or a null id, is treated as no query, and the method returns an empty map.
		int queryId = -1;
		if ( queryIdInt != null )
			queryId = queryIdInt.intValue();

		Hashtable retHash = new Hashtable( );
		OSMetricsImpl impl = getOSMetrics( );
		// Collects fresh data first. The values are read only when that collection reports
		// success.
		if ( queryId != -1 && impl != null && impl.collectQueryData( queryId ) )
		{
			Properties props = impl.getFormattedQueryProperties( queryId, false );
			Enumeration e1 = props.propertyNames();
			while ( e1.hasMoreElements() )
			{
				// Keys and values are copied as formatted strings. Null entries are skipped
				// because Hashtable rejects nulls.
				String key1 = (String)e1.nextElement();
				String val1 = props.getProperty( key1 );
				if ( key1 != null && val1 != null )
					retHash.put( key1, val1 );
			}
		}
		return retHash;
	}
	
	public Map getStatistics( Integer queryIdInt ) 
	{
		int queryId = -1;
		if ( queryIdInt != null )
			queryId = queryIdInt.intValue();

		Hashtable retHash = new Hashtable( );
		OSMetricsImpl impl = getOSMetrics( );
		int idx2 =-1;
		// For each "TYPE.instance" element, the element is split at its first dot and the value
		// values are gathered in the order of the type's formatted value names. For example,
		// element "CPU.0" with names [a, b] maps to the values of "CPU.0.a" and "CPU.0.b". A value
		// that is missing appears as a null slot in the array.
		if ( queryId != -1 && impl != null && impl.collectQueryData( queryId ) )
		{
			String[] elements = impl.getQueryElements( queryId );
			Properties props = impl.getFormattedQueryProperties( queryId, false );

			for ( int i=0; i < elements.length; i++ )
			{
				String key = elements[i];
				idx2 = key.indexOf( '.' );
				String objName = key.substring( 0, idx2 );
				String instance = key.substring( idx2 + 1 );
				
				String[] valueNames = impl.getFormattedValueDescriptions( objName );

				Vector elementValues = new Vector(); 
				for ( int j=0; j < valueNames.length; j++ )
				{
					elementValues.addElement( props.getProperty( key+"."+valueNames[j] ) );
				}
				retHash.put( key, elementValues.toArray() );				
			}
		}
		return retHash;
	}
	
	public Boolean doCollectStatistics(Integer queryIdInt) {
		// Triggers one data collection for the query and returns false for a null id or when no
		// implementation exists.
		int queryId = -1;
		boolean ret = false;
		if ( queryIdInt != null )
		{
			queryId = queryIdInt.intValue();
			OSMetricsImpl impl = getOSMetrics( );
			if ( impl != null )
				ret = impl.collectQueryData( queryId );
		}
		return Boolean.valueOf( ret );
	}
	
	private Map Properties2Hash(Properties a_props) {
		// propertyNames also includes keys that come only from the Properties defaults, so those
		// keys are copied too.
		Hashtable retHash = new Hashtable( );

		if ( a_props != null )
		{
			Properties props = a_props;
			Enumeration e1 = props.propertyNames();
			while ( e1.hasMoreElements() )
			{
				String key = (String)e1.nextElement();
				String val = props.getProperty( key );
				if ( key != null && val != null )
					retHash.put( key, val );
			}
		}
		return retHash;
	}
	
	public String[] getProcessSchema() {
		return getStringValueSchema( "PROCESS" );
	}
	
	public String[] getStringValueSchema( String objName )
	{
		OSMetricsImpl impl = getOSMetrics( );
		// An unrecognised type, or a missing implementation, gives an empty array instead of null.
		String sysObject = getValidSystemType( objName );
		String[] retVals = new String[0];
		if ( sysObject != null && impl != null )
		{
			retVals = impl.getStringValueDescriptions( sysObject );
		}
		return retVals;
	}

	public String[] getFormattedValueSchema( String objName )
	{
		OSMetricsImpl impl = getOSMetrics( );
		String sysObject = getValidSystemType( objName );
		String[] retVals = new String[0];
		if ( sysObject != null && impl != null )
		{
			retVals = impl.getFormattedValueDescriptions( sysObject );
		}
		return retVals;
	}
	
	public Properties getRawStatistics (Integer queryIdInt )
	{
		// This overload passes FALSE, so it reads the query's current values without collecting
		// new data first.
		return getRawStatistics( queryIdInt, Boolean.FALSE );
	}
	
	public Properties getRawStatistics( Integer queryIdInt, Boolean collectData )
	{
		Properties props = new Properties( );
		int queryId = -1;
		
		OSMetricsImpl impl = getOSMetrics( );
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			// The implementation's result replaces the empty Properties, which is returned only
			// when the id is null or there is no implementation.
			props = impl.getRawQueryProperties( queryId, collectData ); 
		}
		return props;
	}
	public Properties getStringStatistics( Integer queryIdInt )
	{
		Properties props = new Properties( );
		int queryId = -1;
		
		OSMetricsImpl impl = getOSMetrics( );
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			props = impl.getStringQueryProperties( queryId ); 
		}
		return props;
	}
	public Properties getFormattedStatistics(Integer queryIdInt) // formatted
	{
		// Like the raw variant, this overload reads without a fresh collection.
		return getFormattedStatistics( queryIdInt, Boolean.FALSE );
	}
	
	// formatted
	public Properties getFormattedStatistics(Integer queryIdInt, Boolean collectData) 
	{
		Properties props = new Properties( );
		int queryId = -1;
		
		OSMetricsImpl impl = getOSMetrics( );
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			props = impl.getFormattedQueryProperties( queryId, collectData ); 
		}
		return props;
	}
	
	
	public Map getStatisticSchema(String[] types) {
		return null;
	}
	
	public Map getStatisticSchema(Integer queryIdInt )
	{
		Hashtable retHash = new Hashtable( );
		OSMetricsImpl impl = getOSMetrics( );
		int queryId = -1;
		int idx2 = -1;
		// Maps each element whose dot comes after position 0 to the formatted value names of its
		// type. Elements without such a dot are left out.
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			String[] elements = getElements( queryIdInt );
			for ( int i =0 ; i < elements.length; i++ )
			{
				String element = elements[i];
				if ( ( idx2 = element.indexOf( '.' ) ) > 0 )
				{
					String type = element.substring( 0, idx2 );
					String instance = element.substring( idx2+1 );
					String[] schema = impl.getFormattedValueDescriptions( type );
					retHash.put( element, schema );
				}
			}
		}
		return retHash;
	}

	public Map getConfiguration(String type ) {
		return null;
	}
	
	public Map getConfigurationSchema(String[] types) {
		return null;
	}
	
	public void setConfiguration(String type, Map values) throws Exception {
		
	}
	
  	public Map getThresholds(String type ) {
		return null;
	}
	
	public Map getThresholdSchema(String[] types) {
		return null;
	}
	
	public void setThresholds(String type, Map values) throws Exception {
		// Any attempt to set thresholds through this proxy fails with an exception.
		throw new Exception("Method not implemented");
	}    
	
	public Boolean killProcess(String instanceName)
	{
		boolean b = false;
		OSMetricsImpl impl = getOSMetrics( );
		// A null name, or a missing implementation, gives FALSE without touching any process.
		if ( impl != null && instanceName != null )
		{
			b = impl.killProcessInstance( instanceName );
		}
		return Boolean.valueOf( b );
	}
	
	public Integer createSet( )
	{
		// Returns -1 when there is no implementation. The id returned here is the handle that all
		// the query methods take.
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		if ( impl != null )
		{
			queryId = impl.openQuery( );
		}
		return Integer.valueOf( queryId );
	}

	public Boolean addElements(Integer queryIdInt, String[] elements)
	{
		int idx2 = -1;
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		String objName = null;
		String instance = null;
		boolean b = false;
		// A null id returns false, but an empty element array returns true. Elements without a dot
		// after position 0 are skipped. A failed add clears the result but the loop keeps adding
		// the remaining elements.
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			b = true;
			for ( int i=0; i < elements.length; i++ )
			{
				String key = elements[i];
				if ( ( idx2 = key.indexOf( '.' ) ) > 0 )
				{
					objName = key.substring( 0, idx2 );
					instance = key.substring( idx2 + 1 );
					// Process instances are registered with addProcessInstance before
					// addQueryElement is called for the same instance.
					if ( objName.equalsIgnoreCase( "process" ) ) // add process instance
					{
						impl.addProcessInstance( queryId, instance ); 
					}
					if ( impl.addQueryElement( queryId, objName, instance ) == false )
					{
						b = false;
					}
				}
			}
		}
		return Boolean.valueOf( b );
	}
	
	public Boolean addElements(Integer queryIdInt, String sysObject, String[] elements)
	{
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		// Unlike the single-array overload, this one starts as true, so a null id returns TRUE.
		// The loop condition also stops at the first failed add.
		boolean b = true;
		boolean isProcess = false;
		if ( sysObject != null && sysObject.equalsIgnoreCase( "process" ) )
		{
			isProcess = true;
		}
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			for ( int i=0; i < elements.length && b == true; i++ )
			{
				String key = elements[i];
				if ( isProcess )
				{
					impl.addProcessInstance( queryId, key );
				}
				if ( impl.addQueryElement( queryId, sysObject, key ) == false )
				{
					b = false;
				}
			}
		}
		return Boolean.valueOf( b );
	}

	public Boolean removeElements(Integer queryIdInt, String[] elements)
	{
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		String objName = null;
		String instance = null;
		int idx2 = -1;
		boolean b = true;
		// Removal uses the opposite order to addElements: the query element is removed first, then
		// the process instance registration.
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			for ( int i=0; i < elements.length; i++ )
			{
				String key = elements[i];
				if ( ( idx2 = key.indexOf( '.' ) ) > 0 )
				{
					objName = key.substring( 0, idx2 );
					instance = key.substring( idx2 + 1 );
					if ( impl.removeQueryElement( queryId, objName, instance ) == false )
					{
						b = false;
					}
					// if process also remove
					if ( objName.equalsIgnoreCase( "process" ) )
					{
						impl.removeProcessInstance( queryId, instance ); 
					}
				}
			}
		}
		return Boolean.valueOf( b );
	}
	
	public Boolean removeElements(Integer queryIdInt, String sysType, String[] elements)
	{
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		boolean b = true;
		boolean isProcess = false;
		if ( sysType != null && sysType.equalsIgnoreCase( "process" ) )
		{
			isProcess = true;
		}
		// Every element is attempted, even after a failure, and the result is false if any removal
		// failed.
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			for ( int i=0; i < elements.length; i++ )
			{
				String key = elements[i];
				if ( impl.removeQueryElement( queryId, sysType, key ) == false )
				{
					b = false;
				}
				if ( isProcess )
				{
					impl.removeProcessInstance( queryId, key );
				}
			}
		}
		return Boolean.valueOf( b );
	}

	public String[] getElements( Integer queryIdInt )
	{
		int queryId = -1;
		OSMetricsImpl impl = getOSMetrics( );
		String[] elements = new String[0];
		// Returns an empty array for a null id or when there is no implementation.
		if ( queryIdInt != null && impl != null )
		{
			queryId = queryIdInt.intValue();
			elements = impl.getQueryElements( queryId );
		}
		return elements;		
	}
	
	
	public String[] getElementSchema( String sysType )
	{
		String[] formattedValues = getFormattedValueSchema( sysType );
		String[] strValues = getStringValueSchema( sysType );
		// Returns the formatted names followed by the string names. When the string schema is
		// empty, the formatted array is returned as it is.
		if ( formattedValues != null && strValues != null && strValues.length > 0 )
		{
			Vector vector = new Vector();
			for ( int i=0; i < formattedValues.length; i++ )
			{
				vector.add( formattedValues[i] );
			}
			for ( int i=0; i < strValues.length; i++ )
			{
				vector.add( strValues[i] );
			}
			return (String[]) vector.toArray( new String[0] );
		}
		return formattedValues;
	}
	
	public boolean copyFile( String from, String to )
	{
		return FileUtil.copyFile( from, to );
	}
	
	public boolean isLocalHost( String hostname )
	{
		boolean ret = false;
		try
		{
			// getByName(null) resolves to the loopback address. A name that matches no interface
			// this way falls back to NetInfo, and an unresolvable name gives false.
			ret = InetAddress.getByName( null).equals( InetAddress.getByName( hostname ) );
			if ( ! ret )
				ret = NetInfo.isLocalHost( hostname );
		}
		catch (UnknownHostException e)
		{
			ret = false;
		}
		return ret;	
	}
	
	public Boolean isAdminServerStartupComplete( )
	{
		boolean complete;
		
		try
		{
			// An exception from the plugin is reported as startup not complete. isPluginLicensed
			// below treats failure the same way, reporting not licensed.
			complete = m_systemPlugin.isAdminServerStartupComplete( );
		}
		catch ( Exception e )
		{
			complete = false;
		}
		return complete;
	}

	public Boolean isPluginLicensed( String pluginID )
	{
		boolean ret;
		
		try
		{
			ret = m_systemPlugin.isPluginLicensed( pluginID );
		}
		catch ( Exception e )
		{
			ret = false;
		}
		return ret;		
	}
	
	// File management
	public Boolean isRemoteFileViewerSupported( )
	{
		return Boolean.TRUE;
	}
	
	public Map getFileStatistics( String fullFileSpec )
	{
		// FileIsEof is set to true without any check, and FileOffset is the file length.
		// FileIsValid reports whether getCanonicalPath succeeded. Any other exception adds
		// FileError to whatever keys were already filled.
		Map ret = new Hashtable( );
		try
		{
			File file = new File(fullFileSpec);
			ret.put( "FileFound", file.exists() );
			ret.put( "FileCanRead", file.canRead() );
			ret.put( "FileCanWrite", file.canWrite() );
			ret.put( "FileIsDirectory", file.isDirectory() );
			ret.put( "FileLastModified", file.lastModified() );
			ret.put( "FileOffset", file.length() );
			ret.put( "FileIsEof", true );
			ret.put( "FileIsFile", file.isFile() );
			ret.put( "FileIsAbsolute", file.isAbsolute() );
			boolean isValid = false;
			try
			{
				file.getCanonicalPath( );
				isValid = true;
			}
			catch ( IOException ioe )
			{
				isValid = false;
			}
			ret.put( "FileIsValid", isValid );
			
			file = null;
		}
		catch ( Exception ioe )
		{
			ret.put( "FileError", ioe.getMessage() );
		}
		return ret;
	}

	public Boolean removeFile( String fullFileSpec )
	{
		ProLog.logd( "Fathom", 4, "Remove file: "+fullFileSpec);
		// A file that does not exist counts as removed. FALSE comes only from a failed delete or a
		// SecurityException.
		File f = new File(fullFileSpec);
		if ( f.exists() )
		{
			try
			{
				if ( ! f.delete() )
					return Boolean.FALSE;
			}
			catch (SecurityException e)
			{
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	protected void postWorkCompletedEvent( ESystemObject dspEvent, Map statusMap )
	{
        try 
        {
        	// Stamps the event with the plugin component's canonical name as its source before
        	// posting it. A failure in lookup or posting is only logged.
        	IComponentName name = SystemPlugIn.get().getComponentName();
        	IEventBroker eventBrokerImpl = SystemPlugIn.get().getEventBroker( );
        	if (dspEvent != null) 
        	{
        		dspEvent.setSource(name.getCanonicalName());
        		eventBrokerImpl.postEvent(dspEvent);
        	}
        } 
        catch (Exception e) 
        {
        	ProLog.logd("SystemPluginProxy", 4, "Unable to post EReloadLogFileViewer");
        }
    }

	protected Map<String,Object> getFileBufferSync( String fullFileSpec, Long beginOffset, Long endOffset, Integer requestedLines )
	{
		// Reads up to requestedLines lines starting at beginOffset and stops when the read
		// position reaches the end bound. It returns the lines in FileBuffer, along with the last
		// and next line and their offsets, EOF state, and FileOffset, which is the end bound
		// rather than the read position. For example, with the file "a\nb\nc\n" (6 bytes), offset
		// 0 and 10 lines, the loop adds a and b and stops when the pointer reaches 6 after reading
		// c. It then appends c, so the buffer is [a, b, c] and FileIsEof is true.
		Map<String,Object> statusMap = new Hashtable<String, Object>();
		BufferedRandomAccessFile file = null;
		File f = null;
		boolean fileFound = false;
		boolean isEof = false;
		Vector<String> buffer = new Vector<String>( );
		String line = null;
		// A null line count means 0, so no lines are read and only FileIsEof is worked out, from
		// whether the start equals the end.
		int lines = ( requestedLines!=null ) ?  requestedLines.intValue() : 0;
		long lastOffset = ( beginOffset!=null) ? beginOffset.longValue() : 0;
		long fileEndPos = ( endOffset!=null) ? endOffset.longValue() : -1;
		long initialOffset = lastOffset;
		long beginPos = lastOffset;
		long readPos;
		String lastLine = null;
		long lastModified = -1;
	
		try
		{
			f = new File(fullFileSpec);
			lastModified = f.lastModified();
			
			fileFound = f.exists();
			
			beginPos= lastOffset;
			// try reading current content
			beginPos = ( beginPos < 0 ) ? 0 : beginPos;
			// A missing or negative end bound falls back to the file's current length.
			if ( endOffset == null || fileEndPos <0 )
			{
				fileEndPos = f.length(); // initialize
			}
			isEof = ( beginPos == fileEndPos );
			if ( lines > 0 )
			{
				// try reading more lines
				if ( beginPos != fileEndPos )
				{
					// A start beyond the end means the file has become shorter, so reading
					// restarts at offset 0.
					if ( beginPos > fileEndPos )
					{
						// log was truncated 
						beginPos = 0;
					}
					file = new BufferedRandomAccessFile( f, "r" );
					file.seek( beginPos );
					readPos = beginPos;
					line = file.readLine( );
					lastOffset = readPos;
					readPos = file.getFilePointer();
					int count = 0;
					// Stops at the requested count, at end of file (a null line), or when the
					// pointer reaches the end bound. The line read last is held in line for the
					// checks below.
					while( line != null && count < lines && readPos != fileEndPos )
					{
                        buffer.add( line );
                        lastOffset = readPos;
                        lastLine = line;
						line = file.readLine( );
						readPos = file.getFilePointer(); // should be next log line, if line is null, then next offset is the fileEndPos							
						count++;
					}
					isEof = ( line == null || readPos == fileEndPos ); // either it is the end, or there is no new information
					// When the loop stopped because it reached the end bound, the line already
					// read is still part of the range, so it is added here.
					if ( line != null && readPos == fileEndPos )
					{
						buffer.add( line );
						lastOffset = readPos;
						lastLine = line;
					}
					if ( lastLine != null )
					{
						statusMap.put("FileLastLineOffset", lastOffset );
						statusMap.put("FileLastLine", lastLine );
					}
					if ( line != null )
					{
						statusMap.put("FileNextLineOffset", readPos );
						statusMap.put("FileNextLine", line );
					}
				}
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			// A missing file is reported through FileFound=false and not as FileError.
			fileFound = false;
		}
		catch ( IOException ioe )
		{
			statusMap.put( "FileError", ioe.getMessage());
		}
		catch ( Exception e )
		{
			statusMap.put( "FileError", e.getMessage());
		}
		finally
		{
			// Filled in finally so that the base keys are present in every returned map, even
			// after an error.
			statusMap.put( "FileLastModified", lastModified );
			statusMap.put( "FileFound", fileFound );
			statusMap.put( "FileBuffer", buffer );
			statusMap.put( "FileOffset", fileEndPos );
			statusMap.put( "FileIsEof", isEof );
			try
			{
                if( file != null )
                {
                    file.close();
                    file = null;
                }
			}
			catch( IOException e)
			{
				;
			}
		}
		return statusMap;
	}
	
	/**
	 * Runs getFileBufferSync off the caller's thread and posts the result as an EGetFileBuffer
	 * event. The event needs a Hashtable, so any other Map is copied into one.
	 */
	private static class GetFileBufferThread implements Runnable
	{
	    SystemPluginProxy spc = null;
        String fullFileSpec = null;            // full filespec of file
        Long beginOffset = null;         
        Long endOffset = null;
        Integer bufferSize = null;

        public GetFileBufferThread( SystemPluginProxy spc, String fullFileSpec, Long beginOffset, Long endOffset, Integer bufferSize )
        {
            this.spc = spc;
            this.fullFileSpec = fullFileSpec;
            this.beginOffset = beginOffset;
            this.endOffset = endOffset;
            this.bufferSize = bufferSize;
        }
        
	    public void run()
	    {
	        Map statusMap = null;
	        try 
	        {
	            statusMap = spc.getFileBufferSync( fullFileSpec, beginOffset, endOffset, bufferSize );
	        } 
	        catch (Exception e) 
	        {
	        	ProLog.logd("SystemPluginProxy", 3, "getFileBuffer: "+e.getMessage( ));
	        	e.printStackTrace( );
	        }
	        finally
	        {
	            try 
	            {
	            	Hashtable ht = null;
	            	if ( statusMap instanceof Hashtable )
	            		ht = (Hashtable)statusMap;
	            	else
	            	{
	            		ht = new Hashtable( );
	            		ht.putAll( statusMap );
	            	}
	            	EGetFileBuffer gfe = new EGetFileBuffer( fullFileSpec, ht );
					spc.postWorkCompletedEvent( gfe, statusMap );
				} 
	            catch (RemoteException e) 
	            {
				}
	        }
	    }

	}

	/**
	 * Starts the worker thread and joins it, so the caller blocks until the event has been posted.
	 * The data reaches the caller only through that event. Any Throwable, including an interrupted
	 * join, is logged.
	 */
	public void getFileBuffer( String fullFileSpec, Long beginOffset, Long endOffset, Integer bufferSize )
	{
        try 
        {
            GetFileBufferThread gfbThrd = new GetFileBufferThread( this, fullFileSpec, beginOffset, endOffset, bufferSize );
		    Thread th = new Thread( gfbThrd );
		    th.start( );
		    th.join();
        } 
        catch ( Throwable e)
        {
        	ProLog.logd("SystemPluginProxy", 3, "getFileBuffer: "+e.getMessage( ));
        }
	}

	//----------------------------------------------
	// updates the lfm, by first validating last line read
	// or resets at the end of the file 
	//----------------------------------------------
	protected Map<String,Object> updateLogFileMonitorSync( String fullFileSpec, Long lastLineOffset, Integer bufferSize, Map lfmProperties )
	{
		// Checks that the line at lastLineOffset still matches the stored last line. If it
		// matches, reading continues after it; if not, the method searches back from the end for
		// that line. It then reads new lines through getFileBufferSync and may append a
		// timestamped bookmark line when the read reached the end of the file.
		Map<String,Object> statusMap = new Hashtable<String, Object>();
		BufferedRandomAccessFile file = null;
		File f = null;
		boolean fileFound = false;
		String line = null;
		// When no buffer size is given, at most 2500 lines are read and at most 2500 lines are
		// scanned backwards.
		int lines = ( bufferSize!=null ) ?  bufferSize.intValue() : 2500;
		long lastOffset = ( lastLineOffset!=null) ? lastLineOffset.longValue() : 0;
		long initialOffset = lastOffset;
		long beginPos;
		long fileEndPos;
		long readPos;
		String lastLine = null;
		boolean isEof = false;
		// we assume the file pointer is always pointing after a line was consumed
		String readLastLine = ( lfmProperties != null ) ? (String) lfmProperties.get( BOOKMARK_KEY ) : null;
		// This is the line expected at lastLineOffset. It is usually the bookmark written by the
		// previous call.
		String previousLastLine =  ( lfmProperties != null ) ? (String) lfmProperties.get( LAST_LINE_KEY ) : null;

		// resetting the offset and lastline
		lastOffset = -1;
        // These start empty so that finally overrides the offsets from getFileBufferSync only
        // after a bookmark has been written.
        lastLine = null;

        try
		{
			f = new File(fullFileSpec);
			fileFound = f.exists();

			beginPos= initialOffset;
			// try reading current content
			beginPos = ( beginPos < 0 ) ? 0 : beginPos;
			fileEndPos = f.length();
			boolean truncated = false;
			int previousLineLength = (previousLastLine != null) ? previousLastLine.length() : 0;
			// An offset of 0 or less skips validation, so reading starts from the beginning.
			if ( initialOffset > 0  )
			{
				// An offset past the current length means the file shrank. The backward search is
				// then used to find where to resume.
				if ( initialOffset > fileEndPos )
				{
  					// log was truncated, force start from beginning 
					beginPos = 0;
					truncated = true;
				}
				else
				{
					file = new BufferedRandomAccessFile( f, "r" );
					file.seek( initialOffset );
					line = file.readLine( );
					// A match means the file was only appended to, so reading resumes right after
					// the matched line.
					if ( line != null && line.equals( previousLastLine ) )
					{
						readPos = file.getFilePointer();
						beginPos = readPos;
					}
					else
					{
						truncated = true;
						beginPos = 0;
					}
				}
			}		

			// Walks back one line at a time from the end, for at most `lines` steps, looking for
			// the previous last line. The loop breaks before currentOffset takes the new value, so
			// a match leaves currentOffset at the start of the line after the matched one, or at
			// the end of the file. Without a match it ends at the earliest line examined, so about
			// the last `lines` lines are read again. An empty or absent previous line never
			// matches.
			if( truncated )
			{
				// search backwards from the end of the file for the previous last line
				if( file == null )
					file = new BufferedRandomAccessFile( f, "r" );
				long currentInitialOffset = 0;
				if ( fileEndPos > 0 )
					currentInitialOffset = fileEndPos;
				long currentOffset = currentInitialOffset;
				line = null;
				int i = 0;
				boolean found = false;
				while( currentOffset > 0 && found == false  && i<lines )
				{
					long tmpOffset = getPreviousLineOffset(file, currentOffset - 1 );
					file.seek( tmpOffset );
					line = file.readLine();
					if ( previousLineLength > 0 && line.equals( previousLastLine ) )
					{
						found = true;
						break;
					}
					currentOffset = tmpOffset;
					i++;
				}
				try
				{
					file.close( );
				}
				catch (IOException e)
				{
				}
				beginPos = ( currentOffset >= 0 ) ? currentOffset : 0;
			}
			
			// The end bound passed here is the length measured before any bookmark is written.
			statusMap = getFileBufferSync(fullFileSpec, Long.valueOf( beginPos), Long.valueOf( fileEndPos ), Integer.valueOf( lines ) );

			// append the bookmark line at the end of the file
			if ( f.canWrite() && readLastLine != null && readLastLine.length() > 0 )
			{
				// A bookmark is appended only when the file is writable, the bookmark text is not
				// empty, the read reached EOF, and there was new content (start different from
				// end).
				isEof = ( (Boolean)statusMap.get( "FileIsEof") != null ) ? 
						  ( (Boolean)statusMap.get( "FileIsEof") ).booleanValue() : false;  
				if ( isEof && beginPos != fileEndPos )
				{
					Date dte = new Date( );
					// The marker line is the current date in parentheses followed by the bookmark
					// text. A later call compares against this exact string.
					lastLine = "("+dte.toString()+")"+readLastLine;
					if ( file != null )
					{
						try 
						{
							file.close();
						} 
						catch (IOException e) 
						{
							;
						}
					}
					// Writes a newline, the marker and a newline at the old end. lastOffset is the
					// start of the marker, so the next call's validation seeks exactly onto it.
					// FileOffset moves to the new end so the marker itself is not reported as new
					// content.
					file = new BufferedRandomAccessFile( f, "rw" );
					if ( file != null )
					{
						file.seek( fileEndPos );
						file.writeBytes( NEWLINE );
						lastOffset = file.getFilePointer();
						file.writeBytes( lastLine );
						file.writeBytes( NEWLINE );
						isEof = true;
						fileEndPos = file.getFilePointer(); // move end position to the end
						try 
						{
							file.close();
						} 
						catch (IOException e) 
						{
							;
						}
						statusMap.put("FileLastLineOffset", lastOffset );
						statusMap.put("FileLastLine", lastLine );
						statusMap.put( "FileOffset", fileEndPos );
					}
				}
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			fileFound = false;
		}
		catch ( IOException ioe )
		{
			statusMap.put( "FileError", ioe.getMessage());
		}
		catch ( Exception e )
		{
			statusMap.put( "FileError", e.getMessage());
		}
		finally
		{
			statusMap.put("FileFound",fileFound);
			// FileLastLine and its offset are replaced only when a marker was written. Otherwise
			// the values from getFileBufferSync stay.
			if( lastLine != null )
			{
				statusMap.put("FileLastLine", lastLine );
				statusMap.put("FileLastLineOffset", lastOffset );
			}
			try
			{
				if ( file != null )
					file.close();
			}
			catch( IOException e)
			{
				;
			}
		}
		return statusMap;
	}
	
	/**
	 * Runs updateLogFileMonitorSync on its own thread and posts the result as an
	 * EUpdateLogFileMonitor event, following the same pattern as the file buffer worker.
	 */
	private static class UpdateLogFileMonitorThread implements Runnable
	{
	    SystemPluginProxy spc = null;
        String fullFileSpec = null;            // full filespec of file
        Long lastLineOffset = null;         
        Integer bufferSize = null;
        Map     lfmProperties = null;

        public UpdateLogFileMonitorThread( SystemPluginProxy a_spc, String a_fullFileSpec, Long a_lastLineOffset, Integer a_bufferSize, Map a_lfmProperties )
        {
            this.spc = a_spc;
            this.fullFileSpec  = a_fullFileSpec;
            this.lastLineOffset= a_lastLineOffset;
            this.bufferSize     = a_bufferSize;
            this.lfmProperties = a_lfmProperties;
        }
        
	    public void run()
	    {
	        Map statusMap = null;
	        try 
	        {
	            statusMap = spc.updateLogFileMonitorSync( fullFileSpec, lastLineOffset, bufferSize, lfmProperties );
	        } 
	        catch (Exception e) 
	        {
	        	ProLog.logd("SystemPluginProxy", 3, "updateLogFileMonitor: "+e.getMessage( ));
	        	e.printStackTrace( );
	        }
	        finally
	        {
	            try 
	            {
	            	Hashtable ht = null;
	            	if ( statusMap instanceof Hashtable )
	            		ht = (Hashtable)statusMap;
	            	else
	            	{
	            		ht = new Hashtable( );
	            		ht.putAll( statusMap );
	            	}
	            	EUpdateLogFileMonitor dspEvnt = new EUpdateLogFileMonitor( fullFileSpec, ht );
					spc.postWorkCompletedEvent( dspEvnt, statusMap );
				} 
	            catch (RemoteException e) 
	            {
				}
	        }
	    }

	}


	/**
	 * Blocks until the worker thread has finished, and delivers the result only through the posted
	 * event.
	 */
	public void updateLogFileMonitor( String fullFileSpec, Long lastLineOffset, Integer bufferSize, Map lfmProperties )
	{
        try 
        {
        	UpdateLogFileMonitorThread ulogThrd = new UpdateLogFileMonitorThread( this, fullFileSpec, lastLineOffset, bufferSize, lfmProperties );
		    Thread th = new Thread( ulogThrd );
		    th.start( );
		    th.join( );
        } 
        catch ( Throwable e)
        {
        	ProLog.logd("SystemPluginProxy", 3, "updateLogFileMonitor: "+e.getMessage( ));
        }
	}
	


	//----------------------------------------------
	// find the start of the line before the given offset, scanning backwards
	//----------------------------------------------
	static private long getPreviousLineOffset( BufferedRandomAccessFile a_inStream, long a_offset ) throws IOException
	{
		// Steps back one byte at a time from a_offset. The first newline, met before any text, is
		// taken as the end of the line being stepped over. The next newline marks that line's
		// start, and the pointer just after it is returned. For example, in "ab\ncd\n" a call with
		// offset 5 skips the newline at 5, reads d and c, finds the newline at 2, and returns 3.
		// When no such boundary is found, the loop runs out at -1 and the method returns 0.
		int ch;
		long retVal = -1;
		boolean found = false;
		int lineSize = 0;
		
		while( a_offset >= 0 && found == false )
		{
			a_inStream.seek( a_offset );
			a_offset--;
			ch = a_inStream.read();
			switch(ch)
			{
				case -1:
					break;
				case '\n':
					if ( lineSize > 0 )
					{
						found = true;
						retVal = a_inStream.getFilePointer();
					}
					else
					{
						lineSize++;
					}
					break;
				default:
					lineSize++;
					break;
			}
		}
		if ( found )
			return retVal;
		if ( a_offset < 0 )
			a_offset = 0;
		
		return a_offset;
	}

	//  reloadLogFileViewerSync
	protected Map<String,Object> reloadLogFileViewerSync( String fullFileSpec, Integer requestedLines )
	{
		Map<String,Object> statusMap = new Hashtable<String, Object>();
		BufferedRandomAccessFile file = null;
		File f = null;
		boolean fileFound = false;
		Vector<String> buffer = new Vector<String>( );
		Vector<Long> offsets = new Vector<Long>( );
		String line = null;
		int lines = ( requestedLines!=null ) ?  requestedLines.intValue() : 0;
		int linesRead = 0;
		int lineCounter = 0;
		long lastOffset = 0;
		boolean isEof = false;
		
		try
		{
			f = new File(fullFileSpec);
			// Opening a missing file throws FileNotFoundException, which is reported as
			// FileFound=false.
			file = new BufferedRandomAccessFile(f, "r");
			line = null;
			fileFound = true;

			// add the beginning offset (first on buffer)
			offsets.add( Long.valueOf( 0 ) );
			do
			{
				// Each time a full page has been counted, the current pointer is recorded as the
				// start of the next page. The final null read also increments the counters, which
				// the decrement below corrects.
				if ( lineCounter == lines )
				{
					lastOffset = file.getFilePointer();
					offsets.add( Long.valueOf( lastOffset ) );
					lineCounter = 0;
				}
				line = file.readLine( );
				lineCounter++;
				linesRead++;
			}
			while ( line != null );
			// go back to the last page offset and read its lines
			file.seek( lastOffset );
			line = file.readLine( );
			int readLines = 0;
			while ( line != null && readLines < lines )
			{
				buffer.add( line );
				line = file.readLine( );
				readLines++;
			}
			// Reaching the end on the last page means the trailing null read was also counted in
			// linesRead, so one is taken off.
			if ( line == null ) // end of file
			{
				isEof = true;
				linesRead--;
			}
			// FileOffset here is the pointer after the last page was read, not a caller-supplied
			// bound.
			statusMap.put( "FileOffset", ((Long) file.getFilePointer()) );
			statusMap.put( "FileIsEof", Boolean.valueOf( isEof ) );
			statusMap.put( "FileLastModified", Long.valueOf( f.lastModified() ) );
            f = null;
		}
		catch ( FileNotFoundException fnfe )
		{
			fileFound = false;			
		}
		catch ( IOException ioe )
		{
			statusMap.put( "FileError", ioe.getMessage());
		}
		catch ( Exception e )
		{
			statusMap.put( "FileError", e.getMessage());
		}
		finally
		{
			// The buffer, the offsets and the line count are always added, even after an error, so
			// the viewer receives the same keys each time.
			statusMap.put("FileFound",Boolean.valueOf(fileFound));
			statusMap.put("FileBuffer", buffer );
			statusMap.put("FileOffsets", offsets );
			statusMap.put("FileLineCount", Integer.valueOf( linesRead ) );
			try
			{
                if( file != null )
                {
                    file.close();
                    file = null;
                }
			}
			catch( IOException e)
			{
				;
			}
		}
		return statusMap;
	}


    /**
     * Runs reloadLogFileViewerSync on a worker thread and posts an EReloadLogFileViewer event
     * carrying the status as a Hashtable.
     */
    private static class ReloadLogFileViewerThread implements Runnable
    {
        String                          fullFileSpec = null;
        Integer                         bufferSize = null;
        SystemPluginProxy   spc = null;

        public ReloadLogFileViewerThread( SystemPluginProxy a_spc, String a_fullFileSpec, Integer a_bufferSize )
        {
        	this.bufferSize = a_bufferSize;
        	fullFileSpec = a_fullFileSpec;
        	spc = a_spc;
        }

        public void run()
        {
            
            Map statusMap = null;
            try {
            	statusMap = spc.reloadLogFileViewerSync( fullFileSpec, bufferSize );
            } 
            catch (Exception e)
            {
            	ProLog.logd("SystemPluginProxy", 3, "reloadLogFileViewer: "+e.getMessage( ));
            	e.printStackTrace( );
            }
            finally
            {
            	try
            	{
	            	Hashtable ht = null;
	            	if ( statusMap instanceof Hashtable )
	            		ht = (Hashtable)statusMap;
	            	else
	            	{
	            		ht = new Hashtable( );
	            		ht.putAll( statusMap );
	            	}
	            	EReloadLogFileViewer dspEvnt = new EReloadLogFileViewer( fullFileSpec, ht );
    				spc.postWorkCompletedEvent( dspEvnt, statusMap );
            	}
            	catch (RemoteException e )
            	{
            		;
            	}
            }	
        } 
    }
	
    /**
     * Joins the worker thread, so this call returns only after the event has been posted.
     */
    public void reloadLogFileViewer(String fullFileSpec, Integer bufferSize)
	{
        try 
        {
        	ReloadLogFileViewerThread rfvThrd = new ReloadLogFileViewerThread( this, fullFileSpec, bufferSize );
		    Thread th = new Thread( rfvThrd );
		    th.start( );
		    th.join();
        } 
        catch (Throwable e)
        {
        	ProLog.logd("SystemPluginProxy", 3, "reloadLogFileViewer: "+e.getMessage( ));
        }
	}

	// thread waiting for an asynchronously executed command
 	protected class ThreadWithData extends Thread {
		int exitCode = -3;  // -3 until the process has completed
		/**
		 * Each waitForProcess(Long) call increments this counter. A waiter that later sees a
		 * different value knows another caller has taken over the wait and returns early.
		 */
		volatile long waitingThread = 0;
	}
	
	// ----------------------------------------------------------------------------------
	//   Execute shell/bat command 
	// ----------------------------------------------------------------------------------

	public long exec(String user,
                           String pwd,
                           String password,
                           String[] command,
                           String[] transform,
                           Boolean wait) {
		// The first slot holds a Long thread id when wait is true, or an Integer exit code
		// otherwise. The result stays -1 if the slot holds anything else.
		long ret = -1;
		Object[] retObj = exec(user, pwd, password, command, transform, null, wait.booleanValue());
		if (retObj != null && retObj.length > 0) {
			if (retObj[0] instanceof Long)
				ret = ((Long)retObj[0]).longValue();
			else if (retObj[0] instanceof Integer)
				ret = ((Integer)retObj[0]).intValue();
		}
		return ret;
	}

    public Object[] exec(String user,
                           String pwd,
                           String password,
                           String[] command,
                           String[] transform,
                           Object[]	inFiles) {
		// Calls the full exec with wait set to false, so the process runs to completion before the
		// file contents are returned.
		return exec(user, pwd, password, command, transform, inFiles, false);
    }

	// Writes the name/content pairs of inFiles to the temp directory
	// and stores the generated file paths in inFileNames
	private void writeInputFiles( Object[] inFiles, final String[] inFileNames ) {

		// inFiles alternates names and contents: slot 2i is a String name and slot 2i+1 is its
		// byte[]. A non-String name is skipped, leaving inFileNames[i] null. A name that starts
		// with a dot reuses the previous path with its extension swapped; for example, a previous
		// "/tmp/run.p" with ".out" gives "/tmp/run.out".
		String fileName = null;
		String fileExt;
		String filePath = null;
		File tmpDir;
		String tmpDirPath;

		try {
			for (int i=0; i < inFileNames.length; i++) {
				Object obj = inFiles[2 * i];
				if (!(obj instanceof String))
					continue;//error
				fileName = (String)obj;
				int ix = fileName.lastIndexOf('.');
				if (ix == 0 && filePath != null) { // keep original file extension if present but use system temp dir as path
					fileExt = fileName.substring(ix);
					ix = filePath.lastIndexOf('.');
					filePath = filePath.substring(0, ix) + fileExt;
				}
				else {
					tmpDirPath = System.getProperty("java.io.tmpdir");
					if (!tmpDirPath.endsWith("/") && !tmpDirPath.endsWith("\\"))
						tmpDirPath+= System.getProperty("file.separator");
					tmpDir = new File(tmpDirPath);
					if (!tmpDir.exists())
						tmpDir.mkdirs();
					// Names that resolve outside the temp directory, for example through ".." or
					// an absolute path, are logged and skipped. Their entry in inFileNames stays
					// null.
					if (!isInsideFolder(tmpDir, new File(tmpDir, fileName))) {
						ProLog.logd( "Fathom", 4, "Input file name outside of temp directory: "+fileName);
						continue;//error
					}
					filePath = tmpDir.getAbsolutePath() + "/" + fileName;
				}


				inFileNames[i] = filePath; // returns the generated file names

				BufferedOutputStream bufferedOutStr = null;
				obj = inFiles[i * 2 + 1];
				// When the content is null or not a byte[], the path is still recorded but nothing
				// is written. readOutputFiles later returns whatever the command created at that
				// path.
				if (obj != null && obj instanceof byte[]) {
					try {
						bufferedOutStr=new BufferedOutputStream(new FileOutputStream(inFileNames[i]));
						bufferedOutStr.write((byte[])obj);
					}
					catch (Exception e) {
						ProLog.logX(e, "Error while creating temporary file");
					}
					finally {
						if (bufferedOutStr != null) {
							try {
								bufferedOutStr.close();
							} catch (IOException ioe) {
								// do nothing
							}
						}
					}
				}
			}// for
		}
		catch(Exception e) {
			ProLog.logX(e, "Error while processing input files");
		}
	}

	// Tells whether file resolves to a location below the folder base
	private static boolean isInsideFolder( File base, File file ) throws IOException {
		// Comparing canonical paths resolves ".." and links. The trailing separator stops a
		// sibling such as "/tmp2" from passing as being inside "/tmp".
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	// Executes shell/bat command
	//  outputs:
	//   - exit code followed by the contents of the input files, or the thread id when not waiting
	public Object[] exec(String user, String pwd, String password, String[] command, String[] transform, Object[] inFiles, boolean wait) {
		
		// Writes the input files, puts their paths into the command, starts the process and feeds
		// it the transform lines. It then either waits for the process and returns the exit code
		// with the file contents, or returns a tracking id at once.
		String[] inFileNames = null;

		if (inFiles != null)
			ProLog.logd( "Fathom", 4, "Remote Exec: "+user);
		else 
			ProLog.logd( "Fathom", 4, "Remote Job: "+user);
       
		if (inFiles != null) {
			// Each pair of items in inFiles is one file, so an odd trailing item is ignored.
			inFileNames = new String[inFiles.length/2];
			writeInputFiles(inFiles, inFileNames);
			
			// Replaces the first "{0}", "{1}" and so on in each argument with the path generated
			// for the file at that index.
			for (int i=0; i < inFileNames.length; i++)
				replaceFileName(command, "{" + i + "}", inFileNames[i]);
		}

		int exitCode = -1;
		PrintWriter stdOut = null; 

		try {
			// The command is logged before any password is substituted. The two formatters print
			// "***" in place of the value that follows "-u" (and "-P" for the input-file form).
			if (inFiles != null) {
				String commandStr = getABLCommandString(command);
				ProLog.logd( "Fathom", 4, "Remote exec: "+commandStr);
			}
			else {
				String commandStr = getCommandString(command);
				ProLog.logd( "Fathom", 4, "Remote Job: "+commandStr);
			}

			// When an encrypted pwd is given without a plain password and the second argument is
			// "-u", the third argument is replaced with the decrypted pwd.
			if (pwd != null && password == null && "-u".equals(command[1])) {  // encrypted password
				command[2] = new crypto().decrypt(pwd);
			}
			ProcessBuilder pb = new ProcessBuilder(command);
			final Process process = pb.start();
			
			try {
				// Each transform entry is sent as one stdin line, with embedded newlines turned
				// into spaces. stdin is then closed so the process sees end of input.
				stdOut = new PrintWriter(new OutputStreamWriter(process.getOutputStream()));
				if (transform != null) {
					for (String st: transform) {
 						stdOut.println(st.replace( '\n', ' ' ));
				    }
	    			stdOut.flush();
				}
		    }
			finally {
				if (stdOut != null) {
					try { stdOut.close(); } catch (Exception e){}
				}
			}

			// With wait true, the process is left running under a background thread and only its
			// id is returned. The input files are not read back or deleted on this path.
			if (wait) {
				long thNum;
				// The increment is done under the map's lock so that concurrent calls get distinct
				// ids.
				synchronized (m_threads) {
					thNum = ++m_threadId;
				}
				ThreadWithData th =  new ThreadWithData() {
					public void run() {
						// The anonymous thread stores the result in its inherited exitCode, which
						// waitForProcess(Long) reads later.
						exitCode = SystemPluginProxy.this.waitForProcess(process);
					}
				};
				th.start();
				m_threads.put(thNum, th);
				return new Object[] {thNum };
			}
			else
				exitCode = waitForProcess(process);
		}
		catch(Exception e) {
			ProLog.logX(e, "Error while executing command");
			exitCode = -1;
		}

		Object[] retObj = null;

		// Slot 0 receives the exit code, and slots 1 to n receive the contents of each input file
		// after the run.
		if (inFileNames != null) {
			try {
				retObj = new Object[inFileNames.length + 1];
				readOutputFiles(retObj, inFileNames);
			}
			catch (Exception e) {
				ProLog.logX(e, "Error while processing output files");
			}
		}
		else
			retObj = new Object[1];

		retObj[0] = exitCode;
		return retObj;
	}

	/**
	 * Reads each generated path into slot i+1, stores null when the path is not a regular file,
	 * and deletes the path whether or not the read succeeded.
	 */
	private void readOutputFiles(Object[] retObj, String[] inFileNames) {
		File outFile;
		BufferedInputStream bufferedInStr = null;
		for (int i=0; i < inFileNames.length; i++) {
			if (inFileNames[i] != null) {
				outFile =new File(inFileNames[i]);
				try {
					if (outFile.isFile()) {
						bufferedInStr = new BufferedInputStream(new FileInputStream(outFile)); 
						byte[] content = new byte[(int)outFile.length()];
						bufferedInStr.read(content);
						retObj[i + 1] = content;
					}
					else
						retObj[i+1] = null;
				}
				catch (Exception e) {
					ProLog.logX(e, "Error while reading temporary file");
				}
				finally {
					if (bufferedInStr != null) {
						try {
							bufferedInStr.close();
						}
						catch (IOException ioe) {}
					}
				}
				outFile.delete();
			}
		}
	}

	// Waits for shell/bat command to complete for asynchronous execution
	//  inputs: 
	//		threadId - Id of the exec thread to be checked for completion
	// outputs:
	//   - exit code as an Integer
	public int waitForProcess(Long myThreadNum) {

		// Returns -2 for an unknown id and otherwise waits in 30-second joins. A newer call for
		// the same id makes this one return the current exitCode, which can still be -3, and leave
		// the entry in place. The waiter that sees the thread finish, or is interrupted, removes
		// the entry.
		ThreadWithData th = m_threads.get(myThreadNum);
		if (th == null)
			return -2; // null thread

		long myWaitedThread = ++th.waitingThread;

			try {
				while (th.isAlive()) {
					th.join(30000);
					if (myWaitedThread != th.waitingThread) {
						return th.exitCode;
					}
				}
			} catch (InterruptedException e) {
			}
			m_threads.remove(myThreadNum);
			return th.exitCode;
	}

	private int waitForProcess(Process process) {
		// Reads and discards stdout until end of stream or a line ending in "%completed". It then
		// polls exitValue every 2 seconds until the process has terminated. An I/O error while
		// reading returns -2.
		BufferedReader stdIn = null;
		int exitCode = -2;
		try {
			stdIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			do {
				try {
					line = stdIn.readLine();
					if (line == null || line.endsWith("%completed"))
						break;
				}
				catch (IOException eio) {
					return exitCode;
				}
			}while(true);

			boolean done = false;
			while(!done) {
				try {
					exitCode = process.exitValue();	
					done = true;
				} catch (IllegalThreadStateException e) {
					/* not terminated */
					/* try again after a while */
					sleepAwhile(2);
				}
			}//while
		}
		finally {
			if (stdIn != null) {
				try {
					stdIn.close();
				} catch (IOException e) {	}
			}
		}

		return exitCode;
	}

	// Gets the process manager agent
	//  outputs:
	//   - the port of the agent, or a negative code for the process mode
	//     or when no agent is available
	public int getProcessManagerAgent() {
		// Process mode -1 maps to -3 and mode 2 maps to -2. Otherwise the result is the agent's
		// port, or -1 when no agent is available.
		int state = ProcessManager.getInstance().getProcessMode();

		if (state == -1)
			return -3;
		else if (state == 2)
			return -2;

		IAgentInfo agent = ProcessManager.getInstance().getAgent();
		if (agent != null)
			return agent.getPort();

		return -1;
	}

	// Sets the process manager information
	//  inputs: 
	//   - data access
	// outputs:
	//   - always true
	public Boolean setProcessManagerProperties(Boolean isManaged, Properties properties) {
		
		ProcessManager.getInstance().setProperties(isManaged, properties);

		// The executable path is built under the install directory. "-" from getDLC means the
		// property is missing, and then only a log entry is made.
		String installDir = getDLC();
		if (installDir != null && !"-".equals(installDir)) {
			ProcessManager.getInstance().setProgressExePath(installDir + "/bin/_progres");
		} else {
			ProLog.logd("Fathom", "DLC path is not available to process manager.");
		}

		return true;
	}

	// Release the process manager agent
	//  inputs:
	//   - Id of the agent
	// outputs:
	//   - always true
	public Boolean releaseProcessManagerAgent(Integer agentId) {

		// -2 is the value getProcessManagerAgent returns for mode 2, where no agent was handed
		// out, so there is nothing to release.
		if (agentId.intValue() != -2) {
			ProcessManager.getInstance().releaseAgent(agentId);
		}

		return true;
	}

	// Stop the process manager agents 
	//  inputs:
	//   - Id of the agent
	// outputs:
	//   - always true
	public Boolean stopProcessManagerAgents(Integer agentId) {

		ProcessManager.getInstance().stopAgents(agentId);

		return true;
	}

	// Execute a request on a process manager agent
	//  inputs:
	//   - Id of the agent
	//   - path of the progress executable
	//   - user
	//   - the command to execute
	//   - input files
	// outputs:
	//   - status of the request followed by the contents of the input files
	public Object[] execProcessManagerRequest(Integer agentId, 
											String progressPath,
											String user,
											String command, 
	                                        Object[] inFiles)  {

		// The command is wrapped as a single transform entry so that its "{i}" placeholders are
		// replaced the same way as in exec. It is then sent to the agent as a "runAPI" request,
		// and the input files are read back afterwards.
		String[] inFileNames = null;
		String[] transform = new String[1];
		transform[0] = command;

		ProLog.logd("Fathom", 4, "Remote Exec: "+user);

		if (inFiles != null) {
			inFileNames = new String[inFiles.length/2];
			writeInputFiles(inFiles, inFileNames);
			
			for (int i=0; i < inFileNames.length; i++)
				replaceFileName(transform, "{" + i + "}", inFileNames[i]);
		}

		// register progressPath if the ProcessManager has none yet
		if (progressPath != null && ProcessManager.getInstance().getProgressExePath() == null)
				ProcessManager.getInstance().setProgressExePath(progressPath);
 
		IAgentInfo agent = ProcessManager.getInstance().getAgent(agentId);

		String apiName = "runAPI";
		AgentRequest agentRequest;
		AgentResult agentResult;
		agentRequest = new AgentRequest(agent, agentId, IAgentInfo.CommandScope.MTAPI,
			                apiName, transform[0], -1L);
		
		// This fallback result, built with -1, is the one used when the agent is null or
		// sendRequest throws. Its status becomes slot 0 of the result.
		agentResult = new AgentResult(agent, agentRequest, -1);

		if (agent != null ) {
			try {
				agentResult = agent.sendRequest(apiName, 
					                 new AgentParameters(transform[0])); 
			} catch (Exception e) {
					ProLog.logd("Fathom", e.getMessage());
			}
		}

		Object[] retObj = null;

		if (inFileNames != null) {
			try {
				retObj = new Object[inFileNames.length + 1];
				readOutputFiles(retObj, inFileNames);
			}
			catch (Exception e) {
				ProLog.logX(e, "Error while processing output files");
			}
		}
		else
			retObj = new Object[1];

		int exitCode = agentResult.getStatus();
     
		retObj[0] = exitCode;
		return retObj;
	}
	

	/**
	 * Takes command to execute as an argument and executes locally on server
	 * @param command
	 * @param environment
	 * @return
	 */
	public Map exec(String[] command,
            String[] environment) {

		// Expects command[5] to hold a comma-separated list whose last item is the output path. If
		// that path does not exist, the item is replaced with a temp "compile*.json" file; for
		// example, "a,b,/x/out.json" becomes "a,b,<temp path>". A null command returns an empty
		// map.
		Map returnObj = new HashMap();
		try {
			File file = null;
			int exitValue = -1;

			File outputFileToWriteTo = File.createTempFile("compile", ".json");
			outputFileToWriteTo.deleteOnExit();

			String os = System.getProperty("os.name");

			if(command != null){

				String outputPathString = command[5].substring(command[5].lastIndexOf(",") + 1);
				file = new File(outputPathString);
				if(!file.exists()){
					command[5] = command[5].substring(0, command[5].lastIndexOf(",") + 1).concat(outputFileToWriteTo.getAbsolutePath());	
				}

				ProcessBuilder processBuilder = new ProcessBuilder(command);
				Process process = null;

				//set env. variables if linux environment
				if("Linux".equalsIgnoreCase(os)){
					// Only on Linux are "KEY=VALUE" entries added to the child environment.
					// Entries without '=' or with an empty key are skipped.
					String[] envArray = environment;

					Map<String,String> envMap = processBuilder.environment();
					for(String var : envArray){
						int index = var.indexOf("=");

						if(index > -1){
							String key = var.substring(0, index);
							String value = var.substring(index + 1);

							if(key.length() > 0){
								envMap.put(key, value);	
							}	
						}
					}
					process = processBuilder.start();
				}else{
					process = processBuilder.start();
				}

				List<String> outList = new ArrayList<String>();
				List<String> errList = new ArrayList<String>();


				if(process != null){
					try {
						// Both streams are drained on separate threads so the child cannot stall
						// on a full pipe. If the wait is interrupted, exitValue can throw, and the
						// outer catch then reports -1.
						readOutputAndErrors(process,outList,errList);
					} catch (InterruptedException e) {
						e.printStackTrace();			
					}
					
					exitValue = process.exitValue();
					
					returnObj.put("exitValue", exitValue);

					// A nonzero exit returns the collected output and error lines alongside the
					// exit value, and no result file is read.
					if(exitValue != 0){
						returnObj.put("output", outList);
						returnObj.put("errors", errList);
						return returnObj;
					}	
				}

				if(exitValue == 0){
					return writeOutputResult(file, outputFileToWriteTo);
				}
			
			}	
		} catch (Exception e) {
			ProLog.logX(e, "Error while executing the command.");
			returnObj.put("exitValue", -1);
			return returnObj;
		}
		
		return returnObj;
	}
	
	private Map writeOutputResult(File file,File outputFileToWriteTo) throws IOException{

		BufferedRandomAccessFile ra = null;
		Map returnObj = new HashMap();
		
		// Prefers the file at the caller's output path and falls back to the temp file. The bytes
		// are returned boxed as Byte[] under "jsonBytes", with exitValue 0, or exitValue -1 when
		// neither file exists.
		if(file.exists() && file.isFile()){
			ra = new BufferedRandomAccessFile(file, "r");
		}else if(outputFileToWriteTo.exists() && outputFileToWriteTo.isFile()){
			ra = new BufferedRandomAccessFile(outputFileToWriteTo, "r");
		}

		if(ra != null){
			byte[] array = new byte[(int) ra.length()];
			Byte[] jsonBytes = new Byte[(int) ra.length()];
			ra.readFully(array);

			for(int i = 0; i < jsonBytes.length; i++){
				jsonBytes[i] = array[i];
			}
			returnObj.put("exitValue", 0);
			returnObj.put("jsonBytes", jsonBytes);
			ra.close();
		}else{
			returnObj.put("exitValue", -1);
		}

		return returnObj;
	}
	

	public String copyBytesToFile(Byte[] bytes, String filePath, Integer size, Boolean append){
		BufferedOutputStream bufferedOutputStream = null;
		File outputFile = null;

		// Unboxes the array, then writes only the first `size` bytes, appending or overwriting as
		// `append` says. An empty path writes to a new temp ".zip" file, and a missing parent
		// directory is created. Returns the absolute path, or null when writing fails.
		byte[] bytesToWriteInFile = new byte[bytes.length];
		int index = 0;
		for(Byte b : bytes){
			bytesToWriteInFile[index++] = b;	
		}

		outputFile = new File(filePath);
		try {

			if(!outputFile.exists()){
					if(filePath.isEmpty()){
						outputFile = File.createTempFile("tmp", ".zip");
						outputFile.deleteOnExit();
					}else{
						File directory = new File(outputFile.getAbsoluteFile().getParent());
						directory.mkdirs();
					}
			}
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile, append));
			bufferedOutputStream.write(bytesToWriteInFile, 0, size);
		}catch (Exception e) {
			ProLog.logX(e, "Error while copying bytes to file.");
			return null;
		} finally{
			try {
				if(bufferedOutputStream != null){
					bufferedOutputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return outputFile.getAbsolutePath();
	}
	
	private void readOutputAndErrors(Process process,List<String> outList,List<String> errList) throws InterruptedException{

		// Both readers are started before waitFor and joined after it, so the two lists are
		// complete when this method returns.
		ThreadedStreamReader inputReader = new ThreadedStreamReader(process.getInputStream(), new StreamMonitor(outList));
		ThreadedStreamReader errorReader = new ThreadedStreamReader(process.getErrorStream(), new StreamMonitor(errList));

		inputReader.setBlockingIO(true);
		errorReader.setBlockingIO(true);

		inputReader.start();
		errorReader.start();

		process.waitFor( );
		
		inputReader.join( );
		errorReader.join( );

	}
	

	/**
	 * Provides the output that was written to log file by the respective engine.
	 * @param logFileStartLineNo line to start after, or -1 for the last lines
	 * @param fileWithPath the log file
	 * @return the last line number mapped to the content read, or null
	 */
	public Map<Integer, String> getLogFileContent(Integer logFileStartLineNo,String fileWithPath) {
		
		if(fileExists(fileWithPath)){

			try {
				File logFile = new File(fileWithPath);
				StringBuilder stringBuilder = null;
				Integer logFileLastLineNo = null;
				
				if(logFile.exists()){
					
					int readingFromLine = logFileStartLineNo;
					
					if(logFileStartLineNo == -1){
						readingFromLine = getTotalLines(logFile) - 10;
					}
					
					readingFromLine++;
					LineNumberReader reader = new LineNumberReader(new FileReader(logFile));
					try {
						String logLine = null;
						stringBuilder = new StringBuilder();
						while ((logLine = reader.readLine()) != null) {
							if (reader.getLineNumber() >= readingFromLine) {
								stringBuilder.append(logLine + "\n");
							}
						}
						logFileLastLineNo = reader.getLineNumber();
					} finally {
						reader.close();
					}
				}
				
				if(stringBuilder == null){
					return null;
				}

				Map<Integer, String> lineMap =  new HashMap<Integer, String>();
				lineMap.put(logFileLastLineNo, stringBuilder.toString());
				return lineMap;

			} catch (Exception e) {
				ProLog.logX(e, "Error while reading log file.");
			}
		}

		return null;
	}


	private int getTotalLines(File logFile) throws FileNotFoundException,
			IOException {
		// Counts lines by reading the whole file once. getLogFileContent then reads it a second
		// time for the content.
		LineNumberReader lnr = new LineNumberReader(new FileReader(logFile));
		int lineCount = 0;
		while (lnr.readLine() != null){
			lineCount++;
		}
		lnr.close();
		return lineCount;
	}

	private String getCommandString(String[] command) {
		// Prints "***" in place of the argument after "-u". For example, ["prog", "-u", "name",
		// "-x"] becomes "prog -u *** -x".
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < command.length; i++) {
			sb.append(command[i]);
			if ("-u".equals(command[i])) {
				i++;
				sb.append(" ***");
			}
			if (i != command.length -1)
				sb.append(" ");
		}
		return sb.toString();
	}

	private static String getABLCommandString(String[] command) {
		// Masks the argument after "-P" as well as the one after "-u", because input-file commands
		// can carry both.
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < command.length; i++) {
			sb.append(command[i]);
			if ("-u".equals(command[i])) {
				i++;
				sb.append(" ***");
			}
			else if ("-P".equals(command[i])) {
				i++;
				sb.append(" ***");
			}
			if (i != command.length -1)
				sb.append(" ");
		}
		return sb.toString();
	}

	private void replaceFileName(String[] array, String pattern, String append) {
		// Only the first occurrence of the pattern in each element is replaced.
		int ix;
		for (int i=0; i < array.length; i++) {
			if ((ix = array[i].indexOf(pattern)) != -1) {
				array[i] = array[i].substring(0, ix) + append + array[i].substring(ix+pattern.length());
			}
		}
	}

	private void sleepAwhile(int i) {
		// The argument is a number of seconds, and an interrupted sleep is ignored.
		try { Thread.sleep(i*1000); } catch (Exception e) { }
	}
	
	@Override
	public WSRemoteCmdStatus deployRESTManager( String deploymentURL, String deploymentUsername, String deploymentPassword )
	{
		// Adds a "path" query parameter taken from the war file name without its extension, so
		// "oerm.war" gives "path=/oerm". It then uploads the war with an authenticated PUT. A
		// status of 400 or more is a failure with the reason line; otherwise the call fails only
		// if the response body contains "FAIL".
		final String fctName = "deployRESTManager";
		String contxt = deploymentURL;
		PscURLParser pu = null;
		WSRemoteCmdStatus retStatus = new WSRemoteCmdStatus( );
		boolean isSuccess = false;
		
		try
		{
			pu = new PscURLParser( deploymentURL );
			if ( pu.getQuery( ) == null || ! pu.getQuery( ).contains( ( "&path=" ) ) )
			{
				// create ?path=
				String oerm = getRestManagerWarFilename();
				if ( oerm != null )
				{						
					int idx = oerm.indexOf( "." );
					String path = oerm.substring( 0, idx );
					if ( pu.getQuery() != null )
						pu.setQuery( pu.getQuery()+"&path=/"+path );
					else
						pu.setQuery( "path=/"+path );
				}
			}
				
			HTTPConnection con = new HTTPConnection( pu.getScheme( ), pu.getHost( ), pu.getPort( ) ); 
			con.setContext( contxt ); 
			// The cookie module is removed from this connection, so no cookies are kept between
			// requests.
			con.removeModule( Class.forName( "HTTPClient.CookieModule" ) );
			// Registers Basic credentials with an empty realm, encoded as base64 of
			// "user:password", for the URL's path and the connection context.
			AuthorizationInfo ai = new AuthorizationInfo( pu.getHost( ), pu.getPort( ), "Basic", "", Codecs.base64Encode( deploymentUsername+":"+deploymentPassword ) ); 
			ai.addPath( pu.getPath() );
			AuthorizationInfo.addAuthorization( ai, contxt );

			NVPair[ ] nvp = new NVPair[1];
			nvp[0] = new NVPair( "", "" );
			
			HTTPResponse resp = con.Put( new URL( pu.toString( ) ).getFile( ), getRestManagerWarFile( ), nvp );

			if ( resp.getStatusCode( ) >= 400 ) 
			{
				String reasonLine = resp.getReasonLine( );
				isSuccess = false;
				retStatus.setSuccessOrFailureStatus( isSuccess );
				retStatus.setDetailStatusMsg( reasonLine );
			}
			else
			{
				// check for success or fail 
				String respData = new String( resp.getData( ) );
				if ( respData.contains( "FAIL" ) )
					isSuccess = false;
				else
					isSuccess = true;
				retStatus.setSuccessOrFailureStatus( isSuccess );
				retStatus.setDetailStatusMsg( respData );
			}
		}
		catch ( Exception e ) // handle all errors here
		{
			isSuccess = false;
			retStatus.setSuccessOrFailureStatus( isSuccess );
			retStatus.setDetailStatusMsg( e.getLocalizedMessage() );
			ProLog.logd( "osmetrics", 3, fctName+": "+e.getMessage( ) );
			ProLog.logX( e, "Error while deploying REST Manager Agent war file." );
		}
		return retStatus;
	}
	
	private String getRestManagerWarFilename( )
	{
		return "oerm.war";
	}
	
	private byte[ ] getRestManagerWarFile( ) throws IOException
	{
		String basePath = new InstallPath( ).getInstallPath( );
		// The war file is loaded from servlets/rest under the install path.
		String filePath = basePath+File.separator+"servlets"+File.separator+"rest"+File.separator+getRestManagerWarFilename( );
		return read( new File( filePath ) );
	}
	
	public static byte[ ] read( File a_file ) throws IOException 
	{
        BufferedInputStream inStr = null;
        // Allocates the whole file length up front and loops until the buffer is full, because a
        // single read call may return fewer bytes.
        byte[] retBuffer = new byte[( int )a_file.length() ];
        int offset = 0;
        try 
        {
            inStr = new BufferedInputStream( new FileInputStream( a_file ) );
            while ( offset < retBuffer.length)
            {
                int count = inStr.read( retBuffer, offset, retBuffer.length-offset );
                if( count > 0)
                    offset += count;
            }
        } 
        finally 
        {
            if (inStr != null)
            {
                inStr.close();
            }
        }
        return retBuffer;
    }

	@Override
	public List<IPluginLicenseInfo> getPluginLicenseInfo() {
		
		// Lists each running plugin that implements IManagedPlugin, with its license state, remote
		// version and the interface names of its remote object. An exception stops the scan and
		// returns the entries gathered so far.
		List<IPluginLicenseInfo>retList = new ArrayList<IPluginLicenseInfo>();

		try{
			// Iterate through the plugins
			for(ServerPluginInfo info : this.m_systemPlugin.getAdminServer().getServerPluginInfo()){

				if(info.isRunning()){	
					
					IServerPlugin plugin = info.getPluginInstance();
				
					if(plugin instanceof IManagedPlugin){

						IManagedPlugin mPlugin = (IManagedPlugin)plugin;
					
						boolean licensed = this.isPluginLicensed(mPlugin.getPluginId());
					
						String remoteVersion = "";
						List<String>remoteInterfaceList = new ArrayList<String>();

						//retrieve some remote info.
						IPluginRemote remote = mPlugin.getPluginRemote();
						if(remote != null){
							remoteVersion = remote.getRemoteVersion();

							Class[]interfaceClasses;
							Class clazz;
							// Walks up the superclasses because getInterfaces returns only the
							// interfaces each class declares directly. Names can repeat when more
							// than one class declares the same interface.
							for(clazz = remote.getClass(); clazz != null; clazz = clazz.getSuperclass()){
								interfaceClasses = clazz.getInterfaces();
								for(int i = 0; i < interfaceClasses.length; i++){
									remoteInterfaceList.add(interfaceClasses[i].getName());
								}
							}
						}
						PluginLicenseInfo licenseInfo = new PluginLicenseInfo(mPlugin.getComponentName(), licensed, remoteVersion, remoteInterfaceList.toArray(new String[0]));
						retList.add(licenseInfo);
					}
				}
			}
		}catch(Exception e){
			ProLog.logd("osmetrics", "Exception occured retrieving adminserver");
			ProLog.logX(e);
		}
		return retList;
	}
}
