/*
 * Fans repository-changed notifications out to registered listeners, off the calling thread.
 * Callers register through the single shared instance, and the listener field holds either one
 * listener or a combined chain built by RepositoryEventSupport. When repositoryChanged is called,
 * the event is logged and then dispatched later through PluginUtils.asyncExec to whatever the
 * field holds at that moment.
 */
package com.evrono.scm.eclipse.team.server.event;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBRepositoryListener;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Logger;

/**
 * Provides repository changed events to a listener.
 */
public class RepositoryEventProvider implements IRTBRepositoryListener
{
    private static final Logger LOGGER = LoggerUtils.getLogger(RepositoryEventProvider.class);
    /**
     * Shared singleton; the private constructor keeps every caller on this one instance.
     */
    public static final RepositoryEventProvider INSTANCE = new RepositoryEventProvider();
    /**
     * Null when no listener is registered, one listener after a single add, or a
     * RepositoryEventSupport chain after several.
     */
    private IRTBRepositoryListener repositoryListeners;

    private RepositoryEventProvider()
    {
    }

    /**
     * Adds a repository listener
     * 
     * @param l the IRTBRepositoryListener listener
     */
    public void addRepositoryListener(IRTBRepositoryListener l)
    {
        repositoryListeners = RepositoryEventSupport.add(repositoryListeners, l);
    }

    /**
     * Removes a repository listener
     * 
     * @param l the IRTBRepositoryListener listener
     */
    public void removeRepositoryListener(IRTBRepositoryListener l)
    {
        repositoryListeners = RepositoryEventSupport.remove(repositoryListeners, l);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.team.server.IRTBRepositoryListener#repositoryChanged
     * (com .evrono.scm.eclipse.team.server.IRTBRepository)
     */
    public void repositoryChanged(final IRTBRepository repository)
    {
        // The repository URI is read here, on the calling thread, before the work is scheduled.
        LOGGER.finest("RepositoryEventProvider.repositoryChanged(" + repository.getURI() + ")");
        // The field is read inside the runnable, so listeners added or removed before it runs are
        // the ones that see the event.
        PluginUtils.asyncExec(new Runnable()
        {
            public void run()
            {
                // Needed because the field stays null until the first add and can return to null
                // after removals.
                if (repositoryListeners != null)
                {
                    repositoryListeners.repositoryChanged(repository);
                }
            }
        });

    }
}
