/*
 * Wraps a persistent remote procedure started from "service/Transaction.p" and exposes three calls
 * (start, stop, abort) that each run a procedure by name with no parameters. The constructor must
 * finish first, because it starts the persistent procedure that these calls rely on. Each call
 * checks for an open session before running anything, then returns the procedure's return value as
 * a String.
 */
package com.evrono.scm.eclipse.proxy;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.ResultSet;
import com.galletro.open4gl.dynamicapi.RqContext;
import com.galletro.open4gl.javaproxy.ProObject;
import com.galletro.open4gl.javaproxy.Procedure;

public final class TransactionImpl extends Procedure {

    /**
     * Runs the persistent procedure with an empty parameter set and keeps its handle in
     * m_persistProc, a field of the Procedure base class.
     */
    public TransactionImpl(ProObject sender) throws Open4GLException, RunTime4GLException, SystemErrorException {
        super(sender);
        m_persistProc = runPersistentProcedure("service/Transaction.p", new ParameterSet(0));
    }

    /**
     * Without an available session this throws Open4GLException before any procedure runs.
     * Otherwise it runs "StartTransaction" and casts its return value to String, so a null return
     * value gives null.
     */
    public String startTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException {
        RqContext _rqContext = null;
        ResultSet _resultSet = null;

        if (!isSessionAvailable()) {
            throw new Open4GLException(7665970990714723420L, null);
        }
        // An empty parameter set is passed because the procedure takes no inputs. The same object
        // carries the return value back after runProcedure.
        ParameterSet parametersobject = new ParameterSet(0);
        Object _args = parametersobject;
        runProcedure("StartTransaction", parametersobject);

        if (_rqContext != null) {
            if (!_rqContext._isStreaming()) {
                _rqContext._release();
            }
            else {
                if (_resultSet != null) {
                    _resultSet.setRqContext(_rqContext);
                }
            }
        }
        return (String) parametersobject.getProcedureReturnValue();
    }

    /**
     * Follows the same steps as startTransaction, with the same session check, but runs
     * "StopTransaction".
     */
    public String stopTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException {
        RqContext _rqContext = null;
        ResultSet _resultSet = null;

        if (!isSessionAvailable()) {
            throw new Open4GLException(7665970990714723420L, null);
        }
        ParameterSet parametersobject = new ParameterSet(0);
        Object _args = parametersobject;
        runProcedure("StopTransaction", parametersobject);

        if (_rqContext != null) {
            if (!_rqContext._isStreaming()) {
                _rqContext._release();
            }
            else {
                if (_resultSet != null) {
                    _resultSet.setRqContext(_rqContext);
                }
            }
        }
        return (String) parametersobject.getProcedureReturnValue();
    }

    /**
     * Follows the same steps as startTransaction, but runs "AbortTransaction". The caller gets
     * whatever String that procedure returns, which may be null.
     */
    public String abortTransaction() throws Open4GLException, RunTime4GLException, SystemErrorException {
        RqContext _rqContext = null;
        ResultSet _resultSet = null;

        if (!isSessionAvailable()) {
            throw new Open4GLException(7665970990714723420L, null);
        }
        ParameterSet parametersobject = new ParameterSet(0);
        Object _args = parametersobject;
        runProcedure("AbortTransaction", parametersobject);

        if (_rqContext != null) {
            if (!_rqContext._isStreaming()) {
                _rqContext._release();
            }
            else {
                if (_resultSet != null) {
                    _resultSet.setRqContext(_rqContext);
                }
            }
        }
        return (String) parametersobject.getProcedureReturnValue();
    }

}
