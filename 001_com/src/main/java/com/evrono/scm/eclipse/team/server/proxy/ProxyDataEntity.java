/*
 * Base for proxy entities whose XML carries data-level fields: lineage, data id, change number,
 * date, author, name and comment. Each getter reads the XMLDataEntity installed by ProxyEntity.
 * getChangeLists passes this entity to ProxyConnection.fetchXMLChangeLists, which builds the
 * request according to the interfaces the concrete subclass implements. Each returned
 * XMLChangeList is wrapped as a ProxyChangeList for the same server.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBDataEntity;
import com.evrono.scm.eclipse.team.xml.XMLChangeList;
import com.evrono.scm.eclipse.team.xml.XMLDataEntity;

import java.net.URI;
import java.util.Date;

abstract class ProxyDataEntity extends ProxyEntity implements IRTBDataEntity {

	ProxyDataEntity() {
	}

	ProxyDataEntity(URI uri, XMLDataEntity xmlDataEntity) {
		super(uri, xmlDataEntity);
	}

	private XMLDataEntity getXMLDataEntity() {
		return (XMLDataEntity) getXMLEntity();
	}

	@Override
	public String getLineageId() {
		return getXMLDataEntity().getLineageId();
	}

	@Override
	public String getDataId() {
		return getXMLDataEntity().getDataId();
	}

	@Override
	public Integer getChangeNumber() {
		return getXMLDataEntity().getChangeNumber();
	}

	@Override
	public Date getDate() {
		// Converts the XML calendar value to a java.util.Date; a missing dateTime makes this throw
		// a NullPointerException.
		return getXMLDataEntity().getDateTime().toGregorianCalendar().getTime();
	}

	@Override
	public String getAuthor() {
		return getXMLDataEntity().getAuthor();
	}

	@Override
	public String getName() {
		return getXMLDataEntity().getName();
	}

	@Override
	public String getComment() {
		return getXMLDataEntity().getComment();
	}

	@Override
	public IRTBChangeList[] getChangeLists(IRTBBatch batch) throws Exception {
		ProxyConnection proxyConnection = ProxyConnection.get(getURI());
		XMLChangeList[] xmlChangeLists = proxyConnection.fetchXMLChangeLists(this, batch);
		ProxyChangeList[] proxyChangeLists = new ProxyChangeList[xmlChangeLists.length];
		for (int i = 0; i < xmlChangeLists.length; i++) {
			proxyChangeLists[i] = new ProxyChangeList(proxyConnection.getURI(), xmlChangeLists[i]);
		}
		return proxyChangeLists;
	}

	/**
	 * Adds a non-null data id to the id and change id checks done by ProxyEntity.
	 */
	@Override
	public boolean isValid() {
		return super.isValid() && getDataId() != null;
	}
}
