/*
 * Supplies the remote side of a three-way synchronization by turning repository nodes into
 * resource variants. fetchVariant maps a local resource to the head node found through the
 * HeadSubscriber singleton; when the tree was built with a fixed node, it returns a variant for
 * that node instead. fetchMembers then expands each folder variant into one variant per child
 * node. Both methods bracket their work with beginTask and done on the monitor, and wrap failures
 * in TeamException, except a cancelled login in fetchMembers.
 */
package com.evrono.scm.eclipse.team.synchronize.variant;

import com.evrono.scm.eclipse.credentials.LoginCanceledException;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.variants.IResourceVariant;
import org.eclipse.team.core.variants.ThreeWayRemoteTree;
import org.eclipse.team.core.variants.ThreeWaySubscriber;

/**
 * This class is the remote tree implementation for <code>ThreeWaySubscriber</code>'s. It fetches a tree of
 * <code>IResourceVariant</code>'s from the repository for resources managed by the subscriber.
 */
public class RemoteVariantTree extends ThreeWayRemoteTree {

    private static final Logger LOGGER = LoggerUtils.getLogger(RemoteVariantTree.class);

    /**
     * Optional fixed node; when it is set, fetchVariant ignores the resource and returns a variant
     * for this node.
     */
    private IRTBNode node;

    /**
     * Constructs a <code>RemoteVariantTree</code> with the given subscriber.
     */
    public RemoteVariantTree(ThreeWaySubscriber threeWaySubscriber) {
        super(threeWaySubscriber);
    }

    /**
     * Constructs a <code>RemoteVariantTree</code> with the given subscriber and node
     */
    public RemoteVariantTree(ThreeWaySubscriber threeWaySubscriber, IRTBNode node) {
        super(threeWaySubscriber);
        this.node = node;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.team.core.variants.AbstractResourceVariantTree#fetchMembers(org.eclipse.team.core.variants.IResourceVariant
     * , org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IResourceVariant[] fetchMembers(IResourceVariant variant, IProgressMonitor progressMonitor)
        throws TeamException {
        progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);
        try {
            // File variants have no members, so an empty array is returned.
            if (!variant.isContainer()) {
                return new IResourceVariant[0];
            }
            // Resolves the folder's node, fetching it on first use; if no node is found, the
            // result is an empty member list rather than an error.
            IRTBFolderNode folderNode = (IRTBFolderNode)VariantUtils.getNode(variant);
            if (folderNode == null) {
                return new IResourceVariant[0];
            }
            IRTBNode[] memberNodes = folderNode.getChildren();
            // Keeps the children's order, one variant per child: file nodes become file variants
            // and any other node a folder variant.
            IResourceVariant[] memberVariants = new IResourceVariant[memberNodes.length];
            for (int i = 0; i < memberNodes.length; i++) {
                memberVariants[i] = VariantUtils.create(memberNodes[i]);
            }
            return memberVariants;
        } catch (LoginCanceledException e) {
            // The user canceled the login
            return new IResourceVariant[0];
        } catch (Exception e) {
            // A cancelled login is answered above with an empty array; every other exception is
            // logged as severe and rethrown wrapped in a TeamException.
            LOGGER.log(Level.SEVERE, e.toString(), e);
            throw new TeamException(e.toString(), e);
        } finally {
            // Runs on every exit, including the early empty returns and the rethrown exceptions.
            progressMonitor.done();
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.team.core.variants.AbstractResourceVariantTree#fetchVariant(org.eclipse.core.resources.IResource,
     * int, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IResourceVariant fetchVariant(IResource resource, int depth, IProgressMonitor progressMonitor)
        throws TeamException {
        progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);
        try {
            if (node != null) {
                return VariantUtils.create(node);
            }

            // This local variable shadows the field; when the lookup finds no node, the resource
            // has no remote variant.
            IRTBNode node = HeadSubscriber.getInstance().getNode(resource);
            if (node == null) {
                return null;
            }

            /* Ensure we are the head node */
            node = (IRTBNode)node.getAt(null);
            // A null from getAt also means no remote variant, reported by returning null rather
            // than throwing.
            if (node == null) {
                return null;
            }

            return VariantUtils.create(node);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
            throw new TeamException(e.toString(), e);
        } finally {
            progressMonitor.done();
        }
    }
}
