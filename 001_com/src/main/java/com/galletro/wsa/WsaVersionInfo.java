/*
 * Holds fixed build metadata as public string fields: version, build machine, build time and
 * operating system.
 */
package com.galletro.wsa;

public class WsaVersionInfo {

	public final String buildVersion = "10.2B";
	public final String buildMachine = "host01.example";
	public final String buildTime = "Mon Dec 14 16:15:19 EST 2009";
	public final String buildOS = "solaris 5.9";
}
