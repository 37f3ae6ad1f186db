package com.evrono.scm.eclipse.ui.dnd;

import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * DropTargetDisposer
 */
public class DropTargetDisposer implements DisposeListener {
    private DropTarget dropTarget;

    /**
     * Constructs and initializes a DropTargetDisposer
     * 
     * @param dropTarget the DropTarget to be disposed
     */
    public DropTargetDisposer(DropTarget dropTarget) {
        this.dropTarget = dropTarget;
    }

    /*
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent e) {
        dropTarget.dispose();
    }
}
