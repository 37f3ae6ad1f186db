package com.galletro.common.log;

import java.io.PrintStream;

/**
 * The log of one subsystem: each message up to the subsystem's logging level is written as one
 * line, prefixed by the subsystem's name, to standard error; errors without a level are written
 * at level 1.
 */
public class Subsystem {

	protected String m_name;
	protected int m_level = 5;
	protected PrintStream m_out = System.err;

	public Subsystem(String name) {
		m_name = name;
	}

	public void log(int level, String msg) {
		if (level <= m_level)
			m_out.println(m_name + ": " + msg);
	}

	public void logErr(int level, String msg) {
		log(level, msg);
	}

	public void logErr(String msg) {
		logErr(1, msg);
	}
}
