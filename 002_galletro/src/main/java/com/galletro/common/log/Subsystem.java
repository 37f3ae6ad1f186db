package com.galletro.common.log;

/**
 * The log of one subsystem: its messages go to the plug-ins' debug log (ProLog) under the
 * subsystem's name; errors without a level are logged as warnings (level 2).
 */
public class Subsystem {

	protected String m_name;

	public Subsystem(String name) {
		m_name = name;
	}

	public void log(int level, String msg) {
		ProLog.logd(m_name, level, msg);
	}

	public void logErr(int level, String msg) {
		log(level, msg);
	}

	public void logErr(String msg) {
		logErr(2, msg);
	}
}
