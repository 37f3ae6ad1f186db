/*
 * Read-side access to one repository, identified by a URI. Each query looks up the ProxyConnection
 * for that URI, fetches XML records, and wraps them in proxy objects bound to the same URI. Node
 * results go through ProxyConfiguration.NodeCache, and getNode checks that cache before it fetches
 * anything. Single-item lookups for change lists, branches and tags build a Local* filter from
 * their arguments, then return the first match or null. getTransaction opens a separate write
 * session, and initialize releases its connection once it finishes.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.evrono.scm.eclipse.proxy.Roundtable;
import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBRootNode;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.team.server.local.LocalBranch;
import com.evrono.scm.eclipse.team.server.local.LocalChangeList;
import com.evrono.scm.eclipse.team.server.local.LocalTag;
import com.evrono.scm.eclipse.team.xml.XMLBranch;
import com.evrono.scm.eclipse.team.xml.XMLChangeList;
import com.evrono.scm.eclipse.team.xml.XMLMergeInfo;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLTag;

import java.net.URI;
import java.util.List;

/**
 * Implements the IRTBRepository interface.
 */
public class ProxyRepository extends ProxyObject implements IRTBRepository {
	/**
	 * Constructor.
	 * 
	 * @param repositoryId the repository id.
	 */
	public ProxyRepository(URI repositoryId) {
		super(repositoryId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBRootNode getRoot() throws Exception {
		// All four selectors are null. The node that comes back is wrapped directly as a new
		// ProxyRootNode instead of going through NodeCache, so each call yields a new root object.
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLNode xmlNode = connection.fetchXMLNode(null, null, null, null);
		return new ProxyRootNode(repositoryId, xmlNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBNode getNode(String nodeId, String changeId) throws Exception {
		URI repositoryId = getURI();
		// The cache is tried first, keyed by node id and change id; on a hit no connection is
		// looked up and nothing is fetched.
		IRTBNode node = ProxyConfiguration.NodeCache.get(repositoryId, nodeId, changeId);
		if (node != null) {
			return node;
		}
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLNode xmlNode = connection.fetchXMLNode(nodeId, changeId, null, null);
		// On a miss, the fetched XML is still turned into a node through NodeCache rather than
		// wrapped here.
		return ProxyConfiguration.NodeCache.get(repositoryId, xmlNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBNode[] getNodes(String nodeId, String changeId, String childPath) throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		List<XMLNode> xmlNodes = connection.fetchXMLNodes(nodeId, changeId, childPath);
		// The array's runtime type is ProxyNode[], so every element NodeCache returns must be a
		// ProxyNode, or the store throws ArrayStoreException.
		IRTBNode[] nodes = new ProxyNode[xmlNodes.size()];
		for (int i = 0; i < xmlNodes.size(); i++) {
			nodes[i] = ProxyConfiguration.NodeCache.get(repositoryId, xmlNodes.get(i));
		}
		return nodes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBChangeList[] getChangeLists(IRTBBatch batch) throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		// A null change-list filter leaves the batch as the only selector.
		XMLChangeList[] xmlChangeLists = connection.fetchXMLChangeLists(null, batch);
		ProxyChangeList[] changeLists = new ProxyChangeList[xmlChangeLists.length];
		for (int i = 0; i < xmlChangeLists.length; i++) {
			changeLists[i] = new ProxyChangeList(repositoryId, xmlChangeLists[i]);
		}
		return changeLists;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBChangeList getChangeList(String changeId, Integer changeNumber) throws Exception {
		// The filter carries only the change id and number; the batch argument is passed as null.
		LocalChangeList changeList = new LocalChangeList();
		changeList.setChangeId(changeId);
		changeList.setChangeNumber(changeNumber);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLChangeList[] xmlChangeLists = connection.fetchXMLChangeLists(changeList, null);
		// Only the first match is used, so if two change lists match, the second is ignored; an
		// empty result gives null.
		return (xmlChangeLists.length == 0 ? null : new ProxyChangeList(repositoryId, xmlChangeLists[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBBranch getBranch(String branchId, String changeId) throws Exception {
		// The branch is selected by id as of the given change.
		LocalBranch branch = new LocalBranch();
		branch.setId(branchId);
		branch.setChangeId(changeId);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLBranch[] xmlBranches = connection.fetchXMLBranches(branch);
		return (xmlBranches.length == 0 ? null : new ProxyBranch(repositoryId, xmlBranches[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBBranch[] getBranches() throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		// A null filter asks for every branch.
		XMLBranch[] xmlBranches = connection.fetchXMLBranches(null);
		ProxyBranch[] branches = new ProxyBranch[xmlBranches.length];
		for (int i = 0; i < xmlBranches.length; i++) {
			branches[i] = new ProxyBranch(repositoryId, xmlBranches[i]);
		}
		return branches;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBBranch[] getBranches(String branchName, String changeId) throws Exception {
		// The filter is by name rather than by id, so several branches can match, and every one is
		// wrapped.
		LocalBranch branch = new LocalBranch();
		branch.setName(branchName);
		branch.setChangeId(changeId);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLBranch[] xmlBranches = connection.fetchXMLBranches(branch);
		ProxyBranch[] branches = new ProxyBranch[xmlBranches.length];
		for (int i = 0; i < xmlBranches.length; i++) {
			branches[i] = new ProxyBranch(repositoryId, xmlBranches[i]);
		}
		return branches;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBTag getTag(String tagId, String changeId) throws Exception {
		// The tag is selected by id as of the given change; as with branches, only the first match
		// is kept.
		LocalTag tag = new LocalTag();
		tag.setId(tagId);
		tag.setChangeId(changeId);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLTag[] xmlTags = connection.fetchXMLTags(tag);
		return (xmlTags.length == 0 ? null : new ProxyTag(repositoryId, xmlTags[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBTag[] getTags() throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		// A null filter asks for every tag.
		XMLTag[] xmlTags = connection.fetchXMLTags(null);
		ProxyTag[] tags = new ProxyTag[xmlTags.length];
		for (int i = 0; i < xmlTags.length; i++) {
			tags[i] = new ProxyTag(repositoryId, xmlTags[i]);
		}
		return tags;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBTag[] getTags(String tagName, String changeId) throws Exception {
		// Selecting by name can return several tags, and all of them are returned.
		LocalTag tag = new LocalTag();
		tag.setName(tagName);
		tag.setChangeId(changeId);
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLTag[] xmlTags = connection.fetchXMLTags(tag);
		ProxyTag[] tags = new ProxyTag[xmlTags.length];
		for (int i = 0; i < xmlTags.length; i++) {
			tags[i] = new ProxyTag(repositoryId, xmlTags[i]);
		}
		return tags;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBNode getMergeCommonNode(IRTBNode mergeSourceNode, IRTBNode mergeTargetNode) throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		// The server computes the common node of the two merge nodes; the result is wrapped
		// through NodeCache like other node lookups.
		XMLNode xmlNode = connection.fetchMergeCommonXMLNode(mergeSourceNode, mergeTargetNode);
		return ProxyConfiguration.NodeCache.get(repositoryId, xmlNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRTBMergeInfo getMergeInfo(IRTBMergeInfo mergeInfo) throws Exception {
		URI repositoryId = getURI();
		ProxyConnection connection = ProxyConnection.get(repositoryId);
		XMLMergeInfo xmlMergeInfo = connection.fetchXMLMergeInfo(mergeInfo);
		// The merge info is wrapped without the repository URI, unlike the other results.
		return new ProxyMergeInfo(xmlMergeInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProxyTransaction getTransaction() throws Exception {
		// Each call creates a new transaction, which its constructor already starts on the server;
		// the caller must end it with commit or cancel.
		return new ProxyTransaction(getURI());
	}

	/**
	 * Utility method to force initialization.
	 */
	public void initialize() throws Exception {
		// The connection is released in the finally block, so it is released even when roundtable
		// initialization throws.
		ProxyConnection connection = ProxyConnection.get(getURI());
		Roundtable roundtable = connection.getRoundtable();
		try {
			roundtable.initialize();
		} finally {
			connection.release();
		}
	}
}
