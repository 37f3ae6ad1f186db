package com.evrono.scm.eclipse.proxy;

import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.LongHolder;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.MemptrHolder;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.StringHolder;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.IPoolProps;
import com.galletro.open4gl.dynamicapi.ResultSet;
import com.galletro.open4gl.dynamicapi.RqContext;
import com.galletro.open4gl.javaproxy.AppObject;

/**
 * progress 4GL SDO Implementation class.
 * 
 */


public final class RoundtableImpl extends AppObject {
	// Methods --------------------------------------------------------------------

	/**
	 * SDO constructor
	 */

	public RoundtableImpl(String sdoName, IPoolProps props, IAppLogger oLog) throws Open4GLException,
			ConnectException, SystemErrorException {
		super(sdoName, props, oLog, null);
	}

	public String checkClientVersion(java.lang.String pClientVersion) throws Open4GLException, RunTime4GLException,
			SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		// The session check comes before any parameter is built, so no remote call is made without
		// a session.
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		// The set's size must match the highest parameter index used; here that is one parameter,
		// the client version string.
		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(1);
		paramset.setStringParameter(1, pClientVersion, 1);
		// The procedure path is resolved by the application server.
		rqContext = runProcedure("service/CheckClientVersion.p", paramset);
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		// The return value is read after the context is handled. A value that is not a String
		// fails this cast.
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}

	public String getByteContent(java.lang.String pBlobUuid, LongHolder pSize, MemptrHolder pMem)
			throws Open4GLException, RunTime4GLException, SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(3);
		paramset.setStringParameter(1, pBlobUuid, 1);
		// Parameter 2 is seeded from pSize's current value, and parameter 3 goes out as null; both
		// are read back after the call.
		paramset.setInt64Parameter(2, (Long) pSize.getValue(), 3);
		paramset.setMemptrParameter(3, null, 2);
		rqContext = runProcedure("service/GetByteContent.p", paramset);
		// Both outputs are copied into the caller's holders before the request context is released
		// or kept.
		pSize.setValue(paramset.getOutputParameter(2));
		pMem.setValue(paramset.getOutputParameter(3));
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}

	public String getServerVersion(StringHolder pVersion) throws Open4GLException, RunTime4GLException,
			SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(1);
		// The version goes out as null and is read back from index 1 into pVersion once the
		// procedure has run.
		paramset.setStringParameter(1, null, 2);
		rqContext = runProcedure("service/GetServerVersion.p", paramset);
		pVersion.setValue(paramset.getOutputParameter(1));
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}

	public String initialize() throws Open4GLException, RunTime4GLException, SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		// The procedure takes no parameters, so the set is empty.
		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(0);
		rqContext = runProcedure("service/Initialize.p", paramset);
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}

	public String processRequest(StringHolder pXML) throws Open4GLException, RunTime4GLException, SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(1);
		// The XML goes out from pXML's current value, and the procedure's output at index 1 then
		// replaces it in the same holder.
		paramset.setLongcharParameter(1, (String) pXML.getValue(), 3);
		rqContext = runProcedure("service/ProcessRequest.p", paramset);
		pXML.setValue(paramset.getOutputParameter(1));
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}

	public String setByteContent(java.lang.String pBlobUuid, long pSize, Memptr pMem) throws Open4GLException,
			RunTime4GLException, SystemErrorException {
		RqContext rqContext = null;

		ResultSet resultSet = null;
		String procReturnString = null;
		if (!isSessionAvailable()) {
			throw new Open4GLException(7665970990714723420L, null);
		}

		com.galletro.open4gl.dynamicapi.ParameterSet paramset = new com.galletro.open4gl.dynamicapi.ParameterSet(3);
		paramset.setStringParameter(1, pBlobUuid, 1);
		// All three values are only sent; nothing is read back, and the procedure's return string
		// is the only result.
		paramset.setInt64Parameter(2, pSize, 1);
		paramset.setMemptrParameter(3, pMem, 1);
		rqContext = runProcedure("service/SetByteContent.p", paramset);
		if (rqContext != null) {
			if (!rqContext._isStreaming()) {
				rqContext._release();
			} else {
				if (resultSet != null) {
					resultSet.setRqContext(rqContext);
				}
			}
		}
		procReturnString = (String) paramset.getProcedureReturnValue();

		return procReturnString;

	}
}
