/*
 * Declares the calls a remote client makes on the System plug-in, grouped by the section comments
 * below: library state, machine facts, OS metric queries, files, commands, process manager agents,
 * and the server's plug-ins. The query calls share state from one call to the next through an
 * Integer handle, so their order matters. Almost every method declares RemoteException. The
 * exceptions are copyBytesToFile, getLogFileContent and the exec that takes two arrays, which
 * declare plain Exception, so callers of those three must catch the wider type.
 */
package com.galletro.mf.remote;

import com.galletro.mf.IPluginLicenseInfo;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The System plug-in's remote facade: the machine the administration server runs on (its
 * operating system metrics, host, addresses and ports), its files and log files, commands run on
 * it, the process manager's agents, and the licences of the server's plug-ins.
 * <p>
 * OS metrics are read through queries ("sets"): createSet opens one, addElements adds elements
 * named TYPE.INSTANCE (a type of getValidSystemType, an instance of getInstanceNames(TYPE)),
 * doCollectStatistics samples them, and the get*Statistics calls read the values sampled, keyed
 * TYPE.INSTANCE.VALUE; destroy closes the query.
 */
public interface ISystemRemote extends IPluginRemote {
    // the OS metrics library
    public Boolean isLibraryLoaded() throws RemoteException;

    /**
     * Asked apart from isLibraryLoaded, so a caller can be told the library is loaded but not
     * initialized.
     */
    public Boolean isLibraryInitialized() throws RemoteException;

    public void start(String scope) throws RemoteException;

    public void stop(String scope) throws RemoteException;

    // the machine
    public String getHostName() throws RemoteException;

    public String getIPAddress() throws RemoteException;

    /**
     * Returns one String, not an array, unlike the getInstanceNames forms below.
     */
    public String getIPAddresses() throws RemoteException;

    /**
     * Takes both the port and the protocol as strings. isTcpPortInUse and isUdpPortInUse below
     * take only the port.
     */
    public Boolean isPortInUse(String port, String protocol) throws RemoteException;

    public Boolean isTcpPortInUse(String port) throws RemoteException;

    public Boolean isUdpPortInUse(String port) throws RemoteException;

    /**
     * Returns a primitive boolean, so unlike the Boolean methods around it the answer can never be
     * null.
     */
    public boolean isLocalHost(String hostname) throws RemoteException;

    public String getOSName() throws RemoteException;

    public String getOSVersion() throws RemoteException;

    public String getSystemTime() throws RemoteException;

    /**
     * Boxed Long, like the two calls below, so the type allows a null answer where a primitive
     * would not.
     */
    public Long getSystemUpTime() throws RemoteException;

    public Long getNumberOfProcessors() throws RemoteException;

    public Long getMemoryPageSize() throws RemoteException;

    public String getJavaVendor() throws RemoteException;

    public String getJavaVersion() throws RemoteException;

    public String getJavaClasspath() throws RemoteException;

    public String getJavaLibpath() throws RemoteException;

    public String getPath() throws RemoteException;

    public String getProgressVersion() throws RemoteException;

    public String getDLC() throws RemoteException;

    public String getProperty(String name) throws RemoteException;

    public String pathToList(String list) throws RemoteException;

    // OS metrics queries
    public String getValidSystemType(String systemType) throws RemoteException;

    /**
     * The no-argument form takes no type, the String form takes one type, and the array form takes
     * several. Each returns the instance names as a String array.
     */
    public String[] getInstanceNames() throws RemoteException;

    public String[] getInstanceNames(String systemType) throws RemoteException;

    public String[] getInstanceNames(String[] systemType) throws RemoteException;

    /**
     * The V variants return raw Vectors instead of String arrays. Only the form taking an array of
     * types has the skipPrefix flag.
     */
    public Vector getInstanceNamesV() throws RemoteException;

    public Vector getInstanceNamesV(String systemType) throws RemoteException;

    public Vector getInstanceNamesV(String[] systemType, Boolean skipPrefix) throws RemoteException;

    /**
     * Returns the Integer handle of a new query. Every later call on that query, down to destroy,
     * passes it back as queryId.
     */
    public Integer createSet() throws RemoteException;

    public Boolean addElements(Integer queryId, String[] elements) throws RemoteException;

    /**
     * Takes an extra String before the element array: sysObject here, sysType in the matching
     * removeElements.
     */
    public Boolean addElements(Integer queryId, String sysObject, String[] elements) throws RemoteException;

    public Boolean removeElements(Integer queryId, String[] elements) throws RemoteException;

    public Boolean removeElements(Integer queryId, String sysType, String[] elements) throws RemoteException;

    public String[] getElements(Integer queryId) throws RemoteException;

    public String[] getElementSchema(String sysType) throws RemoteException;

    public Boolean doCollectStatistics(Integer queryId) throws RemoteException;

    public Map getStatistics(Integer queryId) throws RemoteException;

    public Map getStatistics2(Integer queryId) throws RemoteException;

    /**
     * Takes a request array and no queryId, so it needs no handle from createSet.
     */
    public Map getStatistics(String[] request) throws RemoteException;

    public Map getStatisticSchema(String[] types) throws RemoteException;

    public String[] getProcessSchema() throws RemoteException;

    public String[] getStringValueSchema(String objName) throws RemoteException;

    public String[] getFormattedValueSchema(String objName) throws RemoteException;

    /**
     * Returns Properties instead of a Map. The collectData overloads add a Boolean flag that the
     * one-argument forms leave out.
     */
    public Properties getRawStatistics(Integer queryId) throws RemoteException;

    public Properties getRawStatistics(Integer queryId, Boolean collectData) throws RemoteException;

    public Properties getStringStatistics(Integer queryId) throws RemoteException;

    public Properties getFormattedStatistics(Integer queryId) throws RemoteException;

    public Properties getFormattedStatistics(Integer queryId, Boolean collectData) throws RemoteException;

    /**
     * Overloaded for a String and an Integer queryId. The handle createSet hands out is an
     * Integer, which matches the second form.
     */
    public void destroy(String queryId) throws RemoteException;

    public void destroy(Integer queryId) throws RemoteException;

    public Boolean killProcess(String instanceName) throws RemoteException;

    public Map getConfiguration(String type) throws RemoteException;

    public Map getConfigurationSchema(String[] types) throws RemoteException;

    // files; the log-file viewer and monitor post their results as events (com.galletro.system)
    public Boolean fileExists(String fileName) throws RemoteException;

    /**
     * Primitive boolean result, unlike fileExists and removeFile, which return a boxed Boolean.
     */
    public boolean copyFile(String from, String to) throws RemoteException;

    public Boolean isRemoteFileViewerSupported() throws RemoteException;

    public Map getFileStatistics(String fullFileSpec) throws RemoteException;

    public Boolean removeFile(String fullFileSpec) throws RemoteException;

    public void getFileBuffer(String fullFileSpec, Long beginOffset, Long endOffset, Integer bufferSize)
            throws RemoteException;

    public void updateLogFileMonitor(String fullFileSpec, Long lastLineOffset, Integer bufferSize,
            Map lfmProperties) throws RemoteException;

    public void reloadLogFileViewer(String fullFileSpec, Integer bufferSize) throws RemoteException;

    /**
     * Takes the bytes as a boxed Byte array, with the size and the append flag given separately,
     * and returns a String.
     */
    public String copyBytesToFile(Byte[] bytes, String filePath, Integer size, Boolean append)
            throws Exception;

    /**
     * Returns a Map keyed by Integer. Like copyBytesToFile, it declares Exception rather than
     * RemoteException.
     */
    public Map<Integer, String> getLogFileContent(Integer logFileStartLineNo, String fileWithPath)
            throws Exception;

    // commands
    public long exec(String user, String pwd, String password, String[] command, String[] transform,
            Boolean wait) throws RemoteException;

    /**
     * All three credentialed exec overloads take the same user, pwd, password, command and
     * transform arguments. This one returns an Object array and takes input files as Object
     * elements.
     */
    public Object[] exec(String user, String pwd, String password, String[] command, String[] transform,
            Object[] inFiles) throws RemoteException;

    /**
     * Adds a primitive wait flag to the form above. The first exec overload takes its wait as a
     * boxed Boolean instead.
     */
    public Object[] exec(String user, String pwd, String password, String[] command, String[] transform,
            Object[] inFiles, boolean wait) throws RemoteException;

    public int waitForProcess(Long threadId) throws RemoteException;

    /**
     * Differs from the other exec forms: it takes no credentials, adds an environment array,
     * returns a Map and declares plain Exception.
     */
    public Map exec(String[] command, String[] environment) throws Exception;

    // the process manager's agents
    public int getProcessManagerAgent() throws RemoteException;

    public Boolean setProcessManagerProperties(Boolean isManaged, Properties properties) throws RemoteException;

    /**
     * Takes an Integer agentId, matching the int type that getProcessManagerAgent returns.
     * stopProcessManagerAgents and execProcessManagerRequest take the same kind of id.
     */
    public Boolean releaseProcessManagerAgent(Integer agentId) throws RemoteException;

    public Boolean stopProcessManagerAgents(Integer agentId) throws RemoteException;

    public Object[] execProcessManagerRequest(Integer agentId, String progressPath, String user,
            String command, Object[] inFiles) throws RemoteException;

    // the administration server and its plug-ins
    public Boolean isAdminServerStartupComplete() throws RemoteException;

    /**
     * Answers for one plug-in, named by its ID string. getPluginLicenseInfo below returns a List
     * of IPluginLicenseInfo instead.
     */
    public Boolean isPluginLicensed(String pluginID) throws RemoteException;

    public List<IPluginLicenseInfo> getPluginLicenseInfo() throws RemoteException;

    /** Deploys the REST manager's web application through the web server manager at the URL. */
    public WSRemoteCmdStatus deployRESTManager(String deploymentURL, String deploymentUsername,
            String deploymentPassword) throws RemoteException;
}
