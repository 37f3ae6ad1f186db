package com.galletro.rest.admin;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.galletro.common.util.PasswordString;
import com.galletro.common.util.PscURLParser;
import com.galletro.common.util.crypto;
import com.galletro.ubroker.ssl.SSLParamsFull;
import com.galletro.ubroker.ssl.SSLSocketUtilsFull;
import com.galletro.ubroker.util.ISSLParams;
import com.galletro.ubroker.util.ISSLSocketUtils;
import com.galletro.ubroker.util.Logger;
import com.galletro.ubroker.util.NetworkProtocolException;
import com.galletro.ubroker.util.NetworkProtocolOptions;
import com.rsa.ssl.AlertException;
import com.rsa.ssl.AlertedException;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.codehaus.jettison.json.JSONObject;

/**
 * RestAdminClient implements the client side REST client calls to the IDM REST application.
 * <p>
 */
public class RestAdminClient 
{
    /**
     * These states track how far the current request has progressed. They go from a request state,
     * to reading headers, to reading data, then back to idle.
     */
    public static final int HTTP_STATE_IDLE                  = 0;
    public static final int HTTP_STATE_GET                   = 1;
    public static final int HTTP_STATE_POST                  = 2;
    public static final int HTTP_STATE_GET_RESPONSE_HEADERS  = 3;
    public static final int HTTP_STATE_GET_RESPONSE_DATA     = 4;
    public static final int HTTP_STATE_PUT                   = 5;
    public static final int HTTP_STATE_DELETE                = 6;

    /**
     * The MessageResponse class manages the details associated with an operation request
     * and the response from the server.
     * 
     * An instance of this class is returned from each operation request being processed.  
     * This object provides access to all of the request status and any related response data.
     */
    protected class MessageResponse
    {
        /** The REST HTTP response */
        public HTTPResponse m_msgResponse               = null;
        /** HTTP server response code */
        public int m_sendMsgResponseCode                = -1;
        /** HTTP exception message code */
        public int m_sendMsgExceptionMsgCode            = -1;
        /** HTTP message exception details - URL info */
        public Object[] m_sendMsgExceptionErrorDetail   = null;
        /** HTTP operation type (GET/POST) */
        public String m_httpOperationName               = null;
        /** HTTP response was received and processed */
        public boolean m_queResponse                    = true; 
        /** Response data raw byte[] */
        public byte [] m_httpResponseData               = null;
        /** The REST application reported an internal error */
        public boolean m_server_internal_error          = false;
        
        /**
         * Construct the basic response object.
         */
        public MessageResponse()
        {
        }
        
        /**
         * Construct the basic response object.
         * 
         * @param msgResponse the REST operation response received from the server.
         */
        public MessageResponse(HTTPResponse msgResponse)
        {
            // The raw response object is kept so that getHttpResponse can read the status, headers
            // and body from it later.
            m_msgResponse = msgResponse;
        }

        /**
         * Finalize cleans up the local resources associated for an 
         * operation response.
         */
        protected void finalize() throws Throwable
        {
            // finalize only drops references. It releases no connection or stream.
            if (null != m_httpResponseData)
                m_httpResponseData = null;
            if (null != m_msgResponse)
                m_msgResponse = null;
    
        }
    }

    /** Underlying object implementing the HTTP client interface to REST server */
    protected HTTPConnection        m_httpClient            = null;
    /** Scheme, user, password, etc... associated with connection/session request */
    protected PscURLParser          m_connectURL            = null;

    /** The HTTP server authentication object to add/remove from the HTTP connection */
    protected AuthorizationInfo     m_serverAuthObject      = null;
    /** Zero or more HTTP proxy server authentication objects to add/remove from http  */
    protected Vector                m_proxyAuthObjects      = new Vector();
    /** Last HTTP response received from the server */
    protected MessageResponse       m_msgResponse           = null;

    /** Properties passed into this instance provider to use for the connection */
    protected Properties            m_protocolProperties    = null;
    /** The REST client user identity */
    protected String                m_userId                = null;
    /** The REST client user password */
    protected PasswordString        m_password              = null;

    /** Current state of HTTP processing */
    protected int m_httpState                               = HTTP_STATE_IDLE;
    /** Debug logging */
    protected Logger m_loggingObj                           = null;
    /** Debug loggind destination */
    protected int m_loggingDest                             = 0;
    /** Debug logging level */
    protected int m_loggingLevel                            = 2;
    /** The client/agent is using HTTPS to connect to the REST application */
    protected boolean m_isHTTPS                             = false;
    /** SSL parameters to use for HTTPS requests */
    protected ISSLParams m_sslParams                        = null;
    /** Socket utilities for SSL transactions */
    protected ISSLSocketUtils m_socketUtils                 = null;    
    /** If using HTTPS the SSL session information is accessed here */
    protected ISSLSocketUtils.ISSLInfo m_sslInfo            = null;
    /** The REST client thead processing the HTTP request */
    protected Thread m_httpThread                           = null;
    /** Protocol type name used in error reports - 'http' or the HTTPS URL scheme */
    protected String m_protocolTypeName                     = "http";
    /** The client/agent has failed to authenticate to the HTTP proxy server */
    protected boolean m_proxyAuthFailure                    = false;
    /** The client/agent has failed to authenticate to the web server */
    protected boolean m_webServerAuthFailure                = false;
    /** The client/agent has failed to getting a SSL connection to the web server */
    protected boolean m_sslConnectFailure                   = false;
    /** The client/agent has requested a REST application not implemented by the web server */
    protected boolean m_serviceNotFound                     = false;
    /** The client/agent is has a URL request to send to the server */
    protected String  m_restURL                             = null;
    /** The client/agent is using the following content/media type for an operation */
    protected String  m_mediaType                           = null;
    /** The client/agent is using the following HTTP function get/post ...*/
    protected String  m_function                            = null;
    /** The client/agent is downloading the following data type content */
    protected String  m_contentDispositionType              = null;
    /** Ping REST application URL */
    protected String  m_pingRestURL                         = null;
    /** The client/agent is using the following client identification text */
    protected String m_clientOrigin                         = "PROGRESS REST CLIENT";
    /** Most recent HTTP operation error code */
    protected int m_httpErrorCode                           = 200;
    /** The client/agent received the following non-success status text from the server */
    protected String m_httpReturnString                     = "";

    /** default value for HTTP timeout - in seconds  */
    protected static final String   HTTP_DEFAULT_TIMEOUT         = Integer.toString(0);
   
    /**
     * Set REST URL in this connection.
     * This must be performed before attempting to perform any REST operation.
     * 
     * @param restURL The URL that points to a remote REST application.
     */
    public void setRestURL(String restURL)
    {
        m_restURL = restURL;
    }

    /**
     * Get REST URL used by this connection.
     *
     * @return The base URL that points to the remote REST services. Null is returned if the operation is not successful.
     */
    public String getRestURL()
    {
        return m_restURL;
    }

    /**
     * Get the REST URL used for ping operations by this connection.
     *
     * @return The base URL that points to the remote REST services. Null is returned if the operation is not successful.
     */
    public String getPingRestURL()
    {
        return m_pingRestURL;
    }

    /**
     * Set REST URL for ping operations in this connection.
     * 
     * @param pingRestURL The URL that points to a remote REST application.
     */
    public void setPingRestURL(String pingRestURL)
    {
        m_pingRestURL = pingRestURL;
    }

    /**
     * Get client origin.
     * 
     * @return The client origin description value.
     */
    public String getClientOrigin()
    {
        return m_clientOrigin;        
    }

    /**
     * Set client origin.
     * 
     * @param clientOrigin The string used to identify this client.
     */
    public void setClientOrigin(String clientOrigin)
    {
        m_clientOrigin = clientOrigin;        
    }
    
    /**
     * Get the connect path - not the whole URL schema + host + port.
     *
     * @return String The base URI for the remote REST services 
     *                or null is returned if the operation is not successful.
     */
    public String getConnectPath()
    {
        if (m_connectURL != null)
            return m_connectURL.getPath();

        return null;
    }
    
    /**
     * Initializes the client connection object.
     *@param properties session configuration properties specific to the HTTP client.
     *@param loggingObj debug message logging object.
     *@param destination debug message logging destination.
     *@param loggingLevel debug message logging level for this operation.
     */
    public void init(Properties properties,
                     Logger loggingObj,
                     int destination,
                     int loggingLevel) throws Exception 
    {
        // Save/access initialization properties
        m_protocolProperties = new Properties(properties);
        // new Properties(properties) makes the passed table the defaults. getProperty finds those
        // values. Hashtable methods such as containsKey, size and keys see only entries added to
        // this copy.
        m_loggingDest        = destination;
        m_loggingLevel       = loggingLevel;

        // A null logger is replaced by a fresh Logger, so every later m_loggingObj call can assume
        // a non-null object.
        if (null == loggingObj)
            m_loggingObj = new Logger();
        else
            m_loggingObj = loggingObj;
    }

    /** 
     * Connect to the REST server.
     * <p>
     * When connecting, the client may specify a full/simple user-id and password to 
     * completely override any additional user identification information set on the
     * URL.  The URL may include encoded user identity information using the following
     * format:
     * <code><pre>
     * ...@encodedUserId:encodedPassword
     * ...@encodedUserId
     * </pre></code>
     * <p>
     *
     * @param connectUrl The URL that points to a remote REST application.
     * @param encodedUserId The user identity for authentication with the REST application.
     * @param encodedPassword The user credentials for authentication with the REST application. 
     * @return The response text returned by the server for the ping request.
     * 
     * @throws NullPointerException if connectUrl is null or empty.
     * @throws NetworkProtocolException if can't get a socket connection; can't exchange Ping* 
     *              msgs; includes EOFException.
     * @throws IOException can't get socket I/O streams; can't resolve host address; can't send 
     *              or receive connect msgs; Detected I/O error posting (write) the message.
     */
    public String connect(
            String connectUrl, 
            String encodedUserId, 
            String encodedPassword) throws Exception 
    {
        // The result is the body text of the ping, or null if it could not be read.
        String strResult = null;
        
        // Save the inital connection URL string.
        if (null == connectUrl || 0 == connectUrl.length())
            throw new NullPointerException("Cannot connect with a blank REST URL");
            
        // The parser is kept for the whole session. Host, port, scheme and path for every later
        // request, and the auth entry, are read from it.
        m_connectURL = new PscURLParser(connectUrl);
        // The scheme comparison ignores case. m_protocolTypeName keeps the caller's spelling, for
        // example "HTTPS", and that spelling appears in error reports.
        if (m_connectURL.getScheme().equalsIgnoreCase("https")) {
            m_isHTTPS = true;
            m_protocolTypeName = m_connectURL.getScheme();
        }

        // Decrypt session user/pass
        
        if (null != encodedUserId) {
            // The password is decrypted only when a user id is given. A password passed without a
            // user id is ignored.
            m_userId = new String(new crypto().decrypt(encodedUserId));

            if (null != encodedPassword) {
                m_password = new PasswordString(new crypto().decrypt(encodedPassword));
            }
        } // ( null != encodedUserId) 
        
        // Establish an HTTP 'session' 
        m_httpClient = newHttpConnection(connectUrl);

        // If protocol specifies an encryption, setup here
        if (m_isHTTPS)
        {
            // ------------------------------------------------------------------------
            // HTTP layer checkpoint

            // Initialize SSLParamsFull component - you must have this file in order
            // to configure SSL
            try 
            {
                // Throwable is caught, rather than only Exception, so that a missing SSL class,
                // which surfaces as an Error, is still logged and reported as
                // NetworkProtocolException code 3.
                m_sslParams = new SSLParamsFull();
                m_socketUtils = new SSLSocketUtilsFull();
            }
            catch (Throwable t)
            {
                m_loggingObj.LogStackTrace(m_loggingDest,
                                       1,
                                       true,
                                       "Missing the SSLParamsFull and/or SSLSocketUtilsFull classes",
                                       t);
                throw new NetworkProtocolException(
                        3L, 
                        m_protocolTypeName,
                        "");                                            
            }

            // The SSL helpers are attached to the connection before they are initialised. The same
            // objects are initialised below, so the connection sees the initialised state.
            m_httpClient.setSSLParams(m_sslParams); 
            m_httpClient.setSSLSocketUtils(m_socketUtils);

            // ------------------------------------------------------------------------
            // ssl layer checkpoint
            
            // Get the SSLParamsFull initialized
            try
            {
                // A NetworkProtocolException from init is rethrown unchanged so its own code
                // survives. Any other exception is wrapped as code 2 carrying its text.
                m_sslParams.init(m_protocolProperties,null,6);
            }
            catch (NetworkProtocolException npe)
            {
                throw npe;    
            }
            catch (Exception e1)
            {
                m_loggingObj.LogStackTrace(m_loggingDest, 1, true,
                                           "SSLParamsFull init error.",e1);    
                throw new NetworkProtocolException(
                        2L, 
                        m_protocolTypeName,
                        e1.toString());                                            
            } // End --- try

            // Load CA certificate list
            loadCACertificates();
        } // End --- if HTTPS
        
        // ------------------------------------------------------------------------
        // REST server checkpoint
        
        // Before we proceed, let's make sure we can even connect correctly to the
        // REST server. We therefore execute the testServerAndAuthenticate() method to help us
        // make such a determination. Close the connection, if we're unable to.
        try {
            // Attempt to ping the REST server.
            strResult = testServerAndAuthenticate(); 
        }
        catch (Exception e)
        {
            // If the ping fails, the auth entries are removed and the connection is stopped.
            // m_httpClient is then nulled so isConnected reports false. Errors during cleanup are
            // dropped so the original failure is the one rethrown.
            try {
                // Assume complete connect failure, so try to clean up and then bail.                     
                closeHttpConnection(m_httpClient, m_httpClient.getContext());
            } catch (Exception e0){}
            finally {
                m_httpClient = null;
            }
            throw e;    
        }
        
        return strResult;
    } // connect
    
    /**
     * DISCONNECT a session with a REST server.  
     *
     */
    public void disconnect() throws Exception
    {
    }

    /**
     * Is the session connected to the remote REST server.
     *
     * @return <code>true</code> if the operation completes successfully, otherwise <code>false</code>.
     */
    public boolean isConnected() throws Exception
    {
        // "Connected" only means a client object exists. A close triggered by an EOF, an SSL alert
        // or a "Connection: stop" header does not null m_httpClient.
        if (null != m_httpClient)
            return true;

        return false;
    }
    
    /**
     * Get the response from the HTTP transaction.  
     *
     * @return The last HTTP response.
     */
    public MessageResponse lastHTTPResponse()
    {
        return m_msgResponse;
    }
    
    /**
     * Sends an admin message to the server and waits for and processes a reply to the
     * message sent.<BR>
     *
     * @param function The function to be called.
     * @param parameters The parameters for the method call.
     *
     * @return String The reply text to the method call.
     *
     * @throws Exception if the request cannot be sent or the server reports an internal error.
     */
    public String invokeAdminMethod(String function, Hashtable parameters) throws Exception 
    {
        // Invoke the REST service
        return invokeAdminMethod(function, parameters, null);
    }

    /**
     * Sends an admin message to the server and waits for and processes a reply to the
     * message sent.<BR>
     *
     * @param  function The function to be called.
     * @param  uri The URI of the service to be called
     * @param  operation The operation to perform on a specific REST URL; type of service operation.
     * @param  mediatype The content/media type of the request message
     * @param  content Optional content to be sent as part of the request.
     *
     * @return String The reply text to the method call.
     *
     * @throws Exception if the request cannot be sent or the server reports an internal error.
     */
    public String invokeAdminMethod(String function, URI uri, String operation, String mediatype, byte[] content) throws Exception 
    {
        // The three keys are the ones the three-argument overload extracts. A null uri value ends
        // up as the text "null" in the request path.
        Hashtable method_params = new Hashtable();

        // Insert the required parameters
        method_params.put("uri", uri);
        method_params.put("function", operation);
        method_params.put("mediatype", mediatype);
                
        // Invoke the REST service
        return invokeAdminMethod(function, method_params, content);
    }

    /**
     * Sends an admin message to the server and waits for and processes a reply to the
     * message sent.<BR>
     *
     * @param function The function to be called.
     * @param parameters The parameters for the method call.
     * @param content Optional content to be sent as part of the request.
     *
     * @return String The reply text to the method call.
     *
     * @throws Exception if the request cannot be sent or the server reports an internal error.
     */
    public String invokeAdminMethod(String function, Hashtable parameters, byte[] content) throws Exception 
    {
        String body = null;
        String result = null;
        StringBuilder contentDispositionValue = new StringBuilder();
        
        // Extract required parameters
        URI uri = (URI)parameters.get("uri");
        m_function = (String)parameters.get("function");
        m_mediaType = (String)parameters.get("mediatype");
        
        // Build the content disposition header value
        contentDispositionValue.insert(0, "attachment; ");
        contentDispositionValue.append("filename=");
        contentDispositionValue.append((String)parameters.get("name"));
                
        m_contentDispositionType = contentDispositionValue.toString();
        // Remove unwanted parameters
        parameters.remove("uri");
        parameters.remove("function");
        parameters.remove("mediatype");
        parameters.remove("name");
       
        // Construct the correct request URL
        //
        if (m_connectURL.getPath().endsWith("/")) {
            m_restURL = m_connectURL.getPath() + uri;
        } else {
            m_restURL = m_connectURL.getPath() + "/" + uri;
        }

        // Replace any remaining parameters just as a normal JSON object
        if (parameters.size() > 0) {
            JSONObject jsonObj = new JSONObject(parameters);
    
            body = jsonObj.toString();
        }

        // The caller's table is emptied in every case. It cannot be reused for a second call
        // without being refilled.
        parameters.clear();        
        
        // Send the REST request based on local and remote parameters
        if (null != content && content.length > 0) {
            // Send any optional content
            sendMessage(content);
        } else {
            // Send any optional parameters as server JSON request object
            sendMessage(body);
        }


        // Extract the simple JSON result
        result = new String(m_msgResponse.m_httpResponseData);
        // The raw bytes are dropped once copied into the string. Only the flags stay on the last
        // response object.
        m_msgResponse.m_httpResponseData = null;

        // Handle any REST server generated application exceptions
        if (m_msgResponse.m_server_internal_error) {
            throw new Exception(result);
        }

        return result;
    }

    /**
     * This <code>pingREST()</code> method sends a ping request to the server and 
     * waits for a reply.  
     * 
     * @return boolean <code>true</code> if the operation completes successfully, otherwise 
     * <code>false</code>.
     */
    public boolean pingREST() throws Exception
    {
        // This always returns false and sends no request.
        return false;
    }

    /**
     * This <code>pingApplication()</code> method sends a ping request to the server and 
     * waits for a reply. 
     * 
     *@param applicationName The application path to use for this ping operation.
     * @return boolean <code>true</code> if the operation completes successfully, otherwise 
     * <code>false</code>.
     */
    public boolean pingApplication(String applicationName) throws Exception
    {
        // This always returns false regardless of applicationName.
        return false;
    }

    /**
     * This <code>testConnection()</code> method tests the connection to the 
     * REST server.  
     *
     * @return boolean <code>true</code> if the operation completes successfully, otherwise 
     * <code>false</code>.
     */
    public boolean testConnection() throws Exception
    {
        // Any exception from the ping, including authentication or SSL failures, is reduced to
        // false. The failure flags and the log still record the cause.
        boolean isConnected = false;

        try {            
            // Attempt to ping the REST server.
            testServerAndAuthenticate();            
            isConnected = true;
        }
        catch (Exception e)
        {
        }
        
        return isConnected;
    } // testConnection

    /**
     * This method closes the raw TCP/IP http connection on which all communication between 
     * the adapter and the connector is sent/received. Such a connection is specific to 
     * connections originating from the server.  
     *
     * @param  connection The HTTP connection to use for this operation.
     * @param  context The identification context to use for this connection.
     *
     * @throws Exception  Error stopping http connection.
     */
    public void closeHttpConnection(HTTPConnection connection, Object context) throws Exception
    {
        // First off ... identify which client object to use for this operation
        if (null == connection)
            connection = m_httpClient;
    
        // Now remove any proxy server user/password authorization entries
        if (null != context && ! m_proxyAuthObjects.isEmpty()) 
        {
            // Proxy credentials are removed only when a context is given. A null context leaves
            // them registered.
            for (Enumeration e = m_proxyAuthObjects.elements() ; e.hasMoreElements() ;) 
            {
                AuthorizationInfo.removeAuthorization((AuthorizationInfo)e.nextElement(),context);
            }
        } // End --- Remove the proxy authentication info
        
        // Remove the server user/password authorization entry 
        if (null != m_serverAuthObject)
        {
            // Remove the credentials from the connection's context when it has one,
            // otherwise from the default context.
            if (null != connection && connection.getContext() != null)
            {
                // The server credential is removed from the connection's own context when it has
                // one, and from the default context otherwise.
                AuthorizationInfo.removeAuthorization(m_serverAuthObject,connection.getContext());
            }
            else
            {
                AuthorizationInfo.removeAuthorization(m_serverAuthObject);
            }
        }
        
        // Stop the HTTP connection, if there is one
        if (null != connection)
        {
            // Now stop the http session
            try {
                // A failure to stop is logged and rethrown. The auth entries removed above stay
                // removed.
                connection.stop();
            } catch (Exception e) {
                m_loggingObj.LogMsgln(m_loggingDest,5,false,
                                      "Error stopping http connection: "+e.toString());
                throw e;
            }
        } // End --- if no HTTP connectin to stop
    }
    
    /**
     * Send an admin message to the server and set the response object. 
     *
     * @param  message The admin message to be sent.
     *
     * @throws IOException  If the message cannot be sent or nothing is received.
     * @throws NetworkProtocolException The HTTP error codes. 
     */
    public synchronized void sendMessage(String message)
            throws java.io.IOException,
            NetworkProtocolException 
    {
        byte[] content = null;
        
        // The string is encoded with the platform default charset, while the default Content-Type
        // header declares utf-8. Non-ASCII text therefore depends on the platform's default
        // encoding.
        if ( null != message)
            content = message.getBytes();
        
        // A null message stays null. The byte overload then sends the function as GET or DELETE
        // with no body.
        sendMessage(content);
    }

    /**
     * Send an admin message to the server and set the response object. 
     *
     * @param  message The admin message to be sent.
     *
     * @throws IOException  If the message cannot be sent or nothing is received.
     * @throws NetworkProtocolException The HTTP error codes. 
     */
    public synchronized void sendMessage(byte[] message)
            throws java.io.IOException,
            NetworkProtocolException 
    {
        // First get the connection established ...
        if (null == m_httpClient)
            throw new IOException( "No HTTP connection to send message to.");

        // ------------------------------------------------------------------------
        // Send the admin message
        
        try {
            // Now perform/obtain the actual msg response
            m_msgResponse = sendHttpRequest(m_httpClient, message);
            // sendHttpRequest only issues the request. The status check, the failure exception and
            // the body read all happen here, against the same response object stored in
            // m_msgResponse.
            getHttpResponse(m_httpClient,m_msgResponse);
        } 
        catch (EOFException eofe) {
            // Close comm connection.
            try {
                // An EOF means the server dropped the socket. The connection is stopped, and the
                // failure is reported as code 8 carrying the EOF message.
                closeHttpConnection(m_httpClient, m_httpClient.getContext());
            }
            catch (Exception e){}

            NetworkProtocolException npe = new NetworkProtocolException(
                    8L,
                    m_protocolTypeName,
                    eofe.getMessage());
            m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "", npe);            
            throw npe;
        } 
        catch (AlertedException ae) {
        	// Because evaluateAlertedException never returns -1, every AlertedException ends in a
        	// throw with code 6 or 10. The stopped connection is not replaced.
        	int result = evaluateAlertedException(ae.getDescription());
                
        	if (-1 != result) {
                // SSL Connection not established with unsecured or invalid server.
                m_sslConnectFailure = true;

                NetworkProtocolException npe = new NetworkProtocolException(
                                                    result,
                                                    m_protocolTypeName,
                                                    AlertedException.getDescription(ae.getDescription()));
                m_loggingObj.LogStackTrace(m_loggingDest, 3, true,"",npe);

                // Close comm connection.
                try {
                    closeHttpConnection(m_httpClient, m_httpClient.getContext());
                }
                catch (Exception e){}
                    
                throw npe;                        
            }
            else {
                m_loggingObj.LogMsgln(m_loggingDest, 5, true,
                                      "SSL server reported error: "+
                                      AlertedException.getDescription(ae.getDescription()));
            }
        }
        catch (AlertException ae) {
            // Determine the cause of the SSL error
            int result = evaluateAlertException(ae.getDescription());
            if (-1 != result) {
                m_sslConnectFailure = true;
                
                NetworkProtocolException npe = new NetworkProtocolException(
                                                    result,
                                                    m_protocolTypeName,
                                                    ae.getMessage());
                m_loggingObj.LogStackTrace(m_loggingDest, 1, true,"",npe);

                // Close comm connection.
                try {
                    closeHttpConnection(m_httpClient, m_httpClient.getContext());
                }
                catch (Exception e){}
 
                throw npe;
            } 
            else {
                m_loggingObj.LogMsgln(m_loggingDest, 3, true,
                                      "SSL reported error: "+ae.getMessage());
            }
        }
        catch (IOException ioe) {
            m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                  "Detected I/O error posting (write) message: "+
                                  ioe.getMessage());
            throw ioe;
        }
        catch (NetworkProtocolException nps)
        {
            throw nps;
        }
        catch (Exception e) {
            m_loggingObj.LogStackTrace(m_loggingDest,1,true,"",e);
            throw new NetworkProtocolException(
                        10L, 
                        m_protocolTypeName, 
                        e.toString());
        }
    }
    
    /**
     * Was there an error authenticating with the HTTP proxy server.
     *
     * @return Was there a proxy server authentication exception.
     */
    public boolean isProxyAuthFailure()
    {
        return m_proxyAuthFailure;
    }

    /**
     * Was there an error authenticating with the HTTP server.
     *
     * @return Was there some other web server error on the HTTP request.
     */
    public boolean isWebServerAuthFailure()
    {
        return m_webServerAuthFailure;
    }

    /**
     * Did the secure SSL connection fail to connect with the server.
     *
     * @return Was there some other web server error on the HTTP request.
     */
    public boolean isSSLConnectFailure()
    {
        return m_sslConnectFailure;
    }

    /**
     * Was there an error locating the REST service
     *
     * @return Was there some other web server error on the HTTP request.
     */
    public boolean isServiceNotFound()
    {
        return m_serviceNotFound;
    }

    /** 
     * Create a new HTTP client object.
     *
     * @param context The user security context which seperates/maps http connections to
     *                authentication permissions.
     * 
     * @throws NetworkProtocolException if the HTTP client object cannot be created
     */
    protected HTTPConnection newHTTPClient(Object context)
            throws NetworkProtocolException 
    {
        HTTPConnection httpClient = null;
        
        try {
        	
        	// Log http connection message 
        	if (! m_loggingObj.ignore(5))
        		m_loggingObj.LogMsgln(m_loggingDest,5,false,
        				"Connecting to HTTP server: "+m_connectURL.toString());
        	
            // Create/connect to new http server object
            httpClient = new HTTPConnection(m_connectURL.getScheme(),
                                                         m_connectURL.getHost(), m_connectURL.getPort());
            // The context chooses which AuthorizationInfo entries the library applies to this
            // connection. It must match the context used in setupBasicAuthentication and
            // setupProxyServer.
            httpClient.setContext(context);
            
            // Do not handle cookies
            httpClient.removeModule(
                      Class.forName("HTTPClient.CookieModule"));            
    
            // Return a completely initialized http clinet for this connection
            return httpClient;
        }
        catch (Exception e)
        {
            // Any failure while building the client, including a bad scheme or the cookie module
            // class not being found, is reported as code 4.
            NetworkProtocolException npe = new NetworkProtocolException(4L, 
                    m_protocolTypeName, 
                    e.toString());
            m_loggingObj.LogStackTrace(m_loggingDest,
					     1, true,
					     "",npe);            
            throw npe;
        } // End --- try

    } // end NewHttpClient

    /** 
     * Create a new HTTP client session on connection URL.
     *
     * @param context The user security context which seperates/maps http connections to
     *                authentication permissions.
     * 
     * @throws NetworkProtocolException if the HTTP client session cannot be set up
     */
    public HTTPConnection newHttpConnection(Object context) throws NetworkProtocolException 
    {
        HTTPConnection httpConn = null;
        
        try {
            // The order matters. Authentication is registered for the context before the proxy is
            // set up, and setupDefaults runs last, so its default headers are the ones the first
            // request sees.
            httpConn = newHTTPClient(context);
    
            // Add password-authorization to the HTTP request
            setupBasicAuthentication(httpConn,context);
    
            // Setup the http proxy server - if necessary
            setupProxyServer(httpConn,context);
    
            // Now setup some additional HTTP connection defaults for this connection
            setupDefaults(httpConn,context);

            // Return the connection to the caller
            return httpConn;
            
        } catch (NetworkProtocolException e) {
            // The new connection is passed so that it is the one stopped. If it was never
            // created, closeHttpConnection falls back to m_httpClient.
            try {
                // Release (stop) the client and associated HTTP session attributes
                closeHttpConnection(httpConn, context);
            }
            catch (Exception e2) {
                m_loggingObj.LogMsgln(m_loggingDest,5,false,
                                      "Error closing http connection: "+e2.toString());  
            }
            
            throw e;
        }
    }

	/**
	 * Now setup the HTTP server Authorization mechanism for this connection.
	 */
	protected void setupBasicAuthentication(HTTPConnection httpClient, Object context) 
	{
	    // --------------------------------------------------------------------------
	    // First - determine if there is a possible mechanism to authorize the 
	    // web server instance/HTTP so we can we can pass the BASIC authentication 
	    // code back to the server.
	
	    // Construct this object only once
	    if (null == m_serverAuthObject)
		{
	        String strUid = null;
	        String strRealm = "";
	        StringBuffer sbPwd = null;
	        
	        // Did the caller assign an user/password
	        strUid = m_userId;
	        // Explicit session credentials from connect() take priority over credentials in the
	        // URL and in properties.
	        if (null != m_password)
	            sbPwd = new StringBuffer(m_password.toString());
	        
	        // Okay, the user ID is not overriding anything .. so boild it 
	        if (null == strUid) 
	        {
	            try {
	                // Basic properties are from the connect URL
	                strUid = m_connectURL.getUserId();
	
	                // If there is a URL user, take its password too
	                if (null != strUid) 
	                {
	                    // The URL's password is taken only when the URL has a user. An exception
	                    // here drops the URL user entirely.
	                    sbPwd = new StringBuffer(m_connectURL.getUserPassword());
	                }
	            }
	            catch (Exception pert)
	            {
	                // No usable password for the URL user-id
	        		m_loggingObj.LogMsgln(m_loggingDest,5,false,
	    	                    "Attempt to use a authentication user-id without a password");
	                
	                strUid = null;
	            } // try/catch
	        } // End --- if user-id is NULL
	        
	        // Now get the realm we will be authenticating to
	        if (null == strRealm)
		        strRealm = m_connectURL.getHost();
	
	        // Fall back to the session user/password properties
	        if (null == strUid && 
	            m_protocolProperties.containsKey("PROGRESS.Session.userId")) 
	        {
	            // Set the initial password for this session.
	        	strUid = m_protocolProperties.getProperty("PROGRESS.Session.userId");
	        	String pwd = m_protocolProperties.getProperty("PROGRESS.Session.password");
	        	sbPwd = new StringBuffer(pwd);
	        } // ( null == strPwd) 
	
	        // So given all that ... do we have a possible UID / PWD 
	        if (null != strUid) 
	        {
	            // Encode the user ID/Password
		        m_serverAuthObject = new AuthorizationInfo(m_connectURL.getHost(),       /* hostname */
		                                                   m_connectURL.getPort(),      /* port */
		                                                   "Basic",                     /* scheme */
		                                                   strRealm,                   /* realm */
		                                                   Codecs.base64Encode(strUid+":"+sbPwd) /* data */ );
		
		        // The credential is scoped to the connect path, so it is offered for requests
		        // under that path on the same host and port.
		        m_serverAuthObject.addPath(m_connectURL.getPath());
		        
		        // Log this authentication to the server
		        if (! m_loggingObj.ignore(5)) {
		    		m_loggingObj.LogMsgln(m_loggingDest,5,false,
					    "Authenticating to HTTP server: "+strRealm+":"+strUid+":"+"xxxxxxx");
				}

		        // The buffer is blanked after encoding. The base64 form, and the PasswordString
		        // held in m_password, still contain the credential.
		        if (null != sbPwd) {
		            // Okay, now 'overwrite' the password just for grins
		            for (int i=0; i < sbPwd.length(); i++)
		                sbPwd.setCharAt(i,' ');
		        } // End --- if password != null
		    }
	        else
	        {
		        // With no user id, a placeholder entry is built only so that any matching entry
		        // already registered for this context can be removed. It is then discarded.
		        m_serverAuthObject = new AuthorizationInfo(m_connectURL.getHost(),       /* hostname */
		                                                   m_connectURL.getPort(),      /* port */
		                                                   "Basic",                     /* scheme */
		                                                   strRealm,                   /* realm */
		                                                   Codecs.base64Encode((String)null) /* data */ );
	
		        // There is no basic authorization information to setup, so tell the HTTPClient system this "conenction" 
		        // has no basic authorization information. - Remove it ...
                AuthorizationInfo.removeAuthorization(m_serverAuthObject,context);
                m_serverAuthObject = null;
	
		        // Log this authentication to the server
		        if (! m_loggingObj.ignore(5)) {
		    		m_loggingObj.LogMsgln(m_loggingDest,5,false,
					    "Authenticating to HTTP server with NULL Uid and Pwd. ");
				}
	        } // if (null != strUid)
	
	    } // End --- if null == m_serverAuthObject
	
	    // Now tell the HTTPClient connection-context to use this object when making requests.
	    if (null != m_serverAuthObject) 
	    {
	    	// The entry is added to the context on every call, including calls that reuse the
	    	// cached object.
	    	AuthorizationInfo.addAuthorization(m_serverAuthObject,context);   
		} // End --- use security obj
	}

	/**
	  * Now that the basic HTTP instance or 'connection' has been setup .. 
	  * let's setup the Proxy services using this session, if requested.
	 */
	protected void setupProxyServer(HTTPConnection httpClient, Object context) 
	    throws NetworkProtocolException 
	{
		// Does the HTTP proxy exist local
        String strProxy = m_protocolProperties.getProperty("PROGRESS.Session.proxyHost");
		// Proxy setup happens only when PROGRESS.Session.proxyHost is set. Without it, only the
		// loopback bypass below is applied.
		if (null != strProxy) 
		{
			try {
				// Break apart the server name and port information
                String strPort = m_protocolProperties.getProperty("PROGRESS.Session.proxyPort");
			    // A proxy host without a port is rejected as code 2.
			    if (null == strPort) {
		            throw new NetworkProtocolException(
			                    2L, 
			                    m_protocolTypeName,
			                    "Bad proxy host:port format");
			    }
				
				// Log this authentication to the server
				if (! m_loggingObj.ignore(5)) {
					m_loggingObj.LogMsgln(m_loggingDest,5,false,
							"Using HTTP Proxy server: "+strProxy+":"+strPort);
				}
				
				// Make sure the proxy host name can be resolved
				try {
				    // The host must resolve at setup time. An unresolvable proxy host fails the
				    // connection here, before any request is made.
				    InetAddress.getByName(strProxy);
				}
				catch (Exception eip)
				{
				    // This IP address cannot be mapped to an endpoint .. reject 
		            throw new NetworkProtocolException(
			                    2L, 
			                    m_protocolTypeName,
			                    "Unknown proxy host "+strProxy);				    
				} // try/catch
				
				// Use this as the proxy for this connection
				httpClient.setCurrentProxy(strProxy,new Integer(strPort).intValue());
				
				// Just like the server, let's look for any proxy server authoriation for
				//  this session (using the proxy user/password properties).
				String strPxyUid   = m_protocolProperties.getProperty("PROGRESS.Session.proxyUserId");

				String strPxyEncPwd = "";
				// The proxy password is read only when a proxy user is set.
				if (null != strPxyUid) {
				    strPxyEncPwd = m_protocolProperties.getProperty("PROGRESS.Session.proxyPassword");
				} // End --- if no passworid assigned
				
				String strAuthRealm = ""; 
				
				// Are we using proxy server authentication?
				if (null != strPxyUid) {
					// A proxy user without a password is rejected as code 2.
					if (null == strPxyEncPwd) {
			            throw new NetworkProtocolException(
				                    2L, 
				                    m_protocolTypeName,
				                    "Bad proxy [realm:]uid:pwd format");
					}
					
				    // Encode the user ID/Password
			        AuthorizationInfo pxyAuthorization = 
			            new AuthorizationInfo(strProxy,          /* hostname */
										      new Integer(strPort).intValue(),      /* port */
										      "Basic",                     /* scheme */
										      strAuthRealm,                   /* realm */
										      Codecs.base64Encode(strPxyUid+":"+strPxyEncPwd) /* data */ );

			        // Set the acceptable proxy path name
			        pxyAuthorization.addPath("/");

			        // Log this authentication to the HTTP Proxy server
			        if (! m_loggingObj.ignore(5))
			    		m_loggingObj.LogMsgln(m_loggingDest,5,false,
						    "Authenticating to HTTP Proxy server: "+
						    ((null == strAuthRealm) ? "" : (strAuthRealm+":"))+
						    strPxyUid+":"+"xxxxxxx");
						
				    // Add to the list of proxy authorization schemes to apply for this session
					if (! m_proxyAuthObjects.contains(pxyAuthorization)) {
	                	// Add to list of known authentication protocol handlers.
		                m_proxyAuthObjects.addElement(pxyAuthorization);
					}
		        } // End --- if no password information
			} // setup try block
			catch (NetworkProtocolException npe)
			{
				// Log this HTTP proxy server error.
				m_loggingObj.LogMsgln(m_loggingDest,5,false,
				                      "Invalid proxy option: "+strProxy+ " ("+npe.getMessage()+")");  
				throw npe;
			}
		} // end if curHttpProxyName != null			

		// If we have setup anything, now attach this proxy authorization information
		// to the HTTP client as permissions.
		if (! m_proxyAuthObjects.isEmpty()) {
			AuthorizationInfo anAI = null;
			
            // All recorded proxy credentials are attached to the current context.
            // closeHttpConnection removes them again when it is given a context.
            for (Enumeration e = m_proxyAuthObjects.elements() ; e.hasMoreElements() ;) 
            {
            	anAI = (AuthorizationInfo)e.nextElement();
            	AuthorizationInfo.addAuthorization(anAI,context);
            }
		}
		
		// Make sure to allow "loopback" connections  to bypass the proxy if necessary
		try {
			// dontProxyFor is static, so the loopback bypass applies to every HTTPConnection in
			// the process, not only this one.
			HTTPConnection.dontProxyFor("localhost");
			HTTPConnection.dontProxyFor("127.0.0.1");
		}
        catch (Exception e1)
		{
	         throw new NetworkProtocolException(2L, 
                     							m_protocolTypeName,
                     							"Failure removing localhost from proxy list: " + e1.toString());            
		} // End --- catch
	}

	/**
	 * Now that the basic HTTP instance or 'connection' has been setup .. 
	 * let's establish some default information by default.
	 */
	protected void setupDefaults(HTTPConnection httpClient, Object context) 
		throws NetworkProtocolException 
	{
		// ------------------------------------------------------------------------
		// Do not let the HTTP client interact with users
		httpClient.setAllowUserInteraction(false);
	
		// ------------------------------------------------------------------------
		// Timeout - for sending data over the connection -- specified in seconds
        String strSocketTimeout = m_protocolProperties.getProperty("PROGRESS.Session.httpTimeout");
		// The timeout comes from PROGRESS.Session.httpTimeout, then from the psc.httpTimeout
		// system property, then from HTTP_DEFAULT_TIMEOUT ("0").
		if (null == strSocketTimeout) {
			// Look for -D option
            String strTmp = System.getProperty("psc.httpTimeout");
			if ( null != strTmp )
			{
				strSocketTimeout = strTmp;
			}
			else
			{
				strSocketTimeout = HTTP_DEFAULT_TIMEOUT;
			} // End --- if null != 
		} // if (null == strSocketTimeout) 
		
		try {
			// Reject negative timeout values
			int iValue = new Integer(strSocketTimeout).intValue();
			if (0 > iValue) {
				// A negative value falls back to the default of 0.
				iValue = new Integer(HTTP_DEFAULT_TIMEOUT).intValue();
				if (! m_loggingObj.ignore(5)) {
		    		m_loggingObj.LogMsgln(m_loggingDest,5,false,
				    "ignoring negative timeout, setting default http timeout option: "+HTTP_DEFAULT_TIMEOUT);
				}
			}
			else {
				// Log accepting of timeout option
				if (! m_loggingObj.ignore(5)) {
		    		m_loggingObj.LogMsgln(m_loggingDest,5,false,
						    "setting http timeout option: "+strSocketTimeout);
				}
			}
			
			// Rest is converted to milliseconds	
			if (0 != iValue) iValue *= 1000;
			httpClient.setTimeout(iValue);
		} catch (Exception e) {
			m_loggingObj.LogMsgln(m_loggingDest,5,false,
				                  "Invalid http timeout option: "+strSocketTimeout);
		}
		
		// setup default header information
		NVPair nvpArray[] = new NVPair[4];
		int i = 0;
		// These defaults apply to every request on the connection. Per-request headers, such as
		// Content-type and User-agent in sendHttpRequest, are sent alongside them.
		nvpArray[i++] =	new NVPair("User-Agent", "Progress REST Client");
		nvpArray[i++] =	new NVPair("Accept", "application/json, text/html");
		nvpArray[i++] =	new NVPair("Proxy-Connection", "Keep-Alive");
		nvpArray[i++] =	new NVPair("Content-Type", "application/json; charset=utf-8"); 
		httpClient.setDefaultHeaders(nvpArray);
	}

    /** 
     * Sends an http request to the server and returns the http response object.
     *
     * @param  message The admin message to send
     * 
     * @return MessageResponse The response object from this message request
     *
     * @throws IOException   can't send the message
     * @throws NetworkProtocolException  if the request fails.
     */
    protected MessageResponse sendHttpRequest(HTTPConnection httpClient, String message)
	    throws java.io.IOException, NetworkProtocolException 
    {
        byte[] content = null;
        
        if ( null != message)
            content = message.getBytes();

        return sendHttpRequest(httpClient,content);
    }
 
    /** 
     * Sends an http request to the server and returns the http response object.
     *
     * @param  message The admin message to send
     * 
     * @return MessageResponse The response object from this message request
     *
     * @throws IOException   can't send the message
     * @throws NetworkProtocolException  if the request fails.
     */
    protected MessageResponse sendHttpRequest(HTTPConnection httpClient, byte[] message)
	    throws java.io.IOException, NetworkProtocolException 
    {
    	MessageResponse messageResponse = new MessageResponse();

    	try
    	{
            // ------------------------------------------------------------------------
            // For which HTTP message is this request
            if (null == message)
            {
                if (! m_loggingObj.ignore(5)) {
                    m_loggingObj.LogMsgln(m_loggingDest,5,true, m_function + " message from adapter.");
                }

                // The thread is recorded before the request starts, together with the state below.
                // Both are reset to idle and null once the response is read or a ModuleException
                // occurs.
                m_httpThread = Thread.currentThread();

                if (m_function.equals("GET")) {
                    // Set connect-protocol state to GET
                    m_httpState = HTTP_STATE_GET;
                    // A GET sends only the default headers. No User-agent or Content-type override
                    // is added.
                    messageResponse.m_msgResponse = httpClient.Get(m_restURL);                	                	
                } else if (m_function.equals("DELETE")) {
                	 // DELETE sends the client origin as User-agent. This is sent alongside the
                	 // default "Progress REST Client" User-Agent.
                	 NVPair nvpArray[] = new NVPair[1];
                     nvpArray[0] = new NVPair("User-agent", m_clientOrigin);

                     // Set connect-protocol state to DELETE
                     m_httpState = HTTP_STATE_DELETE;
                     messageResponse.m_msgResponse = httpClient.Delete(m_restURL, nvpArray);              		
                } else if (! m_loggingObj.ignore(5)) {
            		m_loggingObj.LogMsgln(m_loggingDest,5,true,
                    		"Invalid function specified: " + m_function);    		
                }
                                
                if (! m_loggingObj.ignore(5)) {
                    m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                          m_function + " operation complete.");
                }
            }
            else {
                // Requests with a body carry the media type from the caller, the
                // Content-Disposition built in invokeAdminMethod, and the client origin.
                NVPair nvpArray[] = new NVPair[3];
                nvpArray[0] = new NVPair("Content-type",m_mediaType);
                nvpArray[1] = new NVPair("Content-Disposition",m_contentDispositionType);
                nvpArray[2] = new NVPair("User-agent",m_clientOrigin);

                if (! m_loggingObj.ignore(5)) {
                    m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                          m_function + " message to adapter, "+message.length+" bytes sent.");
                }

                // Set connect-protocol state to POST
                m_httpState = HTTP_STATE_POST;
                m_httpThread = Thread.currentThread();

                // Send the POST request 
                if (m_function.equals("POST")) {
                    // Set connect-protocol state to POST
                    m_httpState = HTTP_STATE_POST;
                    
                    messageResponse.m_msgResponse = httpClient.Post(m_restURL,message,nvpArray);                	
                }
                else  if (m_function.equals("PUT")) {
                    // Set connect-protocol state to PUT
                    m_httpState = HTTP_STATE_PUT;
                    
                    messageResponse.m_msgResponse = httpClient.Put(m_restURL,message,nvpArray);                	
                }
                else if (! m_loggingObj.ignore(5)) {
                    m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                          "Invalid function specified: " + m_function);
                }
            
                if (! m_loggingObj.ignore(5)) {
                    m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                          m_function+" "+
                                          messageResponse.m_httpOperationName+" operation complete.");
                }
            } // if (null == message)

            // HTTP operation processed completely, set new protocol state
            m_httpState = HTTP_STATE_GET_RESPONSE_HEADERS;
            
            return messageResponse;
        }
        catch (ModuleException me)
        {
            // A ModuleException resets the state and thread and is reported as code 0. Other
            // exceptions keep the state unchanged.
            m_httpState = HTTP_STATE_IDLE;
            m_httpThread = null;
            
            NetworkProtocolException npe = new NetworkProtocolException(
		                                        0L, 
		                                        m_protocolTypeName,
		                                        me.toString());
            m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",npe);            
            throw npe;            
        }
        catch (Exception e)
        {
            m_loggingObj.LogStackTrace(m_loggingDest,1, true,"General Exception in sendHttpMessage()",e);
            throw new NetworkProtocolException(
            		0L, 
	                m_protocolTypeName, 
	                e.toString());            
        } // end try

    } // sendHttpMessage()

    /** 
     * Get the HTTPResponse object from the data received to the last posted request.
     * 
     * @param  messageResponse The most recent server message response object
     *
     * @throws IOException failed getting from the server.
     * @throws NetworkProtocolException if the server returned an error status or the 
     * 							        response cannot be read.
     */
    protected void getHttpResponse(
    	HTTPConnection      httpClient, 
    	MessageResponse    messageResponse) 
 	    throws java.io.IOException, NetworkProtocolException 
    {
    
        try {
            // Get the response code for this last http protocol message
            messageResponse.m_sendMsgResponseCode = messageResponse.m_msgResponse.getStatusCode();        
            
            if (! m_loggingObj.ignore(5)) {
                m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                      "Obtained "+messageResponse.m_httpOperationName+
                                      " response for message from adapter: "+
                                      Integer.toString(messageResponse.m_sendMsgResponseCode));
            }
            
            // For error conditions, process a message response exception
            if (evaluateResponseCode(messageResponse)) {
                // A failing status resets the state before throwing, so a later request starts
                // from idle.
                m_httpState = HTTP_STATE_IDLE;
                m_httpThread = null;

                NetworkProtocolException npe = 
                    new NetworkProtocolException(messageResponse.m_sendMsgExceptionMsgCode,
                                        	     messageResponse.m_sendMsgExceptionErrorDetail);
                m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",npe);
                throw npe;         
            }

            // ------------------------------------------------------------------------
            // We are now processing the HTTP GET-response data .. 
            m_httpState = HTTP_STATE_GET_RESPONSE_DATA;

            // Read back the returned data
            if (! m_loggingObj.ignore(5)) {
                m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                      "Obtaining " + messageResponse.m_httpOperationName + 
                                      " response data for message ...");
            }

            // For status codes the evaluator accepts other than 200, such as 201, 204 or 500, the
            // body text is also kept in m_httpReturnString.
            messageResponse.m_httpResponseData = messageResponse.m_msgResponse.getData();
            if (m_httpErrorCode != 200 && null != messageResponse.m_httpResponseData) {
            	m_httpReturnString = new String(messageResponse.m_httpResponseData);
            }
			
            if (null == messageResponse.m_httpResponseData) {
                // A null body is replaced by one zero byte, so later callers never see null data.
                // invokeAdminMethod's result is then a one-character string.
                messageResponse.m_httpResponseData = new byte[1];            
                messageResponse.m_httpResponseData[0] = 0;
            } // End --- if processing create response?

            // Export the data to the process data object
            m_httpState = HTTP_STATE_IDLE;
            m_httpThread = null;

            if (! m_loggingObj.ignore(5)) {
                m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                      "Obtained "+messageResponse.m_httpResponseData.length+
                                      " data bytes from adapter");
            }
            
            // ------------------------------------------------------------------------
            // If necessary, process HTTP response headers
            
            if (! m_loggingObj.ignore(6))
            {
                Enumeration enHeaders = messageResponse.m_msgResponse.listHeaders();
                if (null != enHeaders) {
                    while(enHeaders.hasMoreElements()) {
                        
                        String headerName  = (String)enHeaders.nextElement();
                        String headerValue = messageResponse.m_msgResponse.getHeader(headerName);
                        
                        // Identify the header name/value pair
                        m_loggingObj.LogMsgln(m_loggingDest, 6,true, "REST response message " +
                                              " header: "+headerName+" = '"+headerValue+"'");

                    } // End --- while enumerating the header information
                }
                else
                {
                    m_loggingObj.LogMsgln(m_loggingDest, 6,true, 
                                          "No REST response headers found in message.");
                }
            }

            // Is there a connection "stop" header in the response?  When set, stop the connection 
            // indicated and drop the connection from our use
            String strConnection = messageResponse.m_msgResponse.getHeader("Connection");
            // A "Connection: stop" header closes the connection after the body has been read.
            // Failures during that close are ignored. m_httpClient is not nulled.
            if (null != strConnection && strConnection.equalsIgnoreCase("stop"))
            {
                try {
                    if (! m_loggingObj.ignore(6))
                        m_loggingObj.LogMsgln(m_loggingDest,6,true,
                                              "Closing HTTP connection due to response message " + //$NON-NLS-1$
                                              "Connection header containing STOP."); //$NON-NLS-1$
                    closeHttpConnection(httpClient, httpClient.getContext());
                }
                catch (Exception efinally)
                {
                } // try-catch block            
            } // End --- Close Connection due to REST message header
        }
        catch (ModuleException me)
        {
            m_httpState = HTTP_STATE_IDLE;
            m_httpThread = null;
            
            NetworkProtocolException npe = new NetworkProtocolException(
		                                        0L, 
		                                        m_protocolTypeName,
		                                        me.toString());
                m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",npe);        		                
                throw npe;            
            }
            catch (NetworkProtocolException npe)
            {
                // Throw the current exception up the stack
                throw npe;
            }
            catch (Exception e)
            {
                m_loggingObj.LogStackTrace(m_loggingDest,1, true,
                                           "General Exception in sendHttpMessage()",e);
                throw new NetworkProtocolException(
		                0L, 
		                m_protocolTypeName, 
		                e.toString());            
        } // end try

    } // getHttpResponse()
    
    /**
     * Authenticates with the server. This is used to determine if the URL connection 
     * parameters are valid.
     * <p>
     * A GET request is sent to the ping REST URL using the configured user/password 
     * authentication.
     * 
     * @throws IOException can't send or receive authentication; includes EOFException.
     * @throws NetworkProtocolException if authentication fails.
     */
    protected String testServerAndAuthenticate() 
    					throws IOException, NetworkProtocolException 
    {
    	// This object is local to the ping. The 500 flag set by evaluateResponseCode lands on
    	// this object.
    	MessageResponse messageResponse = new MessageResponse();
    	String strResult = null;
        // Now, send a ping request to the server side.
        try
        {
            if (! m_loggingObj.ignore(5)) {
                m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                      "Test Connection message to adapter: " + m_connectURL.getPath());
            } // End if logging for debugging
            
            // Set the REST ping header information
            NVPair pingHeaders[] = new NVPair[]{new NVPair("Content-Type",
            		"application/vnd.com.progress.manager+json")};
            

            // Send it 
            URI uri = new URI(m_pingRestURL); 
        	            
            messageResponse.m_msgResponse = m_httpClient.Get(uri.getPath(), (NVPair[])null, pingHeaders);  

            // Get the response code for this last http protocol message
            messageResponse.m_sendMsgResponseCode = messageResponse.m_msgResponse.getStatusCode();

            // The contents of the tag should be a simple string, extract and store it; assuming we got some response data from the server.            
            try {
            	// If the body cannot be read, the result stays null. The status check below still
            	// decides success.
            	strResult = new String(messageResponse.m_msgResponse.getData());
            }
            catch (Exception e) {
            	// Information we don't understand
            } // try block
            
        } // try 
        catch (AlertedException ae)
        {
            // Determine if we have/need to evaluate the cause of the SSL error
            int result = evaluateAlertedException(ae.getDescription());
            if (-1 != result)
            {
                // SSL Connection not established with unsecured or invalid server.
                m_sslConnectFailure = true;

                NetworkProtocolException npe = new NetworkProtocolException(
                                                    result,
                                                    m_protocolTypeName,
                                                    AlertedException.getDescription(ae.getDescription()));
                m_loggingObj.LogStackTrace(m_loggingDest, 3, true,"",npe);
                
                throw npe;                        
            }
            else
            {
                m_loggingObj.LogMsgln(m_loggingDest, 5, true,
                                      "SSL server reported error: "+
                                      AlertedException.getDescription(ae.getDescription()));
            }
        }
        catch (AlertException ae)
        {
            // Determine if we have/need to evaluate the cause of the SSL error
            int result = evaluateAlertException(ae.getDescription());
            if (-1 != result)
            {
                m_sslConnectFailure = true;
                
                NetworkProtocolException npe = new NetworkProtocolException(
                                                    result,
                                                    m_protocolTypeName,
                                                    ae.getMessage());
                m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",npe);
                
                throw npe;                        
            }
            else
            {
                m_loggingObj.LogMsgln(m_loggingDest, 3, true,
                                      "SSL reported error: "+ae.getMessage());
            }        
        }
        catch (IOException ioe)
        {
            String strReason = ioe.toString();

            m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                  "Detected I/O error on Get (testConnection) message: "+ioe.toString());

            if (strReason.startsWith("java.net.")) {
                // The package prefix is stripped for the message, so "java.net.ConnectException:
                // refused" becomes "ConnectException: refused". "java.io." is 8 characters.
                strReason = strReason.substring(9);
            }
            else if (strReason.startsWith("java.io.")) {
                strReason = strReason.substring(8);
            }
            // I/O failures during the ping are reported as code 4. Other exceptions are reported
            // as code 10.
            throw new NetworkProtocolException(
            		4L, 
	                m_protocolTypeName, strReason);
        }
        catch (Exception e) 
        {
            m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",e);
            throw new NetworkProtocolException(
                   10L, 
                   m_protocolTypeName, 
				   e.toString());            
        } // end try

        // ------------------------------------------------------------------------
        // SERVER checkpoint - did the operation result in a failure status code?
        if (evaluateResponseCode(messageResponse)) 
        {
            NetworkProtocolException npe = 
                new NetworkProtocolException(messageResponse.m_sendMsgExceptionMsgCode,
                                             messageResponse.m_sendMsgExceptionErrorDetail);
            m_loggingObj.LogStackTrace(m_loggingDest, 1, true, "",npe);                
            throw npe;            
        } // end if response fails

        if (! m_loggingObj.ignore(5)) {
            // Stored settup as server connection for further data transfers
            m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                  "Test Connection message to adapter succeeded.");
        } // End if logging Debugging

        // ------------------------------------------------------------------------
        // Does the protocol type require an encryption?  If so, let's tell the
        // developer what we are settup behind the sceens
        if (! m_loggingObj.ignore(5)) {
            m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                  "Getting HTTPS server information...");
        }
       
        if (m_isHTTPS)
        {
            // Save/store the SSL configuration pass back to the connection caller
            m_sslInfo = m_httpClient.getSSLSocketInfo();

            // For HTTPS the ping must have produced SSL params. If not, code 5 is thrown even
            // though the status was accepted.
            if (null == m_sslParams)
            {
                NetworkProtocolException npe = 
                    new NetworkProtocolException(
                            5L, 
                            m_protocolTypeName,
                            "Unable to establish server identity");
                m_loggingObj.LogStackTrace(m_loggingDest, 1, 
                                           true, "",npe);
                throw npe;
            } // Did we ever setup SSL settings for this protocol ?
                
            if (! m_loggingObj.ignore(5))
            {
                // Stored settup as server connection for further data transfers
                StringBuffer sb = new StringBuffer("SSL connection params\n");
             
                sb.append("Protocol version: ");
                sb.append(Integer.toString(m_sslInfo.getVersion()));
                sb.append("\n");
            
                sb.append("Protocol cipher suite: ");
                sb.append(m_sslInfo.getCipherSuite());        
                sb.append("\n");

                sb.append("Protocol session-id: ");
                sb.append(m_sslInfo.getSessionId());
                sb.append("\n");

                sb.append("Protocol peer: ");
                sb.append(m_sslInfo.getPeerName());
                sb.append("\n");
                
                // Protect against possible certificates not identified or supported
                ISSLSocketUtils.IPeerCertificateInfo[] certs = m_sslInfo.getPeerCertificateInfo();
                if (null != certs)
                {
                    // Peer certificate details are only collected when level 5 logging is active.
                    for (int i = 0; i < certs.length; i++)
                    {
                        sb.append("Cert #");
                        sb.append(Integer.toString(i));
                        sb.append("\n");

                        sb.append("     serial: ");
                        sb.append(certs[i].getSerialNumber());
                        sb.append("\n");

                        sb.append("     subject: ");
                        sb.append(certs[i].getSubjectName());
                        sb.append("\n");

                        sb.append("     issuer: ");
                        sb.append(certs[i].getIssuerName());
                        sb.append("\n");

                        sb.append("     from: ");
                        sb.append(certs[i].getFromDate());
                        sb.append("\n");

                        sb.append("     to: ");
                        sb.append(certs[i].getToDate());
                        sb.append("\n");

                    }
                }
                else
                {
                    sb.append("WARNING: No peer certificates found");
                }
            
                // Log out the SSL connection information
                m_loggingObj.LogMsgln(m_loggingDest,5,true,sb.toString());
            }
        } // End --- if we need to login SSL information into the logger

        return strResult;
    } // authenticate


    /**
     * Examines the response code from a send messge call and sets the protocol type if necessary.
     * 
     * @return true if a there was a response code with an associated error.
     */
     protected boolean evaluateResponseCode(MessageResponse response)
    {
        // Message code 10 is the fallback for every failing status whose case does not pick its
        // own code. Only 401 (9), 407 (13), 408 (7) and 501–504 (8) override it.
        int exeMsgCode      = 10;  // default exception message code
        Vector exeMsgArgs = new Vector();
        // This is true only when the status added detail beyond the protocol name.
        boolean bError = false;

        // ------------------------------------------------------------------------
        // This processing should only occur IFF protocol-specific information is
        // needed .. in this case, for possible HTTP requests, let's added the
        // protocol exceptions information

        // Look for some common HTTP response code failures
        exeMsgArgs.addElement(new String(m_protocolTypeName));

        // Save off the HTTP status code
        m_httpErrorCode = response.m_sendMsgResponseCode;
        switch (response.m_sendMsgResponseCode)
        {
            // 200, 201, 204 and 100 add nothing to the argument list, so they are reported as
            // success. Every other listed code, and every code that reaches the default branch,
            // adds text and is reported as a failure.
            case 200:	// Success.
            case 201:	// Success.
            case 204: // Success - no content
            case 100: // Information - continue
                break;  // BREAK - no failure, just a detailed response for the command

            case 101: // HTTP information - switching protocols
                exeMsgArgs.addElement(new String("Invalid HTTP information (101): Switch protocols"));
                break;

            case 202: // Success - Request accepted
                exeMsgArgs.addElement(new String("Invalid HTTP response (202): Request Accepted"));
                break;

            case 203: // Success - Non-Authoritive information
                exeMsgArgs.addElement(new String("Invalid HTTP response (203): Non-Authoritive Information"));
                break;

            case 205: // Success - Reset Content
                exeMsgArgs.addElement(new String("Invalid HTTP response (205): Reset content"));
                break;

            case 206: // Success - Partial Content
                exeMsgArgs.addElement(new String("Invalid HTTP response (206): Partial content"));
                break;

            case 300: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP Redirection (300): Multiple choice"));
                break;

            case 301: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP redirection (301): Moved permanently"));
                break;

            case 302: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP redirection (302): Moved temporarily"));
                break;

            case 303: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP redirection (303): See other"));
                break;

            case 304: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP redirection (304): Not modified"));
                break;

            case 305: // Invalid Redirection
                exeMsgArgs.addElement(new String("Invalid HTTP redirection (305): Use proxy"));
                break;

            case 400: // Bad HTTP Request
                exeMsgArgs.addElement(new String("HTTP client error (400): Bad request"));
                break;

            // A 401 also sets m_webServerAuthFailure. Once set, isWebServerAuthFailure keeps
            // returning true, because nothing here clears it.
            case 401: // Unauthorized
                // User error
                exeMsgArgs.addElement(new String("client"));
                exeMsgArgs.addElement(new String("HTTP server returned Unauthorized (401)"));
                exeMsgCode = 9;

                // Set error cause
                m_webServerAuthFailure = true;
                break;

            case 402: // Client Error
                exeMsgArgs.addElement(new String("HTTP client error (402): Payment required"));
                break;

            case 403: // Forbiden
                exeMsgArgs.addElement(new String("HTTP client error (403): Forbidden"));
                break;

            case 405: // Client Error - Method not allowed
                exeMsgArgs.addElement(new String("HTTP client error (405): Method not allowed"));
                break;

            // A 404 sets m_serviceNotFound, and like the other failure flags it stays set for the
            // life of this instance.
            case 404: // Client Error - not found
                exeMsgArgs.addElement(new String("HTTP client error (404): Not found"));
                m_serviceNotFound = true;
                break;

            case 406: // HTTP Client Error - // Not Acceptable (REST?)
                exeMsgArgs.addElement(new String("HTTP client error (406): Not acceptable"));
                break;

            // A 407 from a proxy sets m_proxyAuthFailure and uses code 13.
            case 407: // HTTP Proxy Authentication Required
                exeMsgArgs.addElement(new String("HTTP proxy server returned authentication required (407)"));
                exeMsgCode = 13;
                m_proxyAuthFailure = true; 
                break;
                
            // The argument is the host followed directly by the port with no separator, so host
            // "h" on port 8080 gives "h8080".
            case 408: // HTTP Client Error - // Request timed out
                // Add server:port information to the NetworkProtocolException detail message.
                exeMsgArgs.addElement(new String(m_connectURL.getHost()+m_connectURL.getPort()));
                exeMsgCode = 7;
                break;

            case 409: // Client Error - Conflict
                exeMsgArgs.addElement(new String("HTTP client error (409): Conflict"));
                break;

            case 410: // Client Error
                exeMsgArgs.addElement(new String("HTTP client error (410): Gone"));
                break;

            case 411: // Client Error - Length Required
                exeMsgArgs.addElement(new String("HTTP client error (411): Length required"));
                break;

            case 412: // Client Error - Precondition failed
                exeMsgArgs.addElement(new String("HTTP client error (412): Precondition failed"));
                break;

            case 413: // Client Error - Request entity too large
                exeMsgArgs.addElement(new String("HTTP client error (413): Request entity too large"));
                break;

            case 414: // Client Error - Request an URI too long
                exeMsgArgs.addElement(new String("HTTP client error (414): Request-URI too long"));
                break;

            case 415: // Client Error - Unsupported Media Type
                exeMsgArgs.addElement(new String("HTTP client error (415): Unsupported media type"));
                break;

            // 500 adds no argument, so this method does not report it as a failure. The response
            // body is still read, and invokeAdminMethod turns the flag into an exception carrying
            // that body. On the sendMessage path, m_msgResponse is assigned before this method
            // runs, so it is the object passed in.
            case 500: // HTTP Server Error - Internal Server Error
            	// Unknown REST application generated an internal application error.
                response.m_server_internal_error = true;
                break;
            	
            case 501: // HTTP Server Error - Not Implemented
                exeMsgArgs.addElement(new String(m_connectURL.getHost()+m_connectURL.getPort()));
                exeMsgArgs.addElement(new String("HTTP server error (501): Not implemented"));
                // Not an internal error nor a bad protocol
                exeMsgCode = 8;
                break;

            case 502: // HTTP Server Error - Bad Gateway
                exeMsgArgs.addElement(new String(m_connectURL.getHost()+m_connectURL.getPort()));
                exeMsgArgs.addElement(new String("HTTP server error (502): Bad gateway"));
                // Not an internal error nor a bad protocol
                exeMsgCode = 8;
                break;
            	    	            

            case 503: // HTTP Server Error - Service(?) Unavailable
                exeMsgArgs.addElement(new String(m_connectURL.getHost()+m_connectURL.getPort())); 
                exeMsgArgs.addElement(new String("HTTP server error (503): Service unavailable"));
                // Not an internal error nor a bad protocol
                exeMsgCode = 8;
                break;

            case 504: // HTTP Server Error - Gateway Timeout
                exeMsgArgs.addElement(new String(m_connectURL.getHost()+m_connectURL.getPort()));
                exeMsgArgs.addElement(new String("HTTP server error (504): Gateway timeout"));
                // Not an internal error nor a bad protocol
                exeMsgCode = 8;
                break;

            case 505: // HTTP Server Error - HTTP Version not supported
                exeMsgArgs.addElement(new String("HTTP server error (505): HTTP version not supported"));
                break;

            // Any status not listed, such as 416 or 507, is treated as a failure. The numeric code
            // is included in the text.
            default:  // Error code not understood or handled .. but it IS ERROR out
                exeMsgArgs.addElement(new String("HTTP status response code: "+Integer.toString(response.m_sendMsgResponseCode)));
                break;
	    
        } // End --- switch response code
    
        // If we have added arguments to a failing response code, make sure we throw the exception.
        if (1 < exeMsgArgs.size())
        {
            // Save the bad exception message and detail
            response.m_sendMsgExceptionMsgCode = exeMsgCode;
            // The detail array always starts with the protocol name, followed by whatever the
            // matching case added. A 404 over plain HTTP gives {"http", "HTTP client error (404):
            // Not found"}, and a 401 gives {"http", "client", "HTTP server returned Unauthorized
            // (401)"}. The enclosing check only counts a code as a failure when a case added at
            // least one entry after the protocol name.
            response.m_sendMsgExceptionErrorDetail = new Object[exeMsgArgs.size()];
            exeMsgArgs.copyInto(response.m_sendMsgExceptionErrorDetail);
            bError = true;
        }

        return bError;
    } // evaluateResponseCode


    /**
     * Evaluates a specific SSL alert exception description to determine
     * what kind of IS exception is detailed.
     *
     * @param desc The SSL alert exception description.
     * 
     * @return integer exception code associated with the description.
     */
    private int evaluateAlertedException(int desc)
    {
        // Every branch of the switch overwrites this, so the method returns only 6 or 10 and never
        // -1. Callers that test for -1 therefore always take their throwing branch.
        int rev = -1; 
        
       	// Every description value listed maps to code 6. Any other value maps to code 10.
       	switch (desc)
       	{
       		case 1:
       		case 2:
       		case 3:
       		case 4:
			case 41:
       		case 42: // Bad cert
       		case 43: // Unsupported cert
       		case 44: // Revoked Cert
       		case 45: // Cert Expired
       		case 46:
       		case 48: // Unknown CA or unknown root
       		case 49:
			case 60:
       			rev = 6; 
       			break;
       		default:
       			rev = 10; 
       } // switch
       	
        return rev;
    } // evaluateAlertedException

    /**
     * Evaluates a specific SSL alert exception description to determine
     * what kind of IS exception is detailed.
     *
     * @param desc The SSL alert exception description.
     * 
     * @return integer exception code associated with the description.
     */
    private int evaluateAlertException(int desc)
    {
        // The method returns only 5 or 10, so the -1 tests in sendMessage and
        // testServerAndAuthenticate always lead to a throw.
        int rev = 0; 
        
       	switch (desc)
       	{
       		case 1:
       		case 2:
       		case 3:
       		case 4:
 			case 41:
       		case 42: // Bad cert
       		case 43: // Unsupported cert
       		case 44: // Revoked Cert
       		case 45: // Cert Expired
       		case 46:
       		case 48: // unknown CA ?
       		case 49:
			case 60:
       			// This covers the same description values as evaluateAlertedException, but with
       			// code 5 instead of 6, so the two exception types can be told apart.
       			rev = 5; 
       			break;
       		default:
       			rev = 10; 
       } // switch
       	
        return rev;
    } // evaluateAlertException

    /**
     * Loads all available SSL Certificate Authority certificates from the 
     * connection parameter information specified by the caller.
     * <p>
     * When configuring IS to perform SSL services, a zip or jar term 
     * specifying a list of CA certificates to load are added using the
     * m_sslParams reference.
     * <p>
     * 
     * @throws NetworkProtocolException
     */
    protected void loadCACertificates() 
    	throws NetworkProtocolException 
    {
        
        // The count of CA certificates loaded. It stays 0 if the loader throws.
        int cnt = 0;
        try {
            
            // Determine the certificate store to load the CA certificates from
            String strCertstore = m_protocolProperties.getProperty("PROGRESS.Session.certificateStore");
            // An empty or missing certificateStore falls back to psccerts.zip on a Microsoft JVM
            // and psccerts.jar otherwise.
            if (null == strCertstore || 0 == strCertstore.length()) {
            	// Fail over certificate path used by admin servers on this machine.
            	if(-1 != System.getProperty("java.vendor").indexOf("Microsoft"))
            		strCertstore = "psccerts.zip";
            	else
            		strCertstore = "psccerts.jar";
            }
            
            // Setup the certificate loader parameter string
            StringBuffer sbCmd = new StringBuffer();
            // The loader command is "-i", optionally "-d" when psc.certloader.debug is true, then
            // the store name. For example: "-i -d psccerts.jar".
            sbCmd.append("-i ");
            if (NetworkProtocolOptions.getBooleanProperty(null, "psc.certloader.debug", false))
                sbCmd.append("-d ");
            sbCmd.append(strCertstore);
            
            if (! m_loggingObj.ignore(5)) {
                m_loggingObj.LogMsgln(m_loggingDest,5,true,
                                      "Loading certificates: "+sbCmd.toString());
            } // End --- if tracing
                
            // Load in the CA certificates to authenticate the server to us
            cnt = m_sslParams.loadAuthenticationCertificates(sbCmd.toString());
        }
        catch (Exception e)
        {
            m_loggingObj.LogStackTrace(m_loggingDest, 1, 
			                           true,"",e);                
            // Any loader failure is reported as code 2 with the exception text.
            NetworkProtocolException npe =
        		new NetworkProtocolException(
        				2L, 
        				m_protocolTypeName, 
        				e.toString());                    			
            
            // Terminating connection due to CA certificate authentication error
            try { disconnect(); } catch (Exception disc) {}

            // Bubble failure back up the stack
            throw npe;
        } 

        // Make sure certificates were loaded and no error was thrown during the
        // load process.
        if (0 == cnt) {
        	NetworkProtocolException npe =
        		new NetworkProtocolException(
        				2L, 
        				m_protocolTypeName, 
        				"Cannot proceed without Digital Certificates to authenticate the server");                      		
            m_loggingObj.LogStackTrace(m_loggingDest, 1, 
			                           true,"",npe);                            

            // Terminating connection due to CA certificate authentication error
            try { disconnect(); } catch (Exception disc) {}

            // Bubble failure back up the stack
            throw npe;
        }
    }        
}
