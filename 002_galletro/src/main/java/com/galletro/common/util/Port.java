package com.galletro.common.util;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * A TCP port of this machine, given as its number.
 */
public class Port {

	private final int m_port;

	/** @throws NumberFormatException if port is not a number */
	public Port(String port) {
		m_port = Integer.parseInt(port.trim());
	}

	/** @return true if the port can't be listened on, on every address of this machine. */
	public boolean isInUse() {
		try (ServerSocket socket = new ServerSocket(m_port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}
}
