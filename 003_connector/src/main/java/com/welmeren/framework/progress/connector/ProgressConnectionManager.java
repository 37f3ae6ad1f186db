/*
 * Hands out authenticated AppServer connections and picks the broker URL for each company from a
 * broker list that the AppServer itself supplies. getConnection drives each request:
 * createConnection resolves the URL and opens the proxy in up to three attempts, then setGrouper
 * and authenticate run procedures on the new connection. The URL is the default server when no
 * company is given; otherwise it is looked up in the cached list, and the least-used of several
 * brokers is chosen. The list, its usage counters and its load time are static and shared by every
 * caller of the single instance, and the list is reloaded once it is older than three minutes.
 */
package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.NoSuchAppServiceException;
import com.galletro.open4gl.RunTimeProperties;
import com.galletro.open4gl.dynamicapi.ParameterSet;
import com.galletro.open4gl.dynamicapi.PersistentProc;
import com.galletro.open4gl.dynamicapi.ResultSetSchema;
import com.galletro.open4gl.dynamicapi.SessionPool;
import com.galletro.open4gl.javaproxy.Connection;
import com.welmeren.framework.log.WELMERENLog;
import com.welmeren.framework.properties.ContextProperty;
import com.welmeren.framework.properties.FluigProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.core.env.Environment;

public class ProgressConnectionManager {

	/**
	 * Spring environment kept from the first getInstance call; used for the default server URL,
	 * the integration flag and the group value passed to setGrouper.
	 */
	private Environment env;

	/**
	 * Per-thread holder for a connection description; ThreadLocal gives each thread its own value.
	 */
	public static ThreadLocal<ProgressConInfo> threadLocalProgressConInfo = new ThreadLocal<>();
	
	private static Logger logger = Logger.getLogger(ProgressConnectionManager.class.getName());
	
	private static ProgressConnectionManager instance = null;
	/**
	 * Keyed by company id, or by tenant id for the same inner map; the inner map goes from an
	 * "app|alias" key, or a historical-database code, to its broker URLs. It stays null until the
	 * first load, and getBrokerURL returns null while it is null.
	 */
	private static HashMap<String, HashMap<String, ArrayList<String>>> brokerList = null;
	/**
	 * Use counters keyed "company|app|alias|index", where index is the broker's position in its
	 * list; replaced as a whole on every list load.
	 */
	private static HashMap<String, Long> brokerBalance = null;
	/**
	 * Time in milliseconds of the last broker list load; while it is null, the next getConnection
	 * forces a load.
	 */
	private static Long timeStamp = null;

	/**
	 * The runtime properties set here are static settings of the proxy library, so they hold for
	 * every connection the process opens afterwards.
	 */
	private ProgressConnectionManager(String userName, Environment env) throws Exception {
		this.env = env;

		RunTimeProperties.setIntProperty( "PROGRESS.Session.ConnectionTimeout", 30000); // Timeout Obtendo conexão
        RunTimeProperties.setWaitIfBusy(); // Wait if busy

        
        ProgressConnection connection = null;

	}

	/**
	 * Creates the single instance on the first call; later calls return that instance and their
	 * userName and env are not used.
	 */
	public static synchronized ProgressConnectionManager getInstance(String userName, Environment env) throws Exception {
		if (instance == null)
			instance = new ProgressConnectionManager(userName, env);
		return instance;
	}

	/**
	 * Like the overloads below, this builds a ProgressConInfo and pre-resolves the broker URL;
	 * createConnection overwrites that URL whenever a company id is set.
	 */
	@Deprecated
	public ProgressConnection getConnection(String userName, String companyId) throws Exception {
		ProgressConInfo cf = new ProgressConInfo();
		cf.setUserName(userName);
		cf.setCompanyId(companyId);
		cf.setAppServer(getBrokerURL(cf));
		return getConnection(cf);
	}
	
	@Deprecated
	public ProgressConnection getConnection(String userName, String companyId, String dbHistId) throws Exception {
		ProgressConInfo cf = new ProgressConInfo();
		cf.setUserName(userName);
		cf.setCompanyId(companyId);
		cf.setDbHistId(dbHistId);
		cf.setAppServer(getBrokerURL(cf));
		return getConnection(cf);
	}

	@Deprecated
	public ProgressConnection getConnection(String userName, String companyId, String dbHistId, String programName, String programType)
			throws Exception {
		ProgressConInfo cf = new ProgressConInfo();
		cf.setUserName(userName);
		cf.setCompanyId(companyId);;
		cf.setDbHistId(dbHistId);
		cf.setProgramName(programName);
		cf.setProgramType(programType);
		cf.setAppServer(getBrokerURL(cf));
		return getConnection(cf);
	}

	/**
	 * The only legacy overload that takes the server URL as given; it is still replaced in
	 * createConnection when companyId is non-blank.
	 */
	@Deprecated
	public ProgressConnection getConnection(String userName, String companyId, String dbHistId, String programName, String programType, String appServer) throws Exception {
		ProgressConInfo cf = new ProgressConInfo();
		cf.setUserName(userName);
		cf.setCompanyId(companyId);;
		cf.setDbHistId(dbHistId);
		cf.setProgramName(programName);
		cf.setProgramType(programType);
		cf.setAppServer(appServer);
		return getConnection(cf);
	}
	
	/**
	 * On success the connection is already set up and, if a user name was given, authenticated, so
	 * the caller owns it and must release it.
	 */
	public ProgressConnection getConnection(ProgressConInfo conInfo) throws Exception {
		ProgressConnection connection = null;
		
		try {
			Date end;
			Date start = new Date();
			
			logger.log(Level.INFO, "Buscando conexao atual. " + conInfo.toString());
			// May open and release a separate bootstrap connection first, when no broker list has
			// been loaded yet.
			connection = createConnection(conInfo);
			end = new Date();
			logger.log(Level.INFO, "Realizada conexao em (" + (end.getTime()-start.getTime()) + "ms)");
			
			// Runs before authentication, so the group value is set on the AppServer session
			// before the login procedure.
			setGrouper(connection);

			// A null user name skips the login entirely, which is how the bootstrap connections
			// opened without a company are used.
			if (conInfo.getUserName() != null ) {
				start = new Date();
				logger.log(Level.INFO, "Iniciando autenticacao");
				authenticate(connection, conInfo.getUserName(), conInfo.getCompanyId(), conInfo.getProgramName(), conInfo.getProgramType());
				end = new Date();
				logger.log(Level.INFO, "Autenticado em: (" + (end.getTime()-start.getTime()) + "ms)");
			}
						
			// 180000 ms is three minutes; the list is reloaded over this new connection, so the
			// reload fails together with the request if the connection breaks.
			if ((timeStamp == null) || (System.currentTimeMillis() - timeStamp) > 180000) {
				start = new Date();
				brokerList = getBrokerCompanyList(connection, conInfo);
	            logger.log(Level.INFO, "Recarregado a lista de brokers em: (" + (new Date().getTime()-start.getTime()) + "ms)");
			}
			
			return connection;	
		} catch (ProgressConnectionRuntimeException e) {
			e.printStackTrace();			
			releaseConnection(connection);		
			throw getException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();			
			releaseConnection(connection);
			throw getException("Falha ao obter conexão com o AppServer Progress.");
		}
	
	}	
	
	/**
	 * Default server URL: the JVM system property wins over the Spring property, and if both are
	 * absent an unchecked exception is thrown.
	 */
	private String getAppserverUrl( ) {
		
		String appServer = System.getProperty("welmeren.appserver");
		if (appServer == null) {
			appServer = env.getProperty("welmeren.appserver");
			if (appServer == null) 
				throw getException("Propriedade welmeren.appserver precisa ser definida");
		}
		
		return appServer;		
	}
	
	public boolean isPasoeServer() throws Exception {
		boolean result = false;
		String appServer = System.getProperty("welmeren.appserver");
		if (appServer == null) {
			appServer = env.getProperty("welmeren.appserver");
			if (appServer == null) 
				throw getException("Propriedade welmeren.appserver precisa ser definida");
		}
		
		if (appServer.endsWith("apsv")) {
			result = true;
		}
		
		return result;
	}

	/**
	 * A company id that is null or only blanks means no broker lookup: the given appServer is
	 * used, or the default URL if that is blank too. Otherwise the URL always comes from the
	 * broker list.
	 */
	private ProgressConnection createConnection(ProgressConInfo conInfo) throws Exception {

		if (! Optional.ofNullable(conInfo.getCompanyId()).isPresent() || (conInfo.getCompanyId().trim().length() == 0)) {  
			if (! Optional.ofNullable(conInfo.getAppServer()).isPresent() || (conInfo.getAppServer().trim().length() == 0))
				conInfo.setAppServer(getAppserverUrl());  
		} else {
			// An empty dbHistId selects which of the two error messages below is shown when no
			// broker is found.
			if (! Optional.ofNullable(conInfo.getDbHistId()).isPresent()) 
				conInfo.setDbHistId(""); 
			
			// The broker list is loaded by a connection; before the first company is looked up, one
			// is opened without the company to load it.
			if (brokerList == null)
				releaseConnection(getConnection(new ProgressConInfo(conInfo.getUserName())));
			
			// Returns the default URL when the company is absent from the list, and null when the
			// company is known but has no brokers under the app/alias key.
			String brokerURL = getBrokerURL(conInfo);
			
			if ((brokerURL == null) || (brokerURL.trim().equals(""))) {
				// Only outside integrated mode (property missing or "false"): a company id made of
				// three "_"-separated parts, e.g. "a_b_c", is replaced by the user's current
				// company before a second lookup.
				if ((env.getProperty(FluigProperty.FLUIG_INTEGRATED.toString()) == null) || (env.getProperty(FluigProperty.FLUIG_INTEGRATED.toString()).equalsIgnoreCase("false"))) {
					//Tentando obter a empresa atual do usuário.
					if (conInfo.getCompanyId().split("_").length == 3) {
						conInfo.setCompanyId(getCurrentCompanyByUser(conInfo.getUserName()));
						brokerURL = getBrokerURL(conInfo);
					}
				}		
				
				// Looks up again with the same conInfo before giving up; the message then names
				// either the company with its app and alias ("*" when null) or the company with
				// its historical database.
				if ((brokerURL == null) || (brokerURL.trim().equals(""))) {
					brokerURL = getBrokerURL(conInfo);
					if ((brokerURL == null) || (brokerURL.trim().equals(""))) {				
						if (conInfo.getDbHistId().equals("")) {	
							throw new ProgressConnectionRuntimeException("Código do broker de conexão não encontrado para a Empresa: " + conInfo.getCompanyId() +  
									" Aplicativo: " + (conInfo.getxWelmerenApp() == null ? "*" : conInfo.getxWelmerenApp()) +
									" Alias: " + (conInfo.getxWelmerenAlias() == null ? "*" : conInfo.getxWelmerenAlias()) +
									"! Verifique as configurações da empresa nos Parâmetros do Foundation (BTB962AA).");
						} else {
							throw new ProgressConnectionRuntimeException("Código do broker de conexão não encontrado para a empresa " + conInfo.getCompanyId() + " e banco histórico " + conInfo.getDbHistId() +  "! Verifique as configurações de Conexão de Bancos Históricos (BTB962AE).");
						}
					}
				}
			}
						
			if (!((brokerURL.toLowerCase().startsWith("appserver:")) || brokerURL.toLowerCase().endsWith("/apsv"))) {
				throw new ProgressConnectionRuntimeException("Código do broker de conexão inválido para a Empresa: " + conInfo.getCompanyId() +  
						" Aplicativo: " + (conInfo.getxWelmerenApp() == null ? "*" : conInfo.getxWelmerenApp()) +
						" Alias: " + (conInfo.getxWelmerenAlias() == null ? "*" : conInfo.getxWelmerenAlias()) +
						"! Verifique as configurações da empresa nos Parâmetros do Foundation (BTB962AA).");
			}
					
			conInfo.setAppServer(brokerURL);
		}

		
		// The loop stops as soon as a proxy is built. Each of the three failure kinds is only
		// logged on attempts 0 and 1 and becomes a ProgressConnectionRuntimeException on attempt
		// 2.
		ProgressSDOFactoryConnection progressProxyConnection = null;
		//Ate 3 tentativas de conexao
		for (int tryit = 0; (tryit < 3) && (progressProxyConnection == null); tryit++) {
			try {	
				logger.log(Level.INFO, "WELMEREN-PROGRESS: Builded URL connection: " + conInfo.getAppServer());
				String textUidSeq = "";
				// The id from the logging library is passed into the connection; if that library's
				// classes are missing at run time, an empty id is used.
				try {
					textUidSeq = WELMERENLog.threadLocalWelmerenLog.get().getTextUidSeq();
				} catch(NoClassDefFoundError e) {
					logger.log(Level.SEVERE, "Arquivo .jar welmeren-fwk-log nao encontrada na /lib do Tomcat");
				}
				
				Connection con = new Connection(conInfo.getAppServer(), "", "", textUidSeq);						
				progressProxyConnection = new ProgressSDOFactoryConnection(con);
			} catch (SessionPool.NoAvailableSessionsException e) {
				logger.log(Level.INFO, "WELMEREN-PROGRESS: Error getting connection on [" + conInfo.getAppServer() + "] no sessions (Agents) availables");  			
				if (tryit == 2) {
					throw new ProgressConnectionRuntimeException("Falha ao obter conexão com o AppServer [" + conInfo.getAppServer() + "], não existem sessões (Agentes) disponíveis.");
				} else {
					logger.log(Level.INFO, "WELMEREN-PROGRESS: Waiting... try to connect " + (progressProxyConnection == null) );  
					progressProxyConnection = null;
				}
			} catch (NoSuchAppServiceException e) {
				logger.log(Level.INFO, "WELMEREN-PROGRESS: Error getting connection on [" + conInfo.getAppServer() + "] it is offline");  
				if (tryit == 2) {
					throw new ProgressConnectionRuntimeException("Falha ao obter conexão com o AppServer Progress [" + conInfo.getAppServer() + "] (está offline).");
				} else {
					logger.log(Level.INFO, "WELMEREN-PROGRESS: Waiting... try to connect " + (progressProxyConnection == null) );  
					progressProxyConnection = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(Level.INFO, "WELMEREN-PROGRESS: Error getting connection on [" + conInfo.getAppServer() + "]");  
				if (tryit == 2) {
					throw new ProgressConnectionRuntimeException("Falha ao obter conexão com o AppServer Progress [" + conInfo.getAppServer() + "].");
				} else {
					logger.log(Level.INFO, "WELMEREN-PROGRESS: Waiting... try to connect " + (progressProxyConnection == null) );  
					progressProxyConnection = null;
				}
			}
		}

		// Non-null here, since the third failed attempt always throws.
		return progressProxyConnection;
	}
	
	
	/**
	 * Synchronized on the instance, the same monitor used when getBrokerCompanyList swaps the
	 * counter map, so a pick never sees a half-replaced map.
	 */
	private synchronized String brokerBalance(ProgressConInfo conInfo, ArrayList<String> brList) {
		
		String key = null;
		String keyRef = null;
		String broker = null;
		long mn = -1;
		long nr = 0; 
		
		// An empty list gives null, which createConnection turns into a "broker not found" error;
		// a single broker is returned without touching any counter.
		if (brList.size() == 0) {
			return null;
		}
		
		if (brList.size() == 1) {
			return brList.get(0);
		}
		
		// Picks the lowest counter; because of "<=", ties go to the later index. With counters
		// {0:4, 1:2, 2:2}, index 1 becomes the choice and then index 2 replaces it, so broker 2 is
		// returned and its counter is set to 3.
		for (int i = 0; i < brList.size(); i++) {
			key = conInfo.getCompanyId() + "|" + getKey(conInfo.getxWelmerenApp(), conInfo.getxWelmerenAlias(), Boolean.TRUE) + "|" + i; 
			if (ProgressConnectionManager.brokerBalance.containsKey(key)) {
				nr = ProgressConnectionManager.brokerBalance.get(key);
				if (mn == -1) {
					mn = nr;
				}
				if (nr <= mn) {
					mn = nr;
					keyRef = key;
					broker = brList.get(i);
				}
			}
		}
		
		// The chosen broker's counter becomes the minimum plus one.
		mn++;
		// Once a counter would pass 5,000,000, every counter of this company and key is set to 0
		// and the chosen one to 1, so the relative order restarts from scratch.
		if (mn > 5000000) {
			for (int i = 0; i < brList.size(); i++) {
				key = conInfo.getCompanyId() + "|" + getKey(conInfo.getxWelmerenApp(), conInfo.getxWelmerenAlias(), Boolean.TRUE) + "|" + i; 
				if (ProgressConnectionManager.brokerBalance.containsKey(key)) {
					ProgressConnectionManager.brokerBalance.put(key, 0L);
				}
			}
			mn = 1;
		}
	
		ProgressConnectionManager.brokerBalance.put(keyRef, mn);

	    logger.log(Level.INFO, "Balance: " +  broker);		
		return broker;
	}

	/**
	 * Runs companyLogin in authProgressApp.p, passing user, company and an empty third value; the
	 * fourth parameter is read back as an error text, where empty means success.
	 */
	private void authenticate(ProgressConnection connection, String userName, String companyId, String programName, String programType) throws Exception {
		
		String errorReturn = null;
		
		try {
			
			
			ProgressAppObjectImpl impl = connection.getImpl();
	        ParameterSet programPS = new ParameterSet(0);
			PersistentProc proc = impl.createPersistentProc("fwk/rest/authProgressApp.p", programPS);
		    ResultSetSchema schema = new ResultSetSchema();

		    ParameterSet procParam = new ParameterSet(4);
		    procParam.setParameter(1, userName, 1, 1, false, 0);
		    procParam.setParameter(2, companyId, 1, 1, false, 0);
		    procParam.setParameter(3, "", 1, 1, false, 0);
		    procParam.setParameter(4, null, 2, 1, false, 0);

		    proc.runProcedure("companyLogin", procParam, schema);
			
		    // Cast to String and checked with isEmpty, so a null output would end up in the catch
		    // below.
		    errorReturn = (String) procParam.getOutputParameter(4);

		    // The catch below wraps every exception from this block, this one included, into a
		    // message with only the user name.
		    if (!errorReturn.isEmpty()) {
		    	throw new ProgressConnectionRuntimeException("Falha ao carregar informações do usuário no progress. Usuario:" + userName + " Error:" + errorReturn.trim());
		    }
		    
		    // Execution logging runs only when a program name is given, on the same persistent
		    // procedure as the login, and its duration is logged.
		    if (programName != null) {
		    	long t = Calendar.getInstance().getTimeInMillis();
		    	
			    procParam = new ParameterSet(2);
			    procParam.setParameter(1, programName, 1, 1, false, 0);
			    procParam.setParameter(2, programType, 1, 1, false, 0);
			    
		    	proc.runProcedure("registerLogExec", procParam, schema);
		    	
		    	logger.log(Level.INFO, "Registrou log de execucao em: " + (Calendar.getInstance().getTimeInMillis() - t) + " ms ");
		    }

		} catch (Exception e) {
			e.printStackTrace();			
			throw new ProgressConnectionRuntimeException("Falha ao carregar informações do usuário no progress. Usuario:" + userName) ;
		}

	}

	/**
	 * Null-safe. The session is shut down first only when the default server URL does not end in
	 * "apsv", even if this connection used a broker URL; the proxy object is then always released.
	 */
	private void releaseConnection(ProgressConnection connection) throws Exception {		
		String appServer = getAppserverUrl();						
		if (connection != null) {
			if (!appServer.endsWith("apsv")) {
				connection.getImpl().getSession().shutdown();	
			}
			connection.getImpl()._release();		
		}			
	}
	
	/**
	 * Calls getBrokerList in brokerCompany.p and parses its output as a JSON array; each object
	 * carries company, aplicat, alias, broker, bcoHist and optionally tenantId.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, HashMap<String, ArrayList<String>>> getBrokerCompanyList(ProgressConnection connection, ProgressConInfo conInfo) throws Exception { 
		try {
			if (connection == null) {
				connection = getConnection(conInfo);
			}
			
			ProgressAppObjectImpl impl = connection.getImpl();
	        ParameterSet programPS = new ParameterSet(0);
			PersistentProc proc = impl.createPersistentProc("fwk/rest/brokerCompany.p", programPS);
		    ResultSetSchema schema = new ResultSetSchema();

		    ParameterSet procParam = new ParameterSet(1);
		    procParam.setParameter(1, null, 2, 1, false, 0);

		    proc.runProcedure("getBrokerList", procParam, schema);
			
		    String brokerListJson = (String) procParam.getOutputParameter(1); 
		    
		    JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = (JSONArray) jsonParser.parse(brokerListJson);
			JSONObject jsonObject;
			ArrayList<String> brList;
			
			HashMap<String, HashMap<String, ArrayList<String>>> brokerList = new HashMap<String, HashMap<String, ArrayList<String>>>();
			HashMap<String, ArrayList<String>> bcoHistBrokerList = null;
			
			HashMap<String, Long> newBrokerBalance = new HashMap<String, Long>();
			
			for (int i = 0; i < jsonArray.size(); i++) {
				jsonObject = (JSONObject) jsonArray.get(i);
				
				// Several rows may share a company; their brokers are merged into that company's
				// existing inner map.
				String companyId = (String) jsonObject.get("company");
				
				boolean existCompany = brokerList.containsKey(companyId);
				
				if (existCompany) {
					bcoHistBrokerList = brokerList.get(companyId);
				} else {
					bcoHistBrokerList = new HashMap<String, ArrayList<String>>();
				}
				
				// Storage key built with isSearch false: "FIN" and "A" give "FIN|A", and null app
				// and alias give "".
				String key = getKey((String) jsonObject.get("aplicat"), (String) jsonObject.get("alias"), Boolean.FALSE);
				
				brList = new ArrayList<String>();
				
				String br = ((String) jsonObject.get("broker"));
				// Rows with the same company and key add to one list, so a broker's index is its
				// order among those rows in the JSON.
				if (bcoHistBrokerList.containsKey(key)) {
					brList = bcoHistBrokerList.get(key);
				}
				brList.add(br);
				
				// Only rows with a non-empty app/alias key get a counter, at index size−1; for
				// example, the second broker for "FIN|A" of company "10" gets "10|FIN|A|1" set to
				// 0.
				if (key.length() > 0) {
					bcoHistBrokerList.put(key, brList);
					
					newBrokerBalance.put(companyId + "|" + key + "|" + (brList.size() - 1), 0L);
				} else {
					// With an empty key, the list is stored under the historical-database code
					// instead.
					bcoHistBrokerList.put(((String) jsonObject.get("bcoHist")), brList);	
				}
				
				if (!existCompany) {		
					brokerList.put((String) jsonObject.get("company"), bcoHistBrokerList);
					
					//O mesmo map para o tenantId
					if (jsonObject.containsKey("tenantId")) {
						// The tenant id points to the very same inner map, so a lookup by tenant
						// id finds the company's brokers.
						brokerList.put((String) jsonObject.get("tenantId"), bcoHistBrokerList);
					}
					
				} 
								
				  
			}
			
			// All counters are reset to 0 with each load, because the map is built new here.
			synchronized (this) {
				brokerBalance = newBrokerBalance;
			}
			// Set only after a full parse; a failure leaves the old timestamp, so the next
			// getConnection tries the load again.
			timeStamp = System.currentTimeMillis();

			
			return brokerList;
		} catch (ProgressConnectionRuntimeException e) {
			e.printStackTrace();			
			throw getException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();			
			throw getException("Falha ao obter conexão com o AppServer Progress.");
		}
		
	}	
	
	private ProgressConnectionRuntimeException getException(String error) {
		return new ProgressConnectionRuntimeException(error);
	}
	
	/**
	 * With isSearch true, a missing or empty part becomes "*": app "FIN" and alias null give
	 * "FIN|*", and both missing give "*|*". The "|" is only added when something comes before it.
	 */
	private String getKey(String appName, String aliasName, Boolean isSearch) {
		
        StringBuffer sbKey = new StringBuffer();
        Optional<String> aplicat = Optional.ofNullable(appName);
        Optional<String> alias = Optional.ofNullable(aliasName);
        
        
        if (isSearch && (!aplicat.isPresent() || aplicat.get().equals(""))) {
        	sbKey.append("*");
        }        
        if (aplicat.isPresent() && aplicat.get().length() > 0) {
        	sbKey.append(aplicat.get());
        }

        if (sbKey.length() > 0 ) {
        	sbKey.append("|");
        }
        
        if (isSearch && (!alias.isPresent() || alias.get().equals(""))) {
        	sbKey.append("*");            
        }        
        if (alias.isPresent() && alias.get().length() > 0) {
        	sbKey.append(alias.get());
        }
        
		return sbKey.toString();
	}
	
	/**
	 * The app/alias key is built with "*" for missing parts; a company present in the list without
	 * that key gets an empty list, so brokerBalance returns null.
	 */
	private String getBrokerURL(ProgressConInfo conInfo) {
		if (brokerList != null) {
			HashMap<String, ArrayList<String>> brokerMap = brokerList.get(conInfo.getCompanyId());
			
			ArrayList<String> brList = new ArrayList<String>();
			if (brokerMap != null) {
				String key = getKey(conInfo.getxWelmerenApp(), conInfo.getxWelmerenAlias(), Boolean.TRUE);  
	            
	            if ((key.length() > 0) && brokerMap.containsKey(key)) {
	    			brList = brokerMap.get(key);
	            }
	            
	            return brokerBalance(conInfo, brList);
			} 
			
			// A company id absent from the list falls back to the default server URL instead of
			// failing.
			return getAppserverUrl(); 
		}
		
		return null;
	}
	
	/**
	 * Opens its own connection without a company and releases it in finally; the procedure gets
	 * {"username": ...} as JSON text and returns JSON whose companyId field is the result.
	 */
	private String getCurrentCompanyByUser(String userName) throws Exception {
		String companyId = "";
		ProgressConnection progressConnection = null;

		try {
		    JSONObject input = new JSONObject();
		    input.put("username", userName);
			
			//Abrindo conexao inicial sem informar a empresa
			progressConnection = getConnection(new ProgressConInfo(userName)); 
			
			ProgressAppObjectImpl impl = progressConnection.getImpl();
			PersistentProc proc = impl.createPersistentProc("fwk/rest/brokerCompany.p", new ParameterSet(0));
			
			ParameterSet procParam = new ParameterSet(2);
		    procParam.setParameter(1, input.toJSONString(), 1, 39, false, 0);
		    procParam.setParameter(2, null, 2, 39, false, 0);
		    
		    proc.runProcedure("getCurrentCompanyByUser", procParam, new ResultSetSchema());			
			
		    JSONParser jsonParser = new JSONParser();
		    // A missing companyId field gives null, which the caller passes to a second broker
		    // lookup.
		    JSONObject output = (JSONObject) jsonParser.parse(procParam.getOutputParameter(2).toString());
		    companyId = (String) output.get("companyId");

		} catch (ProgressConnectionRuntimeException e) {
			e.printStackTrace();			
			throw getException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			// Other failures are reported with the user name and the cause.
			throw new Exception("Falha ao buscar a empresa corrente do usuário: " + userName+ ". Erro: " + e.getLocalizedMessage());
		} finally {
			releaseConnection(progressConnection);
		}
		
		return companyId;		
	}
	
	/**
	 * Sends the group property from the environment, or an empty string if it is not set, to
	 * setGrouper in propServices.p.
	 */
	private void setGrouper(ProgressConnection connection) throws Exception {
        PersistentProc proc = connection.getImpl().createPersistentProc("fwk/properties/propServices.p", new ParameterSet(0));
	    ParameterSet procParam = new ParameterSet(1);
	    procParam.setParameter(1, env.getProperty(ContextProperty.ENVPROP_GROUP.toString(),""), 1, 1, false, 0);
	    proc.runProcedure("setGrouper", procParam, new ResultSetSchema());
	}
		
}
