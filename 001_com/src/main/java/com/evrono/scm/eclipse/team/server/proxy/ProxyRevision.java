/*
 * Read-only view of one file revision. Each getter passes through a field of the wrapped
 * XMLFileRevision; only getNode converts anything, routing the embedded XML node through
 * ProxyConfiguration.NodeCache with this revision's repository URI.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRevision;
import com.evrono.scm.eclipse.team.xml.XMLFileRevision;

import java.net.URI;

/**
 * Implements the IRTBRevision interface.
 */
class ProxyRevision extends ProxyObject implements IRTBRevision {
	/**
	 * Set once by the constructor and read by every getter, so it must not be null.
	 */
	private XMLFileRevision xmlFileRevision;

	/**
	 * Constructor.
	 * 
	 * @param repositoryId the repository id.
	 * @param xmlFileRevision the XMLFileRevision.
	 */
	ProxyRevision(URI repositoryId, XMLFileRevision xmlFileRevision) {
		super(repositoryId);
		this.xmlFileRevision = xmlFileRevision;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#getRevisionNumber()
	 */
	@Override
	public int getRevisionNumber() {
		return xmlFileRevision.getRevisionNumber();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#getBranchName()
	 */
	@Override
	public String getBranchName() {
		return xmlFileRevision.getBranchName();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#exists()
	 */
	@Override
	public boolean exists() {
		// Reports the XML record's exists flag; no server call is made.
		return xmlFileRevision.isExists();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#getNode()
	 */
	@Override
	public IRTBNode getNode() {
		// The revision's node is resolved through the shared cache for this revision's repository,
		// not wrapped anew.
		return ProxyConfiguration.NodeCache.get(getURI(), xmlFileRevision.getNode());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#isIndirectContributors()
	 */
	@Override
	public boolean isIndirectContributors() {
		return xmlFileRevision.isIndirectContributors();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBRevision#isIndirectTargets()
	 */
	@Override
	public boolean isIndirectTargets() {
		return xmlFileRevision.isIndirectTargets();
	}
}
