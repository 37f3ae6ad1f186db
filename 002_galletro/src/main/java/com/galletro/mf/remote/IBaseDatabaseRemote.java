package com.galletro.mf.remote;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

/**
 * The remote facade of a database plug-in, its database side: the property groups that configure
 * its databases (a property's full name is its group's path, a dot and its name), their schema,
 * and the files and ports of the machine.
 */
public interface IBaseDatabaseRemote extends IPropertyRemote
{
    public Boolean fileExists(String name) throws RemoteException;

    /** PortInUse, PortIntValue, PortName and PlatformName of a port given by number or service name. */
    public Map<String, Comparable> getPortInfo(String port) throws RemoteException;

    public String getAdminServerPort() throws RemoteException;

    public String getProperty(String propName) throws RemoteException;

    public Boolean getBooleanProperty(String propName) throws RemoteException;

    public String[] getArrayProperty(String propName) throws RemoteException;

    public Boolean putArrayProperty(String propName, String[] vals) throws RemoteException;

    public Map getConfiguration(String groupName) throws RemoteException;

    public void setConfiguration(String groupName, Map props) throws Exception;

    public Boolean removeConfiguration(String groupName) throws RemoteException;

    public Vector validateProperties(String[] names, String groupName, Map props, Map hash) throws Exception;

    public Map<String, Map> getConfigurationSchema(String[] groupNames) throws RemoteException;

    public Map getConfigurationSchema(String groupName) throws RemoteException;

    public Map getGroupSchemaHashtable() throws RemoteException;

    public Map getGroupAttributeHashtable(String groupName) throws RemoteException;

    public Map getPropertySchemaHashtable(String groupName) throws RemoteException;

    public Map getCategorySchemaHashtable(String groupName) throws RemoteException;

    public Map getCategorySchemaHashtable(String groupName, String category) throws RemoteException;

    public Map getCategorySchemaHashtable(String groupName, String[] names) throws RemoteException;

    public Map getCategoryAttributeHashtable(String groupName) throws RemoteException;

    public Map makePropertyValueHashtable(String groupName) throws RemoteException;

    public Map getThresholds(String path) throws RemoteException;

    public Map getThresholdSchema(String[] paths) throws RemoteException;

    public void setThresholds(String path, Map props) throws Exception;
}
