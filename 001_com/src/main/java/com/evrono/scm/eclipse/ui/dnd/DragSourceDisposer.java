package com.evrono.scm.eclipse.ui.dnd;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * DragSourceDisposer
 * <p>
 * Disposes of a DragSource when the control is disposed
 */
public class DragSourceDisposer implements DisposeListener {
    private DragSource dragSource;

    /**
     * Constructs and initializes a DragSourceDisposer
     * 
     * @param dragSource the DragSource
     */
    public DragSourceDisposer(DragSource dragSource) {
        this.dragSource = dragSource;
    }

    /*
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent e) {
        dragSource.dispose();
    }
}
