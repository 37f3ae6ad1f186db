/*
 * Client facade for a remote application service: each constructor checks the runtime API version,
 * then builds a RoundtableImpl over a connection. Every other method forwards to that impl, so
 * each call shares its session. The SDO methods fill arguments left out with null, and
 * createPO_Transaction gives a Transaction bound to the same impl. Callers end the session with
 * _release, which is forwarded as well.
 */
package com.evrono.scm.eclipse.proxy;

import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.LongHolder;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.MemptrHolder;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.ProSQLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.RunTimeProperties;
import com.galletro.open4gl.SDOFactory;
import com.galletro.open4gl.SDOInterface;
import com.galletro.open4gl.SDOParameters;
import com.galletro.open4gl.SDOResultSet;
import com.galletro.open4gl.StringHolder;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.javaproxy.Connection;

import java.io.IOException;

/**
 * Progress 4GL object class.
 * 
 */

public class Roundtable implements SDOFactory {
	// Constants ------------------------------------------------------------------

	protected static final long m_wrongProxyVer = 7665970990714723421L;

	/**
	 * The runtime's dynamic API version has to equal this value, or every constructor throws
	 * before it opens anything.
	 */
	private static final int PROXY_VER = 5;

	// Variables ------------------------------------------------------------------

	protected RoundtableImpl m_RoundtableImpl;

	// Methods --------------------------------------------------------------------

	public Roundtable(Connection connection) throws Open4GLException, ConnectException, SystemErrorException,
			IOException {
		// The version check comes first, so no connection is touched when the versions differ.
		if (RunTimeProperties.getDynamicApiVersion() != PROXY_VER) {
			throw new Open4GLException(m_wrongProxyVer, null);
		}

		String url = connection.getUrl();
		// A caller's connection with a null or empty URL gets "Roundtable" as its URL. A non-empty
		// URL is left as it is.
		if ((url == null) || (url.compareTo("") == 0)) {
			connection.setUrl("Roundtable");
		}

		m_RoundtableImpl = new RoundtableImpl("Roundtable", connection, com.galletro.open4gl.RunTimeProperties.tracer);
	}

	public Roundtable(String url, String userId, String password, String appServerInfo) throws Open4GLException,
			ConnectException, SystemErrorException, IOException {
		if (RunTimeProperties.getDynamicApiVersion() != PROXY_VER) {
			throw new Open4GLException(m_wrongProxyVer, null);
		}

		// The connection created here is released once the impl has been built. The constructor
		// that takes a Connection leaves releasing that connection to the caller.
		Connection connection = new Connection(url, userId, password, appServerInfo);
		m_RoundtableImpl = new RoundtableImpl("Roundtable", connection, com.galletro.open4gl.RunTimeProperties.tracer);

		connection.releaseConnection();
	}

	public Roundtable(String userId, String password, String appServerInfo) throws Open4GLException,
			ConnectException, SystemErrorException, IOException {
		if (RunTimeProperties.getDynamicApiVersion() != PROXY_VER) {
			throw new Open4GLException(m_wrongProxyVer, null);
		}

		Connection connection = new Connection("Roundtable", userId, password, appServerInfo);
		m_RoundtableImpl = new RoundtableImpl("Roundtable", connection, com.galletro.open4gl.RunTimeProperties.tracer);

		connection.releaseConnection();
	}

	public Roundtable() throws Open4GLException, ConnectException, SystemErrorException, IOException {
		if (RunTimeProperties.getDynamicApiVersion() != PROXY_VER) {
			throw new Open4GLException(m_wrongProxyVer, null);
		}

		// Credentials and server info are all null here, so the connection relies on whatever
		// defaults the open4gl library applies.
		Connection connection = new Connection("Roundtable", null, null, null);
		m_RoundtableImpl = new RoundtableImpl("Roundtable", connection, com.galletro.open4gl.RunTimeProperties.tracer);

		connection.releaseConnection();
	}

	/**
	 * Releases the impl that backs this object. Transactions created from it hold their own impl
	 * and need their own _release.
	 */
	public void _release() throws Open4GLException, SystemErrorException {
		m_RoundtableImpl._release();
	}

	public Object _getConnectionId() throws Open4GLException {
		return m_RoundtableImpl._getConnectionId();
	}

	public Object _getRequestId() throws Open4GLException {
		return m_RoundtableImpl._getRequestId();
	}

	public Object _getSSLSubjectName() throws Open4GLException {
		return m_RoundtableImpl._getSSLSubjectName();
	}

	public boolean _isStreaming() throws Open4GLException {
		return m_RoundtableImpl._isStreaming();
	}

	public void _cancelAllRequests() throws Open4GLException {
		m_RoundtableImpl._cancelAllRequests();
	}

	public String _getProcReturnString() throws Open4GLException {
		return m_RoundtableImpl._getProcReturnString();
	}

	/**
	 * The shorter overloads pass null for the program name, namespace and parameters they leave
	 * out, so all three end up in the same four-argument call.
	 */
	public SDOResultSet _createSDOResultSet(String sdoMethodName) throws Open4GLException, ProSQLException {
		return m_RoundtableImpl._createSDOResultSet(sdoMethodName, null, null, null);
	}

	public SDOResultSet _createSDOResultSet(String sdoMethodName, String sdoProgramName, String sdoNamespace)
			throws Open4GLException, ProSQLException {
		return m_RoundtableImpl._createSDOResultSet(sdoMethodName, sdoProgramName, sdoNamespace, null);
	}

	public SDOResultSet _createSDOResultSet(String sdoMethodName, String sdoProgramName, String sdoNamespace,
			SDOParameters sdoParams) throws Open4GLException, ProSQLException {
		return m_RoundtableImpl._createSDOResultSet(sdoMethodName, sdoProgramName, sdoNamespace, sdoParams);
	}

	public SDOInterface _createSDOProcObject(String sdoName) throws Open4GLException {
		return m_RoundtableImpl._createSDOProcObject(sdoName);
	}

	/**
	 * The impl is handed over as the ProObject, so the new transaction runs on this object's
	 * session.
	 */
	public Transaction createPO_Transaction() throws Open4GLException, RunTime4GLException, SystemErrorException {
		return new Transaction(m_RoundtableImpl);
	}

	public String checkClientVersion(java.lang.String pClientVersion) throws Open4GLException, RunTime4GLException,
			SystemErrorException {
		return m_RoundtableImpl.checkClientVersion(pClientVersion);

	}

	/**
	 * The holders act as in/out arguments: the impl overwrites their values with the procedure's
	 * outputs.
	 */
	public String getByteContent(java.lang.String pBlobUuid, LongHolder pSize, MemptrHolder pMem)
			throws Open4GLException, RunTime4GLException, SystemErrorException {
		return m_RoundtableImpl.getByteContent(pBlobUuid, pSize, pMem);

	}

	public String getServerVersion(StringHolder pVersion) throws Open4GLException, RunTime4GLException,
			SystemErrorException {
		return m_RoundtableImpl.getServerVersion(pVersion);

	}

	public String initialize() throws Open4GLException, RunTime4GLException, SystemErrorException {
		return m_RoundtableImpl.initialize();

	}

	public String processRequest(StringHolder pXML) throws Open4GLException, RunTime4GLException, SystemErrorException {
		return m_RoundtableImpl.processRequest(pXML);

	}

	public String setByteContent(java.lang.String pBlobUuid, long pSize, Memptr pMem) throws Open4GLException,
			RunTime4GLException, SystemErrorException {
		return m_RoundtableImpl.setByteContent(pBlobUuid, pSize, pMem);

	}
}
