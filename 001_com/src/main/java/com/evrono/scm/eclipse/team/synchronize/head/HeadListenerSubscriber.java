package com.evrono.scm.eclipse.team.synchronize.head;

import com.evrono.scm.eclipse.team.synchronize.RTBThreeWaySubscriber;
import com.evrono.scm.eclipse.team.synchronize.SyncUtils;

import org.eclipse.team.core.subscribers.ISubscriberChangeEvent;
import org.eclipse.team.core.subscribers.ISubscriberChangeListener;
import org.eclipse.team.core.variants.ThreeWaySynchronizer;

/**
 * Provides an <code>RTBThreeWaySubscriber</code> that listens to the <code>HeadSubscriber</code>
 * to notify it changes to the synchronization state.
 * 
 */
public abstract class HeadListenerSubscriber extends RTBThreeWaySubscriber implements ISubscriberChangeListener {

    /**
     * Constructor
     * 
     * @param synchronizer The synchronizer
     */
    protected HeadListenerSubscriber(ThreeWaySynchronizer synchronizer) {
        // Registration happens in the constructor, so every instance stays referenced by the HEAD
        // subscriber until dispose is called.
        super(synchronizer);
        // listen to changes on HEAD
        HeadSubscriber.getInstance().addListener(this);
    }

    @Override
    public void dispose() {
        // Unregistering before the parent disposes stops HEAD events reaching a disposed
        // subscriber.
        HeadSubscriber.getInstance().removeListener(this);
        super.dispose();
    }

    /**
     * This is final so that HEAD events always go through syncStateChanged, which subclasses
     * override to react.
     */
    @Override
    public final void subscriberResourceChanged(ISubscriberChangeEvent[] deltas) {
        // get the changed resources from the event and fire sync state change
        syncStateChanged(SyncUtils.getResources(deltas));
    }
}
