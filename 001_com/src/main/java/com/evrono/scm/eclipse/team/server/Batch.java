package com.evrono.scm.eclipse.team.server;

/**
 * Defines a Batch object.
 */
public class Batch implements IRTBBatch {

    /**
     * Range of items to fetch, or every item when isGetAll is set.
     */
    private boolean isGetAll;
    private int start;
    private int size;

    /**
     * Default Constructor
     */
    public Batch() {
    }

    /**
     * Constructor taking in start and size
     *
     * @param start The start position
     * @param size The batch size
     */
    public Batch(int start, int size) {
        // The constructor stores the values unclamped, so negatives passed here stay negative,
        // unlike with the setters.
        this.start = start;
        this.size = size;
    }

    public void setGetAll(boolean getAll) {
        isGetAll = getAll;
    }

    public boolean isGetAll() {
        return isGetAll;
    }

    public void setStart(int start) {
        // Negative values clamp to 0, so setStart(-5) gives 0.
        this.start = Math.max(0, start);
    }

    public int getStart() {
        return start;
    }

    public void setSize(int size) {
        // Negative values clamp to 0, so a size of 0 is possible.
        this.size = Math.max(0, size);
    }

    public int getSize() {
        return size;
    }
}
