/*
 * Combines repository listeners into one IRTBRepositoryListener through the inherited EventSupport
 * helpers. A static prototype instance serves as the receiver for addInternal and removeInternal.
 * newInstance builds each new pair node, and repositoryChanged forwards the event to both halves
 * of a pair.
 */
package com.evrono.scm.eclipse.team.server.event;

import com.evrono.scm.eclipse.event.EventSupport;
import com.evrono.scm.eclipse.team.server.IRTBRepository;
import com.evrono.scm.eclipse.team.server.IRTBRepositoryListener;

import java.util.EventListener;

class RepositoryEventSupport extends EventSupport implements IRTBRepositoryListener
{
    /**
     * Prototype used only to call the inherited add and remove helpers; it is never registered as
     * a listener itself.
     */
    private static final RepositoryEventSupport RepositoryEventSupport = new RepositoryEventSupport(null, null);

    private RepositoryEventSupport(IRTBRepositoryListener a, IRTBRepositoryListener b)
    {
        super(a, b);
    }

    /**
     * Builds a pair node from two listeners, casting them back to the repository listener type.
     */
    protected EventListener newInstance(EventListener a, EventListener b)
    {
        return new RepositoryEventSupport((IRTBRepositoryListener) a, (IRTBRepositoryListener) b);
    }

    public static IRTBRepositoryListener add(IRTBRepositoryListener l, IRTBRepositoryListener newL)
    {
        return (IRTBRepositoryListener) RepositoryEventSupport.addInternal(l, newL);
    }

    public static IRTBRepositoryListener remove(IRTBRepositoryListener l, IRTBRepositoryListener oldL)
    {
        return (IRTBRepositoryListener) RepositoryEventSupport.removeInternal(l, oldL);
    }

    /**
     * Forwards to the first half and then to the second, so listeners are called in that order.
     */
    public void repositoryChanged(IRTBRepository repository)
    {
        ((IRTBRepositoryListener) first).repositoryChanged(repository);
        ((IRTBRepositoryListener) second).repositoryChanged(repository);
    }
}
