package com.galletro.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * A TCP port of this machine, given as its number or as its service name (/etc/services).
 */
public class Port {

	private final int m_port;
	private final String m_name;

	/** @throws NumberFormatException if port is neither a number nor a TCP service's name */
	public Port(String port) {
		port = port.trim();
		String name = port;
		int number = -1;
		if (port.matches("\\d+")) {
			number = Integer.parseInt(port);
		}
		try (BufferedReader in = new BufferedReader(new FileReader("/etc/services"))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
				if (fields.length >= 2 && fields[1].endsWith("/tcp")) {
					int n = Integer.parseInt(fields[1].substring(0, fields[1].indexOf('/')));
					if (number < 0 ? fields[0].equals(port) : n == number) {
						name = fields[0];
						number = n;
						break;
					}
				}
			}
		} catch (IOException e) {
			// no service names on this machine
		}
		if (number < 0) {
			throw new NumberFormatException(port);
		}
		m_port = number;
		m_name = name;
	}

	/** The port's service name, else its number. */
	public String getName() {
		return m_name;
	}

	public int getPortInt() {
		return m_port;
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
