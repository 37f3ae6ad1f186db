package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;

/**
 * A <code>IRemoteProc</code> represents a remote procedure on which
 * 	procedures can be run.
 */

public interface IRemoteProc
{

	public abstract String toString();

	/**
	* Runs a procedure with the given parameters.
	*
	* @param connectURL 			The name of the procedure.
	* @param params				The parameters.
	* @return				The request context of the call.
	*/
	public abstract RqContext runProcedure(String connectURL, ParameterSet params)
		throws Open4GLException, RunTime4GLException, SystemErrorException;

	/**
	* Runs a procedure with the given parameters.
	*
	* @param connectURL 			The first name argument of the call.
	* @param internalProcName 		The second name argument of the call.
	* @param params				The parameters.
	* @return				The request context of the call.
	*/
	public abstract RqContext runProcedure(String connectURL, String internalProcName, ParameterSet params)
		throws Open4GLException, RunTime4GLException, SystemErrorException;

	/**
	* Runs a procedure with the given parameters and result set schema.
	*
	* @param connectURL 			The name of the procedure.
	* @param params				The parameters.
	* @param schema 				The result set schema object for this execution. 
	* @return				The request context of the call.
	*/
	public abstract RqContext runProcedure(String connectURL, ParameterSet params, ResultSetSchema schema)
		throws Open4GLException, RunTime4GLException, SystemErrorException;

	/**
	* Runs a procedure with the given parameters and result set schema.
	*
	* @param connectURL 			The first name argument of the call.
	* @param internalProcName 		The second name argument of the call.
	* @param params				The parameters.
	* @param schema 				The result set schema object for this execution. 
	* @return				The request context of the call.
	*/
	public abstract RqContext runProcedure(String connectURL, String internalProcName, ParameterSet params, ResultSetSchema schema)
		throws Open4GLException, RunTime4GLException, SystemErrorException;

	/**
	 * Returns the id of the remote procedure.
	 */
	public abstract Object getProcId();
	
	/**
	 * Returns whether the remote procedure has been deleted on the server side.
	 */
	public boolean deletedByServer();

	/**
	* Deletes the remote object for this RemoteProc.
	*/
	public abstract void delete()
		throws Open4GLException, SystemErrorException;
}
