/*
 * Runs as an Equinox application that drives the plug-ins from start to finish. start creates a
 * display and runs a workbench. When the workbench has started, its advisor opens the debug
 * console and schedules a job that runs Steps. When that job is done, the UI thread prints the
 * console and closes the workbench, and postShutdown saves the workspace. Steps.run follows a
 * fixed script, and each operation in it goes through Steps.run(IProject, Operation), which builds
 * a Synchronizer, executes one ISync under the workspace root rule and then commits the
 * synchronizer. The repository field is set early in the script, and every commit helper reads it.
 */
package com.evrono.scm.eclipse.example;

import com.evrono.scm.eclipse.CorePlugin;
import com.evrono.scm.eclipse.credentials.CredentialsProvider;
import com.evrono.scm.eclipse.credentials.ICredentialsProvider;
import com.evrono.scm.eclipse.ui.RunnableWithProgressJob;
import com.evrono.scm.eclipse.ui.view.RTBConsoleFactory;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;
import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.RTBRepositoryProvider;
import com.evrono.scm.eclipse.team.RTBTeamPlugin;
import com.evrono.scm.eclipse.team.mapping.IContainerMapping;
import com.evrono.scm.eclipse.team.mapping.IResourceMapping;
import com.evrono.scm.eclipse.team.mapping.ResourceMapping;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBTransaction;
import com.evrono.scm.eclipse.team.server.local.LocalBranch;
import com.evrono.scm.eclipse.team.server.proxy.ProxyRepository;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;
import com.evrono.scm.eclipse.team.synchronize.change.ChangeSubscriber;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;
import com.evrono.scm.eclipse.team.synchronize.merge.MergeInfo;
import com.evrono.scm.eclipse.team.synchronize.merge.MergeSubscriber;
import com.evrono.scm.eclipse.team.synchronize.operation.Commit;
import com.evrono.scm.eclipse.team.synchronize.operation.CompositeSync;
import com.evrono.scm.eclipse.team.synchronize.operation.ISync;
import com.evrono.scm.eclipse.team.synchronize.operation.Merge;
import com.evrono.scm.eclipse.team.synchronize.operation.MergeMark;
import com.evrono.scm.eclipse.team.synchronize.operation.Resolve;
import com.evrono.scm.eclipse.team.synchronize.operation.Revert;
import com.evrono.scm.eclipse.team.synchronize.operation.Synchronizer;
import com.evrono.scm.eclipse.team.synchronize.operation.Update;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.team.core.ProjectSetCapability;
import org.eclipse.team.core.ProjectSetSerializationContext;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.RepositoryProviderType;
import org.eclipse.team.core.history.IFileHistoryProvider;
import org.eclipse.team.core.history.IFileRevision;
import org.eclipse.team.core.synchronize.SyncInfo;
import org.eclipse.team.core.variants.ThreeWaySubscriber;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.osgi.framework.Bundle;

/**
 * README's example of the Eclipse plug-ins: an application of its own bundle, run by the workbench's
 * Eclipse. It opens a workbench window on the core bundle's perspective and debug console, and in the
 * core bundle's job starts both plug-ins, imports a folder of the repository-server
 * stand-in as two projects through the team bundle's project set capability (two working copies,
 * "mine" and "theirs"), then runs the team bundle's operations between them and a branch, printing
 * what each leaves in the workspace and on the server. Last it prints what the plug-ins' log handler
 * wrote to the debug console, and closes the workbench.
 * <p>
 * Arguments: the stand-in's URL, a user, its password, and a folder at the root of the repository.
 */
public class TeamExample implements IApplication {

    /**
     * Logs failures of the job and of the workspace save, and the one info line of the script.
     */
    private static final Logger LOGGER = LoggerUtils.getLogger(TeamExample.class);

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // APPLICATION_ARGS maps to the command-line arguments left over for the application, as a
        // String array.
        final String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        // A one-element array lets the job's lambda set the exit code; it starts at 1 and becomes
        // 0 only when the whole script returns normally.
        final int[] result = { 1 };
        // The display must exist before the workbench runs on it; the finally block disposes of it
        // once the workbench has ended.
        Display display = PlatformUI.createDisplay();
        try {
            // createAndRunWorkbench blocks until the workbench closes, and that happens only from
            // the job's done listener, so start returns after the job has finished.
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                @Override
                public String getInitialWindowPerspectiveId() {
                    // the core bundle's perspective
                    return "com.evrono.scm.eclipse.ui.EmptyPerspective";
                }

                // Saving at shutdown keeps the imported projects and their state on disk; a failed
                // save is logged, not thrown, so shutdown still completes.
                @Override
                public void postShutdown() {
                    try {
                        ResourcesPlugin.getWorkspace().save(true, null);
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.toString(), e);
                    }
                }

                @Override
                public void postStartup() {
                    // the core bundle's debug console, to which its log handler writes
                    new RTBConsoleFactory().openConsole();
                    // the core bundle's job around a runnable
                    RunnableWithProgressJob job = new RunnableWithProgressJob("Team example", CorePlugin.ID, progressMonitor -> {
                        // Any exception is logged and printed here, so result stays 1 and the job
                        // still ends normally.
                        try {
                            new Steps(progressMonitor).run(args);
                            result[0] = 0;
                        } catch (Exception e) {
                            LOGGER.log(Level.SEVERE, e.toString(), e);
                            e.printStackTrace();
                        }
                    });
                    // done fires whatever the outcome, so the console is printed and the workbench
                    // closed even after a failure.
                    job.addJobChangeListener(new JobChangeAdapter() {
                        @Override
                        public void done(IJobChangeEvent event) {
                            // done may run on a worker thread; asyncExec moves the console read
                            // and the close onto the UI thread, where the workbench must be
                            // closed.
                            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                                printConsole();
                                PlatformUI.getWorkbench().close();
                            });
                        }
                    });
                    // schedule returns at once, so postStartup does not wait for the script.
                    job.schedule();
                }
            });
        } finally {
            display.dispose();
        }
        return Integer.valueOf(result[0]);
    }

    @Override
    public void stop() {
    }

    /** Prints what the plug-ins' log handler wrote to the core bundle's debug console. */
    private static void printConsole() {
        // The console is found by matching its name to the core plugin's name, the name
        // RTBConsoleFactory gives its MessageConsole; only a TextConsole has a document that can
        // be read.
        for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
            if (console instanceof TextConsole && console.getName().equals(CorePlugin.getInstance().getName())) {
                System.out.println("debug console \"" + console.getName() + "\":" + ((TextConsole) console).getDocument().get());
            }
        }
    }

    /** The steps, on the team bundle's operations. */
    private static class Steps {

        /**
         * The job's monitor, passed to every workspace, subscriber and capability call in the
         * script.
         */
        private final IProgressMonitor monitor;
        /**
         * Set in run before any helper that opens a transaction uses it.
         */
        private IRTBRepository repository;

        Steps(IProgressMonitor monitor) {
            this.monitor = monitor;
        }

        private static void print(String line) {
            System.out.println(line);
        }

        void run(String[] args) throws Exception {
            // the last four: what comes before is the platform's (such as the secure storage's)
            int n = args.length - 4;
            // Reads the arguments as the last four: URL, user, password, folder. With six
            // arguments, n is 2 and the URL is args[2]. With fewer than four, the index is
            // negative and the exception leaves the exit code at 1.
            URI uri = new URI(args[n]);
            String name = args[n + 3];

            // Both plug-ins start on first use; the credentials extension point gives the provider
            ICredentialsProvider credentials = CredentialsProvider.getProvider();
            // state gives the bundle version, then "active" or the numeric OSGi state.
            print("plug-in " + CorePlugin.getInstance().getName() + " " + state(CorePlugin.ID));
            print("plug-in " + RTBTeamPlugin.getInstance().getName() + " " + state(RTBTeamPlugin.ID));
            print("credentials provider " + credentials.getClass().getName());
            // through the plug-ins' log handler to the debug console and the error log
            LOGGER.info("Team example on " + uri + ", folder " + name);
            // The casts need the name callback first and the password callback second; any other
            // order throws ClassCastException.
            Callback[] callbacks = credentials.getCallbacks(uri);
            ((NameCallback) callbacks[0]).setName(args[n + 1]);
            ((PasswordCallback) callbacks[1]).setPassword(args[n + 2].toCharArray());
            credentials.setCredentials(uri, callbacks);
            print("credentials stored for " + uri + ": " + credentials.hasCredentials(uri));

            // Import: the project set capability checks the folder out as a project mapped to the provider
            repository = new ProxyRepository(uri);
            // Takes the first node the lookup returns under the root; an empty result throws
            // ArrayIndexOutOfBoundsException.
            IRTBFolderNode folder = (IRTBFolderNode) repository.getNodes(repository.getRoot().getId(), null, name)[0];
            ProjectSetCapability capability = RepositoryProviderType.getProviderType(RTBRepositoryProvider.ID).getProjectSetCapability();
            // Two projects on the same folder are independent working copies, so what one commits
            // shows as incoming in the other.
            IProject mine = importProject(capability, name, folder);
            IProject theirs = importProject(capability, name + "-theirs", folder);
            // The reference for mine is written as <name>.psf in the process's working directory.
            String reference = capability.asReference(new IProject[] { mine }, new ProjectSetSerializationContext(), monitor)[0];
            Files.writeString(Paths.get(name + ".psf"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<psf version=\"2.0\">\n<provider id=\""
                    + RTBRepositoryProvider.ID + "\">\n<project reference=\"" + reference + "\"/>\n</provider>\n</psf>\n");
            print("project set written to " + name + ".psf");
            // firstFile takes the first file in visiting order. For a file a.txt, path is "a.txt"
            // and moved is "extra/a.txt".
            IFile file = firstFile(mine);
            String path = file.getProjectRelativePath().toString();
            String moved = "extra/" + file.getName();

            // Commit (a change) from theirs, Update into mine
            write(theirs.getFile(path), "changed by theirs\n");
            commit(theirs, "theirs changes " + path, theirs.getFile(path));
            update(mine, mine.getFile(path));

            // Commit (an addition) from theirs; mine takes the new file the way Checkout does
            write(theirs.getFile("notes.txt"), "notes\n");
            commit(theirs, "theirs adds notes.txt", theirs.getFile("notes.txt"));
            // notes.txt has no head node in mine, so Update with sync info would find nothing;
            // updateAdded adds it from the server node.
            updateAdded(mine, "notes.txt");
            show(mine);

            // Revert a local change
            write(mine.getFile(path), "a local change\n");
            print(mine.getName() + "/" + path + " " + kind(mine.getFile(path)));
            // Revert restores the head content, so the kind printed next should no longer show a
            // local change.
            run(mine, synchronizer -> new Revert(synchronizer, sync(mine.getFile(path))));
            print("reverted: " + read(mine.getFile(path)).trim() + ", " + kind(mine.getFile(path)));

            // A conflict: Resolve keeps the local content over the remote one, then Commit sends it
            write(theirs.getFile(path), "theirs again\n");
            commit(theirs, "theirs changes " + path + " again", theirs.getFile(path));
            write(mine.getFile(path), "mine wins\n");
            print(mine.getName() + "/" + path + " " + kind(mine.getFile(path)));
            // Both sides have changed the file here, so its kind is a conflict; Resolve keeps the
            // local content and makes it outgoing.
            run(mine, synchronizer -> new Resolve(synchronizer, sync(mine.getFile(path))));
            print("resolved: " + kind(mine.getFile(path)));
            commit(mine, "mine after the conflict", mine.getFile(path));
            // theirs then receives the content that mine committed.
            update(theirs, theirs.getFile(path));

            // CompositeSync: a new folder, then a file added under the node the first commit made
            IFolder extra = theirs.getFolder("extra");
            // The folder is created locally with force; it has no node on the server yet.
            extra.create(true, true, monitor);
            write(extra.getFile("x.txt"), "x\n");
            // The folder and its file are committed in one ISync, folder first, so the file's
            // parent node exists when the file is committed.
            commitComposite(theirs, "theirs adds extra/x.txt", extra, extra.getFile("x.txt"));
            // Adding the folder recurses into its child mappings, so x.txt arrives with it.
            updateAdded(mine, "extra");

            // Delete and move in theirs, the move through the move/delete hook, which takes the head
            // state along; mine sees the deletions, and takes the moved file as an addition
            IFile notes = theirs.getFile("notes.txt");
            // The head node is read while the file still exists and is passed to commitMapping,
            // because the delete commit builds its mapping from it.
            IRTBNode notesNode = HeadSubscriber.getInstance().getNode(notes);
            notes.delete(true, monitor);
            commitMapping(theirs, "theirs deletes notes.txt", IRTBChange.Type.Delete, notes, notesNode);
            // The move goes through the workspace, so RTBMoveDeleteHook carries the head node to
            // the new path; getNode on the moved file then finds it.
            theirs.getFile(path).move(theirs.getFile(moved).getFullPath(), true, monitor);
            commitMapping(theirs, "theirs moves " + path + " to extra", IRTBChange.Type.Move, theirs.getFile(moved),
                    HeadSubscriber.getInstance().getNode(theirs.getFile(moved)));
            // Both old paths are now gone from the server, so mine sees them as incoming
            // deletions.
            update(mine, mine.getFile("notes.txt"), mine.getFile(path));
            updateAdded(mine, moved);
            show(mine);
            showServer(folder);

            // A branch, changed in a project of its own, merged into mine: Merge takes the content,
            // MergeMark only records the merge; Commit sends both with their merges
            IRTBTransaction transaction = repository.getTransaction();
            // The branch is built from the node that folder.getAt(null) returns and is committed
            // in a transaction of its own before it is imported.
            LocalBranch branch = new LocalBranch((IRTBFolderNode) folder.getAt(null));
            branch.setName(name + "-dev");
            transaction.add(branch);
            transaction.setDescription("branch " + name + "-dev");
            transaction.commit(null);
            IProject dev = importProject(capability, name + "-dev",
                    (IRTBFolderNode) repository.getBranches(name + "-dev", null)[0].getNode());
            write(dev.getFile("extra/x.txt"), "x from dev\n");
            write(dev.getFile(moved), "changed on dev\n");
            commit(dev, "dev changes", dev.getFile("extra/x.txt"), dev.getFile(moved));
            // Merge source and target are the nodes that the head state holds for the dev and mine
            // projects.
            IRTBNode source = (IRTBNode) HeadSubscriber.getInstance().getNode(dev).getAt(null);
            IRTBNode target = (IRTBNode) HeadSubscriber.getInstance().getNode(mine).getAt(null);
            // The common node from the repository is the base of the three-way comparison between
            // source and target.
            MergeSubscriber merges = new MergeSubscriber(mine, repository.getMergeCommonNode(source, target), source);
            // getMergeInfo only has results after this refresh.
            merges.refresh(new IResource[] { mine }, IResource.DEPTH_INFINITE, monitor);
            MergeInfo mergeX = merges.getMergeInfo(mine.getFile("extra/x.txt"));
            MergeInfo mergeMoved = merges.getMergeInfo(mine.getFile(moved));
            print("merge from dev: extra/x.txt " + SyncInfo.kindToString(mergeX.getKind()) + ", " + moved + " "
                    + SyncInfo.kindToString(mergeMoved.getKind()));
            // Merge writes the dev content into mine.
            run(mine, synchronizer -> new Merge(synchronizer, mergeX));
            // MergeMark records the merge but leaves mine's content as it is.
            run(mine, synchronizer -> new MergeMark(synchronizer, mergeMoved));
            print("merged: extra/x.txt " + read(mine.getFile("extra/x.txt")).trim() + " " + kind(mine.getFile("extra/x.txt")) + ", "
                    + moved + " " + read(mine.getFile(moved)).trim() + " " + kind(mine.getFile(moved)));
            commit(mine, "mine merges dev", mine.getFile("extra/x.txt"), mine.getFile(moved));
            // The subscriber is disposed of once the merge commit is done.
            merges.dispose();

            // The Change subscriber: mine against the folder as it was imported
            ChangeSubscriber changes = new ChangeSubscriber(mine, folder, true);
            changes.refresh(new IResource[] { mine }, IResource.DEPTH_INFINITE, monitor);
            for (IResource resource : members(mine)) {
                SyncInfo info = changes.getSyncInfo(resource);
                // Resources without sync info, and those in sync, are not printed.
                if (info != null && info.getKind() != SyncInfo.IN_SYNC) {
                    print("against the folder as imported: " + resource.getProjectRelativePath() + " " + SyncInfo.kindToString(info.getKind()));
                }
            }
            changes.dispose();

            // History of the file through the provider's file history
            IFileHistoryProvider history = RepositoryProvider.getProvider(mine).getFileHistoryProvider();
            for (IFileRevision revision : history.getFileHistoryFor(mine.getFile("extra/x.txt"), IFileHistoryProvider.NONE, monitor)
                    .getFileRevisions()) {
                // Each revision's content is read through its storage, and the stream is closed
                // after each revision.
                try (InputStream in = revision.getStorage(monitor).getContents()) {
                    print("extra/x.txt revision " + revision.getContentIdentifier() + " by " + revision.getAuthor() + ": "
                            + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                }
            }
            show(mine);
            showServer(folder);
        }

        /**
         * A functional interface that may throw checked exceptions, which creating an ISync can
         * do.
         */
        private interface Operation {
            ISync create(Synchronizer synchronizer) throws Exception;
        }

        private IProject importProject(ProjectSetCapability capability, String project, IRTBFolderNode folder) throws Exception {
            // The entry has the form "project:" plus the folder reference, the same form that
            // asReference writes; only the first project returned is used.
            IProject[] projects = capability.addToWorkspace(new String[] { project + ":" + SyncUtils.asReference(folder) },
                    new ProjectSetSerializationContext(), monitor);
            print("imported " + projects[0].getName() + ", provider " + RepositoryProvider.getProvider(projects[0]).getID());
            show(projects[0]);
            return projects[0];
        }

        /**
         * Runs one operation on a resource of the project and puts its result into the head state,
         * under the workspace root: the rule the provider's resources are changed under.
         */
        private void run(IProject project, Operation operation) throws Exception {
            // The workspace root is the scheduling rule, so no other workspace change runs between
            // the execute and the commit.
            HeadSubscriber.getInstance().getSynchronizer().run(project.getWorkspace().getRoot(), progressMonitor -> {
                try {
                    // Each operation gets a fresh Synchronizer; if execute throws, commit is
                    // skipped and nothing goes into the head state.
                    Synchronizer synchronizer = new Synchronizer();
                    ISync sync = operation.create(synchronizer);
                    print(sync.getText());
                    sync.execute(progressMonitor);
                    synchronizer.commit(null);
                } catch (RuntimeException e) {
                    // Runtime exceptions pass through unchanged; checked ones are wrapped below
                    // because the lambda cannot throw them.
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, monitor);
        }

        /** Commits the outgoing changes of the resources in one transaction. */
        private void commit(IProject project, String description, IResource... resources) throws Exception {
            IRTBTransaction transaction = repository.getTransaction();
            List<SyncInfo> infos = new ArrayList<SyncInfo>();
            // All sync infos are taken before any Commit runs, so each one reflects the state
            // before this commit began.
            for (IResource resource : resources) {
                infos.add(sync(resource));
            }
            for (SyncInfo info : infos) {
                // Each resource runs its own Commit, but all of them add to the same transaction,
                // so the server gets one commit under one description.
                run(project, synchronizer -> new Commit(synchronizer, info, transaction));
            }
            transaction.setDescription(description);
            transaction.commit(null);
            print("committed: " + description);
        }

        private void commitComposite(IProject project, String description, IResource primary, IResource secondary) throws Exception {
            IRTBTransaction transaction = repository.getTransaction();
            SyncInfo first = sync(primary);
            SyncInfo second = sync(secondary);
            run(project, synchronizer -> new CompositeSync(new Commit(synchronizer, first, transaction),
                    new Commit(synchronizer, second, transaction)));
            transaction.setDescription(description);
            transaction.commit(null);
            print("committed: " + description);
        }

        private void commitMapping(IProject project, String description, IRTBChange.Type type, IResource resource, IRTBNode node)
                throws Exception {
            IRTBTransaction transaction = repository.getTransaction();
            // The change type and the mapping are given explicitly because a deleted or moved
            // file's sync info does not describe the change.
            run(project, synchronizer -> new Commit(synchronizer, type, ResourceMapping.create(resource, node), transaction));
            transaction.setDescription(description);
            transaction.commit(null);
            print("committed: " + description);
        }

        /** Brings the incoming changes of the resources into the project. */
        private void update(IProject project, IResource... resources) throws Exception {
            for (IResource resource : resources) {
                SyncInfo info = sync(resource);
                print(project.getName() + "/" + resource.getProjectRelativePath() + " " + SyncInfo.kindToString(info.getKind()));
                // Only a purely incoming kind is updated. INCOMING|CHANGE masks to INCOMING and is
                // updated; CONFLICTING masks to itself, and OUTGOING changes are skipped.
                if ((info.getKind() & SyncInfo.DIRECTION_MASK) == SyncInfo.INCOMING) {
                    run(project, synchronizer -> new Update(synchronizer, info));
                }
            }
        }

        /**
         * Takes a file or folder that is new on the server into the project, as Checkout does: the
         * head state holds no node for it, so its sync info shows nothing to update.
         */
        private void updateAdded(IProject project, String path) throws Exception {
            IPath relative = new Path(path);
            // "notes.txt" has one segment, so its parent is the project; "extra/x.txt" gives the
            // folder "extra".
            IContainer parent = relative.segmentCount() == 1 ? project : project.getFolder(relative.removeLastSegments(1));
            // Searches the children of the node that the parent's head node gives through
            // getAt(null), matching each child's path against the last segment.
            for (IRTBNode child : ((IRTBFolderNode) HeadSubscriber.getInstance().getNode(parent).getAt(null)).getChildren()) {
                if (child.getPath().equals(relative.lastSegment())) {
                    // The node type decides whether the resource is a folder or a file.
                    IResource resource = child instanceof IRTBFolderNode ? parent.getFolder(new Path(child.getPath()))
                            : parent.getFile(new Path(child.getPath()));
                    add(project, ResourceMapping.create(resource, child));
                }
            }
        }

        private void add(IProject project, IResourceMapping mapping) throws Exception {
            // The parent is added before its children, so a folder exists before its files are
            // written into it.
            run(project, synchronizer -> new Update(synchronizer, IRTBChange.Type.Add, mapping));
            if (mapping instanceof IContainerMapping) {
                for (IResourceMapping child : ((IContainerMapping) mapping).getChildMappings()) {
                    add(project, child);
                }
            }
        }

        private SyncInfo sync(IResource resource) throws Exception {
            ThreeWaySubscriber subscriber = HeadSubscriber.getInstance();
            // Each call refreshes the whole project to infinite depth, so the sync info reflects
            // the latest server and local state.
            subscriber.refresh(new IResource[] { resource.getProject() }, IResource.DEPTH_INFINITE, monitor);
            return subscriber.getSyncInfo(resource);
        }

        private String kind(IResource resource) throws Exception {
            return SyncInfo.kindToString(sync(resource).getKind());
        }

        private static String state(String bundle) {
            Bundle b = Platform.getBundle(bundle);
            // Platform.getBundle returns null for a bundle that is not installed, and then
            // getVersion throws.
            return b.getVersion() + (b.getState() == Bundle.ACTIVE ? " active" : " state " + b.getState());
        }

        private static List<IResource> members(IContainer container) throws Exception {
            List<IResource> members = new ArrayList<IResource>();
            // the files and folders of the project, not its own settings (.project, .settings)
            container.accept(resource -> {
                // Returning false also skips everything beneath a resource whose name starts with
                // a dot.
                if (resource.getName().startsWith(".")) {
                    return false;
                }
                // The container itself is visited first and is left out of the list.
                if (resource != container) {
                    members.add(resource);
                }
                return true;
            });
            return members;
        }

        private static IFile firstFile(IContainer container) throws Exception {
            for (IResource resource : members(container)) {
                if (resource instanceof IFile) {
                    return (IFile) resource;
                }
            }
            // The import left a project with no files, so there is nothing to work on.
            throw new IllegalStateException("no file in " + container);
        }

        private void write(IFile file, String content) throws Exception {
            InputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            // setContents replaces an existing file and create makes a new one; both force past an
            // out-of-sync state, and setContents also keeps local history.
            if (file.exists()) {
                file.setContents(in, true, true, monitor);
            } else {
                file.create(in, true, monitor);
            }
        }

        private static String read(IFile file) throws Exception {
            // Passing true reads the file even when the workspace is out of sync with the file
            // system.
            try (InputStream in = file.getContents(true)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /** Prints the project's files with their content. */
        private static void show(IProject project) throws Exception {
            StringBuilder sb = new StringBuilder("workspace " + project.getName() + ":");
            for (IResource resource : members(project)) {
                if (resource instanceof IFile) {
                    sb.append(" ").append(resource.getProjectRelativePath()).append("=").append(read((IFile) resource).trim());
                }
            }
            print(sb.toString());
        }

        /** Prints the folder's latest files on the server with their content. */
        private void showServer(IRTBFolderNode folder) throws Exception {
            StringBuilder sb = new StringBuilder("server /" + folder.getPath() + ":");
            // Starts from the node that getAt(null) gives, with an empty prefix, so paths are
            // printed relative to the folder.
            showServer((IRTBFolderNode) folder.getAt(null), "", sb);
            print(sb.toString());
        }

        private void showServer(IRTBFolderNode folder, String prefix, StringBuilder sb) throws Exception {
            for (IRTBNode child : folder.getChildren()) {
                if (child instanceof IRTBFolderNode) {
                    // The prefix grows by each folder's path and a slash: child x.txt of extra is
                    // printed as " extra/x.txt=x".
                    showServer((IRTBFolderNode) child, prefix + child.getPath() + "/", sb);
                } else {
                    // The content stream is closed after each file.
                    try (InputStream in = ((IRTBFileNode) child).getContent(RTBCancelable.INSTANCE)) {
                        sb.append(" ").append(prefix).append(child.getPath()).append("=")
                                .append(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                    }
                }
            }
        }
    }
}
