package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.core.env.Environment;

/**
 * <p>Executa uma procedure de um programa Progress persistente, enviando o JSON de entrada
 * e devolvendo o JSON retornado pela procedure. Guarda a conexao corrente para que possa
 * ser encerrada (ou interrompida) por {@link #shutdown(boolean)}.</p>
 */
public class ProgressConnectorRPW {
	
	private Environment env;
	/**
	 * The current connection is kept in fields so that shutdown can reach it from another thread.
	 * Concurrent calls on one instance overwrite each other's connection.
	 */
	private ProgressConnection pCon;
	private ProgressConnectionManager connection;
	
	public ProgressConnectorRPW (Environment env){
		this.env = env;
	}
	
	@Deprecated
	public JSONObject call(String programName, String procedureName, JSONObject inputJson) throws Exception {
		String inputString = inputJson.toJSONString();
		ProgressConInfo cf = new ProgressConInfo();
		cf.setProgramName(programName);
		return call(cf, procedureName, inputString);
	}
	
    @Deprecated
	public JSONObject call(String programName, 
			               String procedureName,
			               String inputString) throws Exception {
	    ProgressConInfo cf = new ProgressConInfo();
        cf.setProgramName(programName);
        return call(cf, procedureName, inputString);
	}

    @Deprecated
	public JSONObject call(String userName,
			               String companyId,
			               String programName,
			               String procedureName,
			               JSONObject inputJson) throws Exception {
	    String inputString = inputJson.toJSONString();
		ProgressConInfo cf = new ProgressConInfo(userName, companyId);
		cf.setProgramName(programName);
		return call(cf, procedureName, inputString);
	}

    @Deprecated
	public JSONObject call(String userName, 
			               String companyId,
			               String programName, 
			               String procedureName,
			               String inputString) throws Exception {
		
	    ProgressConInfo cf = new ProgressConInfo(userName, companyId);
	    cf.setProgramName(programName);
        return call(cf, procedureName, inputString);
	}
    
    @Deprecated
    public JSONObject call(String userName, 
                           String companyId,
                           String programName, 
                           String procedureName,
                           String inputString, 
                           String appServer) throws Exception {
        ProgressConInfo cf = new ProgressConInfo(userName, companyId);
        cf.setProgramName(programName);
        cf.setAppServer(appServer);    
        
        return call(cf, procedureName, inputString);
    }
	
	public JSONObject call(ProgressConInfo cf, 
						   String procedureName,
						   JSONObject inputJson) throws Exception {
		String inputString = inputJson.toJSONString();
		return call(cf, procedureName, inputString);
	}

	/**
	 * Same flow as ProgressConnector.call, except that the connection is stored in fields and
	 * released through shutdown(false).
	 */
	public JSONObject call(ProgressConInfo cf, 
			               String procedureName, 
			               String inputString) throws Exception {
		
		JSONObject outputJson = null;
		// The fields are cleared first so that a failed getConnection cannot make shutdown release
		// the previous call's connection.
		pCon = null;
		connection = null;
		try {
	
			JSONParser parser = new JSONParser(); 
			
			connection = ProgressConnectionManager.getInstance(null, env);
			pCon = connection.getConnection(cf);
			
			ProgressAppObjectImpl impl = pCon.getImpl();
			ParameterSet programPS = new ParameterSet(0);
			PersistentProc proc = impl.createPersistentProc(cf.getProgramName(), programPS);
			ResultSetSchema procSchema = new ResultSetSchema();
			ParameterSet procPS = new ParameterSet(2);
			// Input such as {"p":"a\/b"} becomes {"p":"a/b"}: only a \/ preceded by an even run
			// of backslashes is unescaped, so escaped backslashes are kept as they are.
			inputString = inputString.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\/", "$1/");
			//parametro 1 de entrada, parametro 2 de saida
			procPS.setParameter(1, inputString, 1, 39, false, 0);
			procPS.setParameter(2, null, 2, 39, false, 0);
			proc.runProcedure(procedureName, procPS, procSchema);
			String jsonResponse = (String)procPS.getOutputParameter(2);
			//testa se o retorno do PRG veio em json mesmo
			if (jsonResponse.startsWith("{") ||
				jsonResponse.startsWith("[") 
			) {
				Object parsed = parser.parse(jsonResponse);
				if (parsed instanceof JSONObject) outputJson = (JSONObject) parsed;
			}

		} catch(Exception e){
			e.printStackTrace();
			throw e;
		} finally {
			// This runs on success and on failure. A shutdown that throws here replaces the
			// procedure's exception.
			shutdown(false);
		}
		return outputJson;
	}
	
	/**
	 * If interrupt is true, pending requests are cancelled after the session shutdown and before
	 * release. Calling this while no call has run does nothing. After a call has finished, it
	 * also does nothing.
	 */
	public synchronized void shutdown(boolean interrupt) throws Exception {
	    ProgressConnection con = pCon;
	    ProgressConnectionManager mgr = connection;
	    pCon = null;
	    connection = null;
	    if (con != null) {
	        if (!mgr.isPasoeServer()) {
	          con.getImpl().getSession().shutdown();
	        }
	        if (interrupt) {
	            con.getImpl()._cancelAllRequests();
	        }
	        con.getImpl()._release();
	    }

	}
}
