package com.evrono.scm.eclipse.team.cache;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.ui.CancelException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Recursive Cache Operation
 */
public class CacheOperation implements IRunnableWithProgress {

    /**
     * Folders still waiting to have their children loaded. Folders are taken from the front and
     * sub-folders added at the back, so the traversal is breadth-first. An empty list means the
     * work is done.
     */
    private List<IRTBFolderNode> list;
    private boolean isCanceled;

    /** Constructor */
    public CacheOperation() {
        list = new ArrayList<IRTBFolderNode>();
    }

    /**
     * Constructor
     * 
     * @param folderNodes The initial set of folder nodes to cache
     */
    public CacheOperation(IRTBFolderNode... folderNodes) {
        this();
        add(folderNodes);
    }

    /**
     * Adds nodes to be cached
     * 
     * @param folderNodes The folder nodes to cache
     */
    public void add(IRTBFolderNode... folderNodes) {
        for (IRTBFolderNode folderNode : folderNodes) {
            list.add(folderNode);
        }
    }

    /**
     * @return true if this cache operation was canceled
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * @return true if the recursive cache opertion completed
     */
    public boolean isDone() {
        // Also true for an operation that was built with no folders. It stays false after a cancel
        // or failure that leaves folders queued.
        return list.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.
     * runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor progressMonitor) throws InvocationTargetException {
        try {
            // The total is UNKNOWN because the number of folders is only known once the traversal
            // has finished.
            progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);

            /*
             * Cache folders breadth-first, top to bottom
             */
            while (!list.isEmpty()) {
                // Taking index 0 while appending at the end keeps the order first-in, first-out.
                // Each removal shifts the rest of the ArrayList.
                IRTBFolderNode folderNode = list.remove(0); // pop first added folder
                // Cancellation is checked once per folder. A slow getChildren call is not
                // interrupted by it.
                if (progressMonitor.isCanceled()) {
                    throw new CancelException();
                }
                /*
                 * getChildren loads the children (folders and files); the
                 * sub-folders are queued for caching
                 */
                for (IRTBNode node : folderNode.getChildren()) {
                    if (node instanceof IRTBFolderNode) {
                        list.add((IRTBFolderNode) node);
                    }
                }
                Thread.yield(); // give something else a chance to run
            }
            progressMonitor.done();
        } catch (CancelException e) {
            // Only a cancel sets this flag. Other failures leave it false, so callers can tell the
            // two apart.
            isCanceled = true;
            throw new InvocationTargetException(e);
        } catch (InterruptedException e) {
            // Keep the interrupt status and report the interruption as a failure
            Thread.currentThread().interrupt();
            progressMonitor.done();
            throw new InvocationTargetException(e);
        } catch (Exception e) {
            // Any other failure is wrapped as the cause, which fits the IRunnableWithProgress
            // contract.
            throw new InvocationTargetException(e);
        }
    }

}
