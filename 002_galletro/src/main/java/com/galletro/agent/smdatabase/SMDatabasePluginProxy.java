/*
 * Exposes script-managed databases to remote callers through ISMDatabaseRemote. It looks each
 * database up by name with SMDatabase.findSMDatabase and forwards the call to that database or to
 * its companion AgentDatabase, which is registered under the same name prefixed with
 * "_SMDatabase_". Inherited DatabasePluginProxy calls, such as disconnectUser and the statistics
 * queries, are given that prefixed name. postLoadInit hands the loaded plug-in, its properties and
 * the agent settings to the base class. Most methods catch any exception and return a default such
 * as false, "0", "Unknown" or an empty string, usually after logging it.
 */
package com.galletro.agent.smdatabase;

import com.galletro.agent.database.AgentDatabase;
import com.galletro.agent.database.AgentPlugIn;
import com.galletro.common.log.ProLog;
import com.galletro.mf.common.IDataProviderQuery;
import com.galletro.mf.remote.ISMDatabaseRemote;
import com.galletro.mf.remote.proxy.DatabasePluginProxy;

import java.io.File;
import java.util.Map;
import java.util.Vector;

public class SMDatabasePluginProxy extends DatabasePluginProxy implements ISMDatabaseRemote {

    public SMDatabasePluginProxy(SMPlugIn inDatabasePlugIn) {
        super(inDatabasePlugIn);
    }
    
    /**
     * Re-registers the plug-in with the base class, then copies the SMPlugIn's properties and sets
     * the agent properties and property file name. The cast relies on the stored plug-in being the
     * SMPlugIn the constructor requires, and it throws ClassCastException otherwise.
     */
    public void postLoadInit() {
        super.setDatabasePlugIn(plugin);
        SMPlugIn smplugin = (SMPlugIn)plugin;
        this.setDatabaseProperties(smplugin.properties());
        this.setAgentProperties();
        this.setAgentPropertyFileName();
    }
    
    /**
     * Any exception from the agent plug-in lookup becomes the string "Unknown" rather than
     * propagating, so callers always get a string back.
     */
    public String getAgentPort() {
        String port = "0";

        try {
            port = AgentPlugIn.get().getAgentPort();
        } catch(Exception e) {
            port = "Unknown";
        }

        return port;
    }


    public Boolean disconnectUser (String dbName, Integer userNumber) {
        Boolean result = false;
        try {
            // Prepend the dbName with the agent's prefix
            String agentDbName = "_SMDatabase_" + dbName;
            result = super.disconnectUser(agentDbName, userNumber);
            
        } catch (Exception ex) {
            ProLog.logd(getPluginObject().getPluginId(),
            3,
            "Uable to disconnect user: " + ex.getMessage());
        }

        // Maps a null from the base call to FALSE, so this remote method never returns null.
        if (result == null) return Boolean.FALSE;
        return result;
    }


    /**
     * Answers a yes/no question picked by the state code: 1 idle, 2 starting, 3 initializing, 4
     * running, 5 shutting down, 6 startable, 7 stoppable, 8 deletable, 9 missing VST fields. Only
     * codes 1 and 4 depend on the version, using the agent when the major version is 3 and the
     * database itself otherwise. For example, (db, 2, 4) calls db.isRunning(). Unlisted codes, or
     * any failure, give false.
     */
    public Boolean getState(String database, Integer majVersion, Integer state) {

        boolean result = false;
        
        try {
            int version = majVersion.intValue();
            int type = state.intValue();
            // find the mgmt database instance
            SMDatabase db = SMDatabase.findSMDatabase(database);
            // If findSMDatabase returns null, this line throws; the exception is caught below and
            // the result stays false.
            AgentDatabase mgmtDB = db.getDatabaseAgent();
            switch (type) {
                case 1:
                    // for version 3 the agent state is tested
                    if (version == 3) {
                        result = mgmtDB.isIdle();
                    }else {
                        result = db.isIdle();
                    }
                    break;
                    
                case 2:
                    result = mgmtDB.isStarting();
                    break;
                    
                case 3:
                    result = mgmtDB.isInitializing();
                    break;
                    
                case 4:
                    if (version == 3) {
                        result = mgmtDB.isRunning();
                    }else {
                        result = db.isRunning();
                    }
                    break;

                case 5:
                    result = mgmtDB.isShuttingDown();
                    break;
                    
                case 6:
                    result = mgmtDB.isStartable();
                    break;
                    
                case 7:
                    result = mgmtDB.isStopable();
                    break;
                    
                case 8:
                    result = mgmtDB.isDeleteable();
                    break;

                case 9:
                    result = mgmtDB.isMissingVSTFields();
                    break;
            }
                
        } catch (NumberFormatException nfe) {
            ProLog.logd(getPluginObject().getPluginId(),
            4,
            "getState: unknown script managed database type: " 
            + majVersion.toString());
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(),
                    4,
                    "getState: failed: " + e.getMessage());
        }
        
        return Boolean.valueOf(result);
    }
    
    /**
     * Returns a status string picked by code: 2 gives the database's last known status, 3 the
     * agent's state descriptor, and 4 to 7 the status of auxiliary process 1 to 4 (code minus 3,
     * so 6 reads process 3). Any other code, including 1, or any failure leaves "Unknown".
     */
    public String getStateDescriptor(String database, Integer state) {
        String rtnValue = "Unknown";
        try {
            int sdType = state.intValue();
            // find the script managed database instance
            SMDatabase db = (SMDatabase.findSMDatabase(database));
            AgentDatabase mgmtDB = db.getDatabaseAgent();
            switch (sdType) {        
                case 2:
                    rtnValue = db.getLastKnownStatus();
                    break;
                    
                case 3:
                    rtnValue = mgmtDB.getStateDescriptor();
                    break;
                    
                case 4:
                    rtnValue = db.getAuxProcessStatus(1);
                    break;
                    
                case 5:
                    rtnValue = db.getAuxProcessStatus(2);
                    break;
                    
                case 6:
                    rtnValue = db.getAuxProcessStatus(3);
                    break;
                    
                case 7:
                    rtnValue = db.getAuxProcessStatus(4);
                    break;              
            }
            
        } catch (NumberFormatException nfe) {
            ProLog.logd(getPluginObject().getPluginId(),
            4,
            "getStateDescriptor: unknown script managed database type: " 
            + state.toString());
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(),
                    4,
                    "getStateDescriptor: failed: " + e.getMessage());
        }
        
        return rtnValue;    
    }

    
    /**
     * Collects the display names of every SMDatabase held by the SMPlugIn singleton, in that
     * vector's order. If the loop throws partway, the names gathered so far are still returned.
     * The array is never null and is empty when there are no databases.
     */
    public String[] getInstanceNames() {

        Object p = this.getDatabasePlugIn();

        if (!(p instanceof SMPlugIn))
            ;

        String[] result = null;
        Vector xresult = new Vector();

        try {
            Vector smRef = SMPlugIn.get().getSMDatabases();
            for (int i = 0; i < smRef.size(); i++) {
                xresult.addElement(((SMDatabase) smRef.elementAt(i)).getDisplayName());
            }
        } catch (Exception e) {
            ProLog.logd(getPluginObject().getPluginId(),
                    4,
                    "getInstanceNames failed: " + e.getMessage());
        }

        result = (String[]) xresult.toArray(new String[xresult.size()]);

        return result;
    }

    /**
     * True only when the plain name resolves to an SMDatabase; a lookup exception counts as false
     * and is not logged.
     */
    public Boolean databaseExists(String database) {
        boolean result = false;

        try {
            SMDatabase smDB = SMDatabase.findSMDatabase(database);
            if (smDB != null)
                return Boolean.valueOf(true);
        } catch (Exception exc) {
            result = false;
        }

        return Boolean.valueOf(result);
    }
    
    /**
     * Looks for the companion agent under the prefixed name, for example "sales" is looked up as
     * "_SMDatabase_sales".
     */
    public Boolean agentExists(String database) {
        boolean result = false;

        try {
            AgentDatabase aP = AgentDatabase.findAgentDatabase("_SMDatabase_" + database);
            if (aP != null)
                return Boolean.valueOf(true);
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "agentExists failed: " + exc.getMessage());
        }

        return Boolean.valueOf(result);
    }


    public void start(String database) {
        
    }

    public void stop(String database) {
        
    }

    /**
     * Same as delete with no broker or application service; delete does not use those two
     * arguments.
     */
    public void destroy(String database) {
        delete(database, null, null);
    }

    public void delete(String database, String brokerName, String appService) {
        try {
            // Deletes by the plain database name; a missing database makes this throw, and the
            // exception is only logged.
            SMDatabase.findSMDatabase(database).delete(true, null);
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "getBrokerPort failed: " + exc.getMessage());
        }
    }
    
    public void startAgent(String database) {
    }

    /**
     * A null name is logged instead of looked up, because concatenation would otherwise search for
     * "_SMDatabase_null".
     */
    public void stopAgent(String database) {
        try {
            if (database != null)
                AgentDatabase.findAgentDatabase("_SMDatabase_" + database).stop();
            else
                ProLog.logd(getPluginObject().getPluginId(),
                            4,
                            "stop failed: database agent name cannot be null.");
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "stop failed: " + exc.getMessage());
        }
    }

    /**
     * Same null guard and prefixing as stopAgent, followed by a delete of the agent.
     */
    public void deleteAgent(String database) {
        try {
            if (database != null)
                AgentDatabase.findAgentDatabase("_SMDatabase_" + database).delete(null);
            else
                ProLog.logd(getPluginObject().getPluginId(),
                            4,
                            "delete failed: database agent name cannot be null.");
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "delete failed: " + exc.getMessage());
        }
    }

    /**
     * Expects exactly three arguments in order: virtual name, file name and the mfgs value, all
     * passed to SMPlugIn.instantiateNew. A null array or any other count is logged and returns
     * false without creating anything.
     */
    public Boolean createDatabase(String[] createDBArgs) {
        boolean result = false;
        
        try {
            if ((createDBArgs == null) || (createDBArgs.length != 3))
                ProLog.logd(getPluginObject().getPluginId(),
                            4,
                            "create failed: incorrect number of database arguments.");
            else {
                String virtName = createDBArgs[0];
                String fileName = createDBArgs[1];
                String mfgs = createDBArgs[2];
                result = SMPlugIn.instantiateNew(virtName, fileName, mfgs);
            }
               
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "create failed: " + exc.getMessage());
        }
        
        return Boolean.valueOf(result);
    }


     /**
      * Returns "0" when the database cannot be found or the query throws.
      */
     public String getBrokerPort(String database) {
        String port = "0";
        try {
            port = SMDatabase.findSMDatabase(database).getBrokerPort();
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "getBrokerPort failed: " + exc.getMessage());
        }

        return port;
    }

    public Boolean getFileSysCS(String database) {
        boolean result = false;
        try {
            result = SMDatabase.findSMDatabase(database).getFileSysCS();
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "getFileSysCS failed: " + exc.getMessage());
        }

        return Boolean.valueOf(result);
    }
    
    /**
     * Returns the database setter's own result, or false if the lookup or the setter throws.
     */
    public Boolean setAuxProcessStatus(String database, Integer processType, String status) {
        boolean result = false;
        try {
            result = SMDatabase.findSMDatabase(database).setAuxProcessStatus(processType, status);
        } catch (Exception exc) {
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "setAuxProcessStatus failed: " + exc.getMessage());
        }
        return Boolean.valueOf(result);
    }
    
    /**
     * Starts at true and turns false only on an exception, so success here means nothing was
     * thrown.
     */
    public Boolean  setDatabasePath(String database, String sDbPath){
    	boolean result = true;
    	
    	try { 
    		SMDatabase.findSMDatabase(database).setDatabasePath(sDbPath);
    	}
    	catch (Exception exc) {
            result = false;
    		ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "setDatabasePath failed: " + exc.getMessage());
    	}
    	return Boolean.valueOf(result);
    }

    public Boolean  setDatabaseHost(String database, String sDbHost){
    	boolean result = true;
    	
    	try { 
    		SMDatabase.findSMDatabase(database).setDatabaseHost(sDbHost);
    	}
    	catch (Exception exc) {
            result = false;
    		ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "setDatabaseHost failed: " + exc.getMessage());
    	}
    	return Boolean.valueOf(result);
    }
    
    /**
     * Looks the database up by its current name and passes both names to it. plugInId is not used,
     * and success means no exception was thrown.
     */
    public Boolean rename(String plugInId, String fromDb, String toDb){
    	boolean result = true;
        try {
        	 SMDatabase.findSMDatabase(fromDb).rename(fromDb, toDb);
        }
        catch (Exception exc) {
            result = false;
        	ProLog.logd(getPluginObject().getPluginId(),
                    4, 
                    "rename failed: " + exc.getMessage());
        }
        
    	return Boolean.valueOf(result);
    }

    ////////////////////////////////////////////////////////
    ///////// STATISTICS METHODS

    public Map getStatistics(String strName, String[] rgsDcpNames) {
        // Queries the base class with the prefixed agent name, so "sales" becomes
        // "_SMDatabase_sales"; the overload below does the same.
        return super.getStatistics("_SMDatabase_" + strName, rgsDcpNames);
    }

    public Map getStatistics(String strName, IDataProviderQuery[] rgQueries) {
        return super.getStatistics("_SMDatabase_" + strName, rgQueries);
    }

    ///////// END STATISTICS METHODS
    ////////////////////////////////////////////////////////

    /**
     * Get the absolute physical file name for the database.
     * This includes the PATH portion of the name.
     *
     * @return The physical file name of the database.
     */        
    public String getAbsoluteDatabaseFileName(String database) {
        // A relative physical name is resolved against the JVM working directory by
        // File.getAbsolutePath. Any failure returns an empty string without logging.
        String name = "";

        try {
            String physicalName = SMDatabase.findSMDatabase(database).physicalName();
            File f = new File(physicalName);
            name = f.getAbsolutePath();
            
        } catch(Exception e) {
            name = "";
        }
        return name;
    }
    
    /**
     * Returns true only if save completes without throwing; a failure is logged and gives false.
     */
    public Boolean writeProperties() {
        boolean result = false;
        try {
            SMProperties prop = SMPlugIn.get().getPlugInPropertyManager();
            prop.save();
            result = true;
        } catch (Exception exc) {
            result = false;
            ProLog.logd(getPluginObject().getPluginId(),
                        4, 
                        "Property save failed: " + exc.getMessage());
        }
        return Boolean.valueOf(result);
    }
    
}
