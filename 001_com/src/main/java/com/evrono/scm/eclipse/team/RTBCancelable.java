/*
 * Adapts an Eclipse progress monitor to IRTBCancelable, so cancelling the monitor reports as
 * cancelled.
 */
package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.team.server.IRTBCancelable;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A utility class that maps a progress monitor to the IRTBCancelable interface.
 * 
 */
public class RTBCancelable implements IRTBCancelable {

    /**
     * Built with the private constructor, so its monitor is null and isCanceled always returns
     * false.
     */
    public static final IRTBCancelable INSTANCE = new RTBCancelable();
    private IProgressMonitor progressMonitor;

    private RTBCancelable() {
    }

    public RTBCancelable(IProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public boolean isCanceled() {
        return progressMonitor == null ? false : progressMonitor.isCanceled();
    }

}
