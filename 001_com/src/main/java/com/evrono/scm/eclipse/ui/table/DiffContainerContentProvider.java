/*
 * Supplies table rows: a DiffContainer input yields its children, while any other input falls back
 * to ArrayContentProvider's handling.
 */
package com.evrono.scm.eclipse.ui.table;

import org.eclipse.compare.structuremergeviewer.DiffContainer;
import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * DiffContainerContentProvider
 */
public class DiffContainerContentProvider extends ArrayContentProvider
{

    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof DiffContainer)
        {
            return ((DiffContainer) inputElement).getChildren();
        }
        else
        {
            return super.getElements(inputElement);
        }
    }

}
