package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.team.server.IRTBRootNode;
import com.evrono.scm.eclipse.team.xml.XMLNode;

import java.net.URI;

/**
 * Implements the IRTBRootNode interface.
 */
class ProxyRootNode extends ProxyFolderNode implements IRTBRootNode {

	/**
	 * Kept fixed so serialized root nodes stay compatible.
	 */
	private static final long serialVersionUID = -1190292737401202803L;

	/**
	 * A no-argument constructor, public for use during deserialization.
	 */
	public ProxyRootNode() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param repositoryId the repository id.
	 * @param xmlRoot the XMLNode containing the data for the root node.
	 */
	ProxyRootNode(URI repositoryId, XMLNode xmlRoot) {
		super(repositoryId, xmlRoot);
	}
}
