package com.galletro.rest.admin;

import com.galletro.common.util.InstallPath;
import com.galletro.common.util.crypto;
import com.galletro.rest.RestConstants;
import com.galletro.rest.tools.AdminStatus;
import com.galletro.rest.tools.ListInfo;
import com.galletro.rest.tools.LogInfo;
import com.galletro.rest.tools.PropElement;
import com.galletro.rest.tools.QueryInfo;
import com.galletro.rest.tools.RestPluginLog;
import com.galletro.rest.tools.RestStatusInfo;
import com.galletro.rest.tools.StatusInfo;
import com.galletro.ubroker.tools.UBToolsMsg;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RestAdminPlugin implements RestConstants
{
    /**
     * Message codes are passed to logError, which resolves them to text through UBToolsMsg.getMsg.
     * This one is logged when init on a fresh client throws, with the operation name and the
     * exception message as parameters; the operation then returns -5 before any network traffic.
     */
    public final static long INIT_FAILURE_MSGCODE = 8607504787811871249L;

    /**
     * Logged when connect throws and neither authentication flag explains it, and also in each SSL
     * branch. The parameters are the REST URL, an operation name and the exception message. Most
     * callers log it at level 3, but query, pingREST, queryREST and getProperties use level 5 for
     * the plain connect case.
     */
    public final static long CONNECT_FAILURE_MSGCODE =
            8607504787811877415L;

    /**
     * Logged when disconnect throws after the admin request has already completed. The operation
     * then returns -6, so the caller sees a failure although the server has acted on the request.
     */
    public final static long DISCONNECT_FAILURE_MSGCODE =
            8607504787811877414L;        

    /**
     * Logged when the ping reply reports administration disabled, which gives -7. enable and
     * disable also log it, with -12, when the ping reply reports the web application itself
     * disabled.
     */
    public final static long NOT_ADMIN_ENABLED_FAILURE_MSGCODE =
            8607504787811877416L;        

    /**
     * Logged for invoke failures that the auth, proxy, SSL and (where it is checked)
     * service-not-found branches do not claim, with the REST URL, the operation name and the
     * exception message.
     */
    public final static long REQUEST_FAILURE_MSGCODE =
            8607504787811877417L;     

    /**
     * Logged when a reply body cannot be parsed, lacks a key that is read with get, or holds a
     * value of the wrong type. The operation returns -2 with the exception message as its text.
     */
    public final static long JSON_FAULT_FAILURE_MSGCODE =
            8607504787811877418L; 

    /**
     * Logged by convertV2H and by the single-property setProperties when the supplied text cannot
     * be converted to the type the server currently reports for that key. The only parameter is
     * the property name.
     */
    public final static long INVALID_PROPERTY_MSGCODE =
            8607504787811871323L;

    /**
     * Logged with the REST URL as its only parameter whenever the client reports a web server
     * authentication failure; the operation returns -8.
     */
    public final static long WEBSERVER_AUTH_FAILURE_MSGCODE =
            8607504787811871291L;

    /**
     * Logged with a null parameter array, so logError takes the one-argument getMsg path. The
     * matching operation status is -9.
     */
    public final static long PROXYSERVER_AUTH_FAILURE_MSGCODE =
            8607504787811871291L;

    /**
     * Base URL handed to connect on every operation. setRestUrl changes only this field, so
     * m_pingRestURL and m_runningRestURL keep the values the constructor derived from its url.
     */
    protected String m_restURL;         /* full path to the rest web app */
    protected String m_pingRestURL;     /* full path to the rest status resource */
    protected String m_runningRestURL;  /* full path to a static resource which
                                         * is used by pingREST */
    protected String m_username;        /* web server username               */
    protected String m_password;        /* web server password               */
    /**
     * Used by the constructor to build the default certificate jar path. A later setInstallDir
     * changes this field only, and m_certsjar keeps the path already chosen.
     */
    protected String m_installDir;      /* installation folder               */
    protected String m_certsStore;      /* certificate store given by the
                                         * PscCertsStore system property     */
    protected WebServerLoginContext context = null;

    /**
     * Certificate store path that createProtocolOptions sends as a protocol option on each
     * request. It comes from the system property when that is set, otherwise from the install
     * directory, and setCertsjar replaces either choice.
     */
    protected String m_certsjar = null;
    
    /**
     * Extra protocol options that createProtocolOptions copies into each request's Properties
     * after the built-in entries. A key here therefore overrides the certificate store or proxy
     * entry of the same name.
     */
    protected Properties m_protocolOptions = null;

    /**
     * Creates the plugin for the given REST server url.
     * @param url - REST server url
     */
    public RestAdminPlugin(String url) 
    {
        // The two derived URLs are fixed here; for a url U they are U/status, which connect pings
        // before administration, and U/index.html, which only pingREST uses.
        m_restURL = url;
        m_pingRestURL = m_restURL + "/status";
        m_runningRestURL = m_restURL + "/index.html";
        // Credentials stay null until setWebServerLogin or setConnectContext supplies them; null
        // values are passed to connect as they stand.
        m_username = null;
        m_password = null;
        m_installDir = new InstallPath().getInstallPath();
        m_certsStore = System.getProperty("PscCertsStore");
        // When the certificate store system property is set, its value replaces the jar under the
        // install directory as the certificate store.
        if (m_certsStore != null) {
            m_certsjar = m_certsStore;
        } else {
            m_certsjar = m_installDir + "/certs/psccerts.jar";
        }

        // Starts empty so that createProtocolOptions can enumerate it on the first call; the
        // setProtocolOptions overloads add entries to it.
        m_protocolOptions = new Properties();
    }

    /**
     * Only the connect URL changes here; the ping and running URLs used by every operation still
     * point below the url given to the constructor.
     */
    public void setRestUrl(String url)
    {
        m_restURL = url;
    }

    public String getRestUrl()
    {
        return (m_restURL);
    }

    /**
     * Updates the stored path only. The certificate jar chosen by the constructor is not
     * rederived, so callers that need a new default must also call setCertsjar.
     */
    public void setInstallDir(String instdir)
    {
        m_installDir = instdir;
    }

    public String getInstallDir()
    {
        return (m_installDir);
    }

    public void setCertsjar(String certs)
    {
        m_certsjar = certs;
    }

    public String getCertsjar()
    {
        return (m_certsjar);
    }

    /**
     * Merges the given options into m_protocolOptions instead of replacing it. A null argument is
     * ignored, and keys that already exist are overwritten with the new value.
     */
    public void setProtocolOptions(Properties options)
    {
        if (null != options)
        {
            String key = null;
            String value = null;
            // propertyNames also walks the defaults chain of options, so keys inherited from a
            // defaults table are merged as well.
            Enumeration optionKeys = options.propertyNames();
            while(optionKeys.hasMoreElements())
            {
                key = (String)optionKeys.nextElement();
                value = options.getProperty(key);
                // getProperty returns null for an entry whose value is not a String, so such
                // entries are skipped instead of being copied.
                if (null != value)
                    m_protocolOptions.put(key, value);
            }
        }
    }

    /**
     * Properties is a Hashtable, so a null key or a null value here makes put throw
     * NullPointerException.
     */
    public void setProtocolOptions(String key, String value)
    {
        m_protocolOptions.put(key, value);
    }

    /**
     * Returns the field itself rather than a copy, so changes the caller makes reach every later
     * request through createProtocolOptions.
     */
    public Properties getProtocolOptions()
    {
        return (m_protocolOptions);
    }

    /**
     * Both values are passed unchanged to connect by each operation; either may be null. A later
     * setConnectContext replaces them.
     */
    public void setWebServerLogin(String username, String password)
    {
        m_username = username;
        m_password = password;
    }

    public String getWebServerUserName()
    {
        return (m_username);
    }

    public String getWebServerPwd()
    {
    	return (m_password);
    }

    /**
     * ctxt must be non-null, because its getters are called at once. Its web server credentials
     * replace any set earlier, and the context is kept so that createProtocolOptions can read
     * proxy settings on each later request.
     */
    public void setConnectContext(WebServerLoginContext ctxt) 
    {
        context = ctxt;
        m_username = context.getWsUsername();
        m_password = context.getWsPwd();
    }

    /**
     * Deploy an application to the REST server via the administration service.
     * @param warFile - war file contents in a byte array
     * @param status - ListInfo for status details
     * @return AdminStatus
     */
    public AdminStatus deploy(byte[] warFile, ListInfo status)
    {
        return(deploy(warFile, status, null, null));
    }
    /**
     * Republish REST app
     * @param appNameURI - URI of application
     * @param warName - user specified application's war name 
     * @param warFile - application's war file contents in a byte array
     * @param origin - client origin (not used)
     * @return AdminStatus carrying the response body
     */
    public AdminStatus republish(String appNameURI, String warName,
            byte[] warFile, String origin)
    {
        // Holds the reply text of the republish request; it is returned to the caller in the
        // status string on success.
        String bodyString = null;
        RestAdminClient plugin = null;

        // Parameter table read by invokeAdminMethod. Here function is the HTTP verb, mediatype the
        // content type of the body, name the war name, and uri the resource relative to the REST
        // URL.
        Hashtable params = new Hashtable();
        params.put("function", "POST");
        params.put("mediatype",
                "application/java-archive");
        params.put("name", warName);
        URI appURI = null;

        try
        {
            // Targets the existing application rather than the collection; for example, appNameURI
            // orders gives applications/orders. If the URI cannot be parsed, uri is simply left
            // out of params.
            appURI = new URI("applications/" + appNameURI);
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        // The client's ping goes to the status resource during connect, and its reply says whether
        // administration is enabled.
        plugin.setPingRestURL(m_pingRestURL);
        
        // A new option set is built for each operation, so changes to the login context or
        // protocol options take effect on the next call without recreating the plugin.
        Properties properties = createProtocolOptions();
        try
        {
            // init must succeed before connect can be called; any exception it throws becomes -5
            // with a fixed label.
            plugin.init((properties), null, 0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "deploy", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace the exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // connect returns the ping reply text, which PingResponse parses. A parse failure is
            // raised inside the same try, so it is classified by the catch below like a connection
            // failure.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            // The client's failure flags are tested in a fixed order: web server authentication
            // gives -8, proxy authentication -9, SSL -10, and anything else a plain connect
            // failure, -3.
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "deploy", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            // Reached when the ping reply reports administration disabled; -7 is returned before
            // any admin request is sent.
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "deploy", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // Sends the war bytes as the body of a POST to the application's URI. The reply text
            // is kept for the success status rather than parsed.
            bodyString = plugin.invokeAdminMethod("pscrepublish", params, warFile);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                // For remaining request failures the status text is the client's
                // m_httpReturnString, so the caller sees the server's HTTP reply text instead of a
                // fixed label.
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "deploy", e.getMessage() });
                return (new AdminStatus(-4,
                        plugin.m_httpReturnString));
            }
        }

        try
        {
            // disconnect runs only after the request has succeeded; an exception here turns the
            // result into -6.
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "deploy", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // Success carries the raw republish reply in the status string, whereas deploy parses its
        // reply into the caller's ListInfo.
        AdminStatus as = new AdminStatus(0);
        as.setStatusStr(bodyString);
        return (as);
    }

    /** UnPublish REST app
     * @param appNameURI - URI of application
     * @param warName - user specified application's war name 
     * @return AdminStatus
     */
    
    public AdminStatus unpublish(String appNameURI, String warName)
    {
        RestAdminClient plugin = null;

        // DELETE carries no body, so only the verb, the media type and the URI are set.
        Hashtable params = new Hashtable();
        params.put("function", "DELETE");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        URI uri = null;
        try
        {
            // Addresses one war inside an application; for example, orders and orders.war give
            // applications/orders/orders.war.
            uri = new URI("applications/" + appNameURI + "/" + warName);
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "unpublish", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace the exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // The ping reply is parsed so that the admin flag can be checked below; unpublish does
            // not look at the web application flag.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            // Same flag order as in the other operations: web server authentication, proxy
            // authentication, SSL, then a plain connect failure.
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "unpublish", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "unpublish", m_restURL });
            // -7 stops the operation before the DELETE is sent.
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // The reply body is discarded; success is judged only by invokeAdminMethod returning
            // without an exception.
            plugin.invokeAdminMethod("pscunpublish", params);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                // As in republish, a plain request failure returns -4 with the server's HTTP reply
                // text.
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "unpublish", e.getMessage() });
                return (new AdminStatus(-4,
                        plugin.m_httpReturnString));
            }
        }

        try
        {
            // The connection is closed only on the success path; its failure is reported as -6.
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "unpublish", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        return (new AdminStatus(0));
    }
    
    /**
     * Deploy an application to the REST server via the administration service.
     * @param warFile - war file contents in a byte array
     * @param status - ListInfo for status details
     * @param warName - war file name
     * @param origin - client origin, "PDSOE" skips the redeploy check
     * @return AdminStatus
     */
    public AdminStatus deploy(byte[] warFile, ListInfo status, String warName,
            String origin)
    {
        // Receives the deploy reply, which is parsed into status after the disconnect.
        String bodyString = null;
        RestAdminClient plugin = null;

        // POST with a java-archive body; the name parameter carries warName so that the server
        // knows the file name.
        Hashtable params = new Hashtable();
        params.put("function", "POST");
        params.put("mediatype",
                "application/java-archive");
        params.put("name", warName);
        URI uri = null;

        try
        {
            // The collection URI applications is used, so the server creates a new application
            // rather than replacing one at a known URI.
            uri = new URI("applications");
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
            // should not ever fail...
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            // Any exception from init gives -5; nothing has been sent at that point.
            plugin.init(properties, null, 0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "deploy", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace the exception ID code */
        PingResponse ping;
        // connect both authenticates and pings; its reply decides whether the admin request may
        // follow.
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            // Connection failures are classified by the same ordered flag checks as in every other
            // operation.
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "deploy", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            // The admin flag must be non-zero before the war is sent.
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "deploy", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // origin must not be null, since contentEquals is called on it. When it matches the
            // literal tested here, the client is tagged with that origin and the war is posted
            // without the deployability check; any other origin must pass isWARDeployable first.
            if(origin.contentEquals("PDSOE")){
                plugin.setClientOrigin("PDSOE");
            
                /* Invoke the "pscdeploy" URI */
                bodyString = plugin.invokeAdminMethod("pscdeploy", params, warFile);
            }
            else{

               // isWARDeployable queries the application over this same connection. It returns
               // false when the application exists and reports ENABLED, or when that reply cannot
               // be parsed.
               if(isWARDeployable(plugin, warName))
               {
                   bodyString = plugin.invokeAdminMethod("pscdeploy", params, warFile);
               }
               else
               {
                   // Refusing to redeploy an enabled application yields -13 with a multi-line
                   // message; status is left as the caller passed it.
                   return(new AdminStatus(-13,
                           " \n\nCannot republish an enabled webapp.\nDisable first and then deploy. "));
               }
            }
            
        }
        catch (Exception e)
        {
            // Failures of either the query or the deploy POST reach this catch, because both run
            // inside the same try.
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "deploy", e.getMessage() });
                // -4 carries the server's HTTP reply text, as in republish.
                return (new AdminStatus(-4,
                        plugin.m_httpReturnString));
            }
        }

        // The reply is parsed only after the connection has been closed; a disconnect failure
        // therefore hides a successful deploy behind -6.
        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "deploy", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject appFound;
        try
        {
            // A reply of one character or less counts as no description: status is filled from
            // warName, marked ENABLED, and given an empty URI and description.
            if (bodyString.length() > 1)
            {
                // The reply is an object keyed by friendly name, each value an array of target
                // URI, description and status in that order. For example,
                // {"orders":["/orders","d","ENABLED"]} sets friendly name orders, URI /orders,
                // description d and status ENABLED.
                appFound = new JSONObject(bodyString);
                Iterator i = appFound.keys();
                while (i.hasNext())
                {
                    String name = (String) i.next();
                    JSONArray entry = (JSONArray) appFound.get(name.toString());
                    status.setFriendlyName(name.toString());
                    status.setTargetURI(entry.getString(0));
                    status.setDescription( entry.getString(1));
                    status.setStatus(entry.getString(2));
                    status = null;
                }
            }
            else 
            {
                status.setFriendlyName(warName);
                status.setStatus("ENABLED");
                status.setTargetURI("");
                status.setDescription("");                
            }
            
        }
        catch (Exception e)
        {
            // Any failure while reading the reply, such as a missing array index or a non-array
            // value, gives -2 with the exception message, although the server has already accepted
            // the war.
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "deploy", m_restURL, e.getMessage()});

            return (new AdminStatus(-2, e.getMessage()));
        }
         
        
        return (new AdminStatus(0));
    }

    /**
     * Deploy an application to the REST server via the express deploy
     * service.
     * @param warFile - war file contents in a byte array
     * @param status - ListInfo for status details
     * @param warName - war file name
     * @param origin - client origin, "PDSOE" uses the regular deploy call
     * @return AdminStatus
     */
    public AdminStatus expressDeploy(byte[] warFile, ListInfo status, String warName,
            String origin)
    {
        // Receives the express deploy reply, which is parsed into status in the same way as in
        // deploy.
        String bodyString = null;
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "POST");
        params.put("mediatype",
                "application/java-archive");
        params.put("name", warName);
        URI uri = null;

        try
        {
            // Uses the expressApp resource instead of the applications collection; the verb, the
            // media type and the name are built as in deploy.
            uri = new URI("expressApp");
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
            // should not ever fail...
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            // init failure gives -5, logged under the deploy operation name.
            plugin.init(properties, null, 0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "deploy", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace the exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // The ping reply is parsed here so that the admin flag can be tested before the war is
            // sent.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "deploy", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "deploy", m_restURL });
            // -7 is returned before the war is uploaded.
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // With the matching origin, the request goes through pscdeploy but still uses the
            // expressApp URI held in params. Any other origin must pass isWARDeployable, and then
            // pscExpressdeploy is called.
            if(origin.contentEquals("PDSOE")){
                plugin.setClientOrigin("PDSOE");
            
                /* Invoke the "pscdeploy" URI */
                bodyString = plugin.invokeAdminMethod("pscdeploy", params, warFile);
            }
            else{

               if(isWARDeployable(plugin, warName))
               {
                   // The same parameter table and war bytes are sent as in the other branch; only
                   // the admin method name differs.
                   bodyString = plugin.invokeAdminMethod("pscExpressdeploy", params, warFile);
               }
               else
               {
                   return(new AdminStatus(-13,
                           " \n\nCannot republish an enabled webapp.\nDisable first and then deploy. "));
               }
            }
            
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "deploy", e.getMessage() });
                // -4 with the HTTP reply text for request failures that no flag explains.
                return (new AdminStatus(-4,
                        plugin.m_httpReturnString));
            }
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "deploy", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject appFound;
        try
        {
            // Reply handling matches deploy: a body longer than one character is parsed as
            // name-to-array entries, and anything shorter fills status from warName.
            if (bodyString.length() > 1)
            {
                appFound = new JSONObject(bodyString);
                Iterator i = appFound.keys();
                while (i.hasNext())
                {
                    String name = (String) i.next();
                    JSONArray entry = (JSONArray) appFound.get(name.toString());
                    status.setFriendlyName(name.toString());
                    status.setTargetURI(entry.getString(0));
                    status.setDescription( entry.getString(1));
                    status.setStatus(entry.getString(2));
                    status = null;
                }
            }
            else 
            {
                status.setFriendlyName(warName);
                status.setStatus("ENABLED");
                status.setTargetURI("");
                status.setDescription("");                
            }
            
        }
        catch (Exception e)
        {
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "deploy", m_restURL, e.getMessage()});

            // A parse failure gives -2 after the server has already received the war.
            return (new AdminStatus(-2, e.getMessage()));
        }
         
        
        return (new AdminStatus(0));
    }
    
    /**
     * Undeploy an application to the REST server via the administration
     * service.
     * @param appName - friendly name of the war
     * @param origin - client origin passed to the server
     * @return AdminStatus
     */
    public AdminStatus undeploy(String appName, String origin)
    {
        // undeploy removes a whole application by friendly name; unpublish removes one war under
        // it.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "DELETE");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        URI uri = null;
        try
        {
            // For example, appName orders gives applications/orders.
            uri = new URI("applications" + '/' + appName);
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            // As in the other operations, a fresh client with freshly built options is initialised
            // for this single request.
            plugin.init(properties, null,0,0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "undeploy", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // A reply that PingResponse cannot parse is treated like a failed connect.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "undeploy", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "undeploy", m_restURL });
            // -7 means the DELETE is never sent.
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // origin is passed to the client as given, whatever its value, whereas deploy sets it
            // only for one particular origin.
            plugin.setClientOrigin(origin);
            // The DELETE reply body is ignored; only an exception counts as failure.
            plugin.invokeAdminMethod("pscundeploy", params);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "undeploy", e.getMessage() });
                // As in deploy, the server's HTTP reply text becomes the status text.
                return (new AdminStatus(-4,
                        plugin.m_httpReturnString));
            }
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "undeploy", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }
        // Success carries no text.
        return (new AdminStatus(0));
    }

    /**
     * Lists the deployed applications via the administration service.
     * @param apps Vector containing ListInfo objects
     * @return AdminStatus
     */
    public AdminStatus list(Vector apps)
    {
        // list appends one ListInfo per deployed application to the caller's Vector.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.manager.applications+json");
        URI appURI = null;
        try
        {
            // GET on the applications collection returns every application in one reply.
            appURI = new URI("applications");
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "list", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // The connect reply has to parse before the admin flag can be read; a parse failure is
            // classified as a connect failure.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "list", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "list", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String list;
        try
        {
            // The reply is kept as text and parsed only after disconnect has succeeded.
            list = plugin.invokeAdminMethod("psclist", params);
        }
        catch (Exception e)
        {
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "list", e.getMessage() });
                // Unlike deploy and republish, list reports a fixed label here rather than the
                // HTTP reply text.
                return (new AdminStatus(-4,
                        " REQUEST FAILURE "));
            }
        }

        try
        {
            // A disconnect failure returns -6, and apps is left unchanged because parsing has not
            // started.
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "list", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;
        try
        {
            // Each key of the reply object becomes one ListInfo with target URI, description and
            // status taken from array positions 0, 1 and 2; for example, {"a":[...],"b":[...]}
            // adds two entries.
            json = new JSONObject(list);
            Iterator i = json.keys();
            while (i.hasNext())
            {
                String name = (String) i.next();
                JSONArray entry = (JSONArray) json.get(name.toString());
                ListInfo info = new ListInfo();
                info.setFriendlyName(name.toString());
                info.setTargetURI(entry.getString(0));
                info.setDescription(entry.getString(1));
                info.setStatus(entry.getString(2));
                // Entries are added one at a time, so a parse failure on a later key leaves the
                // earlier entries in apps.
                apps.add(info);
            }
        }
        catch (Exception e)
        {
            // A reply that is not an object of arrays gives -2 with the parser's message.
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "list", m_restURL, e.getMessage()});
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Query a deployed application via the administration service.
     * @param appName - friendly name of the war
     * @param info QueryInfo details about the application
     * @return AdminStatus
     */
    public AdminStatus query(String appName, QueryInfo info)
    {
        // query fills the caller's QueryInfo with the application's list data, its managed flag
        // and its application properties.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        URI appURI = null;
        try
        {
            // For example, appName orders gives applications/orders; the same URI and media type
            // are used by isWARDeployable.
            appURI = new URI("applications/" + appName);
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            // Initialisation failure is reported under the query operation name with -5.
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "query", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            // The connect reply is parsed here; its admin flag gates the query request.
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                // The plain connect failure in this method is logged at level 5 rather than 3.
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 5);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "query", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String queryString;
        try
        {
            // pscquery returns the application description as one JSON object.
            queryString = plugin.invokeAdminMethod("pscquery", params);
        }
        catch (Exception e)
        {
            // This catch chooses a status and text first and returns once at the end, instead of
            // returning from each branch.
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound()){
                // Service not found is tested only after the auth and SSL flags; it logs a code
                // given inline here and shares -4 with generic request failures, differing only in
                // its text.
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "query", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            // The status and text chosen by the chain above are returned together.
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "query", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;

        try
        {
            // The reply is a single object; name, uri, description, enabled, status, managed and
            // applicationProps are read from it.
            json = new JSONObject(queryString);

            // Collects the application properties, which are handed to info at the end.
            Hashtable appProperties = new Hashtable();
            ListInfo l = new ListInfo();
            // The (String) casts make a non-string name or uri throw ClassCastException, which the
            // catch reports as -2.
            l.setFriendlyName((String)json.get("name"));
            l.setTargetURI((String)json.get("uri"));
            l.setDescription(json.getString("description"));
            
            
            // The value is discarded, but get throws when a key is absent, so a reply without
            // enabled is reported as -2.
            json.get("enabled");
            // A status other than exactly ENABLED or DISABLED leaves the ListInfo status unset.
            if (json.getString("status").compareTo("ENABLED") == 0)
                l.setStatus("ENABLED");
            else if (json.getString("status").compareTo("DISABLED") == 0)
                l.setStatus("DISABLED");
            
            // info receives the ListInfo before the remaining keys are read, so a later failure
            // still leaves it set on the caller's object.
            info.setListInfo(l);
            // managed is read as a boolean and stored as the session-free flag; a non-boolean
            // value throws and gives -2.
            info.setSessionFree(json.getBoolean("managed"));
            JSONObject appProps = null;
            // The empty object created here is replaced by the cast on the next line; a non-object
            // applicationProps value raises ClassCastException.
            appProps = new JSONObject();
            appProps = (JSONObject)json.get("applicationProps");
            Iterator i = appProps.keys();
            while (i.hasNext())
            {
                String key = (String) i.next();
                // Values are copied with whatever types the JSON parser produced for them.
                appProperties.put(key, appProps.get(key));
            }

            // The properties reach info only after every key has been copied.
            info.setAppProps(appProperties);
        }
        catch (Exception e)
        {
            // Any missing key or wrong type in the reply ends up here as -2.
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "query", m_restURL, e.getMessage()});
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Get the statistics for a deployed application via the administration
     * service.
     * @param appName - friendly name of the war
     * @param info StatusInfo details
     * @return AdminStatus
     */
    public AdminStatus getStats(String appName, StatusInfo info)
    {
        // getStats fills the caller's StatusInfo with two timestamps and a set of counters for one
        // application.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.rest.statistics+json");
        URI appURI = null;
        try
        {
            // For example, appName orders gives applications/orders/statistics; resetStats deletes
            // that same URI.
            appURI = new URI("applications/" + appName
                    + "/statistics");
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get statistics", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String statsString;
        try
        {
            // The statistics reply is a single JSON object.
            statsString = plugin.invokeAdminMethod("appstatus", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound()){
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get statistics", e.getMessage()});
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;

        try
        {
            // Parsing starts only after disconnect has succeeded, so any failure here is -2 rather
            // than a connection error.
            json = new JSONObject(statsString);

            // Local copy of the two timestamps in Date.toString form.
            HashMap dates = new HashMap();
            Date currentDate = new Date();

            // The pattern matches the text that java.util.Date.toString() produces, whose day and
            // month names are English whatever the default locale.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

            // Each timestamp arrives as text with a day name, month name, day, time, zone and
            // year, in the pattern built above; text that does not match makes parse throw
            // ParseException, which is reported as -2.
            String dateStr = (String)json.get("lastReset");
            Date date = dateFormatter.parse(dateStr);
            // lastReset is stored as the creation time and startup as the start time.
            info.setCreationTime(date);
            dates.put("lastReset", date.toString());

            dateStr = (String)json.get("startup"); 
            date = dateFormatter.parse(dateStr);
            info.setStartTime(date);
            dates.put("startup", date.toString());

            // Each counter goes through toString and Long.parseLong, so an Integer or a Long from
            // the parser is accepted alike; for example, 42 becomes 42L.
            info.setSuccessfulUserReq(Long.parseLong(
                    json.get("successfulUserRequests").toString()));

            info.setFailureUserReq(Long.parseLong(
                    json.get("failedUserRequests").toString()));

            info.setSuccessfulAdminReq(Long.parseLong(
                    json.get("successfulAdminRequests").toString()));

            info.setFailureAdminReq(Long.parseLong(
                    json.get("failedAdminRequests").toString()));

            // Response times use the same conversion; a fractional value fails parseLong and gives
            // -2.
            info.setAvgResponseTime(Long.parseLong(
                    json.get("averageResponseTime").toString()));

            info.setMaxResponseTime(Long.parseLong(
                    json.get("maximumResponseTime").toString()));

            info.setSuccessfulUserLogins(Long.parseLong(
                    json.get("successfulUserLogins").toString()));

            info.setFailureUserLogins(Long.parseLong(
                    json.get("failedUserLogins").toString()));

            // The extra parentheses only group the parsed value and do not change the conversion.
            info.setSuccessfulAdminLogins((Long.parseLong(
                    json.get("successfulAdminLogins").toString())));

            info.setFailureAdminLogins(Long.parseLong(
                    json.get("failedAdminLogins").toString()));

            info.setSuccessfulAppserverConns(Long.parseLong(
                    json.get("successfulAppserverConnections").toString()));

            info.setFailureAppserverConns(Long.parseLong(
                    json.get("failedAppserverConnections").toString()));

            info.setAdapterErrors(Long.parseLong(
                    json.get("adapterErrors").toString()));

            info.setApplicationErrors(Long.parseLong(
                    json.get("applicationErrors").toString()));
        }
        catch (Exception e)
        {
            // Fields set before the failure remain set on info.
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL, e.getMessage()});
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Get the statistics for the REST server via the administration
     * service.
     * @param info RestStatusInfo details
     * @return AdminStatus
     */
    public AdminStatus restStats(RestStatusInfo info)
    {
        // restStats reads server-wide statistics into the caller's RestStatusInfo.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.manager.statistics+json");
        URI appURI = null;
        try
        {
            // statistics without an application prefix addresses the server itself; resetRestStats
            // deletes the same resource.
            appURI = new URI("statistics");
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get REST statistics", e.getMessage() });
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get REST statistics", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get REST statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String statsString;
        try
        {
            // reststatus returns the server counters as one JSON object.
            statsString = plugin.invokeAdminMethod("reststatus", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound())
            {
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get REST statistics", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get REST statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;

        try
        {
            // As in getStats, parsing happens after the connection is closed.
            json = new JSONObject(statsString);

            Date currentDate = new Date();

            // Same pattern and locale as getStats, since both replies use the Date.toString form.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

            String dateStr = (String)json.get("lastReset");
            Date date = dateFormatter.parse(dateStr);
            info.setCreationTime(date);

            dateStr = (String)json.get("startup"); 
            date = dateFormatter.parse(dateStr);
            info.setStartTime(date);

            // Unlike getStats, these counters are cast directly to Integer; a value the parser
            // produced as any other type raises ClassCastException and gives -2.
            info.setHTTPRequests((Integer)json.get("httpRequests"));
            info.setActiveRequests((Integer)json.get("activeRequests"));
            info.setURLNotFoundErrors((Integer)json.get("notFoundErrors"));
            info.setRESTDisabledErrors((Integer)json.get("disabledErrors"));
            // frameworkErrors is stored as the authentication error count.
            info.setAuthErrors((Integer)json.get("frameworkErrors"));
            info.setHTTPRequestErrors((Integer)json.get("httprequestErrors"));
        }
        catch (Exception e)
        {
            // Timestamps or counters set before the failure stay on info.
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "get REST statistics", m_restURL, e.getMessage()});
            return (new AdminStatus(-2, e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Reset the statistics for a deployed application via the
     * Administration service
     * @param appName - friendly name of the war
     * @return AdminStatus
     */
    public AdminStatus resetStats(String appName)
    {
        // resetStats clears one application's statistics on the server.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        // DELETE on the statistics resource resets it; no reply body is read.
        params.put("function", "DELETE");
        params.put("mediatype",
                "application/vnd.com.progress.rest.statistics+json");
        URI appURI = null;
        try
        {
            // Same URI as getStats; for example, orders gives applications/orders/statistics.
            appURI = new URI("applications/" + appName
                    + "/statistics");
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "reset stats", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "reset stats", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "reset stats", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // The reply is ignored; only an exception counts as failure.
            plugin.invokeAdminMethod("resetappstatus", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound())
            {
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "reset stats", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "reset stats", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // Success carries no text.
        return (new AdminStatus(0));
    }

    /**
     * Reset the statistics for the REST server via the Administration service
     * @return AdminStatus
     */
    public AdminStatus resetRestStats()
    {
        // resetRestStats clears the server-wide statistics.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function","DELETE");
        params.put("mediatype",
                "application/vnd.com.progress.manager.statistics+json");

        URI appURI = null;
        try
        {
            // The same URI as restStats, used here with DELETE.
            appURI = new URI("statistics");
            params.put("uri", appURI);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "reset REST statistics", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "reset REST statistics", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "reset REST statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // The reply body is not read.
            plugin.invokeAdminMethod("resetreststatus", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else
            {
                // This method has no service-not-found branch, so that case is reported with the
                // generic request failure text.
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "reset REST statistics", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "reset REST statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // Success carries no text.
        return (new AdminStatus(0));
    }

    /**
     * Enable a REST service
     * @param friendlyname for the application
     * @return AdminStatus
     */
    public AdminStatus enable(String friendlyname)
    {
        // enable turns an application on through a PUT on its URI.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "PUT");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        // enabled is put as the string true, while disable puts a Boolean false; how each is
        // encoded is left to invokeAdminMethod.
        params.put("enabled", "true");
        URI uri = null;
        try 
        {
            // For example, friendlyname orders gives applications/orders.
            uri = new URI("applications/" + friendlyname);
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "enable", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "enable", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "enable", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        // A second gate after the admin check: the ping reply must also report the web application
        // enabled, otherwise -12 is returned without sending the PUT.
        if (ping.getWebAppEnabled() == 0) {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "enable", m_restURL });
            return (new AdminStatus(-12,
                    " REST SERVICE IS NOT WEB-ENABLED "));            
        }
        try
        {
            // The reply is ignored; only an exception counts as failure.
            plugin.invokeAdminMethod("enableApp", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound()){
                // Service not found shares -4 with generic request failures, differing only in its
                // text.
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "enable", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "enable", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // Success carries no text.
        return (new AdminStatus(0));
    }

    /**
     * Disable a REST service.
     * @param friendlyname for the application
     * @return AdminStatus
     */
    public AdminStatus disable(String friendlyname)
    {
        // disable turns an application off with the same URI and media type as enable.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "PUT");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        // A Boolean rather than a string; see enable.
        params.put("enabled", false);
        URI uri = null;
        try
        {
            uri = new URI("applications/" + friendlyname);
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "disable", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "disable", e.getMessage() }, 3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "disable", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        // Same web application gate as in enable, with the same -12 result.
        if (ping.getWebAppEnabled() == 0) {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "enable", m_restURL });
            return (new AdminStatus(-12,
                    " REST SERVICE IS NOT WEB-ENABLED "));            
        }
        
        try
        {
            // The reply is ignored; success means no exception was thrown.
            plugin.invokeAdminMethod("disableApp", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound()){
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "disable", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "disable", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        return (new AdminStatus(0));
    }

    /**
     * Set additional/override properties for the application via the
     * Administration service
     * @param appName
     * @param props
     * @return AdminStatus
     */
    public AdminStatus setProperties(String appName, Vector props)
    {
        // Holds the server's current properties, so that each new value can be typed to match.
        Hashtable origProps = new Hashtable();
        // The current properties are read first over their own connection, and each new value is
        // later converted to the type the server reports for that key.
        AdminStatus as = getProperties(appName, origProps);
        // A failure from getProperties is returned unchanged and nothing is sent.
        if (as.getStatus() == 0)
        {
            // origProps is replaced by the converted entries, so only the properties named in
            // props are sent, not the full set that was read.
            origProps = convertV2H(origProps, props);
            // convertV2H returns null at the first value it cannot convert, and then nothing is
            // sent.
            if (origProps == null)
            {
                return (new AdminStatus(-4, " INVALID PROPERTY OR DATATYPE "));
            }
            // setAppProps opens a second connection for the PUT.
            return(setAppProps(appName, origProps));
        }
        else
        {
            return (as);
        }
    }

    /**
     * Set the REST server properties via the Administration service
     * @param props
     * @return AdminStatus
     */
    public AdminStatus setRestProperties(Vector props)
    {
        // The admin URN is a marker name: getProperties and setAppProps turn it into the
        // server-wide properties URI instead of an application path.
        return (setProperties("urn:services-progress-com:rest-admin:0002", props));
    }

    /* Reads the current properties of appName to find the type of propName, */
    /* converts propValue to that type and sends only this one property.     */

    public AdminStatus setProperties(String appName,
                                     String propName, String propValue)
    {
        Hashtable origProps = new Hashtable();
        Hashtable props = new Hashtable();
        Object valueObject = null;

        // The current properties are fetched only to learn the type of propName.
        AdminStatus as = getProperties(appName, origProps);
        if (as.getStatus() == 0)
        {
            // Unlike the Vector path, convertValuePassThrough sends unconvertible text as a String
            // and returns null only for an unknown key or an unsupported type. For example, a
            // current Integer with text 12 gives Integer 12, and with text abc gives String abc.
            valueObject = convertValuePassThrough(origProps, propName, propValue);
            if (valueObject != null)
            {
                // Only this one property is sent.
                props.put(propName, valueObject);
                
                return (setAppProps(appName, props));               
            }
            else
            {
                // An unknown key or an unsupported type is logged at level 3 and reported as -4
                // with the property name appended.
                logError(INVALID_PROPERTY_MSGCODE,
                         new Object[] { propName }, 3);
                return (new AdminStatus(-4,
                                        " INVALID PROPERTY OR DATATYPE " + propName + " "));
            }
        }
        // A failure from getProperties is returned unchanged.
        return (as);
    }

    /**
     * Set the REST server properties via the REST Administration service.
     * @param propName
     * @param propValue
     * @return AdminStatus
     */
    public AdminStatus setRESTProperties(String propName, String propValue)
    {
        // Same server-wide marker as setRestProperties, with the single-property conversion rules.
        return (setProperties("urn:services-progress-com:rest-admin:0002", propName, propValue));
    }

    /**
     * Set the default properties via the REST Administration service.
     * @param propName
     * @param propValue
     * @return AdminStatus
     */
    public AdminStatus setdefaults(String propName, String propValue)
    {
        // The defaults URN is mapped to applications/defaults by getProperties, setAppProps and
        // resetRTProps.
        return(setProperties("urn:services-progress-com:rest-default:0001", propName, propValue));
    }

    /**
     * Set the default properties via the REST Administration service.
     * @param props
     * @return AdminStatus
     */
    public AdminStatus setdefaults(Vector props)
    {
        // The Vector form uses the strict conversion in convertValue, so any unconvertible value
        // sends nothing.
        return(setProperties("urn:services-progress-com:rest-default:0001", props));
    } 

    /**
     * Retrieve the application properties
     * @param appName
     * @param props
     * @return AdminStatus
     */
    public AdminStatus getProperties(String appName, Hashtable props)
    {
        // getProperties copies each top-level key of the properties reply into the caller's table
        // with its parsed type; the setters rely on those types.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                    "application/vnd.com.progress.rest.properties+json");
        URI uri = null;
        try
        {
            // Choice of URI: a normal application gives applications/<app>/properties, the
            // defaults URN gives applications/defaults, and the admin URN gives properties. The
            // later assignments overwrite the first one.
            uri = new URI("applications/" + appName + "/properties");
            // appName must not be null, since equals is called on it and only URISyntaxException
            // is caught.
            if (appName.equals("urn:services-progress-com:rest-default:0001")){
                uri = new URI("applications/defaults");
            }
            // The admin URN keeps the application media type set above, whereas setAppProps
            // switches its media type for the same URN.
            if (appName.equals("urn:services-progress-com:rest-admin:0002")){
                uri = new URI("properties");
            }
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        { 
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null, 0,0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get properties", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get properties", e.getMessage() }, 
                        5);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get properties", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String result;
        try
        {
            // getRuntimeProperties returns a flat JSON object of property names and values.
            result = plugin.invokeAdminMethod("getRuntimeProperties", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound())
            {
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get properties", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get properties", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;
        try
        {
            String key = null;
            Object value = null;
            json = null;
            // Each key is copied into props, which is not cleared first: keys already present are
            // overwritten and other entries stay.
            json = new JSONObject(result);
            Iterator i = json.keys();
            while (i.hasNext())
            {
                key = (String) i.next();
                value = json.get(key);

                // Values keep the parser's types, such as Integer, Long, Boolean or String, which
                // convertValue and convertValuePassThrough later compare against by class name.
                props.put(key, value);
            }
        }
        catch (Exception e)
        {
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "get properties", 
                            m_restURL, e.getMessage()});
            // Entries copied before the failure remain in props.
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Retrieve the REST server properties from the Administration service
     * @param props
     * @return AdminStatus
     */
    public AdminStatus getRESTProperties(Hashtable props)
    {
        // The admin URN resolves to the server-wide properties URI inside getProperties.
        return (getProperties("urn:services-progress-com:rest-admin:0002", props));
    }

    /**
     * Retrieve the default properties from the REST Administration service
     * @param props
     * @return AdminStatus
     */
    public AdminStatus getDefaults(Hashtable props)
    {
        // The defaults URN resolves to applications/defaults inside getProperties.
        return (getProperties("urn:services-progress-com:rest-default:0001", props));
    }

    /**
     * Reset the properties for a REST service to the base properties
     * @param appName
     * @return AdminStatus
     */
    public AdminStatus resetRTProps(String appName)
    {
        // resetRTProps asks the server to discard the runtime overrides of one application or of
        // the defaults.
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function","DELETE");
        params.put("mediatype",
                "application/vnd.com.progress.rest.properties+json");
        URI uri = null;
        try
        {
            // Only the defaults URN is remapped here; any other name, the admin URN included, uses
            // applications/<name>/properties.
            uri = new URI("applications/" + appName + "/properties");
            if (appName.equals("urn:services-progress-com:rest-default:0001")) {
                uri = new URI("applications/defaults");
            }
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null, 0,0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "reset properties", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "reset properties", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "reset properties", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // The reply is ignored; only an exception counts as failure.
            plugin.invokeAdminMethod("resetRuntimeProperties", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound()){
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "reset properties", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "reset properties", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // Success carries no text.
        return (new AdminStatus(0));
    }

    /**
     * Reset the default properties to the base properties
     * @return AdminStatus
     */
    public AdminStatus resetDefaults()
    {
        // The defaults URN is remapped to applications/defaults inside resetRTProps.
        return (resetRTProps("urn:services-progress-com:rest-default:0001"));
    }

    /**
     * Issue a ping against the static resource of the server.
     * @return AdminStatus
     */
    public AdminStatus pingREST()
    {
        // pingREST only checks that the server answers a plain connect; there is no admin check
        // and no admin request.
        RestAdminClient plugin = null;

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        // The client's ping is pointed at the static index page rather than the status resource,
        // so the check does not depend on the admin status reply.
        plugin.setPingRestURL(m_runningRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "query", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        try
        {
            /* try to talk to the server and pass user name/password */
            plugin.connect(m_restURL, m_username, m_password);
        }
        catch (Exception e)
        {
            // The connect reply is discarded, so only the failure flags matter; the order of the
            // checks is the same as elsewhere.
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 
                        5);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        // The connection is closed right after a successful connect.
        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "query", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // 0 means the server answered the index page and the connection was closed.
        return (new AdminStatus(0));
    }

    /**
     * Issue a service discovery ping to the server.
     * @param response - PingResponse object
     * @return AdminStatus
     */
    public AdminStatus queryREST(PingResponse response)
    {
        // queryREST pings the status resource and leaves the parsed reply in the caller's
        // PingResponse; it makes no admin check itself.
        RestAdminClient plugin = null;

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        // Unlike pingREST, this uses the status resource, whose reply carries the admin and web
        // application flags.
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0,0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "query", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }  

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        String msg = null;
        // msg is declared outside the try but is only used inside it.
        try
        {
            /* try to talk to the server and pass user name/password */
            msg = plugin.connect(m_restURL, m_username, m_password);
            // A parse error in the caller's PingResponse is reported as a connect failure, and
            // response may be left partly filled.
            response.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 
                        5);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "query", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // On success the caller reads the flags from response.
        return (new AdminStatus(0));
    }

    /**
     * Loopback test of the REST service.
     * @param appName
     * @param passPhrase - not used
     * @return AdminStatus
     */
    public AdminStatus test(String appName, String passPhrase)
    {
        // test first queries the application, then connects to the server and points the client at
        // its connect path.
        RestAdminClient plugin = null;
        // Fixed text held locally.
        String testData = "Loopback test data";

        // query runs its own full connect, request and disconnect; any nonzero status from it is
        // returned unchanged.
        QueryInfo info = new QueryInfo();
        AdminStatus as = query(appName, info);
        String maybeSessionFreeTarget = null;
        // Only a successful query lets the method go on.
        if (as.getStatus() == 0)
        {
            // The target is derived from the queried URI: for example, urn:a:b gives
            // urn:a:b:__WSTest, and /orders gives /orders/__WSTest.
            String uriTarget = info.getListInfo().getTargetURI();
            if (uriTarget.startsWith("urn:"))
            {
                maybeSessionFreeTarget = uriTarget + ":__WSTest";
            }
            else
            {
                maybeSessionFreeTarget = uriTarget + "/__WSTest";
            }
        }
        else
        {
            return (as);
        }

        // POST parameters for the test resource, naming the application.
        Hashtable params = new Hashtable();
        params.put("name", appName);
        params.put("function", "POST");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        URI uri = null;
        try
        {
            // test is a server-level resource, not one under applications.
            uri = new URI("test");
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null, 0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get statistics", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        // setRestURL points the client at the path it connected through; if that throws, the
        // failure is classified like a request failure.
        try
        {
            /* point the client at the connect path */
            plugin.setRestURL(plugin.getConnectPath());
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get statistics", e.getMessage()});
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            // The connection is closed after the client has been repointed.
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        // 0 means the query, the connect and the repointing all succeeded.
        return (new AdminStatus(0));
    }

    /**
     * Reads log information for the server when appName is null, or for one application otherwise.
     * queryString is appended to the URI as given and also decides how the reply is read.
     */
    public AdminStatus getLogs(String appName, String queryString, LogInfo info)
    {
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "GET");
        // A null appName selects the server log media type, and any other value the application
        // log media type.
        if (appName == null)
            // Target is Manager
            params.put("mediatype",
                "application/vnd.com.progress.manager.log+json");
        else
            // Target is Rest App
            params.put("mediatype",
                "application/vnd.com.progress.applications.log+json");
        URI uri = null;
        try
        {
            // For example, a null appName with an empty query gives loginfo, and appName orders
            // with ?n=5 gives applications/orders/loginfo?n=5.
            if (appName == null)
                uri = new URI("loginfo" + queryString);
            else
                uri = new URI("applications/" + appName + 
                        "/loginfo" + queryString);
            
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get statistics", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String statsString;
        try
        {
            // getlogs returns one JSON object whose keys depend on whether a query string was
            // sent.
            statsString = plugin.invokeAdminMethod("getlogs", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound())
            {
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get statistics", e.getMessage()});
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;

        try
        {
            // The reply is parsed after the connection has been closed.
            json = new JSONObject(statsString);

            JSONArray jsonArray = new JSONArray();

            // Lines are appended to the holder's existing buffer, which is not cleared first, and
            // the same Vector is set back below.
            Vector tempbuffer = info.getFileBuffer();

            // queryString must be non-null here. An empty query asks only for file facts: size,
            // modification time and name.
            if (queryString.compareTo("") == 0) {
                info.setFileSize(json.getLong("fileSize"));
                info.setModificationTimestamp(json.getLong("modificationTimestamp"));
                info.setFileName(json.getString("fileName"));
            } else {
                // With a query, fileFound decides whether the tail fields and buffer lines are
                // read; when it is false only the exists flag is cleared.
                boolean fileFound = json.getBoolean("fileFound");
                if (fileFound == true) {
                    info.setLastLine(json.getString("lastLine"));
                    info.setLastLineOffset(json.getLong("lastLineOffset"));
                    info.setFileExists(json.getBoolean("fileFound"));
                    info.setModificationTimestamp(json.getLong("modificationTimestamp"));
                    // startOffset is read as an int, unlike the other offsets and sizes, which are
                    // longs.
                    info.setStartOffset(json.getInt("startOffset"));
                    info.setFileSize(json.getLong("fileSize"));
                    info.setEof(json.getBoolean("isEOF"));
                    // Each array element is read as a string and added in order.
                    jsonArray = json.getJSONArray("fileBuffer");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        tempbuffer.add(jsonArray.getString(i));
                    }
                    // Setting the buffer back stores the same Vector that was appended to.
                    info.setFileBuffer(tempbuffer);
                } else {
                    // A missing file is not an error; the method still returns 0.
                    info.setFileExists(false);
                }
            }

        }
        catch (Exception e)
        {
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL, e.getMessage()});
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Reads one offset value from the server log; queryString is appended to the URI as given.
     */
    public AdminStatus getLogOffset(String queryString, LogInfo info)
    {
        RestAdminClient plugin = null;
        
        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.manager.log+json");
        URI uri = null;
        
        try
        {
            // For example, ?n=5 gives loginfo/offset?n=5, and an empty string gives
            // loginfo/offset.
            uri = new URI("loginfo/offset" + queryString);
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();

        try
        {
            plugin.init(properties, null,0,0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "get statistics", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        String statsString;
        try
        {
            // getLogOffset returns a small object holding the offset.
            statsString = plugin.invokeAdminMethod("getLogOffset", params);
        }
        catch (Exception e)
        {
            int status;
            String statusStr;

            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.isServiceNotFound())
            {
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "get statistics", e.getMessage()});
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "get statistics", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        JSONObject json;

        try
        {
            json = new JSONObject(statsString);

            // The key is Offset with a capital O; a reply without it gives -2.
            info.setOffset(json.getLong("Offset"));

        }
        catch (Exception e)
        {
            logError(JSON_FAULT_FAILURE_MSGCODE,
                    new Object[] { "get statistics", m_restURL, e.getMessage()});
            return (new AdminStatus(-2,
                    e.getMessage()));
        }

        return (new AdminStatus(0));
    }

    /**
     * Uses the caller's already connected client, so it must run after connect and before
     * disconnect. It sends a pscquery for the application named by the war file and reports
     * whether deploying over it is allowed.
     */
    private boolean isWARDeployable(RestAdminClient plugin, String warName)
    {
        /* do a query on the application and refuse redeploying an enabled one */

    	String queryResult = null;
    	String appName = null;
    	// Starts true, so only a service-not-found failure marks the application as absent; other
    	// failures are only logged, and the method then tries to parse whatever reply it has.
    	boolean isAppFound = true;
    	URI uri = null;
    	// Stays false unless one of the assignments below changes it.
    	boolean isWARDeployable = false;
    	
        Hashtable params = new Hashtable();
        params.put("function", "GET");
        params.put("mediatype",
                "application/vnd.com.progress.rest+json");
        
        try {
            // For example, orders.war gives appName orders.
            if(warName.endsWith(".war"))
            {
                appName = warName.replace(".war", "");
            }
             
            // Same URI form as query, for example applications/orders.
            uri = new URI("applications/" + appName); 
            params.put("uri", uri);
            
            // The reply is the same JSON object that query parses.
            queryResult = plugin.invokeAdminMethod("pscquery", params);
        } catch (URISyntaxException e)
        {
                //do nothing
        } catch(Exception e)
        {
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE,
                        new Object[] {m_restURL, "deploy", e.getMessage()});
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE,
                        null);
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "deploy", e.getMessage() }, 3);
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                               new Object[] { m_restURL, "deploy", e.getMessage() });
                
                // m_serviceNotFound is read straight from the client; when it is set, the
                // application is treated as absent, and an absent application may be deployed.
                if(plugin.m_serviceNotFound)
                {
                    
                    isAppFound = false;
                    
                }
            }
        }
        
        // When the application was found, its status decides: ENABLED forbids the deploy, and any
        // other value allows it.
        if(isAppFound)
        {
            try {
                JSONObject obj = new JSONObject(queryResult);
                // getString throws when status is missing, which lands in the JSONException catch.
                if(obj.getString("status").compareTo("ENABLED") == 0)
                {
                    isWARDeployable = false;
                }
                else
                {
                    isWARDeployable = true;
                }
            } catch (JSONException e) {
                
                // A JSONException is printed and the result stays false, so the caller refuses the
                // deploy with -13.
                e.printStackTrace();
            }
        }
        else
        {
            // The application does not exist yet, so deploying it is allowed.
            isWARDeployable = true;    
        }
        return isWARDeployable;
    }
    
    /**
     * setAppProps sends a table of already typed properties as one JSON object in a PUT.
     */
    private AdminStatus setAppProps(String appName, Hashtable props)
    {
        RestAdminClient plugin = null;

        Hashtable params = new Hashtable();
        params.put("function", "PUT");
        params.put("mediatype",
                "application/vnd.com.progress.rest.properties+json");
        URI uri = null;
        try
        {
            uri = new URI("applications/" + appName + "/properties");
            // The admin URN switches both the URI and the media type; the defaults URN switches
            // only the URI.
            if (appName.equals("urn:services-progress-com:rest-admin:0002"))
            {
                uri = new URI("properties");
                params.put("mediatype",
                        "application/vnd.com.progress.manager.properties+json");
            }
            // For example, a normal application orders keeps applications/orders/properties.
            if (appName.equals("urn:services-progress-com:rest-default:0001")){
                uri = new URI("applications/defaults");
            }
            params.put("uri", uri);
        }
        catch (URISyntaxException e)
        {
        }

        /* initialize the RestAdminPlugin object */
        plugin = new RestAdminClient();
        plugin.setPingRestURL(m_pingRestURL);
        
        Properties properties = createProtocolOptions();
        
        try
        {
            plugin.init(properties,null, 0, 0);
        }
        catch (Exception e)
        {
            logError(INIT_FAILURE_MSGCODE,
                    new Object[] { "set properties", e.getMessage()});
            return (new AdminStatus(-5,
                    " INIT FAILURE "));
        }

        /* try to ping/discover the rest server
         *  - exceptions are mapped to replace exception ID code */
        PingResponse ping;
        try
        {
            /* try to talk to the server and pass user name/password */
            String msg = plugin.connect(m_restURL, m_username, m_password);
            ping = new PingResponse();
            ping.convertMsg(msg);
        }
        catch (Exception e)
        {
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                return (new AdminStatus(
                        -8,
                        " WEB SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                return (new AdminStatus(
                        -9,
                        " PROXY SERVER AUTHENTICATION FAILURE "));                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                return (new AdminStatus(-10,
                        " SSL CONNECTION FAILURE " ));
            }
            else
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "set properties", e.getMessage() }, 
                        3);
                return (new AdminStatus(-3,
                        " CONNECT FAILURE "));
            }
        }

        /* check for enablement of REST administration */
        if (ping.getAdminEnabled() == 0)
        {
            logError(NOT_ADMIN_ENABLED_FAILURE_MSGCODE,
                    new Object[] { "set properties", m_restURL });
            return (new AdminStatus(-7,
                    " REST ADMINISTRATION DISABLED "));
        }

        try
        {
            // props is serialised as one JSON object and sent as bytes in the platform default
            // charset; for example, a table holding k=10 as an Integer becomes {"k":10}.
            plugin.invokeAdminMethod("setRuntimeProperties",
                    params, (new JSONObject(props)).toString().getBytes());
        }
        catch (Exception e)
        {
            int status;
            String statusStr;
            
            if (plugin.isWebServerAuthFailure())
            {
                logError(WEBSERVER_AUTH_FAILURE_MSGCODE, 
                        new Object[] { m_restURL });
                status = -8;
                statusStr = " WEB SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isProxyAuthFailure())
            {
                logError(PROXYSERVER_AUTH_FAILURE_MSGCODE, 
                        null);
                status = -9;
                statusStr = " PROXY SERVER AUTHENTICATION FAILURE ";                
            }
            else if (plugin.isSSLConnectFailure() == true)
            {
                logError(CONNECT_FAILURE_MSGCODE, 
                        new Object[] { m_restURL, "query", e.getMessage() }, 3);
                status = -10;
                statusStr = " SSL CONNECTION FAILURE ";
            }
            else if (plugin.m_msgResponse.m_sendMsgResponseCode == 400) /* Bad request */
            {
                // An HTTP 400 reply is checked before service not found and is reported as an
                // invalid datatype with -4.
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "set properties", e.getMessage() });
                status = -4;
                statusStr = " INVALID PROPERTY DATATYPE ";                
            }
            else if (plugin.isServiceNotFound())
            {
                // Service not found shares -4 with the other request failures, differing only in
                // its text.
                logError(8607504787811871338L,
                        new Object[] { m_restURL, "query", e.getMessage() },
                        3);
                status = -4;
                statusStr = " REST SERVICE NOT FOUND ";
            }
            else
            {
                logError(REQUEST_FAILURE_MSGCODE,
                        new Object[] { m_restURL, "set properties", e.getMessage() });
                status = -4;
                statusStr = " REQUEST FAILURE ";
            }
            return (new AdminStatus(status, statusStr));
        }

        try
        {
            plugin.disconnect();
        }
        catch (Exception e)
        {
            logError(DISCONNECT_FAILURE_MSGCODE,
                    new Object[] { m_restURL, "set properties", e.getMessage() });
            return (new AdminStatus(-6,
                    " DISCONNECT FAILURE "));
        }

        return (new AdminStatus(0));
    }
    
    
    /* Converts propValue to the type of the value that propName has in      */
    /* origProps (Integer, Long, Boolean or String). A value that cannot be  */
    /* converted is passed through as the String. Returns null when the      */
    /* property is unknown or of another type.                               */

    private Object convertValuePassThrough(Hashtable origProps, String propName, String propValue)
    {
        // Stays null for an unknown key or an unsupported type, which the caller reports as an
        // invalid property.
        Object returnObject = null;
        Object valueObject  = null;

        try
        {
            // Hashtable.get throws on a null key; that case returns null here.
            valueObject = origProps.get(propName);
        }
        catch (Exception e)
        {
            return (null);
        }

        // An unknown key leaves returnObject null.
        if (valueObject != null)
        {
            // The target type is chosen by the class name of the current value, so a Double or any
            // other type falls to the null branch.
            if (valueObject.getClass().getName().equals("java.lang.Integer"))
            {
                try
                {
                    // new Integer accepts only decimal text in int range; for example, 2147483648
                    // fails and is passed on as a String.
                    returnObject = new Integer(propValue);
                }
                catch (Exception e)
                {
                    // Unconvertible text is sent on as a String and left for the server to judge.
                    returnObject = propValue;
                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.Long"))
            {
                try
                {
                    // Text that fails to parse is sent on as a String.
                    long parsed = Long.parseLong(propValue);
                    // For example, 5000000000 fits a long and becomes Long 5000000000.
                    returnObject = new Long(parsed);
                }
                catch (Exception e)
                {
                    returnObject = propValue;
                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.Boolean"))
            {
                try
                {
                    // Only true or false in any letter case becomes a Boolean; for example, TRUE
                    // gives Boolean true and yes is passed on as a String.
                    if( (propValue.toString().compareToIgnoreCase("true") == 0) || 
                        (propValue.toString().compareToIgnoreCase("false") == 0) )
                        returnObject = new Boolean(propValue);
                    else
                        returnObject = propValue;
                }
                catch (Exception e)
                {
                    returnObject = propValue;
                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.String"))
            {
                // A String property takes the text unchanged.
                returnObject = propValue;
            }
            else
                returnObject = null;
        }
        // The value is an Integer, Long, Boolean or String, or null.
        return (returnObject);
    }

    /**
     * Strict counterpart used by convertV2H: text that cannot be converted yields null, and that
     * fails the whole set.
     */
    private Object convertValue(Hashtable origProps, String propName, String propValue)
    {
        Object returnObject = null;
        Object valueObject  = null;

        try
        {
            // A null propName makes get throw; the exception is swallowed and valueObject stays
            // null, so null is returned.
            valueObject = origProps.get(propName);
        }
        catch (Exception e)
        {

        }

        if (valueObject != null)
        {
            if (valueObject.getClass().getName().equals("java.lang.Integer"))
            {
                try
                {
                    // For example, 12 gives Integer 12, while 12.5 leaves returnObject null.
                    returnObject = new Integer(propValue);
                }
                catch (Exception e)
                {

                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.Long"))
            {
                try
                {
                    // Same rule for Long: decimal text in long range only.
                    returnObject = new Long(propValue);
                }
                catch (Exception e)
                {

                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.String"))
            {
                // Text that parses as an int is refused for a String property: abc is accepted, 42
                // yields null, and 3000000000 is accepted because it does not fit an int.
                try
                {
                    // numeric values are rejected for String properties
                    Integer.parseInt(propValue);
                }
                catch (NumberFormatException e)
                {
                    returnObject = propValue;
                }
            }
            else if (valueObject.getClass().getName().equals("java.lang.Boolean"))
            {
                try
                {
                    // Only true or false in any letter case is accepted; other text throws, the
                    // catch swallows it, and null is returned.
                    if( (propValue.toString().compareToIgnoreCase("true") == 0) || 
                        (propValue.toString().compareToIgnoreCase("false") == 0) )
                        returnObject = new Boolean(propValue);
                    else throw new Exception("Unsupported type in Setter");
                }
                catch (Exception e)
                {

                }
            }
        }
        // An unknown key or a type other than these four also yields null.
        return (returnObject);
    }

    /**
     * Each PropElement becomes one entry, with its value converted to the type found in origProps.
     * A key that appears twice keeps its last value. A value that cannot be converted is logged and
     * null is returned.
     */
    private Hashtable convertV2H(Hashtable origProps, Vector props)
    {
        // The first element that fails stops the loop, and the entries converted before it are
        // discarded along with the null result.
        Hashtable retProps = new Hashtable();
        for (int i=0; i < props.size(); i++)
        {
            // Each element must be a PropElement whose key and value are Strings; otherwise
            // ClassCastException reaches the caller.
            PropElement pe = (PropElement)props.elementAt(i);
            // Conversion uses the type the server currently reports for the key.
            Object value = convertValue(origProps, (String)pe.key(), (String)pe.value());
            if (value == null)
            {
                logError(INVALID_PROPERTY_MSGCODE,
                         new Object[] { pe.key() }, 3);
                return (null);
            }
            // Hashtable.put keeps only the last value for a repeated key.
            retProps.put(pe.key(), value);
        }
        return (retProps);
    }

    /**
     * Level 5 is the default; callers pass 3 for most connect and conversion messages.
     */
    private void logError(long msgCode, Object[] msgParms)
    {
        logError(msgCode, msgParms, 5);
    }

    private void logError(long msgCode, Object[] msgParms, int level)
    {
        String text = null;

        // A null parameter array selects the one-argument getMsg, as used for proxy authentication
        // failures.
        if (msgParms != null)
            text = UBToolsMsg.getMsg(msgCode, msgParms);
        else
            text = UBToolsMsg.getMsg(msgCode);

        // The level and the resolved text are handed to RestPluginLog.
        RestPluginLog.logMsg(level, text);
    }
    
    /**
     * Builds the Properties passed to init for each request: the certificate store first, then
     * proxy settings when the login context asks for a proxy, then the user's protocol options.
     */
    private Properties createProtocolOptions()
    {
        Properties properties = new Properties();
        // Set on each request, whether the path came from the system property, the install
        // directory or setCertsjar.
        properties.setProperty("PROGRESS.Session.certificateStore", m_certsjar);
        // Proxy entries are added only when setConnectContext has supplied a context and that
        // context asks for a proxy.
        if (context != null && context.getUseProxy())
        {
            properties.put("PROGRESS.Session.proxyHost", context.getProxyHost());
            // put rather than setProperty, so each value is stored with whatever type the context
            // getter returns.
            properties.put("PROGRESS.Session.proxyPort", context.getProxyPort());
            properties.put("PROGRESS.Session.proxyUserId", context.getProxyUsername());
            crypto crypt = new crypto();
            // The context holds the proxy password in encrypted form; it is decrypted here on each
            // call and placed in the options.
            String decryptedString = crypt.decrypt(context.getProxyPwd());
            properties.put("PROGRESS.Session.proxyPassword", decryptedString);
        }
        String key = null;
        String value = null;
        // User options are applied last, so they override any built-in key of the same name.
        Enumeration optionKeys = m_protocolOptions.propertyNames();
        while(optionKeys.hasMoreElements())
        {
            key = (String)optionKeys.nextElement();
            value = m_protocolOptions.getProperty(key);
            properties.setProperty(key, value);
        }
        
        // A fresh table each time, so one request's options never leak into the next client.
        return (properties);
    }
    
    /**
     * Decode the given text with character references into a sequence of Unicode.
     * @param text The text with character references
     * @return The sequence of Unicode, or the text itself on a read failure
     */
    public String decode(String text) {
      // A null input returns null without reading anything.
      if (text == null)
        return (null);

      try
      {
        // The text is decoded through the Reader and Writer overload into an in-memory buffer.
        StringWriter result = new StringWriter();
        decode(new StringReader(text), result);
        return result.toString();
      }
      catch (IOException ignore)
      {
      }

      // On a read failure the input is returned undecoded.
      return text;
    }

    /**
     * Decode the given Reader<tt>reader</tt> into a given Writer <tt>writer</tt>.
     * @param reader input Reader
     * @param writer output Writer
     * @throws IOException
     */
    public void decode(Reader reader, Writer writer) throws IOException {
      // i counts the characters read so that the error message can name the index where reading
      // failed; it starts at -1, so the first character is index 0.
      int i = -1;
      try
      {
        StringBuffer charRef = new StringBuffer();
        // The reader is wrapped, but no character is ever pushed back.
        PushbackReader r = new PushbackReader(reader);
        int ch = -1;

        // Characters are copied until an ampersand opens a reference, which is buffered up to and
        // including the next semicolon and then resolved; for example, a&lt;b writes a<b, and
        // &#65; writes A.
        while ((ch= r.read())!= -1) {
          i++;
          // While a reference is open, each character, even another ampersand, is buffered, so in
          // a&b&lt; the whole buffer &b&lt; is resolved as one unknown reference and written
          // unchanged.
          if (charRef.length() > 0) {
            if (ch == ';') {
              charRef.append((char) ch);
              // resolveReference gives back the reference text itself when it cannot resolve it,
              // so unknown references pass through as written.
              writer.write(resolveReference(charRef.toString()));
              // Clearing the buffer returns the loop to plain copying.
              charRef.setLength(0);
            } else
              charRef.append((char) ch);
          } else
            if (ch == '&' && charRef.length() == 0)
              charRef.append((char) ch);
            else {
              // Characters outside a reference are written one at a time.
              writer.write((char) ch);
            }
        }
        // Flushing makes the output visible in writers that buffer.
        writer.flush();

      } catch (IOException e)
      {
        // The new exception keeps the index and the message text, but not the original exception
        // as its cause.
        throw new IOException("Failed to decode the given string \"" + reader
            + "\" at index " + i + ": " + e.getMessage());
      }
    }

    /** The standard XML entities */
    private static Map STANDARD_ENTITIES = new Hashtable();
    static {
      // Keys include the leading ampersand and the trailing semicolon, matching the buffer decode
      // builds; lookup is case-sensitive, so &AMP; is not resolved.
      STANDARD_ENTITIES.put("&amp;", "&");
      STANDARD_ENTITIES.put("&quot;", "\"");
      STANDARD_ENTITIES.put("&apos;", "'");
      STANDARD_ENTITIES.put("&lt;", "<");
      STANDARD_ENTITIES.put("&gt;", ">");
    }

    /**
     * Numeric references go to resolveCharacterReference and all others to the entity table.
     */
    protected String resolveReference(String ref) {
      String result = isCharacterReference(ref) ? resolveCharacterReference(ref)
          : resolveEntityReference(ref);
      // A null from the entity table leaves the reference as it was written.
      return result == null ? ref : result;
    }

    /**
     * Any &# prefix counts, decimal or hexadecimal.
     */
    protected boolean isCharacterReference(String ref) {
      return ref.startsWith("&#");
    }

    /**
     * Only a lowercase x marks hexadecimal; &#X41; is read as the decimal digits X41, fails to
     * parse, and is kept as written.
     */
    protected boolean isHexCharacterReference(String ref) {
      return ref.startsWith("&#x");
    }

    /**
     * The prefix length is 3 for "&#x" and 2 for "&#", and the final character, assumed to be ';',
     * is cut before parsing. Example: "&#x41;" gives digits "41" in base 16, which is 65, which is
     * 'A'. "&#65;" gives the same result in base 10.
     */
    protected String resolveCharacterReference(String ref) {
      try
      {
        boolean isHex = isHexCharacterReference(ref);
        // The prefix is cut here and the final character, assumed to be the semicolon, is cut
        // below; &#; leaves no digits, parseInt fails, and the reference is kept.
        String digits = ref.substring(isHex ? 3 : 2);
        // The radix follows the prefix: 16 after &#x, 10 after &#.
        int result = Integer.parseInt(digits.substring(0, digits.length() - 1),
            isHex ? 16 : 10);
        // The number is cast to char, giving a single UTF-16 unit.
        return new String(new char[] { (char) result });
      } catch (NumberFormatException e)
      {
      }
      return ref;
    }

    /**
     * Returns null for any name outside the five standard entities, and resolveReference turns
     * that back into the original text.
     */
    protected String resolveEntityReference(String ref) {
      return (String) STANDARD_ENTITIES.get(ref);
    }

}
