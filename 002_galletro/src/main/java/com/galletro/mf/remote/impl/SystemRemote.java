/*
 * Exposes host-level services through one SystemPluginProxy created from a SystemPlugIn in the
 * constructor. They cover host and OS facts, Java and installation settings, port and file checks,
 * instance lists, process statistics and process sets, file transfer and log viewing, command
 * execution, process-manager agents, configuration and licensing. Every method delegates to
 * getPluginProxy() with its arguments in the given order and returns the proxy's value unchanged,
 * or nothing for void methods. The class holds no state beyond the proxy reference and adds no
 * validation, so behaviour on null or bad input is whatever the proxy does.
 */
package com.galletro.mf.remote.impl;

import com.galletro.mf.IPluginLicenseInfo;
import com.galletro.mf.remote.ISystemRemote;
import com.galletro.mf.remote.proxy.SystemPluginProxy;
import com.galletro.system.SystemPlugIn;
import com.galletro.ubroker.tools.rest.WSRemoteCmdStatus;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class SystemRemote extends PluginRemote implements ISystemRemote {
    /**
     * Final and set only in the constructor; the single route from this object to the plugin.
     */
    private final SystemPluginProxy pluginProxy;

    /**
     * Narrows the inherited accessor to SystemPluginProxy; final keeps subclasses from swapping
     * the proxy that every method uses.
     */
    @Override
    protected final SystemPluginProxy getPluginProxy() {
        return pluginProxy;
    }

    public SystemRemote(SystemPlugIn plugin) {
        // Each SystemRemote gets a new proxy of its own. There is no constructor that accepts a
        // ready proxy, so two instances never share one through this class.
        pluginProxy = new SystemPluginProxy(plugin);
    }

    public Boolean isLibraryLoaded() {
        return getPluginProxy().isLibraryLoaded();
    }

    public Boolean isLibraryInitialized() {
        return getPluginProxy().isLibraryInitialized();
    }

    public String getHostName() {
        return getPluginProxy().getHostName();
    }

    public String getIPAddress() {
        return getPluginProxy().getIPAddress();
    }

    public String getIPAddresses() {
        return getPluginProxy().getIPAddresses();
    }

    public Boolean fileExists(String name) {
        return getPluginProxy().fileExists(name);
    }

    public Boolean isPortInUse(String port, String protocol) {
        return getPluginProxy().isPortInUse(port, protocol);
    }

    public Boolean isTcpPortInUse(String port) {
        return getPluginProxy().isTcpPortInUse(port);
    }

    public Boolean isUdpPortInUse(String port) {
        return getPluginProxy().isUdpPortInUse(port);
    }

    public String getOSName() {
        return getPluginProxy().getOSName();
    }

    public String getOSVersion() {
        return getPluginProxy().getOSVersion();
    }

    public String getSystemTime() {
        return getPluginProxy().getSystemTime();
    }

    public Long getSystemUpTime() {
        return getPluginProxy().getSystemUpTime();
    }

    public Long getNumberOfProcessors() {
        return getPluginProxy().getNumberOfProcessors();
    }

    public Long getMemoryPageSize() {
        return getPluginProxy().getMemoryPageSize();
    }

    public String getJavaVendor() {
        return getPluginProxy().getJavaVendor();
    }

    public String getJavaVersion() {
        return getPluginProxy().getJavaVersion();
    }

    public String getJavaClasspath() {
        return getPluginProxy().getJavaClasspath();
    }

    public String getJavaLibpath() {
        return getPluginProxy().getJavaLibpath();
    }

    public String getPath() {
        return getPluginProxy().getPath();
    }

    public String getProgressVersion() {
        return getPluginProxy().getProgressVersion();
    }

    public String getDLC() {
        return getPluginProxy().getDLC();
    }

    public String getProperty(String name) {
        return getPluginProxy().getProperty(name);
    }

    public String pathToList(String name) {
        return getPluginProxy().pathToList(name);
    }

    public void start(String scope) {
        getPluginProxy().start(scope);
    }

    public void stop(String scope) {
        getPluginProxy().stop(scope);
    }

    /**
     * destroy is overloaded on String and Integer; a call such as destroy(null) matches both and
     * fails to compile, so callers must cast to pick one.
     */
    public void destroy(String queryId) {
        getPluginProxy().destroy(queryId);
    }

    public void destroy(Integer queryId) {
        getPluginProxy().destroy(queryId);
    }

    public String getValidSystemType(String systemType) {
        return getPluginProxy().getValidSystemType(systemType);
    }

    /**
     * Three overloads take nothing, a String or a String[]; getInstanceNames(null) is ambiguous at
     * compile time between the last two and needs a cast.
     */
    public String[] getInstanceNames() {
        return getPluginProxy().getInstanceNames();
    }

    public String[] getInstanceNames(String type) {
        return getPluginProxy().getInstanceNames(type);
    }

    public String[] getInstanceNames(String[] type) {
        return getPluginProxy().getInstanceNames(type);
    }

    /**
     * Returns a raw Vector, so the compiler gives callers no element type and each element must be
     * cast.
     */
    public Vector getInstanceNamesV() {
        return getPluginProxy().getInstanceNamesV();
    }

    public Vector getInstanceNamesV(String type) {
        return getPluginProxy().getInstanceNamesV(type);
    }

    /**
     * retValues is a boxed Boolean, so a null flag reaches the proxy as null rather than being
     * defaulted here.
     */
    public Vector getInstanceNamesV(String[] type, Boolean retValues) {
        return getPluginProxy().getInstanceNamesV(type, retValues);
    }
    
    /**
     * getStatistics2 and getStatistics both take an Integer id and return a raw Map; they differ
     * only in which proxy method they reach.
     */
    public Map getStatistics2(Integer id) {
        return getPluginProxy().getStatistics2(id);
    }

    public Map getStatistics(Integer id) {
        return getPluginProxy().getStatistics(id);
    }

    public Map getStatisticSchema(String[] names) {
        return getPluginProxy().getStatisticSchema(names);
    }

    public Boolean doCollectStatistics(Integer id) {
        return getPluginProxy().doCollectStatistics(id);
    }

    public String[] getProcessSchema() {
        return getPluginProxy().getProcessSchema();
    }

    public String[] getStringValueSchema(String type) {
        return getPluginProxy().getStringValueSchema(type);
    }

    public String[] getFormattedValueSchema(String type) {
        return getPluginProxy().getFormattedValueSchema(type);
    }

    /**
     * The one-argument form calls the proxy's one-argument overload rather than supplying a
     * doReset value here; the same holds for getFormattedStatistics.
     */
    public Properties getRawStatistics(Integer processId) {
        return getPluginProxy().getRawStatistics(processId);
    }

    public Properties getRawStatistics(Integer processId, Boolean doReset) {
        return getPluginProxy().getRawStatistics(processId, doReset);
    }

    public Properties getStringStatistics(Integer processId) {
        return getPluginProxy().getStringStatistics(processId);
    }

    public Properties getFormattedStatistics(Integer processId) {
        return getPluginProxy().getFormattedStatistics(processId);
    }

    public Properties getFormattedStatistics(Integer processId, Boolean doReset) {
        return getPluginProxy().getFormattedStatistics(processId, doReset);
    }

    public Boolean killProcess(String pid) {
        return getPluginProxy().killProcess(pid);
    }

    /**
     * The Integer returned is the kind of id the set methods below take as setId; this class
     * neither records it nor checks later ids against it.
     */
    public Integer createSet() {
        return getPluginProxy().createSet();
    }

    /**
     * addElements and removeElements each have two overloads that differ by argument count. The
     * two-argument form sends only the pid array, while the three-argument form also sends
     * exportStr ahead of the pids.
     */
    public Boolean addElements(Integer setId, String[] pidsC) {
        return getPluginProxy().addElements(setId, pidsC);
    }

    public Boolean addElements(Integer setId, String exportStr,
            String[] pids) {
        return getPluginProxy().addElements(setId, exportStr,
                pids);
    }

    public Boolean removeElements(Integer setId, String[] pidsRC) {
        return getPluginProxy().removeElements(setId, pidsRC);
    }

    public Boolean removeElements(Integer setId, String exportStr,
            String[] pids) {
        return getPluginProxy().removeElements(setId, exportStr,
                pids);
    }

    public String[] getElements(Integer setId) {
        return getPluginProxy().getElements(setId);
    }

    public String[] getElementSchema(String type) {
        return getPluginProxy().getElementSchema(type);
    }

    /**
     * Destination comes first and source second; swapping them at a call site still compiles
     * because both are Strings. The result is a primitive boolean.
     */
    public boolean copyFile(String toFile, String fromFile) {
        return getPluginProxy().copyFile(toFile, fromFile);
    }

    public boolean isLocalHost(String hostname) {
        return getPluginProxy().isLocalHost(hostname);
    }

    public Boolean isAdminServerStartupComplete() {
        return getPluginProxy().isAdminServerStartupComplete();
    }

    public Boolean isPluginLicensed(String pluginName) {
        return getPluginProxy().isPluginLicensed(pluginName);
    }

    public Boolean isRemoteFileViewerSupported() {
        return getPluginProxy().isRemoteFileViewerSupported();
    }

    public Map getFileStatistics(String fileName) {
        return getPluginProxy().getFileStatistics(fileName);
    }

    public Boolean removeFile(String fileName) {
        return getPluginProxy().removeFile(fileName);
    }

    /**
     * Declared void, so nothing from the proxy call comes back to the caller; the offsets and
     * buffer size are boxed and are forwarded even if null.
     */
    public void getFileBuffer(java.lang.String fileName, java.lang.Long beginOffset,
            java.lang.Long endOffset, java.lang.Integer bufferSize) {
        getPluginProxy().getFileBuffer(fileName, beginOffset, endOffset, bufferSize);
    }

    /**
     * Unlike RestRemote's method of the same name, this one takes a raw Map and returns nothing.
     */
    public void updateLogFileMonitor(String fvpName, Long ufvpData,
            Integer ufvpObj, Map ufvpMap) {
        getPluginProxy().updateLogFileMonitor(fvpName, ufvpData, ufvpObj, ufvpMap);
    }

    public void reloadLogFileViewer(String fvpName, Integer ufvpObj) {
        getPluginProxy().reloadLogFileViewer(fvpName, ufvpObj);
    }

    /**
     * Three exec overloads share their first five parameters: adding a Boolean wait returns a
     * long, adding an Object[] of input files returns Object[], and inFiles plus a primitive
     * boolean wait also returns Object[]. Because the last two differ only by the trailing
     * boolean, dropping it at a call site silently selects the other overload.
     */
    public long exec(String user, String pwd, String password, String[] command,
            String[] transform, Boolean wait) {
        return getPluginProxy().exec(user, pwd, password, command, transform, wait);
    }

    public Object[] exec(String user, String pwd, String password, String[] command,
            String[] transform, Object[] inFiles) {
        return getPluginProxy().exec(user, pwd, password, command, transform, inFiles);
    }

    public Object[] exec(String user, String pwd, String password, String[] command,
            String[] transform, Object[] inFiles, boolean wait) {
        return getPluginProxy().exec(user, pwd, password, command, transform, inFiles, wait);
    }

    public int waitForProcess(Long waitTime) {
        return getPluginProxy().waitForProcess(waitTime);
    }

    public int getProcessManagerAgent() {
        return getPluginProxy().getProcessManagerAgent();
    }

    public Boolean setProcessManagerProperties(Boolean init_sync,
            Properties pm5Properties) {
        return getPluginProxy().setProcessManagerProperties(init_sync,
                pm5Properties);
    }

    public Boolean releaseProcessManagerAgent(Integer agentId) {
        return getPluginProxy().releaseProcessManagerAgent(agentId);
    }

    public Boolean stopProcessManagerAgents(Integer appserverType) {
        return getPluginProxy().stopProcessManagerAgents(appserverType);
    }

    /**
     * The _args array is forwarded as a single Object[] together with the agent id and the three
     * strings, and the proxy's Object[] reply is returned as is.
     */
    public Object[] execProcessManagerRequest(Integer agentId,
            String sysCobject, String sysCfunc, String sysCdata, Object[] _args) {
        return getPluginProxy().execProcessManagerRequest(agentId, sysCobject,
                sysCfunc, sysCdata, _args);
    }

    /**
     * Declares throws Exception, so any checked exception from the proxy reaches the caller
     * unchanged; copyBytesToFile and getLogFileContent below pass exceptions through the same way.
     */
    public Map exec(String[] doCommand, String[] environmentC) throws Exception {
        return getPluginProxy().exec(doCommand, environmentC);
    }

    /**
     * Takes boxed Byte[] rather than byte[]; offset and updateRemoteSide are boxed too and are
     * forwarded without defaults.
     */
    public String copyBytesToFile(Byte[] bytesToCopy, String fileDestination, Integer offset, Boolean updateRemoteSide) throws Exception
    {
    	return getPluginProxy().copyBytesToFile(bytesToCopy, fileDestination, offset, updateRemoteSide);
    }

    /**
     * The line count comes before the path here, the reverse of reloadLogFileViewer's
     * name-then-count order.
     */
    public Map<Integer, String> getLogFileContent(Integer numLines, String logFilePath) throws Exception
    {
    	return getPluginProxy().getLogFileContent(numLines, logFilePath);
    }
    
    /**
     * Overloads getStatistics(Integer) with a String[] request, so getStatistics(null) is
     * ambiguous and needs a cast.
     */
    public Map getStatistics(String[] request) {
        return getPluginProxy().getStatistics(request);
    }

    public Map getConfiguration(String instanceName) {
        return getPluginProxy().getConfiguration(instanceName);
    }

    public Map getConfigurationSchema(String[] request) {
        return getPluginProxy().getConfigurationSchema(request);
    }
    
    /**
     * Username, password and port are passed as plain Strings in that order; the WSRemoteCmdStatus
     * comes straight from the proxy.
     */
    public WSRemoteCmdStatus deployRESTManager(String username, String password, String portNumber) {
    	return getPluginProxy().deployRESTManager(username, password, portNumber);
    }

	@Override
	public List<IPluginLicenseInfo> getPluginLicenseInfo() {
		return getPluginProxy().getPluginLicenseInfo();
	}
}
