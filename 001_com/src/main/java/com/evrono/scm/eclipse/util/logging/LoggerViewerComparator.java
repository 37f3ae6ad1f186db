package com.evrono.scm.eclipse.util.logging;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Provides a sorter for the tree
 */
public class LoggerViewerComparator extends ViewerComparator {

    /**
     * ViewerComparator sorts by category first and then by label, so package nodes come first,
     * each group alphabetical.
     */
    @Override
    public int category(Object element) {
        // package nodes sort before loggers
        if (element instanceof LoggerTreeNode) {
            return 0;
        }
        return 1;
    }
}
