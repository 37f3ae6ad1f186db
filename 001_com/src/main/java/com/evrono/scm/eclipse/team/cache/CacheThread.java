package com.evrono.scm.eclipse.team.cache;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This class is used to perform caching of RTBTeam Folder Nodes on a background
 * thread. The thread is a daemon, so that if Eclipse exits, the thread will
 * stop automatically.
 */
public class CacheThread extends Thread {
    private static final Logger LOGGER = LoggerUtils.getLogger(CacheThread.class);

    private CacheOperation cacheOperation;

    /**
     * @param folderNode the folder node to cache
     */
    public CacheThread(IRTBFolderNode folderNode) {
        // Naming the thread after the folder URI lets each cache thread be told apart.
        setName(folderNode.getURI().toString());
        setDaemon(true);
        // Lowest priority, so background caching does not compete with foreground work.
        setPriority(MIN_PRIORITY);
        cacheOperation = new CacheOperation(folderNode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            // A NullProgressMonitor is never canceled unless asked to be, so this runs until the
            // queue is empty or a failure occurs.
            cacheOperation.run(new NullProgressMonitor());
        } catch (InvocationTargetException e) {
            // Failures are only logged, and the thread then ends. Callers get no exception.
            LOGGER.log(Level.WARNING, e.getTargetException().toString(), e.getTargetException());
        }
    }

}
