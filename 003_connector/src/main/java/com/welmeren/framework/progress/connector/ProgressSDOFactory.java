package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.ProSQLException;
import com.galletro.open4gl.RunTimeProperties;
import com.galletro.open4gl.SDOFactory;
import com.galletro.open4gl.SDOInterface;
import com.galletro.open4gl.SDOParameters;
import com.galletro.open4gl.SDOResultSet;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.javaproxy.Connection;

import java.io.IOException;

/**
 * Implementation of the SDOFactory interface backed by a {@link ProgressAppObjectImpl}
 * for the "ProgressProxy" AppServer object. All operations are delegated to
 * "m_ProgressProxyImpl".
 */

public class ProgressSDOFactory implements SDOFactory {

    /**
     * This is the message id passed to Open4GLException when the dynamic API version check fails.
     */
    protected static final long m_wrongProxyVer             = 7665970990714723421L;

    /**
     * This is set by every constructor. All the methods below delegate to it, with no null checks.
     */
    protected ProgressAppObjectImpl  m_ProgressProxyImpl = null;


                    /* --------------------------------------
                     * Constructors
                     * -------------------------------------- */

    public ProgressSDOFactory(Connection connection)
	  throws Open4GLException, ConnectException, SystemErrorException, IOException
	{
	  // Every constructor requires dynamic API version 5 and throws before any connection is used.
	  if(RunTimeProperties.getDynamicApiVersion() != 5)
	  	throw (new Open4GLException(m_wrongProxyVer, null));

	  String url = connection.getUrl();
	  // An empty or null URL defaults to "ProgressProxy". Here the caller's connection is not
	  // released, so the caller still owns it.
	  if (url == null || url.compareTo("") == 0) {
		  connection.setUrl("ProgressProxy");
	  }

	  m_ProgressProxyImpl = new ProgressAppObjectImpl("ProgressProxy", connection,
														RunTimeProperties.tracer);
	}



    /**
     * Builds its own Connection and releases it once the app object has been created.
     */
    public ProgressSDOFactory (String urlString, String userId, String password,
                                    String appServerInfo)
        throws Open4GLException, ConnectException, SystemErrorException,
        IOException

	{
	  if(RunTimeProperties.getDynamicApiVersion() != 5)
	  	throw (new Open4GLException(m_wrongProxyVer, null));


	  Connection connection=
	  	new Connection(urlString, userId,
				   password, appServerInfo);

	  m_ProgressProxyImpl = new ProgressAppObjectImpl(
		  					"ProgressProxy", connection,
		  					RunTimeProperties.tracer);
	  // The release happens only after ProgressAppObjectImpl has been constructed with this
	  // connection, so the object must already hold what it needs.
	  connection.releaseConnection();
	}


    public ProgressSDOFactory (String userId, String password, String appServerInfo)
        throws Open4GLException, ConnectException, SystemErrorException,
        IOException
	{


	  if(RunTimeProperties.getDynamicApiVersion() != 5)
	  	throw (new Open4GLException(m_wrongProxyVer, null));


	  // "ProgressProxy" is given as the URL while user and password are supplied.
	  Connection connection=
	  	new Connection("ProgressProxy", userId, password, appServerInfo);

	  m_ProgressProxyImpl = new ProgressAppObjectImpl( "ProgressProxy",
		  					connection, RunTimeProperties.tracer);
	  connection.releaseConnection();
	}

    public ProgressSDOFactory ()
        throws Open4GLException, ConnectException, SystemErrorException,
        IOException
	{
	  if(RunTimeProperties.getDynamicApiVersion() != 5)
	  	throw (new Open4GLException(m_wrongProxyVer, null));

	  // All credentials are null, so whatever the connection defaults are will apply.
	  Connection connection=
	  	new Connection("ProgressProxy", null, null, null);

	  m_ProgressProxyImpl = new ProgressAppObjectImpl( "ProgressProxy",
		  					connection, RunTimeProperties.tracer);
	  connection.releaseConnection();
	}


    /** 
     * Releases the underlying AppServer object.
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     * @exception   SystemErrorException      A non-Progress run-time error occurred.
     */ 
     public void _release() throws Open4GLException, SystemErrorException
     {
	m_ProgressProxyImpl._release();
     }

    public java.lang.Object _getConnectionId()
	throws Open4GLException
     {
	return m_ProgressProxyImpl._getConnectionId();
     }

    /**
     * Retrieves the request id from the AppServer object.
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     */
     public java.lang.Object _getRequestId()
	throws Open4GLException
     {
	return m_ProgressProxyImpl._getRequestId();
     }

    /**
     * Retrieves the SSL subject name from the AppServer object.
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     */
    public java.lang.Object _getSSLSubjectName()
	throws Open4GLException
    {
	return m_ProgressProxyImpl._getSSLSubjectName();
    }

    /**
     * Detect if connection is using streaming or non-streaming 
     * 
     * @return
     *		TRUE if streaming or FALSE if non-streaming
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     */
    public boolean _isStreaming()
	throws Open4GLException
    {
	return m_ProgressProxyImpl._isStreaming();
    }

    /**
     * Cancels all pending requests on the AppServer object.
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     */

    public void _cancelAllRequests()
	throws Open4GLException
    {
	   m_ProgressProxyImpl._cancelAllRequests();
    }

    /**
     * Retrieves the return string of the most recent procedure call.
     *
     * @exception   Open4GLException          A Progress run-time error occurred.
     */
    public java.lang.String _getProcReturnString()
	throws Open4GLException
    {
	   return m_ProgressProxyImpl._getProcReturnString();
    }

    /*******
     * SDOResultSet Factory Methods
     *******/
     /**
	  * Creates a new SDOResultSet for the given SDO, without query, where clause or parameters.
	  *
	  * @param   PSDOName     The Progress SDO name.
	  * @return  SDOResultSet A new instance of the SDOResultSet.
	  */
     public SDOResultSet _createSDOResultSet(String PSDOName)
	throws Open4GLException, ProSQLException
     {
		 // A null query, where clause and parameter set are passed.
		 return m_ProgressProxyImpl._createSDOResultSet(PSDOName,
			 null, null, null);
	 }


    /**
	 * Creates a new SDOResultSet for the given SDO, query and where clause, without parameters.
	 *
	 * @param   psdoName     The Progress SDO name.
	 * @param   query        The search string. May be null.
	 * @param   where        The filtering clause. May be null.
	 * @return  SDOResultSet A new instance of the SDOResultSet.
	 */
     public SDOResultSet _createSDOResultSet(String psdoName,
	 						String query, String where)
	     throws Open4GLException, ProSQLException
     {
		 return m_ProgressProxyImpl._createSDOResultSet(psdoName,
			 query, where, null);
	 }


    /**
     * Creates a new SDOResultSet for the given SDO, query, where clause and parameters.
	 *
	 * @param   psdoName     The Progress SDO name.
	 * @param   query        The search string. May be null.
	 * @param	where        The filtering clause. May be null.
	 * @param   searchParams The search parameters.
	 * @return  SDOResultSet A new instance of the SDOResultSet.
	 */
     public SDOResultSet _createSDOResultSet(String psdoName,
	 						String query, String where, SDOParameters searchParams)
	     throws Open4GLException, ProSQLException
     {
		 return m_ProgressProxyImpl._createSDOResultSet(psdoName,
			 query, where, searchParams);
	 }




    /**************
     * SDOProcObject Factory Methods
     ***************/

    /**
     * Creates a new SDO proc object for the given SDO.
	 *
	 * @param   psdoName The Progress SDO name.
     *
     * @return A new instance of the SDOProcObject.
	 */
	public SDOInterface _createSDOProcObject(String psdoName)
			 throws Open4GLException
	 {
		 return m_ProgressProxyImpl._createSDOProcObject(psdoName);
	 }

}
