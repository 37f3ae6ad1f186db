/*
 * Range request: a start and a size, or a flag that asks for everything.
 */
package com.evrono.scm.eclipse.team.server;

/**
 * Defines a Batch.
 */
public interface IRTBBatch {

    public boolean isGetAll();

    public int getStart();

    public int getSize();
}
