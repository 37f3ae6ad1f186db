/*
 * Adapts ProgressSDOFactory to ProgressConnection so ProgressConnector can reach its AppServer
 * object; both constructors pass straight to the parent.
 */
package com.welmeren.framework.progress.connector;

import com.galletro.open4gl.javaproxy.Connection;

public class ProgressSDOFactoryConnection extends ProgressSDOFactory implements ProgressConnection {

	public ProgressSDOFactoryConnection(String urlString, String userId, String password, String appServerInfo) throws Exception {
		super(urlString, userId, password, appServerInfo);
	}
	
	public ProgressSDOFactoryConnection(Connection connection) throws Exception {
	    super(connection); 
	}

	/**
	 * Returns the same object the inherited methods delegate to, so releasing it affects both.
	 */
	@Override
	public ProgressAppObjectImpl getImpl() {
	
		return m_ProgressProxyImpl;
	}

}
