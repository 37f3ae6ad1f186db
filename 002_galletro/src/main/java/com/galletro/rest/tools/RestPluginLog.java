/*
 * Routes static error and message logging calls to a Subsystem instance that get creates on first
 * use and caches in a static field.
 */
package com.galletro.rest.tools;

import com.galletro.common.log.Subsystem;

public class RestPluginLog extends Subsystem {
	static RestPluginLog self = null;
	
	

	public RestPluginLog() {
		super("AppServer REST Adapter");
	}

	
	public static RestPluginLog get() {
		if (self == null) {
			self = new RestPluginLog();
		}
		return self;
	}

	public static void logError(String err) {
		get().logErr(err);
	}
	public static void logError(int level, String err) {
		get().logErr(level, err);
	}
	
	/**
	 * Without an explicit level, messages are logged at level 5.
	 */
	public static void logMsg(String err) {
		get().log(5, err);
	}
	public static void logMsg(int level, String err) {
		get().log(level, err);
	}

	
}
