/*
 * ViewerComparator that sorts in reverse by swapping the two elements before calling the inherited
 * compare.
 */
package com.evrono.scm.eclipse.ui.comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Implements a reverse instance of a ViewerComparator.
 */
public class ReverseViewerComparator extends ViewerComparator
{
    public static final ReverseViewerComparator INSTANCE = new ReverseViewerComparator();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ReverseViewerComparator()
    {
    }

    @Override
    public int compare(Viewer viewer, Object objectA, Object objectB)
    {
        return super.compare(viewer, objectB, objectA);
    }
}
