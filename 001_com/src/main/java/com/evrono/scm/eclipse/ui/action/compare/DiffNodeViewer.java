package com.evrono.scm.eclipse.ui.action.compare;

import java.util.HashSet;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * DiffTreeViewer that keeps its own selection listeners and passes selection events on to them only when no folder
 * element is selected.
 *
 */
public class DiffNodeViewer extends DiffTreeViewer implements ISelectionChangedListener
{
    /**
     * Created lazily on the first add; it stays null until then and events are then ignored.
     */
    private HashSet<ISelectionChangedListener> listeners;

    /**
     * Constructor
     *
     * @param parent the parent of this viewer
     * @param configuration the CompareConfiguration of this viewer
     */
    public DiffNodeViewer(Composite parent, CompareConfiguration configuration)
    {
        super(parent, configuration);
        // Calls the superclass directly so the viewer registers itself with the real listener
        // list, not with its own set.
        super.addSelectionChangedListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.viewers.Viewer#addSelectionChangedListener
     * (org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        // External listeners are kept here rather than in the superclass, so they only hear the
        // filtered events.
        if (listeners == null)
        {
            listeners = new HashSet<ISelectionChangedListener>();
        }
        listeners.add(listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
        if (listeners == null)
        {
            return;
        }
        listeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org
     * .eclipse.jface.viewers.SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(SelectionChangedEvent evt)
    {
        if (listeners == null)
        {
            return;
        }
        // Only selection of leaf nodes is allowed
        IStructuredSelection selection = (IStructuredSelection)evt.getSelection();
        // A single FOLDER element anywhere in the selection suppresses the whole event.
        for (Object object : selection.toArray())
        {
            if ((object instanceof ITypedElement)
                    && ((ITypedElement)object).getType().equals("FOLDER"))
            {
                return;
            }
        }
        // Reflect the selection event
        for (ISelectionChangedListener listener : listeners)
        {
            listener.selectionChanged(evt);
        }
    }
}
