/*
 * Proxy for a change list backed by an XMLChangeList. Its description and size come from the XML,
 * while getChanges fetches the individual changes from the server one batch at a time.
 * Serialization uses the same URI-then-JAXB layout as ProxyBranch.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.xml.XMLChange;
import com.evrono.scm.eclipse.team.xml.XMLChangeList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

import javax.xml.bind.JAXB;

class ProxyChangeList extends ProxyNodeEntity implements IRTBChangeList {

	private static final long serialVersionUID = 5943825894252283417L;

	ProxyChangeList(URI uri, XMLChangeList xmlChangeList) {
		super(uri, xmlChangeList);
	}

	private XMLChangeList getXMLChangeList() {
		return (XMLChangeList) getXMLEntity();
	}

	@Override
	public String getDescription() {
		return getXMLChangeList().getDescription();
	}

	@Override
	public Integer getSize() {
		return getXMLChangeList().getSize();
	}

	/**
	 * Each returned XMLChange is wrapped as a ProxyChange bound to this list's URI. batch must not
	 * be null, because fetchXMLChanges reads its start and size directly.
	 */
	@Override
	public ProxyChange[] getChanges(IRTBBatch batch) throws Exception {
		ProxyConnection proxyConnection = ProxyConnection.get(getURI());
		XMLChange[] xmlChanges = proxyConnection.fetchXMLChanges(this, batch);
		ProxyChange[] proxyChanges = new ProxyChange[xmlChanges.length];
		for (int i = 0; i < xmlChanges.length; i++) {
			proxyChanges[i] = new ProxyChange(getURI(), xmlChanges[i]);
		}
		return proxyChanges;
	}

	/**
	 * The change id is ignored, and the same change list is returned unchanged.
	 */
	@Override
	public ProxyChangeList getAt(String changeId) {
		return this;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(getURI());
		JAXB.marshal(getXMLChangeList(), oos);
	}

	private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException {
		setURI((URI) ois.readObject());
		setXMLEntity(JAXB.unmarshal(ois, XMLChangeList.class));
	}
}
