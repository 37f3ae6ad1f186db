/*
 * Wraps one XMLChange from a change-list query and exposes its type, branch, tag and node as
 * proxies bound to the same server URI.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.xml.XMLChange;

import java.net.URI;

class ProxyChange extends ProxyObject implements IRTBChange {

	private XMLChange xmlChange;

	ProxyChange(URI uri, XMLChange xmlChange) {
		super(uri);
		this.xmlChange = xmlChange;
	}

	@Override
	public Type getType() {
		// Maps by name, so an XML type value with no matching Type constant makes valueOf throw an
		// IllegalArgumentException.
		return Type.valueOf(xmlChange.getType().value());
	}

	@Override
	public ProxyBranch getBranch() {
		return xmlChange.getBranch() == null ? null : new ProxyBranch(getURI(), xmlChange.getBranch());
	}

	@Override
	public ProxyTag getTag() {
		return xmlChange.getTag() == null ? null : new ProxyTag(getURI(), xmlChange.getTag());
	}

	@Override
	public IRTBNode getNode() {
		// Only the first XML node is used, and it is resolved through the shared
		// ProxyConfiguration.NodeCache, which must already be assigned.
		return xmlChange.getNode().size() == 0 ? null
				: ProxyConfiguration.NodeCache.get(getURI(), xmlChange.getNode().get(0));
	}
}
