/*
 * Write session against the server. The constructor creates a Roundtable and a server transaction
 * and starts it. Each node, branch and tag operation builds one XMLChange and sends it inside the
 * shared XMLCommit through sendChange. For file nodes, the file bytes are then streamed in blocks
 * under the content ids the server returned. commit sends any pending description, stops the
 * transaction and notifies a listener; cancel aborts it. Both then release the held 4GL objects,
 * so the instance is not usable afterwards.
 */
package com.evrono.scm.eclipse.team.server.proxy;

import com.galletro.open4gl.Memptr;
import com.evrono.scm.eclipse.proxy.Roundtable;
import com.evrono.scm.eclipse.proxy.Transaction;
import com.evrono.scm.eclipse.team.server.IRTBBranch;
import com.evrono.scm.eclipse.team.server.IRTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBMerge;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepositoryListener;
import com.evrono.scm.eclipse.team.server.IRTBTag;
import com.evrono.scm.eclipse.team.server.IRTBTransaction;
import com.evrono.scm.eclipse.team.server.ServerException;
import com.evrono.scm.eclipse.team.xml.XMLBranch;
import com.evrono.scm.eclipse.team.xml.XMLChange;
import com.evrono.scm.eclipse.team.xml.XMLChangeType;
import com.evrono.scm.eclipse.team.xml.XMLCommit;
import com.evrono.scm.eclipse.team.xml.XMLMerge;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLTag;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the IRTBTransaction interface.
 */
class ProxyTransaction extends ProxyObject implements IRTBTransaction {
	/**
	 * Caps one content block at 10,000,000 bytes.
	 */
	private final static int MAX_BUFFER_SIZE = 10 * 1000000;
	private static final Logger LOGGER = LoggerUtils.getLogger(ProxyTransaction.class);
	/**
	 * Owned by this instance and released only through release(), which also releases the
	 * transaction.
	 */
	private Roundtable roundtable;
	private Transaction transaction;
	/**
	 * Reused as the request envelope; each server response replaces it, so fields returned by the
	 * server carry over to later requests.
	 */
	private XMLCommit xmlCommit = new XMLCommit();

	/**
	 * Constructor.
	 * 
	 * @param repositoryId the repository id.
	 */
	ProxyTransaction(URI repositoryId) throws Exception {
		super(repositoryId);
		// This call is outside the try, so a failure here propagates unwrapped and nothing is
		// released.
		this.roundtable = ProxyUtils.createRoundtable(getURI());
		try {
			transaction = roundtable.createPO_Transaction();
			// If creating or starting the transaction fails, the held objects are released and the
			// error is rethrown as a ServerException.
			transaction.startTransaction();
		} catch (Throwable e) {
			// If createPO_Transaction failed, transaction is still null; release catches the
			// resulting exception per object, so the roundtable is still released.
			release();
			throw new ServerException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {
		// The description rides on the next request. sendChange clears it afterwards, so if any
		// change follows setDescription, the description goes with that change and commit sends no
		// extra request.
		xmlCommit.setDescription(description);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#getChangeId()
	 */
	@Override
	public String getChangeId() {
		// Returns whatever the most recent server response put in the envelope; before any
		// request, the value comes from a fresh XMLCommit.
		return xmlCommit.getChangeId();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#cancel()
	 */
	@Override
	public void cancel() {
		try {
			// Abort failures are logged at FINEST and dropped; release always follows.
			transaction.abortTransaction();
		} catch (Exception e) { // ignore
			LOGGER.log(Level.FINEST, e.toString(), e); // trace to finest
		} finally {
			release();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#commit(com.evrono.scm.eclipse.team.server.IRTBRepositoryListener)
	 */
	@Override
	public void commit(IRTBRepositoryListener repositoryListener) throws Exception {
		try {
			// A request is sent only while a description is pending. For example,
			// setDescription("x") followed directly by commit sends one request with no changes.
			if (xmlCommit.getDescription() != null) {
				xmlCommit = ProxyUtils.processRequest(roundtable, xmlCommit, XMLCommit.class);
			}
			// The transaction is stopped only after the pending description request succeeds.
			transaction.stopTransaction();
			if (repositoryListener != null) {
				// The listener gets a new repository view for the same URI, and only after the
				// stop succeeds.
				repositoryListener.repositoryChanged(new ProxyRepository(getURI()));
			}
		} catch (Throwable e) {
			// Every Throwable, including Errors, is rethrown wrapped in a ServerException.
			throw new ServerException(e);
		} finally {
			// The objects are released whether the commit succeeded or failed.
			release();
		}
	}

	/**
	 * Sends the specified change to the roundtable.
	 * 
	 * @param xmlChange the xml change to submit.
	 * @param merges the merges.
	 * @return the change that contains the reference id's
	 */
	private XMLChange sendChange(XMLChange xmlChange, IRTBMerge... merges) throws Exception {
		// Each merge is copied into a new XMLMerge and appended to this change.
		for (IRTBMerge merge : merges) {
			xmlChange.getMerge().add(ProxyUtils.copyMerge(merge, new XMLMerge()));
		}
		// Each request carries exactly one change.
		xmlCommit.getChange().clear();
		xmlCommit.getChange().add(xmlChange);
		xmlCommit = ProxyUtils.processRequest(roundtable, xmlCommit, XMLCommit.class);
		// The first change of the response is the server's copy, carrying the reference ids that
		// callers read by node index.
		xmlChange = xmlCommit.getChange().get(0);
		// Description and changes are cleared so the next request resends neither.
		xmlCommit.setDescription(null);
		xmlCommit.getChange().clear();
		return xmlChange;
	}

	/**
	 * Releases 4GL objects held by this transaction.
	 */
	private void release() {
		try {
			// Each release sits in its own try, so a failure releasing the transaction still lets
			// the roundtable be released.
			transaction._release();
		} catch (Exception e) { // ignore
			LOGGER.log(Level.FINEST, e.toString(), e); // trace to finest
		}
		try {
			roundtable._release();
		} catch (Exception e) { // ignore
			LOGGER.log(Level.FINEST, e.toString(), e); // trace to finest
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#add(com.evrono.scm.eclipse.team.server.IRTBNode, com.evrono.scm.eclipse.team.server.IRTBNode,
	 * java.lang.Integer, com.evrono.scm.eclipse.team.server.IRTBCancelable, com.evrono.scm.eclipse.team.server.IRTBMerge[])
	 */
	@Override
	public IRTBNode add(IRTBNode parent, IRTBNode child, Integer depth, IRTBCancelable cancelable, IRTBMerge... merges) throws Exception {
		// Node 0 is the parent, copied as an entity only; node 1 is the child with its subtree
		// down to depth. The child is therefore read back from index 1 of the response.
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.ADD);
		xmlChange.getNode().add(ProxyUtils.copyEntity(parent, new XMLNode()));
		XMLNode xmlChild = ProxyUtils.copyNode(child, new XMLNode(), depth);
		xmlChange.getNode().add(xmlChild);
		xmlChild = sendChange(xmlChange, merges).getNode().get(1);
		// Contents are sent after the structural change, because the content ids come from the
		// returned XML.
		sendContents(child, xmlChild, depth, cancelable);
		return ProxyConfiguration.NodeCache.get(getURI(), xmlChild);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#delete(com.evrono.scm.eclipse.team.server.IRTBNode,
	 * com.evrono.scm.eclipse.team.server.IRTBCancelable, com.evrono.scm.eclipse.team.server.IRTBMerge[])
	 */
	@Override
	public void delete(IRTBNode node, IRTBCancelable cancelable, IRTBMerge... merges) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.DELETE);
		// The node is copied with depth 0, and the response is not used.
		xmlChange.getNode().add(ProxyUtils.copyNode(node, new XMLNode(), 0));
		sendChange(xmlChange, merges);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#update(com.evrono.scm.eclipse.team.server.IRTBNode,
	 * com.evrono.scm.eclipse.team.server.IRTBCancelable, com.evrono.scm.eclipse.team.server.IRTBMerge[])
	 */
	@Override
	public IRTBNode update(IRTBNode node, IRTBCancelable cancelable, IRTBMerge... merges) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.UPDATE);
		// The single node is sent at depth 0 and read back from index 0.
		XMLNode xmlNode = ProxyUtils.copyNode(node, new XMLNode(), 0);
		xmlChange.getNode().add(xmlNode);
		xmlNode = sendChange(xmlChange, merges).getNode().get(0);
		sendContents(node, xmlNode, 0, cancelable);
		return ProxyConfiguration.NodeCache.get(getURI(), xmlNode);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#move(com.evrono.scm.eclipse.team.server.IRTBNode, com.evrono.scm.eclipse.team.server.IRTBNode,
	 * com.evrono.scm.eclipse.team.server.IRTBCancelable, com.evrono.scm.eclipse.team.server.IRTBMerge[])
	 */
	@Override
	public IRTBNode move(IRTBNode parent, IRTBNode child, IRTBCancelable cancelable, IRTBMerge... merges) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.MOVE);
		// The layout matches add, parent then child, but the child is copied at depth 0, so no
		// folder children are included.
		xmlChange.getNode().add(ProxyUtils.copyEntity(parent, new XMLNode()));
		XMLNode xmlChild = ProxyUtils.copyNode(child, new XMLNode(), 0);
		xmlChange.getNode().add(xmlChild);
		xmlChild = sendChange(xmlChange, merges).getNode().get(1);
		sendContents(child, xmlChild, 0, cancelable);
		return ProxyConfiguration.NodeCache.get(getURI(), xmlChild);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#rename(com.evrono.scm.eclipse.team.server.IRTBNode,
	 * com.evrono.scm.eclipse.team.server.IRTBCancelable)
	 */
	@Override
	public IRTBNode rename(IRTBNode node, IRTBCancelable cancelable) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.UPDATE);
		// A rename is sent as an UPDATE, but without content and without merges, and no file bytes
		// follow.
		XMLNode xmlChild = ProxyUtils.copyNodeNoContent(node, new XMLNode(), 0);
		xmlChange.getNode().add(xmlChild);
		xmlChild = sendChange(xmlChange).getNode().get(0);
		return ProxyConfiguration.NodeCache.get(getURI(), xmlChild);
	}

	/**
	 * Sends all selected binary file contents for the selected nodes.
	 * 
	 * @param parent the parent node.
	 * @param xmlParent the parent xml node.
	 * @param depth the depth.
	 * @param cancelable the cancelable.
	 */
	private void sendContents(IRTBNode parent, XMLNode xmlParent, Integer depth, IRTBCancelable cancelable) throws Exception {
		// Cancellation is checked on every node visited; a canceled send returns quietly and
		// leaves the remaining contents unsent.
		if (cancelable.isCanceled()) {
			return;
		} else if (parent instanceof IRTBFileNode) {
			IRTBFileNode fileNode = (IRTBFileNode)parent;
			// The content id comes from the server's returned XML node, not from the local node.
			String contentId = xmlParent.getContent().getId();
			sendBinaryContent(contentId, fileNode, cancelable);
		} else if ((depth == null) || (depth.intValue() > 0)) {
			// Any node that is not a file node must be a folder node here, or the cast fails.
			IRTBFolderNode folderNode = (IRTBFolderNode)parent;
			List<XMLNode> xmlChildren = xmlParent.getNode();
			IRTBNode[] children = folderNode.getChildren();
			// Local children are paired with the returned XML children by index, so the response
			// must keep their order and count; a shorter list throws IndexOutOfBoundsException.
			for (int i = 0; i < children.length; i++) {
				sendContents(children[i], xmlChildren.get(i), (depth == null ? null : depth - 1), cancelable);
			}
		}
	}

	/**
	 * Send the binary content.
	 * 
	 * @param contentId the id to associate with the binary content.
	 * @param fileNode the file node.
	 * @param cancelable the cancelable.
	 */
	private void sendBinaryContent(String contentId, IRTBFileNode fileNode, IRTBCancelable cancelable) throws Exception {
		InputStream inputStream = fileNode.getContent(cancelable);
		try {
			byte[] buffer = new byte[getBufferSize(fileNode)];
			byte[] bytes = null;
			// Block numbers start at 0 and increase by one per chunk sent.
			long blockNumber = 0;
			// One Memptr is reused for every block.
			Memptr memptr = new Memptr(null);
			// The loop ends at end of stream or on cancellation; a cancel mid-file leaves only the
			// blocks already sent.
			for (int bytesRead = inputStream.read(buffer); ((bytesRead != -1) && (!cancelable.isCanceled())); bytesRead = inputStream.read(buffer)) {
				// The chunk is trimmed to bytesRead, so a short read is not padded. For a
				// 25,000,000-byte file, blocks 0 and 1 carry 10,000,000 bytes each and block 2
				// carries 5,000,000, provided each read fills the buffer.
				bytes = (byte[])JavaUtils.trim(buffer, bytesRead);
				memptr.putBytes(bytes);
				try {
					roundtable.setByteContent(contentId, blockNumber++, memptr);
				} catch (Exception e) {
					throw new ServerException(e);
				}
			}
		} finally {
			// The stream is closed even when a send fails.
			inputStream.close();
		}
	}

	private static int getBufferSize(IRTBFileNode node) {
		// Clamps the file length to the range 1 to MAX_BUFFER_SIZE: length 0 gives 1, 4,096 gives
		// 4,096, and 25,000,000 gives 10,000,000. The cap is applied before the cast to int, so
		// large lengths cannot overflow.
		return (int)Math.min(MAX_BUFFER_SIZE, Math.max(1, node.getLength()));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#add(com.evrono.scm.eclipse.team.server.IRTBBranch)
	 */
	@Override
	public void add(IRTBBranch branch) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.ADD);
		// Branch changes send no file contents, and the server's response is discarded.
		xmlChange.setBranch(ProxyUtils.copyNodeEntity(branch, new XMLBranch()));
		sendChange(xmlChange);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#delete(com.evrono.scm.eclipse.team.server.IRTBBranch)
	 */
	@Override
	public void delete(IRTBBranch branch) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.DELETE);
		// Delete copies the branch with copyEntity, while add and update use their own copiers.
		xmlChange.setBranch(ProxyUtils.copyEntity(branch, new XMLBranch()));
		sendChange(xmlChange);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#update(com.evrono.scm.eclipse.team.server.IRTBBranch)
	 */
	@Override
	public void update(IRTBBranch branch) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.UPDATE);
		xmlChange.setBranch(ProxyUtils.copyDataEntity(branch, new XMLBranch()));
		sendChange(xmlChange);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#add(com.evrono.scm.eclipse.team.server.IRTBTag)
	 */
	@Override
	public void add(IRTBTag tag) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.ADD);
		// Tag changes follow the same pattern as branch changes: one change, no contents, response
		// discarded.
		xmlChange.setTag(ProxyUtils.copyNodeEntity(tag, new XMLTag()));
		sendChange(xmlChange);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#delete(com.evrono.scm.eclipse.team.server.IRTBTag)
	 */
	@Override
	public void delete(IRTBTag tag) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.DELETE);
		xmlChange.setTag(ProxyUtils.copyEntity(tag, new XMLTag()));
		sendChange(xmlChange);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.evrono.scm.eclipse.team.server.IRTBTransaction#update(com.evrono.scm.eclipse.team.server.IRTBTag)
	 */
	@Override
	public void update(IRTBTag tag) throws Exception {
		XMLChange xmlChange = new XMLChange();
		xmlChange.setType(XMLChangeType.UPDATE);
		xmlChange.setTag(ProxyUtils.copyDataEntity(tag, new XMLTag()));
		sendChange(xmlChange);
	}
}
