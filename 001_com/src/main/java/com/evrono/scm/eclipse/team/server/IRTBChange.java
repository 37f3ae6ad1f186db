package com.evrono.scm.eclipse.team.server;

/**
 * Defines a RTB Dimensions change.
 */
public interface IRTBChange extends IRTBNodeAccessor {

    /**
     * Kind of change an entry in a change list records.
     */
    public enum Type {
        Add,
        Delete,
        Update,
        Move
    }

    /**
     * Returns the type of change. Can not be null.
     *
     * @return The type of change.
     */
    public Type getType();

    /**
     * Returns the branch on which the change took place. If the destination branch
     * name is different from the source branch name, then the change took place on
     * the destination branch. Otherwise, the source branch.
     *
     * Can be null for unmapped paths.
     *
     * @return The branch on which the change took place; otherwise null.
     */
    public IRTBBranch getBranch();

    /**
     * Returns the tag or label on which the change took place. If the destination tag
     * name is different from the source tag name, then the change took place on
     * the destination tag. Otherwise, the source tag.
     *
     * Can be null for unmapped paths.
     *
     * @return The tag on which the change took place; otherwise null.
     */
    public IRTBTag getTag();

}
