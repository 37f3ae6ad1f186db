package com.galletro.common.util;

/**
 * The installation folder: the Install.Dir system property, else the DLC environment variable,
 * else the current folder.
 */
public class InstallPath {

	public String getInstallPath() {
		String dir = System.getProperty("Install.Dir");
		if (dir == null || dir.length() == 0)
			dir = System.getenv("DLC");
		if (dir == null || dir.length() == 0)
			dir = System.getProperty("user.dir");
		return dir;
	}
}
