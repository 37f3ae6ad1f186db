/*
 * Binds projects to this team provider and hands Eclipse its collaborators: the file modification
 * validator, the history provider and the move/delete hook, each a shared singleton. Removing the
 * provider from a project clears that project's state in HeadSubscriber.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.team.history.RTBFileHistoryProvider;
import com.evrono.scm.eclipse.team.synchronize.head.HeadSubscriber;

import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.history.IFileHistoryProvider;

/**
 * Implements the repository provider for the RTB team provider.
 * 
 */
public class RTBRepositoryProvider extends RepositoryProvider {

    /**
     * The identifier is the fully qualified class name, so renaming or moving the class changes
     * the ID.
     */
    public static final String ID = RTBRepositoryProvider.class.getName();

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public boolean canHandleLinkedResourceURI() {
        return true;
    }

    @Override
    public FileModificationValidator getFileModificationValidator2() {
        // This validator returns OK for every file, so edits are never blocked.
        return RTBFileModificationValidator.getInstance();
    }

    @Override
    public IFileHistoryProvider getFileHistoryProvider() {
        return RTBFileHistoryProvider.getInstance();
    }

    @Override
    public IMoveDeleteHook getMoveDeleteHook() {
        return RTBMoveDeleteHook.getInstance();
    }

    @Override
    public void configureProject() throws CoreException {
    }

    @Override
    public void deconfigure() throws CoreException {
        // Any exception from flushing is ignored, so deconfiguring always completes.
        try {
            HeadSubscriber.getInstance().flush(getProject());
        }
        catch (Exception e) {
        }
    }

}
