package com.galletro.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The version of the installation the server runs from: the first line of the file version in
 * the installation folder (see InstallPath).
 */
public class ProgressVersion {

	/** @return the version, null when the installation has no version file */
	public static String getFullVersion() {
		File file = new File(new InstallPath().getInstallPath(), "version");
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line = in.readLine();
			return line == null ? null : line.trim();
		} catch (IOException e) {
			return null;
		}
	}
}
