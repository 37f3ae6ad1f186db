package com.galletro.common.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the server's plug-ins.
 */
public class FileUtil {

	/**
	 * Copies the file from to the file to, replacing it.
	 *
	 * @return false if the copy failed
	 */
	public static boolean copyFile(String from, String to) {
		try {
			Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
