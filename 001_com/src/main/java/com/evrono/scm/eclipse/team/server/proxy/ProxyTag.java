package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.team.server.local.LocalTag;
import com.evrono.scm.eclipse.team.xml.XMLTag;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

import javax.xml.bind.JAXB;

/**
 * Implements the IRTBTag interface.
 */
class ProxyTag extends ProxyNodeEntity implements IRTBTag {

	/**
	 * Kept fixed so serialized tags stay compatible.
	 */
	private static final long serialVersionUID = 5431917366463019728L;

	/**
	 * Constructor.
	 * 
	 * @param repositoryId the repository id.
	 * @param xmlTag the XMLTag.
	 */
	ProxyTag(URI repositoryId, XMLTag xmlTag) {
		super(repositoryId, xmlTag);
	}

	private XMLTag getXMLTag() {
		// The cast holds because the constructor and readObject only store XMLTag entities.
		return (XMLTag)getXMLEntity();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTag#getBranchName()
	 */
	@Override
	public String getBranchName() {
		return getXMLTag().getBranchName();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTag#getAt(java.lang.String)
	 */
	@Override
	public ProxyTag getAt(String changeId) throws Exception {
		// The same tag id is looked up at another change; the result is null if the tag is missing
		// there.
		LocalTag tag = new LocalTag();
		tag.setId(getId());
		tag.setChangeId(changeId);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLTag[] xmlTags = connection.fetchXMLTags(tag);
		return (xmlTags.length == 0 ? null : new ProxyTag(repositoryId, xmlTags[0]));
	}

	/**
	 * Custom form: the URI object first, then the tag as JAXB XML; readObject must read in the
	 * same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getURI());
		JAXB.marshal(getXMLTag(), out);
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		setURI((URI)in.readObject());
		// The XML is read back as XMLTag so getXMLTag's cast holds after deserialization. The parser
		// closes what it reads, so it gets a stream whose close leaves the object stream open.
		setXMLEntity(JAXB.unmarshal(new FilterInputStream(in) {
			@Override
			public void close() {
			}
		}, XMLTag.class));
	}
}
