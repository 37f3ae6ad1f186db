package com.galletro.ubroker.util;

import java.util.Properties;

/**
 * The properties of a broker: its settings by name, and the state it shares with the threads
 * that serve it.
 */
public class ubProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** Set while a debugger is connected to the broker's debugger relay. */
	public volatile boolean debuggerIsConnected;

	/**
	 * Returns the value of a setting, or null when it is not set.
	 */
	public String getValueAsString(String name) {
		return getProperty(name);
	}
}
