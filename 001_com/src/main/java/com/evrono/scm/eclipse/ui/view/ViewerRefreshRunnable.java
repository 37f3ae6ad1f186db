/*
 * A Runnable that refreshes one viewer and does nothing if the viewer's control is already
 * disposed.
 */
package com.evrono.scm.eclipse.ui.view;

import org.eclipse.jface.viewers.Viewer;

public class ViewerRefreshRunnable implements Runnable {

    private Viewer viewer;

    /**
     * Constructor
     *
     * @param viewer the viewer to refresh
     */
    public ViewerRefreshRunnable(Viewer viewer) {
        this.viewer = viewer;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // The control can be disposed after this runnable is created; refreshing a disposed
        // control would fail.
        if (!this.viewer.getControl().isDisposed()) {
            this.viewer.refresh();
        }
    }
}
