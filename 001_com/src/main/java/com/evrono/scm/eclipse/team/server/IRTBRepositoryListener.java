/*
 * Event listener that is called with the repository that changed.
 */
package com.evrono.scm.eclipse.team.server;

import java.util.EventListener;

public interface IRTBRepositoryListener extends EventListener {

    public void repositoryChanged(IRTBRepository source);

}
