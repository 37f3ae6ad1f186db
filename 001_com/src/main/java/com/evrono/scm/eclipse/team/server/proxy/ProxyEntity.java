/*
 * Base for proxy entities that pair the server URI with one JAXB XMLEntity. The id and change id
 * come from that object, and subclasses cast it to their own XML type.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBEntity;
import com.evrono.scm.eclipse.team.xml.XMLEntity;

import java.io.ByteArrayOutputStream;
import java.net.URI;

import javax.xml.bind.JAXB;

abstract class ProxyEntity extends ProxyObject implements IRTBEntity {

	private XMLEntity xmlEntity;

	ProxyEntity() {
	}

	ProxyEntity(URI uri, XMLEntity xmlEntity) {
		super(uri);
		setXMLEntity(xmlEntity);
	}

	void setXMLEntity(XMLEntity xmlEntity) {
		// Checked only when assertions are enabled. The no-argument constructor leaves the field
		// null until this setter runs, as it does in the subclasses' readObject methods.
		assert xmlEntity != null;
		this.xmlEntity = xmlEntity;
	}

	XMLEntity getXMLEntity() {
		return xmlEntity;
	}

	@Override
	public String getId() {
		return xmlEntity.getId();
	}

	@Override
	public String getChangeId() {
		return xmlEntity.getChangeId();
	}

	@Override
	public boolean isValid() {
		return getId() != null && getChangeId() != null;
	}

	@Override
	public ProxyRepository getRepository() {
		return new ProxyRepository(getURI());
	}

	@Override
	public String toString() {
		// Renders the wrapped entity as XML text and turns any marshalling failure into a
		// RuntimeException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			JAXB.marshal(xmlEntity, baos);
			baos.flush();
			baos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new String(baos.toByteArray());
	}
}
