package com.galletro.common.util;

/**
 * The environment of the process the server runs in.
 */
public class Environment {

	/** The value of the environment variable, null when it is not set. */
	public String getEnvironmentValueJNI(String name) {
		return System.getenv(name);
	}
}
