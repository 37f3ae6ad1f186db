package com.galletro.mf.remote.proxy;

import com.galletro.ubroker.tools.UBRemoteObject;

/**
 * Stops or kills one server of a running broker, on a thread of its own.
 */
public class KillServerRunnable implements Runnable {

	private final UBRemoteObject m_remote;
	private final String m_path;
	private final int m_serverId;
	private final boolean m_kill;

	public KillServerRunnable(UBRemoteObject remote, String path, Integer serverId, Boolean kill) {
		m_remote = remote;
		m_path = path;
		m_serverId = serverId.intValue();
		m_kill = kill.booleanValue();
	}

	public void run() {
		m_remote.stopServer(m_path, m_serverId, m_kill);
	}
}
