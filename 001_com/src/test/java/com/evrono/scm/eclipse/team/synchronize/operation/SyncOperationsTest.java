/*
 * Runs Update, Revert, Resolve, CompositeSync and Synchronizer against fakes instead of a
 * workspace. The shared file fake writes the name of every method it does not answer into calls,
 * so a test can see which resource action ran, such as delete. RecordingSynchronizer collects the
 * resource, node, initialize flag and touch flag passed to each setSyncNode. Sync infos come from
 * Fakes.syncInfo with a fixed kind, and variants come from the remote tree's own factory.
 */
package com.evrono.scm.eclipse.team.synchronize.operation;

import static com.evrono.scm.eclipse.team.synchronize.Fakes.fake;
import static com.evrono.scm.eclipse.team.synchronize.Fakes.list;
import static com.evrono.scm.eclipse.team.synchronize.Fakes.node;
import static com.evrono.scm.eclipse.team.synchronize.Fakes.syncInfo;
import static com.evrono.scm.eclipse.team.synchronize.Fakes.variant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evrono.scm.eclipse.team.mapping.ResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.synchronize.Fakes;
import com.evrono.scm.eclipse.team.synchronize.RTBSyncInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.junit.jupiter.api.Test;

/**
 * What the team operations decide for each sync state: the change type, what happens to the local
 * resource, and which node goes to the synchronizer, with which flags.
 */
class SyncOperationsTest {

    private final IProgressMonitor monitor = new NullProgressMonitor();
    /**
     * JUnit 5 makes a new test instance for each method by default, so every test starts with
     * empty calls and a fresh file fake.
     */
    private final List<String> calls = new ArrayList<String>();
    private final IProject project = fake(IProject.class, null, "getName", "P");
    /**
     * The texts come from these answers: "Deleting P/src/a.p" joins the project name with the
     * relative path, while "Reverting src/a.p" uses the relative path alone.
     */
    private final IFile file = fake(IFile.class, calls, "getProject", project, "getProjectRelativePath", new Path("src/a.p"));

    /** Records what the operations hand to the synchronizer. */
    private static class RecordingSynchronizer extends Synchronizer {
        /**
         * set is a flat list with four entries per call, in the order resource, node, initialize,
         * touch; depth and monitor are not recorded.
         */
        final List<Object> set = new ArrayList<Object>();

        /**
         * The override does not call super, so no sync state is really written.
         */
        @Override
        public void setSyncNode(IResource resource, IRTBNode node, boolean isInitialize, boolean isTouch, Integer depth,
                IProgressMonitor progressMonitor) {
            set.addAll(list(resource, node, isInitialize, isTouch));
        }
    }

    @Test
    void updateDeletesWhatTheServerDeleted() throws Exception {
        RecordingSynchronizer synchronizer = new RecordingSynchronizer();
        // Incoming deletion: a base variant exists and the remote is null.
        Update update = new Update(synchronizer, syncInfo(file, variant(node("1", "5", "d")), null, SyncInfo.INCOMING | SyncInfo.DELETION));
        assertEquals(IRTBChange.Type.Delete, update.getType());
        assertEquals("Deleting P/src/a.p", update.getText());
        update.execute(monitor);
        assertEquals(list("delete"), calls);
        // The deleted file gets a null node with initialize on and touch off.
        assertEquals(list(file, null, true, false), synchronizer.set);
    }

    @Test
    void revertDeletesAnAdditionAndSetsNoNewSyncState() throws Exception {
        RecordingSynchronizer synchronizer = new RecordingSynchronizer();
        // Outgoing addition: there is neither a base nor a remote.
        Revert revert = new Revert(synchronizer, syncInfo(file, null, null, SyncInfo.OUTGOING | SyncInfo.ADDITION));
        assertEquals(IRTBChange.Type.Add, revert.getType());
        assertEquals("Reverting src/a.p", revert.getText());
        revert.execute(monitor);
        assertEquals(list("delete"), calls);
        // initialize off: the node is set only where the resource already has sync bytes
        assertEquals(list(file, null, false, false), synchronizer.set);
    }

    @Test
    void resolveKeepsTheLocalContentAndTakesTheRemoteNode() throws Exception {
        RecordingSynchronizer synchronizer = new RecordingSynchronizer();
        IRTBFileNode remote = node("1", "9", "d9");
        // The base has change 5 and the remote change 9; the synchronizer should receive the
        // remote node object itself.
        Resolve resolve = new Resolve(synchronizer, syncInfo(file, variant(node("1", "5", "d5")), variant(remote),
                SyncInfo.CONFLICTING | SyncInfo.CHANGE));
        assertEquals(IRTBChange.Type.Update, resolve.getType());
        resolve.execute(monitor);
        // No unanswered method is called on the file, so nothing such as delete touches the local
        // content.
        assertEquals(list(), calls);
        // touched on commit, so the resolved file shows as changed against its new base
        assertEquals(list(file, remote, true, true), synchronizer.set);
    }

    @Test
    void compositeRunsThePrimaryFirstAndTheSecondaryUnderItsNode() throws Exception {
        List<String> order = new ArrayList<String>();
        IRTBNode folderNode = node("2", "7", null);
        IRTBNode fileNode = node("3", "7", "d");
        // A one-element array lets the anonymous class store the parent it sees, since captured
        // locals must be effectively final.
        IRTBNode[] secondaryParent = new IRTBNode[1];
        // The primary is a fake that records its unanswered calls into order, so its execute
        // appears there as "execute"; its answers supply text, type, resource, node and
        // initialize.
        ISync primary = fake(ISync.class, order, "getText", "Adding P/src", "getType", IRTBChange.Type.Add, "getResource", project,
                "getNode", folderNode, "isInitialize", true);
        // The secondary's getNode(SyncInfo) returns null, yet the composite still reports fileNode
        // as its node, so that node does not come from this override.
        ISync secondary = new AbstractSync(new RecordingSynchronizer(), IRTBChange.Type.Add, ResourceMapping.create(file, fileNode)) {
            @Override
            IRTBNode getNode(SyncInfo syncInfo) {
                return null;
            }

            public void execute(IProgressMonitor progressMonitor) throws Exception {
                order.add("secondary");
                secondaryParent[0] = getParentNode();
            }
        };
        CompositeSync composite = new CompositeSync(primary, secondary);
        // The text and resource come from the primary, while the node comes from the secondary.
        assertEquals("Adding P/src", composite.getText());
        assertSame(project, composite.getResource());
        assertSame(fileNode, composite.getNode());
        composite.execute(monitor);
        // The primary's execute is recorded before the secondary adds its entry.
        assertEquals(list("execute", "secondary"), order);
        // During its execute, the secondary sees the primary's folder node as its parent.
        assertSame(folderNode, secondaryParent[0]);
    }

    @Test
    void aQueuedFolderNodeIsTheParentOfTheNodesAddedUnderIt() throws Exception {
        // The parent chain runs childFile, folder, project, root; because a fake's equals is
        // identity, queried and folder are separate objects that share a parent.
        IWorkspaceRoot root = fake(IWorkspaceRoot.class, null);
        IFolder folder = fake(IFolder.class, null, "getParent", fake(IProject.class, null, "getParent", root));
        IRTBFileNode child = node("3", "7", "d");
        IFile childFile = fake(IFile.class, null, "getParent", folder);
        IRTBFolderNode folderNode = fake(IRTBFolderNode.class, null, "getChildren", new IRTBNode[] { child });
        // queried answers findMember with childFile, which is how the child node is matched to a
        // resource when the folder's children are queued.
        IFolder queried = fake(IFolder.class, null, "getParent", folder.getParent(), "findMember", childFile);
        Synchronizer synchronizer = new Synchronizer();
        // one level: the folder and its children are queued, and pending nodes win over the head state
        synchronizer.setSyncNode(queried, folderNode, true, false, 1, monitor);
        // The child's node is already returned here, before anything else is set for it.
        assertSame(child, synchronizer.getSyncNode(childFile));
        // Depth 0 queues folderNode for folder itself, which is the parent that childFile answers.
        synchronizer.setSyncNode(folder, folderNode, true, false, 0, monitor);
        Update add = new Update(synchronizer, IRTBChange.Type.Add, ResourceMapping.create(childFile, child));
        // The new child's parent node is the pending node of childFile.getParent(), which is
        // folder.
        assertSame(folderNode, add.getParentNode());
    }

    @Test
    void theHeadSyncInfoLeavesOutWhatIsNotInTheWorkspace() throws Exception {
        // an addition on the server has no local resource yet: it shows in sync, and is taken in
        // through a mapping, as Checkout does
        IFile missing = fake(IFile.class, null, "isAccessible", false);
        // The remote variant exists but the local file is not accessible, and there is no base.
        RTBSyncInfo info = new RTBSyncInfo(missing, null, variant(node("4", "8", "d")), Fakes.COMPARATOR);
        info.init();
        // The kind is IN_SYNC even though a remote exists.
        assertEquals(SyncInfo.IN_SYNC, info.getKind());
    }
}
