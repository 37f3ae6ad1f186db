/*
 * Runs one procedure of a persistent program on a Progress AppServer, passing a JSON text in and
 * turning the text returned into a JSONObject. Every deprecated overload only builds a
 * ProgressConInfo from loose arguments and funnels into call(ProgressConInfo, String, String).
 * That method gets a connection through ProgressConnectionManager, runs the procedure with one
 * input and one output parameter, and releases the connection in a finally block. The only state
 * kept is the Environment given at construction.
 */
package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.core.env.Environment;

/**
 * <p>Executa uma procedure de um programa Progress persistente, enviando o JSON de entrada
 * e devolvendo o JSON retornado pela procedure.</p>
 */
public class ProgressConnector {
	
	/**
	 * Handed to ProgressConnectionManager.getInstance on each call; it is not checked for null
	 * here.
	 */
	private Environment env;
	
	public ProgressConnector (Environment env){
		this.env = env;
	}
	
	@Deprecated
	public JSONObject call(String programName, String procedureName, JSONObject inputJson) throws Exception {
	    // A null inputJson fails here, before any connection is opened.
	    String inputString = inputJson.toJSONString();
        // Only the program name is set; any other connection settings are whatever the no-argument
        // ProgressConInfo constructor leaves.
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
        // Only this overload sets an AppServer on the connection info.
        cf.setAppServer(appServer);    
        
        return call(cf, procedureName, inputString);
    }
	
	public JSONObject call(ProgressConInfo cf, 
						   String procedureName,
						   JSONObject inputJson) throws Exception {
		String inputString = inputJson.toJSONString();
		return call(cf, procedureName, inputString);
	}

	public JSONObject call(ProgressConInfo cf, 
			               String procedureName, 
			               String inputString) throws Exception {
		
		// Stays null unless the reply parses to a JSON object, so a reply such as "OK" or "[1,2]"
		// yields null rather than an error.
		JSONObject outputJson = null;
		ProgressConnectionManager connection = null;
		ProgressConnection pCon = null;
		try {
	
			JSONParser parser = new JSONParser(); 
			
			// The shared ProgressConnectionManager singleton is obtained on every call, and a new
			// connection is opened for every call.
			connection = ProgressConnectionManager.getInstance(null, env);
			pCon = connection.getConnection(cf);
			
			ProgressAppObjectImpl impl = pCon.getImpl();
			// The persistent program is started with no parameters; only the procedure call takes
			// the two below.
			ParameterSet programPS = new ParameterSet(0);
			PersistentProc proc = impl.createPersistentProc(cf.getProgramName(), programPS);
			ResultSetSchema procSchema = new ResultSetSchema();
			ParameterSet procPS = new ParameterSet(2);
			// Input such as {"p":"a\/b"} becomes {"p":"a/b"}: only a \/ preceded by an even run
			// of backslashes is unescaped, so escaped backslashes are kept as they are.
			inputString = inputString.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\/", "$1/");
			//parametro 1 de entrada, parametro 2 de saida
			procPS.setParameter(1, inputString, 1, 39, false, 0);
			// The output slot starts empty and is filled by runProcedure, which is why it is read
			// back from procPS afterwards.
			procPS.setParameter(2, null, 2, 39, false, 0);
			proc.runProcedure(procedureName, procPS, procSchema);
			String jsonResponse = (String)procPS.getOutputParameter(2);
			//testa se o retorno do PRG veio em json mesmo
			if (jsonResponse.startsWith("{") ||
				jsonResponse.startsWith("[") 
			) {
				// Malformed text raises a parse exception that reaches the catch below; a
				// top-level array parses but is discarded.
				Object parsed = parser.parse(jsonResponse);
				if (parsed instanceof JSONObject) outputJson = (JSONObject) parsed;
			}

		} catch(Exception e){
			// The original exception is rethrown unchanged, and the finally block still releases
			// the connection.
			e.printStackTrace();
			throw e;
		} finally {
		    // A null pCon means no connection was obtained, so there is nothing to shut down or
		    // release.
		    if (pCon != null) {
		        // Outside PASOE the session is shut down before the object is released; on PASOE
		        // only the release runs.
		        if (!connection.isPasoeServer()) {
		          pCon.getImpl().getSession().shutdown();
		        }
		        pCon.getImpl()._release();
		    }
		}
		return outputJson;
	}
}
