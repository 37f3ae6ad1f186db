/*
 * Read-only proxy for a branch, backed by an XMLBranch that ProxyNodeEntity holds together with
 * the server URI. getAt asks the server for the same branch at another change. Custom
 * serialization writes the URI followed by the JAXB-marshalled XML, and readObject must read them
 * back in that same order.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.local.LocalBranch;
import com.evrono.scm.eclipse.team.xml.XMLBranch;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

import javax.xml.bind.JAXB;

class ProxyBranch extends ProxyNodeEntity implements IRTBBranch {

	private static final long serialVersionUID = -7744879927876069150L;

	ProxyBranch(URI uri, XMLBranch xmlBranch) {
		super(uri, xmlBranch);
	}

	private XMLBranch getXMLBranch() {
		return (XMLBranch) getXMLEntity();
	}

	@Override
	public String getBranchName() {
		return getXMLBranch().getBranchName();
	}

	/**
	 * Only the id and the requested change id are set on the request entity. The first returned
	 * branch becomes a new proxy on the same URI, or the result is null when the server returns
	 * none.
	 */
	@Override
	public ProxyBranch getAt(String changeId) throws Exception {
		// Create a local data entity for processing
		LocalBranch localBranch = new LocalBranch();
		localBranch.setId(getId());
		localBranch.setChangeId(changeId);
		URI uri = getURI();
		ProxyConnection proxyConnection = ProxyConnection.get(uri);
		// Ask server to process request
		XMLBranch[] xmlBranches = proxyConnection.fetchXMLBranches(localBranch);
		return xmlBranches.length == 0 ? null : new ProxyBranch(uri, xmlBranches[0]);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(getURI());
		JAXB.marshal(getXMLBranch(), oos);
	}

	private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException {
		setURI((URI) ois.readObject());
		setXMLEntity(JAXB.unmarshal(ois, XMLBranch.class));
	}
}
