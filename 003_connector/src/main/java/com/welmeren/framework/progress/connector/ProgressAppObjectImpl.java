/*
 * Wraps the Open4GL AppObject so callers can reach the most recent procedure object and persistent
 * procedure after creating them. CreatePO and createPersistentProc each delegate to the library
 * and store the result in a field read by the matching getter. Each call replaces the previous
 * value, and the getters return null until the first successful call.
 */
package com.welmeren.framework.progress.connector;

import com.galletro.common.ehnlog.IAppLogger;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.dynamicapi.IPoolProps;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.javaproxy.AppObject;
import com.galletro.open4gl.javaproxy.Procedure;

/**
 * Classe interna que estende o
 * <tt>com.galletro.open4gl.javaproxy.AppObject</tt>, guardando a ultima
 * procedure criada e a ultima procedure persistente executada.
 * 
 * <p>
 * Essa classe &eacute; fornecida pela interface <tt>ProgressConnection</tt>
 * 
 * @see ProgressConnection
 */
public final class ProgressAppObjectImpl extends AppObject {

	private Procedure proc = null;
	private PersistentProc persProc = null;
	
	public ProgressAppObjectImpl(String urlString, IPoolProps pps, IAppLogger log) throws Open4GLException, ConnectException, SystemErrorException {
		super(urlString, pps, log, null);
	}
	
    @Override
    public Procedure CreatePO(String procedureName, ParameterSet params) 
    throws Open4GLException, RunTime4GLException, SystemErrorException {
    	// Stored only after super returns, so a failing call keeps the previously recorded
    	// procedure.
    	proc = super.CreatePO(procedureName, params);
    	return proc;
    }

    public PersistentProc createPersistentProc(String procedureName, ParameterSet params) 
    throws Open4GLException, RunTime4GLException, SystemErrorException {
		// Runs through the session rather than CreatePO, so proc is left unchanged.
		PersistentProc persistentProc = this.getSession().runPersistentProcedure(procedureName, params);
		persistentProc.deletedByServer(true);
		// The flag is set before storing, so getPersProc returns the already configured object.
		persProc = persistentProc;
		return persistentProc;
    }

    public Procedure getProc() {
    	return proc;
    }
    
    public PersistentProc getPersProc() {
    	return persProc;
    }
    
}
