/*
 * Reports whether the caller has asked an operation to stop.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBCancelable {

    public boolean isCanceled();
}
