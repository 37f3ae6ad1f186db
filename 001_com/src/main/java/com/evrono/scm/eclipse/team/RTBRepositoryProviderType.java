/*
 * Supplies Eclipse with this provider's project set capability and its shared HeadSubscriber.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import org.eclipse.team.core.ProjectSetCapability;
import org.eclipse.team.core.RepositoryProviderType;
import org.eclipse.team.core.subscribers.Subscriber;

/**
 * Manages the repository provider types and allows access to specific
 * implementations.
 * 
 */
public class RTBRepositoryProviderType extends RepositoryProviderType {

    @Override
    public ProjectSetCapability getProjectSetCapability() {
        // Returns a new capability object on every call; it holds no state apart from its static
        // logger.
        return new RTBProjectSetCapability();
    }

    @Override
    public Subscriber getSubscriber() {
        return HeadSubscriber.getInstance();
    }

}
