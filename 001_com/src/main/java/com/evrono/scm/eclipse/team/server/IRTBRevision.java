package com.evrono.scm.eclipse.team.server;

/**
 * Defines a RTBRevision.
 */
public interface IRTBRevision extends IRTBNodeAccessor {

    /**
     * Picks which revisions getRevisions returns.
     */
    public enum Type {
        /** Returns all revisions */
        All,

        /**
         * Filter all revisions based on the given branch name. If passing
         * null for the branch name effectively returns the same results
         * as type All.
         */
        Branch,

        /**
         * Filter all revisions based on the work-folder branch-name; otherwise
         * the last revision for the mapped path.
         */
        Latest,

        /**
         * Returns all the changes for the revision's parent node that contributed to it.
         */
        Contributors,

        /**
         * Returns the checkpoint for all changes that have the revision's parent node
         * as a contributor.
         */
        Targets,

        /**
         * Returns the indirect checkpoint for all changes on all branches
         * that have a direct target containing the revision's parent node
         * as a contributor.
         */
        IndirectContributors,

        /*
         * Returns the indirect checkpoints for all branches that have
         * a direct target containing the revision's parent as a contributor.
         */
        IndirectTargets
    }

    /**
     * The revision number and branch name combination uniquely identifies the change.
     * By default use branch name on which the change took place.
     * <p>
     * The revision number for a change is the number of destination
     * ancestors including the current revision.
     *
     * @return The destination revision number for a change.
     */
    public int getRevisionNumber();

    /**
     * Access the branch name.
     *
     * @return The branch name associated with this IRTBRevision.
     */
    public String getBranchName();

    /**
     * Indicates if the revision exists for the target branch name.
     *
     * @return true if the revision exists; otherwise false.
     */
    public boolean exists();

    /**
     * Indicates indirect contributor relative to IRTBChange.
     *
     * @return The boolean value.
     */
    public boolean isIndirectContributors();

    /**
     * Indicates indirect target relative to IRTBChange.
     *
     * @return The boolean value.
     */
    public boolean isIndirectTargets();

}
