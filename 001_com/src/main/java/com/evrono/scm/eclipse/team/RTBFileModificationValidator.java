package com.evrono.scm.eclipse.team;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.team.FileModificationValidationContext;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A file modification validator used internally by the RTBRepositoryProvider.
 * This provides a way to implement the validateEdit method. This
 * implementation does not check if the files are read only. It simply returns an
 * OK status for all files.
 * 
 */
class RTBFileModificationValidator extends FileModificationValidator {

    /**
     * There is one stateless instance, so the provider can hand it out again and again.
     */
    private static final RTBFileModificationValidator INSTANCE = new RTBFileModificationValidator();

    static RTBFileModificationValidator getInstance() {
        return RTBFileModificationValidator.INSTANCE;
    }

    private RTBFileModificationValidator() {
    }

    /*
     * @see
     * org.eclipse.core.resources.team.FileModificationValidator#validateEdit(
     * org.eclipse.core.resources.IFile[],
     * org.eclipse.core.resources.team.FileModificationValidationContext)
     */
    @Override
    public IStatus validateEdit(IFile[] files, FileModificationValidationContext context) {
        // Every edit is allowed, whatever the read-only state of the files or the context. This
        // includes a null or empty array.
        return Status.OK_STATUS;
    }

}
