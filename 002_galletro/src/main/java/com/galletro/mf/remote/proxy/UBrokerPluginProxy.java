/*
 * Exposes broker plugin operations to remote callers: each path argument gets the property group
 * prepended, then the call goes to the plugin's remote objects, and add, trim, kill and stop run
 * on new threads so the caller returns at once. Methods that use m_ubPluginRemote or serverType
 * rely on init having set them from the wrapped plugin. It also unpacks a zip into a directory,
 * skipping entries that resolve outside it, giving compile.lst and delete.lst unique names,
 * deleting the files named in the delete list and returning the compile list's name.
 */
package com.galletro.mf.remote.proxy;

import com.galletro.common.networkevents.IEventBroker;
import com.galletro.common.property.EPropertiesChanged;
import com.galletro.mf.remote.IUBrokerRemote;
import com.galletro.ubroker.tools.AbstractGuiPlugin;
import com.galletro.ubroker.tools.IAdminRemote;
import com.galletro.ubroker.tools.SvcControlCmd;
import com.galletro.ubroker.tools.UBGuiPlugin;
import com.galletro.ubroker.tools.UBRemoteObject;
import com.galletro.ubroker.tools.UBTRemoteObject;
import com.galletro.ubroker.util.getServerCnt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UBrokerPluginProxy extends OpenEdgePluginProxy implements
		IUBrokerRemote {
	/**
	 * Copied into m_propertySearchPrefix by initSearchPrefix.
	 */
	public static final String UBROKER_PROP_PREFIX = "TBD";
	public static final String UBROKER_METRIC_PREFIX = "ubroker.metric.vst.";
	private UBRemoteObject m_ubPluginRemote;

	public UBrokerPluginProxy(AbstractGuiPlugin p) {
		super(p);
	}

	protected void init() {
		super.init();
		// The casts require the wrapped plugin to be a UBGuiPlugin whose m_wkRemote is a
		// UBRemoteObject; otherwise a ClassCastException is thrown here.
		m_ubPluginRemote = (UBRemoteObject) ((UBGuiPlugin) plugin).m_wkRemote;
		PLUGIN_ID = m_pluginRemote.m_personality;
		// 1 = WebSpeed, 0 = AppServer
		if (m_pluginRemote.m_personality.equals("WebSpeed")) {
			this.serverType = 1;
		} else {
			// Any personality other than these two leaves serverType at whatever value it already
			// had.
			if (m_pluginRemote.m_personality.equals("AppServer")) {
				this.serverType = 0;
			}
		}
	}

	public void setConfiguration(String path, Map config) throws Exception {
		super.setConfiguration(path, config);
		// Any Throwable from the lookup or the post is swallowed, so this method only reports
		// failures from the superclass call.
		try {
			// Get the Trans service instance
			// and post a properties-changed event for it.
			UBTRemoteObject trans = UBTRemoteObject.findUBTRemoteObject(path);
			IEventBroker eventBroker = m_ubPluginRemote.getEventBroker();
			// The event goes out only when both the Trans service object and an event broker are
			// found.
			if (trans != null && eventBroker != null) {
				eventBroker.postEvent(new EPropertiesChanged(trans.stub(), null));
			}
		} catch (Throwable err0) {/* ignore */
		}
	}

	/**
	 * Returns 0 both when the lookup throws and when it reports no servers.
	 */
	public Integer getLicensedServerCount() {
		int result = 0;
		try {
			getServerCnt util = new getServerCnt();
			// serverType picks the product whose count is read, 1 for WebSpeed and 0 for
			// AppServer.
			result = util.getMaxServers(0, serverType);
		} catch (Exception err0) {
		}
		return new Integer(result);
	}

	public Integer getBrokerSettingCollectStatsData(String path) {
		int result = 0;
		// For example, group "grp" and path "b1" become "grp.b1".
		path = this.getPropertyGroup() + '.' + path;
		result = m_ubPluginRemote.getBrokerCollectDataState(path);
		return new Integer(result);
	}

	/**
	 * Returns null when there is no plugin remote, no control command or admin remote for the
	 * path, or when the remote call fails.
	 */
	public Map getAgentDetailedStatus(String path, Integer agentId) {
		Map result = null;
		path = this.getPropertyGroup() + '.' + path;
		if (m_pluginRemote != null) {
			SvcControlCmd svcCtrlCmd = (SvcControlCmd) m_pluginRemote
					.lookupControlCmd(path);
			if (svcCtrlCmd != null) {
				IAdminRemote remote = svcCtrlCmd.m_svcAdminRemote;
				if (remote != null) {
					// Status level 5 is passed as a plain integer, together with the agent id.
					try {
						// NOTE: This statement takes the statuslevel value in
						// form of integer.
						result = remote.getStatusStructured(
								5, agentId);
					} catch (RemoteException e) {
						return null;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The server count from addNewSrvrsRetNum is discarded, and the caller gets no signal when the
	 * work finishes.
	 */
	public void addServers(String path, Integer numSrv) {
		path = this.getPropertyGroup() + '.' + path;
		(new Thread(new AddServerRunnableObject(path, numSrv))).start();
	}

	public void trimServers(String path, Integer numSrv) {
		path = this.getPropertyGroup() + '.' + path;
		(new Thread(new TrimServerRunnableObject(path, numSrv))).start();
	}

	private class AddServerRunnableObject implements Runnable {
		String m_path = null;
		int m_num = -1;

		/**
		 * A null count throws NullPointerException here, in the caller's thread, because the
		 * runnable is built before the thread starts.
		 */
		public AddServerRunnableObject(String p, Integer n) {
			m_path = p;
			m_num = n.intValue();
		}

		public void run() {
			m_ubPluginRemote.addNewSrvrsRetNum(m_path, m_num);
		}
	};

	private class TrimServerRunnableObject implements Runnable {
		String m_path = null;
		int m_num = -1;

		/**
		 * As with adding, a null count fails in the caller's thread before any trim starts.
		 */
		public TrimServerRunnableObject(String p, Integer n) {
			m_path = p;
			m_num = n.intValue();
		}

		public void run() {
			m_ubPluginRemote.trimSrvrByRetNum(m_path, m_num);
		}
	};

	protected void initSearchPrefix() {
		m_propertySearchPrefix = UBROKER_PROP_PREFIX;
		m_metricSearchPrefix = UBROKER_METRIC_PREFIX;
	}

	/**
	 * Always uses the AppServer plugin, whatever this proxy's own type; returns false when that
	 * plugin is absent.
	 */
	public Boolean createAppServerInstance(String[] value) {
		boolean result = false;
		UBGuiPlugin plugin = UBGuiPlugin.getAppServerPlugin();
		if (plugin != null) {
			result = plugin.createInstance(value);
		}
		return new Boolean(result);
	}

	/**
	 * Always uses the WebSpeed plugin; returns false when that plugin is absent.
	 */
	public Boolean createWebSpeedInstance(String[] value) {
		boolean result = false;
		UBGuiPlugin plugin = UBGuiPlugin.getWebSpeedPlugin();
		if (plugin != null) {
			result = plugin.createInstance(value);
		}
		return new Boolean(result);
	}

	public Boolean deleteAppServerInstance(String name) {
		boolean result = false;
		UBGuiPlugin plugin = UBGuiPlugin.getAppServerPlugin();
		if (plugin != null) {
			result = plugin.deleteInstance(name);
		}
		return new Boolean(result);
	}

	public Boolean deleteWebSpeedInstance(String name) {
		boolean result = false;
		UBGuiPlugin plugin = UBGuiPlugin.getWebSpeedPlugin();
		if (plugin != null) {
			result = plugin.deleteInstance(name);
		}
		return new Boolean(result);
	}

	/**
	 * The unboxing loop runs outside the try, so a null element throws NullPointerException to the
	 * caller instead of returning null.
	 */
	public String publishFiles(Byte[] bytes, File toDirectory) {
		File fromZip = null;
		byte[] buffer = new byte[bytes.length];
		{
			int i = 0;
			for (Byte b : bytes) {
				buffer[i++] = b;
			}
		}
		// Write the bytes to a temporary zip file and publish from it
		BufferedOutputStream bos = null;
		try {
			// The temporary zip is removed at JVM exit; any failure while writing or publishing
			// returns null.
			fromZip = File.createTempFile("tmp", ".zip");
			fromZip.deleteOnExit();
			bos = new BufferedOutputStream(new FileOutputStream(fromZip));
			bos.write(buffer, 0, buffer.length);
			// Closing before publishing flushes the buffer, so the reader sees every byte.
			bos.close();
			return publishFiles(fromZip, toDirectory);
		} catch (Exception ex) {/* ignore */
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public String publishFiles(String fromZipPath, File toDirectory) {
		return publishFiles(new File(fromZipPath), toDirectory);
	}

	/**
	 * Returns the unique compile list name, or null when the zip has no compile.lst or extraction
	 * throws.
	 */
	private String publishFiles(File fromZip, File toDirectory) {
		BufferedOutputStream destination = null;
		ZipInputStream zis = null;
		ZipEntry zip = null;
		int count = 0;
		byte data[] = new byte[2048];
		String compileList = null;
		String deleteList = null;
		try {
			// Every entry target is checked against this base directory.
			File base = new File(toDirectory + "/");
			zis = new ZipInputStream(new FileInputStream(fromZip));
			while ((zip = zis.getNextEntry()) != null) {
				// An entry such as "../x" resolves outside the base and is skipped without writing
				// anything.
				if (!isWithin(base, new File(toDirectory + "/" + zip.getName()))) {
					continue;
				}
				// A name ending in a forward or back slash marks a directory entry, which is only
				// created.
				if (zip.getName().endsWith("/") || zip.getName().endsWith("\\")) {
					new File((toDirectory + "/" + zip.getName())).mkdirs();
				} else {
					// Parent directories of a nested entry are created before the file is opened.
					java.io.File aFile = new java.io.File(zip.getName());
					if (aFile.getParent() != null) {
						(new File((toDirectory + "/" + aFile.getParent())))
								.mkdirs();
					}
					FileOutputStream fos = null;
					// A random UUID gives each extracted list a distinct name, so two publishes
					// into one directory do not overwrite each other's lists.
					if ("compile.lst".equals(zip.getName())) {
						compileList = "compile" + UUID.randomUUID().toString()
								+ ".lst";
						fos = new FileOutputStream((toDirectory + "/" + compileList));
					} else {
						if ("delete.lst".equals(zip.getName())) {
							deleteList = "delete" + UUID.randomUUID().toString()
									+ ".lst";
							fos = new FileOutputStream(
									(toDirectory + "/" + deleteList));
						} else {
							fos = new FileOutputStream(
									(toDirectory + "/" + zip.getName()));
						}
					}
					destination = new BufferedOutputStream(fos, 2048);
					// read returns -1 at the end of the current entry, not of the whole zip.
					while ((count = zis.read(data, 0, 2048)) != -1) {
						destination.write(data, 0, count);
					}
					destination.flush();
					destination.close();
				}
			}
			zis.close();
			// Deletion runs only after every entry is extracted; with no delete list the name
			// becomes "null", which is not a file, so nothing is deleted.
			deleteFiles(deleteList, toDirectory);
			return compileList;
		} catch (Exception exp) {/* ignore */
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
				}
			}
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Reads one path per line, trimmed, deletes those paths, then deletes the list file itself;
	 * all errors are ignored.
	 */
	private void deleteFiles(String fileList, File root) {
		try {
			File file = new File(root + "/" + fileList);
			if (!file.isFile())
				return;
			LineNumberReader rd = new LineNumberReader(new FileReader(file));
			String line = null;
			List fileListAry = new ArrayList();
			while ((line = rd.readLine()) != null) {
				fileListAry.add(line.trim());
			}
			rd.close();
			deleteFiles(fileListAry, root);
			file.delete();
		} catch (Exception e) {/* ignore */
		}
	}

	/**
	 * Entries resolving outside root are skipped; the result is always true whatever the deletes
	 * return.
	 */
	private boolean deleteFiles(List<String> fileList, File root) {
		boolean result = true;
		File base = new File(root + "/");
		for (int i = 0; i < fileList.size(); i++) {
			File file = new File(root + "/" + fileList.get(i));
			if (!isWithin(base, file)) {
				continue;
			}
			if (file.exists()) {
				if (file.isDirectory()) {
					// A directory's contents are removed first, because File.delete does not
					// remove a non-empty directory.
					deleteFiles(Arrays.asList(file.list()), file);
				}
				file.delete();
			}
		}
		return result;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test; a path that cannot
	 * be resolved counts as outside.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator stops "/a/bc" from passing as inside "/a/b".
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// The second test accepts the base directory itself.
			return targetPath.startsWith(basePath)
					|| (targetPath + File.separator).equals(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * serverType 1 selects WebSpeed; any other value, including one never set, selects AppServer.
	 */
	public Boolean createInstance(String[] value) {
		boolean result = false;
		UBGuiPlugin plugin = null;
		if (serverType == 1) {
			plugin = UBGuiPlugin.getWebSpeedPlugin();
		} else {
			plugin = UBGuiPlugin.getAppServerPlugin();
		}
		if (plugin != null) {
			result = plugin.createInstance(value);
		}
		return new Boolean(result);
	}

	public Boolean deleteInstance(String name) {
		boolean result = false;
		UBGuiPlugin plugin = null;
		if (serverType == 1) {
			plugin = UBGuiPlugin.getWebSpeedPlugin();
		} else {
			plugin = UBGuiPlugin.getAppServerPlugin();
		}
		if (plugin != null) {
			result = plugin.deleteInstance(name);
		}
		return new Boolean(result);
	}

	/**
	 * The true flag makes the runnable kill the server; stopServer passes false.
	 */
	public void killServer(String path, Integer messageLevel) {
		path = this.getPropertyGroup() + '.' + path;
		(new Thread(new KillServerRunnable(m_ubPluginRemote, path, messageLevel,
				Boolean.valueOf(true)))).start();
	}

	public void stopServer(String path, Integer messageLevel) {
		path = this.getPropertyGroup() + '.' + path;
		(new Thread(new KillServerRunnable(m_ubPluginRemote, path, messageLevel,
				Boolean.valueOf(false)))).start();
	}
}
