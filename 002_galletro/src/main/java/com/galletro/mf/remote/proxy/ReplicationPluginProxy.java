/*
 * Forwards each remote replication request to the replication component that
 * JADatabase.getReplicationPluginComponent finds for the given database or group name. The methods
 * that delegate share one pattern: start from a default result, skip the lookup when
 * m_replicationIsLicensed is false, call the component only if the lookup returned one, and log
 * any Exception under this plugin's id instead of letting it escape. A caller therefore gets the
 * same default whether replication is unlicensed, no component exists for the name, or the
 * component failed. The abstract class builds on DatabasePluginProxy, whose getPluginObject
 * supplies the id used for logging.
 */
package com.galletro.mf.remote.proxy;

import com.galletro.common.log.ProLog;
import com.galletro.juniper.admin.IReplicationPluginComponent;
import com.galletro.juniper.admin.JADatabase;
import com.galletro.juniper.admin.JAPlugIn;
import com.galletro.mf.remote.IReplicationRemote;

import java.util.Map;
import java.util.Vector;

public abstract class ReplicationPluginProxy extends DatabasePluginProxy implements IReplicationRemote {
	
	/**
	 * Public and mutable, starting at true. While it is false, each delegating method returns its
	 * default without calling JADatabase at all. isReplicationLicensed reports it as is.
	 */
	public boolean m_replicationIsLicensed = true;
	
	public ReplicationPluginProxy(JAPlugIn plugin) {
		super(plugin);
	}

	@Override
	public Boolean isReplicationLicensed() {
		// Builds a new Boolean on every call, so callers should compare it with equals, not with
		// == against Boolean.TRUE.
		return new Boolean(m_replicationIsLicensed);
	}
	
	@Override
	public Boolean hasReplicationProperties(String databaseName) {
		// FALSE is what the caller sees when unlicensed, when no component is found, or when the
		// lookup or call throws.
		Boolean isReplicationPropertiesSet = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				// The database name is both the lookup key and the argument passed on, so the
				// component answers for the same name it was found by.
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					isReplicationPropertiesSet = plugin.hasReplicationProperties(databaseName);
			}
		}
		catch (Exception e) {
			 // Level 5 with the plugin id. Only e.toString() is written, which gives the exception
			 // class and message but no stack trace; the exception is then dropped.
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return isReplicationPropertiesSet;
	}
	
	@Override
	public Boolean hasReplicationServer(String databaseName) {
		Boolean hasServer = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					hasServer = plugin.hasReplicationServer(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return hasServer;
	}
	
	@Override
	public String [] getReplicationCtrlAgents(String databaseName) {
		// Unlike the Boolean queries, the default here is null rather than an empty array, so
		// callers must check for null before reading the agents.
		String [] ctrlAgents = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					ctrlAgents = plugin.getReplicationCtrlAgents(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return ctrlAgents;
	}
	
	@Override
	public Boolean hasReplicationAgent(String databaseName) {
		Boolean hasAgent = Boolean.FALSE;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					hasAgent = plugin.hasReplicationAgent(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return hasAgent;
	}
	
	@Override
	public Boolean hasReplicationTransition(String databaseName) {
		Boolean hasTransition = Boolean.FALSE;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					hasTransition = plugin.hasReplicationTransition(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return hasTransition;
	}
	
	@Override
	public Integer isReplicationEnabled(String databaseName) {
		// 0 is the fallback for every failure path. Any other value can only come from the
		// component's own isReplicationEnabled.
		Integer status = new Integer(0);
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					status = plugin.isReplicationEnabled(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return status;
	}

	@Override
	public Boolean writeReplicationProperties(String databaseName) throws Exception {
		Boolean result = Boolean.FALSE;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					result = plugin.writeReplicationProperties(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Vector validateReplicationProperties(String groupName, String[] propNames, String propertyName, Map propValList, Map attrValList) {
		// An empty Vector, not null, is returned on every fallback path, so callers can iterate
		// the result without a null check.
		Vector result = new Vector();

		try {
			if (m_replicationIsLicensed) {
				// The lookup here is keyed by groupName, which is also passed on as the first
				// argument to the component.
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
					
				if (plugin != null) {
					java.util.Hashtable tmpPropValueList = null;
					// A Hashtable argument is passed on as the same object, not copied, so the
					// component works on the caller's map. Any other Map is copied into a new
					// Hashtable. A null propValList fails the instanceof test, and putAll(null)
					// then throws NullPointerException. That exception is caught, and the empty
					// Vector is returned.
					if(propValList instanceof java.util.Hashtable)
						tmpPropValueList = (java.util.Hashtable)propValList;
					else {
						tmpPropValueList = new java.util.Hashtable();
						// Hashtable rejects null keys and values. A HashMap holding, for example,
						// a null value makes this putAll throw. The exception is logged, and the
						// empty result is kept.
						tmpPropValueList.putAll(propValList);
					}
	
					// attribute values are always passed on as a copy
					java.util.Hashtable tmpAttrValueList = new java.util.Hashtable();
					// A null attrValList, or one holding a null key or value, throws here before
					// the component is called. The caller then receives the empty Vector.
					tmpAttrValueList.putAll(attrValList);
					
					result = plugin.validateReplicationProperties(groupName, propNames, propertyName, tmpPropValueList, tmpAttrValueList);
				}
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return  result;
	}

	@Override
	public Map getReplicationConfiguration(String groupName, String propertyName) {
		// The fallback is an empty Hashtable, unlike the group schema methods further down, whose
		// fallback is null.
		Map result = new java.util.Hashtable();

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
					
				if(plugin != null)
					result = plugin.getReplicationConfiguration(groupName, propertyName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationConfigurationSchema(String groupName, String[] propNames) {
		// Overload taking several property names; it differs from the next method only in passing
		// the String[] on.
		Map result = new java.util.Hashtable();

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
					
				if(plugin != null)
					result = plugin.getReplicationConfigurationSchema(groupName, propNames);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationConfigurationSchema(String groupName, String propertyName) {
		// Single-property overload. Its fallback on every failure path is the same empty
		// Hashtable.
		Map result = new java.util.Hashtable();
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
					
				if(plugin != null)
					result = plugin.getReplicationConfigurationSchema(groupName, propertyName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public void setReplicationConfiguration(String groupName, String propertyName, Map properties) throws Exception {
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
						
				if(plugin != null) {
					java.util.Hashtable tmpPropertyList = null;
					// Same conversion as in validateReplicationProperties. A Hashtable is handed
					// over directly, any other Map is copied, and a null map or a null entry
					// throws inside the try block.
					if(properties instanceof java.util.Hashtable)
						tmpPropertyList = (java.util.Hashtable)properties;
					else {
						tmpPropertyList = new java.util.Hashtable();
						tmpPropertyList.putAll(properties);
					}
					
					plugin.setReplicationConfiguration(groupName, propertyName, tmpPropertyList);
				}
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
	}
	
	@Override
	public Map getReplicationGroupSchemaHashtable(String databaseName, String schemaName) {
		// null is the fallback here and in the other schema and attribute lookups that follow, so
		// callers must guard against it.
		Map result = null;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.getReplicationGroupSchemaHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationGroupAttributeHashtable(String databaseName, String schemaName) {
		Map result = null;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					result = plugin.getReplicationGroupAttributeHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationPropertySchemaHashtable(String databaseName, String schemaName) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.getReplicationPropertySchemaHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.getReplicationCategorySchemaHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return result;
	}

	@Override
	public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String categoryName) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.getReplicationCategorySchemaHashtable(databaseName, schemaName, categoryName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationCategorySchemaHashtable(String databaseName, String schemaName, String[] categoryNames) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					result = plugin.getReplicationCategorySchemaHashtable(databaseName, schemaName, categoryNames);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map getReplicationCategoryAttributeHashtable(String databaseName, String schemaName) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.getReplicationCategoryAttributeHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Map makeReplicationPropertyValueHashtable(String databaseName, String schemaName) {
		Map result = null;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.makeReplicationPropertyValueHashtable(databaseName, schemaName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}
	
	@Override
	public Boolean replicationCtrlAgentNameUsed(String groupName, String name) {
		Boolean result = Boolean.FALSE;

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
						
				if(plugin != null)
					result = plugin.replicationCtrlAgentNameUsed(groupName, name);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public String replicationCtrlAgentMakeNewName(String databaseName) {
		// The fallback is an empty string rather than null. Callers should treat an empty result
		// as "no name produced".
		String result = "";

		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.replicationCtrlAgentMakeNewName(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Boolean replicationServerCreateNew(String databaseName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					result = plugin.replicationServerCreateNew(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Boolean replicationAgentCreateNew(String databaseName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.replicationAgentCreateNew(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return result;
	}

	@Override
	public Boolean replicationTransitionCreateNew(String databaseName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.replicationTransitionCreateNew(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return result;
	}
	
	@Override
	public Boolean replicationCtrlAgentCreateNew(String groupName, String serverName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
						
				if(plugin != null)
					result = plugin.replicationCtrlAgentCreateNew(groupName, serverName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return result;
	}
	
	@Override
	public Boolean replicationDeleteCtrlAgent(String groupName, String agentName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
						
				if(plugin != null)
					result = plugin.replicationDeleteCtrlAgent(groupName, agentName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
			
		return result;
	}
	
	@Override
	public Boolean replicationDeleteServer(String databaseName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
					
				if(plugin != null)
					result = plugin.replicationDeleteServer(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}

	@Override
	public Boolean replicationDeleteAgent(String databaseName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(databaseName);
						
				if(plugin != null)
					result = plugin.replicationDeleteAgent(databaseName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
				
		return result;
	}
	
	@Override
	public Boolean replicationDeleteTransition(String groupName) {
		// Answers false at once, with no license check and no component lookup. The value is
		// autoboxed to Boolean.FALSE.
		return false;
	}
	
	@Override
	public Boolean replicationPropertyRefresh(String groupName) {
		Boolean result = Boolean.FALSE;
		
		try {
			if (m_replicationIsLicensed) {
				IReplicationPluginComponent plugin = JADatabase.getReplicationPluginComponent(groupName);
					
				if(plugin != null)
					result = plugin.replicationPropertyRefresh(groupName);
			}
		}
		catch (Exception e) {
			 ProLog.logd(this.getPluginObject().getPluginId(), 5,
			 e.toString());
		}
		
		return result;
	}
}
