/*
 * Holds process-wide static settings that the proxy classes read; ProxyChange.getNode, for
 * example, resolves nodes through NodeCache, so NodeCache must be assigned before that call.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.credentials.ICredentialsProvider;
import com.evrono.scm.eclipse.team.server.IRTBNodeCache;

/**
 * Used to supply properties to the proxy classes.
 */
public class ProxyConfiguration {

	public static ICredentialsProvider CredentialsProvider;
	public static String CertificateStore;

	public static String ClientVersion;
	public static String DebugDirectory;

	public static IRTBNodeCache NodeCache;

}
