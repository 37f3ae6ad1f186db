/*
 * Supplies the compare framework, through IViewerCreator, with a DiffNodeViewer, whose selection
 * events are not passed on while a folder element is selected.
 */
package com.evrono.scm.eclipse.ui.action.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 */
public class DiffNodeViewerCreator implements IViewerCreator
{
    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.compare.IViewerCreator#createViewer(
     * org.eclipse.swt.widgets.Composite,
     * org.eclipse.compare.CompareConfiguration)
     */
    @Override
    public Viewer createViewer(Composite parent, CompareConfiguration configuration)
    {
        return new DiffNodeViewer(parent, configuration);
    }
}
