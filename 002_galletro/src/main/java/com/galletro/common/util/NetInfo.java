package com.galletro.common.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Facts about this machine's network addresses.
 */
public class NetInfo {

	/**
	 * @return true if the host name or address resolves to an address of this machine: a
	 *         loopback or wildcard address, or one bound to one of its network interfaces
	 */
	public static boolean isLocalHost(String hostname) {
		try {
			for (InetAddress addr : InetAddress.getAllByName(hostname)) {
				if (addr.isLoopbackAddress() || addr.isAnyLocalAddress()
						|| NetworkInterface.getByInetAddress(addr) != null)
					return true;
			}
		} catch (UnknownHostException | SocketException e) {
			// not an address of this machine
		}
		return false;
	}
}
