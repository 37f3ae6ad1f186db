package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
* This the abstract version of a <code>PoolProps</code>, which holds
* 	the default values of the runtime properties together with
* 	their labels and descriptions.
* 
* <p>
* Concrete classes define how a property is set.
* </p>  
*/

public abstract class AbstractRuntimeProps
	implements IPoolProps
{

	protected HashMap<String, Object>  m_props = null;

	protected HashMap<String, String>  m_labels = null;		/* The labels for this properties object.*/

	protected HashMap<String, String>  m_descriptions = null;	/* The descriptions for this properties object.*/

	/**
	* Constructor.
	* 
	*/
	public AbstractRuntimeProps()
	{
		init();
	}

	public void addReference(SessionPool pool)
	{
	}

	public SessionPool getSessionPool()
	{
		return null;
	}

	public void releaseConnection()
	    throws Open4GLException
	{
	}
	/**
	* Converts AbstractRuntimeProps to Properties object.
	* Only String, Integer and Long values are copied.
	*   
	* @return    The AbstractRuntimeProps converted in a Properties object.
	*/		
	public Properties getAsProperties()
	{
	    Object key;
	    Object value;
	    Properties props = new Properties();
	    
	    // Throws NullPointerException if a subclass has set m_props to null; init always assigns
	    // it in the constructor.
	    for (Map.Entry<String, Object> entry : m_props.entrySet()) 
	    {
	        key =  entry.getKey();
	        value = entry.getValue();
	    
	    // Values of any other type, and null values such as the Remote* entries, are left out
	    // because Properties accepts only strings.
	    if(value instanceof String || value instanceof Integer || value instanceof Long)
	            props.setProperty((String)key,value.toString());
	    }
	    
	    return props;
	}
	
	/**
	* Retrieves a booleanProperty.
	*   
	* @param    key	the name of the property.
	* @return 	the value of the key.
	*/	
	public boolean getBooleanProperty(String key)
	{
		Object val = null;
		boolean ret_val = false;

		// A missing key or a null value gives false. A non-Integer value, such as a Long, throws
		// ClassCastException.
		if((val = getProperty(key)) != null)
			ret_val = (((Integer)val).intValue() != 0) ? true : false;
		return ret_val;
	}

	/**
	* Retrieves a intProperty.
	*   
	* @param    key	the name of the property.
	* @return 	the value of the key.
	*/	
	public int getIntProperty(String key)
	{
		Object val = null;
		Integer ret_val = 0;

		// A missing key or null value gives 0. A Long value such as idleConnectionTimeout throws
		// ClassCastException here.
		if((val = getProperty(key)) != null)
			ret_val = ((Integer)val).intValue();
		return ret_val.intValue();
	}

	/**
	* Retrieves a longProperty.
	*   
	* @param    key	the name of the property.
	* @return 	the value of the key.
	*/	
	public long getLongProperty(String key)
	{
		Object val = null;
		Long ret_val = 0L;

		// A missing key or null value gives 0. An Integer value such as appServicePort throws
		// ClassCastException, so use the getter that matches the stored type.
		if((val = getProperty(key)) != null)
			ret_val = ((Long)val).longValue();
		return ret_val.longValue();
	}

	/**
	* Retrieves a property.
	*   
	* @param    key	the name of the property.
	* @return 	the value of the key.
	*/	
	public Object getProperty(String key)
	{
		Object ret_val = null;
		// A missing key and a key mapped to null both return null, so callers cannot tell the two
		// apart.
		if(m_props.containsKey(key))
			ret_val = m_props.get(key);
		return ret_val;
	}
	
	/**
	* Retrieves a StringProperty.
	*   
	* @param    key	the name of the property.
	* @return 	the value of the key.
	*/	
	public String getStringProperty(String key)
	{
		// Throws ClassCastException when the stored value is not a String.
		return (String)getProperty(key);
	}

	/**
	* Sets a boolean property value.
	*   
	* @param    key	the name of the property.
	* @param 	val	 value be set for this property.
	* @return	null
	*/	
	public Object setBooleanProperty(String key, boolean val)
	{
		// Stored as Integer 1 or 0 so that getBooleanProperty and getAsProperties read it back as
		// a number.
		m_props.put(key, new Integer(val ? 1 : 0));
		return null;
	}

	/**
	* Sets a int property value.
	*   
	* @param    key	the name of the property.
	* @param 	val	 value be set for this property.
	* @return	null
	*/	
	public Object setIntProperty(String key, int val)
	{
		m_props.put(key, new Integer(val));
		return null;
	}

	/**
	* Sets a Long property value.
	*   
	* @param    key	the name of the property.
	* @param 	val	 value be set for this property.
	* @return	null
	*/	
	public Object setLongProperty(String key, long val)
	{
		m_props.put(key, new Long(val));
		return null;
	}

	/**
	* Sets a String property value.
	*   
	* @param    key	the name of the property.
	* @param 	val	 value be set for this property.
	* @return	null
	*/	
	public Object setStringProperty(String key, String val)
	{
		m_props.put(key, val);
		return null;
	}

	/**
	* Sets a local only property.
	*
	*   
	* @param    key	the name of the property.
	* @param 	value	 value be set for this property.
	*/	
	public void setLocalProperty(String key, Object value)
	{
		// Goes through the subclass's setProperty, so any check or propagation it does applies
		// here too.
		setProperty(key, value);
	}

	public abstract void setProperty(String name, Object value);

	/**
	* Retrieves lables for this ConnectionProperties object.
	*
	* @param    names			 array of the keys.
	* @return 	props the labels for the keys passed in 
	*/	
	public Properties getPropertyLabels(String[] names)
	{
		Properties props = new Properties();

		String val = null;

		for(int i = 0; i < names.length; i++)
		{
			// Labels are keyed by short names such as "minSessions", not by the
			// "PROGRESS.Session." keys of m_props.
			if((val = m_labels.get(names[i])) == null)
				System.out.println("Could not find label: " + names[i]);
			else
				// Properties rejects null values, so an unknown name is left out after the message
				// is printed.
				props.setProperty(names[i], val);
		}

		return props;
	}

	/**
	* Retrieves descriptions for this ConnectionProperties object.
	*
	* @param    names	 array of the keys.
	* @return 	props the descriptions for the keys passed in 
	*/	
	public Properties getPropertyDescriptions(String[] names)
	{
		Properties props = new Properties();

		String val = null;

		for(int i = 0; i < names.length; i++)
		{
			// Properties rejects null values, so an unknown name is left out.
			if((val = m_descriptions.get(names[i])) != null)
				props.setProperty(names[i], val);
		}

		return props;
	}

	/**
	 * Checks whether the property passed in is a valid property, i.e. it has an entry in this object
	 * @param key Property name to be tested
	 * @return <code>true</code> if key is a valid property. 
	 */
	protected boolean isValidProperty(String key) 
	{
		// A key mapped to null, such as "PROGRESS.Session.ClientPrincipal", still counts as valid.
		return m_props.containsKey(key);
	}
	
	
	
	/**
	 * Called from the constructor, so every instance starts with the full default set and no
	 * setter from a subclass has run yet.
	 */
	private void init()
	{

		m_props = new HashMap<String, Object>();
		m_labels = new HashMap<String, String>();
		m_descriptions = new HashMap<String, String>();

		/**
		* Now add property settings.
		*/
		m_props.put("runtimePropertyVersion", new Integer(4));

		m_props.put("PROGRESS.Session.appServiceProtocol", new String("Appserver"));
		m_props.put("PROGRESS.Session.appServiceHost", new String("localhost"));
		m_props.put("PROGRESS.Session.appServicePort", new Integer(5162));
		m_props.put("PROGRESS.Session.appServiceName", new String("asbroker1"));
		m_props.put("PROGRESS.Session.staleO4GLObjectTimeout", new Long(0));

		m_props.put("PROGRESS.Session.minConnections", new Integer(1));
		m_props.put("PROGRESS.Session.maxConnections", new Integer(0));
		m_props.put("PROGRESS.Session.initialConnections", new Integer(1));
		m_props.put("PROGRESS.Session.idleConnectionTimeout",	new Long(0));
		// Stored as Long -1, unlike the 0 defaults around it.
		m_props.put("PROGRESS.Session.requestWaitTimeout",new Long(-1));

		m_props.put("PROGRESS.Session.nsClientMinPort", new Integer(0));
		m_props.put("PROGRESS.Session.nsClientMaxPort", new Integer(0));
		m_props.put("PROGRESS.Session.nsClientPortRetry", new Integer(3));
		m_props.put("PROGRESS.Session.nsClientPortRetryInterval", new Integer(200));
		m_props.put("PROGRESS.Session.nsClientPicklistSize", new Integer(8));
		m_props.put("PROGRESS.Session.nsClientPicklistExpiration", new Integer(300));

		m_props.put("PROGRESS.Session.serviceAvailable", new Integer(1));
		m_props.put("PROGRESS.Session.serviceLoggingLevel", new Integer(2));
		m_props.put("PROGRESS.Session.serviceLoggingEntryTypes", new String(""));
		m_props.put("PROGRESS.Session.sessionModel", new Integer(0));
		m_props.put("PROGRESS.Session.serviceFaultLevel", new Integer(2));
		m_props.put("PROGRESS.Session.waitIfBusy", new Integer(0));

		m_props.put("PROGRESS.Session.connectionLifetime", new Long(0));
		m_props.put("PROGRESS.Session.minIdleConnections", new Integer(0));
		m_props.put("PROGRESS.Session.noHostVerify", new Integer(0));
		m_props.put("PROGRESS.Session.noSslSessionReuse", new Integer(0));

		//Flag to control the serialization of DataSet as XML
		m_props.put("PROGRESS.Session.serializeDatasetAsXML", new Integer(1));
		 //Flag to control the serialization format of DataSet and temp-table
		m_props.put("PROGRESS.Session.serializeDsetTtabFormat", new Integer(1));
		
		// appServerKeepalive flags setting
		m_props.put("PROGRESS.Session.appServerKeepalive", new String("denyClientASK,allowServerASK"));
		m_props.put("PROGRESS.Session.clientASKActivityTimeout", new Integer(60));
		m_props.put("PROGRESS.Session.clientASKResponseTimeout", new Integer(60));

		//SSL connection/encryption properties
		m_props.put("PROGRESS.Session.sslciphers", new String("Default"));
		m_props.put("PROGRESS.Session.sslprotocols", new String("Default"));

		m_props.put("PROGRESS.Session.LocalMajorVersion", _DEFAULT_LOCAL_MAJOR_VERSION);
		m_props.put("PROGRESS.Session.LocalMinorVersion", _DEFAULT_LOCAL_MINOR_VERSION);
		m_props.put("PROGRESS.Session.LocalMaintVersion", _DEFAULT_LOCAL_MAINT_VERSION);
		// The Remote* and context entries start out null, so they are valid keys, yet
		// getAsProperties drops them and the typed getters return 0 or false for them.
		m_props.put("PROGRESS.Session.RemoteVersionInfo", null );
		m_props.put("PROGRESS.Session.RemoteMajorVersion", null);
		m_props.put("PROGRESS.Session.RemoteMinorVersion", null);
		m_props.put("PROGRESS.Session.RemoteMaintVersion", null);
		// Autoboxed to Integer 2, so it is read with getIntProperty.
		m_props.put("PROGRESS.Session.LocalClientType", 2);
		m_props.put("PROGRESS.Session.RemoteClientType", null);
		m_props.put("PROGRESS.Session.ClientContextID", null );
		m_props.put("PROGRESS.Session.ClientPrincipal", null);

		// Label and description keys are the short names, which differ from the m_props keys; for
		// example the label "minSessions" pairs with "PROGRESS.Session.minConnections".
		m_labels.put("appServiceProtocol", new String("appServiceProtocol"));
		m_labels.put("appServiceHost", new String("appServiceHost"));
		m_labels.put("appServicePort", new String("appServicePort"));
		m_labels.put("appServiceName", new String("appServiceName"));
		m_labels.put("staleO4GLObjectTimeout", new String("Stale object timeout:"));

		m_labels.put("minSessions", new String("Minimum number of sessions:"));
		m_labels.put("maxSessions", new String("Maximum number of sessions:"));
		m_labels.put("initialSessions", new String("Initial number of sessions:"));
		m_labels.put("idleSessionTimeout", new String("Idle session timeout:"));
		m_labels.put("requestWaitTimeout", new String("Request wait timeout:"));

		m_labels.put("nsClientMinPort", new String("NameServer client min port:"));
		m_labels.put("nsClientMaxPort", new String("NameServer client max port:"));
		m_labels.put("nsClientPortRetry", new String("NameServer client port retry:"));
		m_labels.put("nsClientPortRetryInterval", new String("NameServer client port retry interval:"));
		m_labels.put("nsClientPicklistSize", new String("NameServer client pick list size:"));
		m_labels.put("nsClientPicklistExpiration", new String("NameServer client pick list expiration:"));

		m_labels.put("serviceAvailable", new String("serviceAvailable"));
		m_labels.put("serviceLoggingLevel", new String("Service logging level:"));
		m_labels.put("serviceLoggingEntryTypes", new String("Service logging entry types:"));
		m_labels.put("appServiceConnectionMode", new String("appServiceConnectionMode"));
		m_labels.put("serviceFaultLevel", new String("Service fault level:"));
		m_labels.put("waitIfBusy", new String("Wait if service is busy:"));

		m_labels.put("connectionLifetime", new String("Connection lifetime:"));
		m_labels.put("minIdleConnections", new String("Minimum idle connections:"));

		m_labels.put("noHostVerify", new String("No host verification:"));
		m_labels.put("noSessionReuse", new String("No session reuse:"));
		m_labels.put("appServerKeepalive", new String("AppServer keep alive:"));
		m_labels.put("clientASKActivityTimeout", new String("Client ASK activity timeout:"));
		m_labels.put("clientASKResponseTimeout", new String("Client ASK response timeout:"));
		m_labels.put("disableReadThread", new String("Disable read thread:"));

		m_labels.put("sslCiphers", new String("sslCiphers"));
		m_labels.put("sslProtocols", new String("sslProtocols"));

	 
		m_descriptions.put("appServiceProtocol", new String(""));
		m_descriptions.put("appServiceHost", new String(""));
		m_descriptions.put("appServicePort",	new String(""));
		m_descriptions.put("appServiceName", new String(""));
		m_descriptions.put("staleO4GLObjectTimeout", new String("The maximum duration (in seconds) that a\n" + "service object can be idle before it is\n" + "released"));

		m_descriptions.put("minSessions", new String("The minimum number of connected sessions\n" + "that the adapter attempts to maintain in the\n" + "service connection pool"));
		m_descriptions.put("maxSessions",	new String("The maximum number of connected\n" + "sessions allowed in the service connection\n" + "pool"));
		m_descriptions.put("initialSessions", new String("The number of network sessions to be\n" + "created (and shared by all clients) when the\n" + "connection pool for the service is initialized\n" + "by the adapter"));
		m_descriptions.put("idleSessionTimeout",	new String("The duration (in seconds) between attempts\n" + "by the adapter to shut down extra network\n" + "connections to the AppServer, based on\n" + "client demand"));
		m_descriptions.put("requestWaitTimeout", new String("Determines how the adapter handles\n" + "requests when the service connection pool\n" + "becomes full"));

		m_descriptions.put("nsClientMinPort", new String("The minimum value for the adapter to\n" +	"specify for the port number used to\n" + "communicate with a NameServer"));
		m_descriptions.put("nsClientMaxPort", new String("The maximum value for the adapter to\n" +	"specify for the port number used to\n" + "communicate with a NameServer"));
		m_descriptions.put("nsClientPortRetry", new String("The maximum number of requests that the\n" + "adapter makes for a valid local port number\n" +	"when attempting to communicate with a\n" + "NameServer"));
		m_descriptions.put("nsClientPortRetryInterval", new String("The interval (in milliseconds) that the\n" +	"adapter waits between requests to get a valid\n" + "port number when attempting to\n" + "communicate with a NameServer"));
		m_descriptions.put("nsClientPicklistSize", new String("The number of available AppServer options\n" + "(the broker pick list) that the adapter\n" +	"requests from a NameServer each time it\n" + "looks up a given application service name"));
		m_descriptions.put("nsClientPicklistExpiration", new String("The maximum duration (in seconds) that the\n" + "adapter retains a list of AppServer options\n" + "(pick list) for an idle application service"));

	    m_descriptions.put("serviceAvailable", new String(""));
	    m_descriptions.put("serviceLoggingLevel", new String("The amount and type of information written\n" +
	    		 "to the service log by the adapter for each log\n" +
	    		 "entry"));
	    m_descriptions.put("serviceLoggingEntryTypes", new String(""));
	    m_descriptions.put("appServiceConnectionMode", new String(""));
	    m_descriptions.put("serviceFaultLevel", new String("The amount of information returned to the\n" +
	    		 "client for a SOAP Fault"));
	    m_descriptions.put("waitIfBusy", new String("Determines how to handle client requests to\n" +
	    		 "a service that is busy processing a prior\n" +
	    		 "request"));

		m_descriptions.put("connectionLifetime", new String("The maximum lifetime (in seconds) of\n" +
				 "AppServer connections in the connection\n" +
				 "pool for this service"));
		m_descriptions.put("minIdleConnections",	new String("The minimum number of idle, or inactive,\n" +
				 "AppServer connections to maintain"));
		m_descriptions.put("noHostVerify",new String("Controls whether the service verifies that the\n" +
				 "host name of the connecting AppServer\n" +
				 "matches the Common Name specified in the\n" +
				 "server digital certificate (meaningful only in\n" +
				 "the context of SSL connections)"));
		m_descriptions.put("noSessionReuse",new String("Controls whether the service requests reuse\n" +
				 "of the SSL session ID when reconnecting to\n" +
				 "the same AppServer (meaningful only in the\n" +
				 "context of SSL connections)"));
		m_descriptions.put("appServerKeepalive", new String("e"));
		m_descriptions.put("clientASKActivityTimeout", new String(""));
		m_descriptions.put("clientASKResponseTimeout", new String(""));
		m_descriptions.put("disableReadThread", new String(""));

		
		m_descriptions.put("sslProtocols", new String(""));
		m_descriptions.put("sslCiphers", new String(""));

	}

}
