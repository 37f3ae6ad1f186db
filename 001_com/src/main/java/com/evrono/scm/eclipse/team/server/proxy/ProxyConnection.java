/*
 * Keeps one connection object per server URI and turns each typed query into a JAXB request object
 * sent through ProxyUtils.processRequest. Queries cover node graphs, revisions, file history,
 * change lists, changes, branches, tags, merge data and byte content. Every fetch method obtains
 * the Roundtable through getRoundtable, which gives the calling thread exclusive use, and releases
 * it in a finally block. The inner Timer thread owns the Roundtable's lifetime: it creates it
 * lazily on first use and closes it after it has stayed unlocked for about five seconds. Proxy
 * entities call get(uri) and then one fetch method per operation.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.galletro.open4gl.LongHolder;
import com.galletro.open4gl.MemptrHolder;
import com.evrono.scm.eclipse.cache.ICache;
import com.evrono.scm.eclipse.cache.SizableCache;
import com.evrono.scm.eclipse.proxy.Roundtable;
import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBDataEntity;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBMergeInfo;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.team.xml.XMLBatch;
import com.evrono.scm.eclipse.team.xml.XMLBranch;
import com.evrono.scm.eclipse.team.xml.XMLBranches;
import com.evrono.scm.eclipse.team.xml.XMLChange;
import com.evrono.scm.eclipse.team.xml.XMLChangeList;
import com.evrono.scm.eclipse.team.xml.XMLFileHistory;
import com.evrono.scm.eclipse.team.xml.XMLFileHistoryType;
import com.evrono.scm.eclipse.team.xml.XMLFileRevision;
import com.evrono.scm.eclipse.team.xml.XMLGraph;
import com.evrono.scm.eclipse.team.xml.XMLHistory;
import com.evrono.scm.eclipse.team.xml.XMLMerge;
import com.evrono.scm.eclipse.team.xml.XMLMergeGraph;
import com.evrono.scm.eclipse.team.xml.XMLMergeInfo;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLTag;
import com.evrono.scm.eclipse.team.xml.XMLTags;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.net.URI;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has references to connections to RTBs running on Progress App Servers.
 */
class ProxyConnection extends ProxyObject {

	static final int DATA_COLUMN_INDEX = 1;
	static final String DATA_COLUMN_NAME = "Data";

	private static final Logger LOGGER = LoggerUtils.getLogger(ProxyConnection.class);
	/**
	 * Reached only through the synchronized get method, with entries keyed by server URI.
	 */
	private static final ICache<URI, ProxyConnection> CACHE = new SizableCache<URI, ProxyConnection>(10,
			1);

	/**
	 * Field initializers run after super(uri), so the Timer constructor can already read getURI()
	 * when it names its thread.
	 */
	private Timer timer = new Timer();

	/**
	 * Check-then-put is synchronized, so only one proxy is created for each URI.
	 */
	static synchronized ProxyConnection get(URI uri) {
		ProxyConnection serverProxy = CACHE.get(uri);
		if (serverProxy == null) {
			serverProxy = new ProxyConnection(uri);
			CACHE.put(uri, serverProxy);
		}
		return serverProxy;
	}

	private ProxyConnection(URI uri) {
		super(uri);
	}

	/**
	 * depth and isPath are copied into the graph request unchanged. Only the first node of the
	 * response is returned, or null when the server sends none.
	 */
	XMLNode fetchXMLNode(String nodeId, String changeId, Integer depth, Boolean isPath) throws Exception {
		XMLGraph xmlGraph = new XMLGraph();
		xmlGraph.setNodeId(nodeId);
		xmlGraph.setChangeId(changeId);
		xmlGraph.setDepth(depth);
		xmlGraph.setPath(isPath);
		try {
			xmlGraph = processRequest(xmlGraph, XMLGraph.class);
			return xmlGraph.getNode().size() == 0 ? null : xmlGraph.getNode().get(0);
		} finally {
			release();
		}
	}

	/**
	 * Unlike fetchXMLNode, this returns the whole node list of the response, with childPath sent
	 * as the graph's child path.
	 */
	List<XMLNode> fetchXMLNodes(String nodeId, String changeId, String childPath)
			throws Exception {
		XMLGraph xmlGraph = new XMLGraph();
		xmlGraph.setNodeId(nodeId);
		xmlGraph.setChangeId(changeId);
		xmlGraph.setChildPath(childPath);
		try {
			xmlGraph = processRequest(xmlGraph, XMLGraph.class);
			return xmlGraph.getNode();
		} finally {
			release();
		}
	}

	/**
	 * The node's id and change id identify the revision, and the server's response object is
	 * returned as it is.
	 */
	XMLFileRevision fetchXMLRevision(IRTBNode node) throws Exception {
		XMLFileRevision xmlRevision = new XMLFileRevision();
		xmlRevision.setNodeId(node.getId());
		xmlRevision.setChangeId(node.getChangeId());
		try {
			return processRequest(xmlRevision, XMLFileRevision.class);
		} finally {
			release();
		}
	}

	/**
	 * The history type is sent along with the node's id and change id, and the file revisions
	 * listed in the response are returned.
	 */
	List<XMLFileRevision> fetchXMLFileHistory(IRTBNode node, XMLFileHistoryType xmlFileHistoryType)
			throws Exception {
		XMLFileHistory xmlFileHistory = new XMLFileHistory();
		xmlFileHistory.setNodeId(node.getId());
		xmlFileHistory.setChangeId(node.getChangeId());
		xmlFileHistory.setType(xmlFileHistoryType);
		try {
			xmlFileHistory = processRequest(xmlFileHistory, XMLFileHistory.class);
			return xmlFileHistory.getFileRevision();
		} finally {
			release();
		}
	}

	/**
	 * Builds one XMLHistory whose content depends on the interfaces dataEntity implements. The
	 * instanceof checks are independent, so an entity matching several of them fills several parts
	 * of the request. A null batch sends no batch element. The result is the response's change
	 * lists as an array, which is empty when the server returns none.
	 */
	XMLChangeList[] fetchXMLChangeLists(IRTBDataEntity dataEntity, IRTBBatch batch) throws Exception {
		XMLHistory xmlHistory = new XMLHistory();
		if (batch != null) {
			XMLBatch xmlBatch = new XMLBatch();
			xmlBatch.setStart(batch.getStart());
			xmlBatch.setSize(batch.getSize());
			xmlHistory.setBatch(xmlBatch);
		}
		if (dataEntity instanceof IRTBBranch) {
			IRTBBranch branch = (IRTBBranch) dataEntity;
			XMLBranch xmlBranch = ProxyUtils.copyEntity(branch, new XMLBranch());
			xmlBranch.setNode(ProxyUtils.copyEntity(branch.getNode(), new XMLNode()));
			xmlHistory.setBranch(xmlBranch);
			// When the batch asks for everything, the change ids are cleared only on the freshly
			// copied XML objects, so the caller's entity keeps its own values.
			if (batch != null && batch.isGetAll()) {
				xmlBranch.setChangeId(null);
				xmlBranch.getNode().setChangeId(null);
			}
		}
		if (dataEntity instanceof IRTBTag) {
			IRTBTag tag = (IRTBTag) dataEntity;
			XMLTag xmlTag = ProxyUtils.copyEntity(tag, new XMLTag());
			xmlTag.setNode(ProxyUtils.copyEntity(tag.getNode(), new XMLNode()));
			xmlHistory.setTag(xmlTag);
			if (batch != null && batch.isGetAll()) {
				xmlTag.setChangeId(null);
				xmlTag.getNode().setChangeId(null);
			}
		}
		if (dataEntity instanceof IRTBNode) {
			xmlHistory.setNode(ProxyUtils.copyEntity(dataEntity, new XMLNode()));
			if (batch != null && batch.isGetAll()) {
				xmlHistory.getNode().setChangeId(null);
			}
		}
		if (dataEntity instanceof IRTBChangeList) {
			// The change number is set separately, after the generic entity copy.
			XMLChangeList xmlChangeList = ProxyUtils.copyEntity(dataEntity, new XMLChangeList());
			xmlChangeList.setChangeNumber(dataEntity.getChangeNumber());
			xmlHistory.getChangeList().add(xmlChangeList);
		}
		try {
			xmlHistory = processRequest(xmlHistory, XMLHistory.class);
			return xmlHistory.getChangeList().toArray(new XMLChangeList[0]);
		} finally {
			release();
		}
	}

	/**
	 * batch is dereferenced immediately, so unlike fetchXMLChangeLists this method needs a
	 * non-null batch. The change list is identified in the request only by its change id.
	 */
	XMLChange[] fetchXMLChanges(IRTBChangeList changeList, IRTBBatch batch) throws Exception {
		XMLBatch xmlBatch = new XMLBatch();
		xmlBatch.setStart(batch.getStart());
		xmlBatch.setSize(batch.getSize());
		XMLHistory xmlHistory = new XMLHistory();
		xmlHistory.setBatch(xmlBatch);
		xmlHistory.setChangeId(changeList.getChangeId());
		try {
			xmlHistory = processRequest(xmlHistory, XMLHistory.class);
			return xmlHistory.getChange().toArray(new XMLChange[0]);
		} finally {
			release();
		}
	}

	/**
	 * A node entity is sent as the request node, and a branch entity is added to the request's
	 * branch list. The response's branches are returned as an array.
	 */
	XMLBranch[] fetchXMLBranches(IRTBDataEntity dataEntity) throws Exception {
		XMLBranches xmlBranches = new XMLBranches();
		if (dataEntity instanceof IRTBNode) {
			xmlBranches.setNode(ProxyUtils.copyEntity(dataEntity, new XMLNode()));
		}
		if (dataEntity instanceof IRTBBranch) {
			XMLBranch xmlBranch = ProxyUtils.copyDataEntity(dataEntity, new XMLBranch());
			xmlBranches.getBranch().add(xmlBranch);
		}
		try {
			xmlBranches = processRequest(xmlBranches, XMLBranches.class);
			return xmlBranches.getBranch().toArray(new XMLBranch[0]);
		} finally {
			release();
		}
	}

	/**
	 * Follows the same pattern as fetchXMLBranches, applied to tags.
	 */
	XMLTag[] fetchXMLTags(IRTBDataEntity dataEntity) throws Exception {
		XMLTags xmlTags = new XMLTags();
		if (dataEntity instanceof IRTBNode) {
			xmlTags.setNode(ProxyUtils.copyEntity(dataEntity, new XMLNode()));
		}
		if (dataEntity instanceof IRTBTag) {
			XMLTag xmlTag = ProxyUtils.copyDataEntity(dataEntity, new XMLTag());
			xmlTags.getTag().add(xmlTag);
		}
		try {
			xmlTags = processRequest(xmlTags, XMLTags.class);
			return xmlTags.getTag().toArray(new XMLTag[0]);
		} finally {
			release();
		}
	}

	/**
	 * The target node's id and change id identify the graph, and the source node travels inside
	 * it; the response's single node is returned.
	 */
	XMLNode fetchMergeCommonXMLNode(IRTBNode mergeSourceNode, IRTBNode mergeTargetNode) throws Exception {
		XMLMergeGraph xmlMergeGraph = new XMLMergeGraph();
		xmlMergeGraph.setNodeId(mergeTargetNode.getId());
		xmlMergeGraph.setChangeId(mergeTargetNode.getChangeId());
		xmlMergeGraph.setNode(ProxyUtils.copyEntity(mergeSourceNode, new XMLNode()));
		try {
			xmlMergeGraph = processRequest(xmlMergeGraph, XMLMergeGraph.class);
			return xmlMergeGraph.getNode();
		} finally {
			release();
		}
	}

	/**
	 * Copies the whole merge description, including every IRTBMerge, into the request and returns
	 * the server's filled-in version. The source nodes map to the Contrib fields of the XML type.
	 */
	XMLMergeInfo fetchXMLMergeInfo(IRTBMergeInfo mergeInfo) throws Exception {
		XMLMergeInfo xmlMergeInfo = new XMLMergeInfo();
		xmlMergeInfo.setType(mergeInfo.getType());
		xmlMergeInfo.setContribRootNode(ProxyUtils.copyEntity(mergeInfo.getSourceRootNode(), new XMLNode()));
		xmlMergeInfo.setTargetRootNode(ProxyUtils.copyEntity(mergeInfo.getTargetRootNode(), new XMLNode()));
		xmlMergeInfo.setContribNode(ProxyUtils.copyEntity(mergeInfo.getSourceNode(), new XMLNode()));
		xmlMergeInfo.setCommonNode(ProxyUtils.copyEntity(mergeInfo.getCommonNode(), new XMLNode()));
		xmlMergeInfo.setTargetNode(ProxyUtils.copyEntity(mergeInfo.getTargetNode(), new XMLNode()));
		for (IRTBMerge merge : mergeInfo.getMerges()) {
			xmlMergeInfo.getMerge().add(ProxyUtils.copyMerge(merge, new XMLMerge()));
		}
		try {
			xmlMergeInfo = processRequest(xmlMergeInfo, XMLMergeInfo.class);
			return xmlMergeInfo;
		} finally {
			release();
		}
	}

	/**
	 * Calls the Roundtable directly instead of going through processRequest, passing offset as a
	 * holder to getByteContent. The lock is released before the bytes are taken out of the holder.
	 */
	byte[] fetchBytes(String contentId, LongHolder offset) throws Exception {
		final MemptrHolder memptrHolder = new MemptrHolder();
		try {
			getRoundtable().getByteContent(contentId, offset, memptrHolder);
		} finally {
			release();
		}
		return memptrHolder.getMemptrValue().getBytes();
	}

	/**
	 * Processes an XML request to the RTB
	 *
	 * @param <T> the request/response type
	 * @param xmlRequest the xml request object
	 * @param cls - the xml request class
	 * @return the xml response object
	 * @throws Exception
	 */
	private <T> T processRequest(T xmlRequest, Class<T> cls) throws Exception {
		// Each call takes the per-thread lock through getRoundtable, so every caller must pair it
		// with release, as each fetch method does in its finally block.
		return ProxyUtils.processRequest(getRoundtable(), xmlRequest, cls);
	}

	/**
	 * Blocks until no other thread holds the connection; a thread that already holds it gets it
	 * again without waiting.
	 */
	Roundtable getRoundtable() throws Exception {
		return timer.getRoundtable();
	}

	/**
	 * Has an effect only when called by the thread holding the lock, so an extra or unmatched call
	 * does nothing.
	 */
	void release() {
		timer.release();
	}

	/**
	 * Daemon thread that guards one Roundtable. lockThread names the thread currently using it,
	 * and all fields are read and written under this Timer's monitor. Interrupts from
	 * getRoundtable and release are the thread's wake-up signal.
	 */
	private class Timer extends Thread {

		private Roundtable roundtable;
		private Thread lockThread;

		private Timer() {
			// The thread is named after the server URI and marked as a daemon so an idle timer
			// does not keep the JVM alive. It starts running at once.
			super(getURI().toString());
			setDaemon(true);
			start();
		}

		synchronized private Roundtable getRoundtable() throws Exception {
			Thread currentThread = Thread.currentThread();
			/*
			 * Wait until we can grab the lock or we already have the lock
			 */
			while ((lockThread != null) && (lockThread != currentThread)) {
				// Nothing in this class calls notify, so a waiting thread notices a release only
				// when this one-second wait times out.
				wait(1000);
			}
			/*
			 * If we have the lock, then signal the timer so it knows when to wake up to release the connection
			 */
			lockThread = currentThread;
			// Wakes the timer so that it abandons any idle countdown in progress and goes back to
			// waiting while the lock is held.
			interrupt();
			// Created here on first use, or again after an idle period has closed the previous
			// one.
			if (roundtable == null) {
				roundtable = ProxyUtils.createRoundtable(getURI());
				LOGGER.finest(
						"ProxyConnection[" + ProxyConnection.this.hashCode() + "] new[" + roundtable.hashCode()
								+ "]");
			}
			return roundtable;
		}

		/**
		 * After the lock is cleared, the interrupt restarts the timer's idle countdown. For
		 * example, a release at t=1s means the connection closes near t=6s unless some thread
		 * calls getRoundtable before then.
		 */
		synchronized private void release() {
			Thread currentThread = Thread.currentThread();
			/*
			 * Make sure we have the lock
			 */
			if ((lockThread != null) && (lockThread == currentThread)) {
				lockThread = null;
				interrupt();
			}
		}

		/**
		 * wait releases the monitor, so this loop holds it only between waits, and getRoundtable
		 * and release can run while it waits.
		 */
		@Override
		synchronized public void run() {
			while (true) {
				try {
					// Wait until interrupted
					while ((lockThread != null) || (roundtable == null)) {
						// Sleeps without a timeout while the connection is in use or does not
						// exist; the interrupts from getRoundtable and release end this wait.
						wait();
					}
					// Then wait a while in case the connection is needed again
					wait(5000);
					// A thread took the lock during the five-second grace period, so the
					// connection stays open and the loop goes back to waiting.
					if (lockThread != null) {
						continue;
					}
					// Close the old one
					LOGGER.finest(
							"ProxyConnection[" + ProxyConnection.this.hashCode() + "] release["
									+ roundtable.hashCode() + "]");
					// Runs under the monitor, so no thread can obtain this Roundtable while it is
					// being closed; the next getRoundtable creates a new one.
					roundtable._release();
					roundtable = null;
				} catch (InterruptedException e) {
					// Continue on
				} catch (Exception e) {
					// Other failures, such as one from _release, are logged and the loop
					// continues. roundtable is then still set, so closing is tried again after the
					// next idle period.
					LOGGER.log(Level.WARNING, e.toString(), e);
				}
			}
		}
	}
}
