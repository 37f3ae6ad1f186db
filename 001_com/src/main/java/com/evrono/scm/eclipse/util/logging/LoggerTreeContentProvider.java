/*
 * Derives a package tree from the flat LoggerUtils.Loggers set by splitting logger names at dots.
 * getNodes builds each level on demand, either from the root or below a node's path, and the
 * viewer input is never consulted.
 */
package com.evrono.scm.eclipse.util.logging;

import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the Logger tree content
 */
public class LoggerTreeContentProvider implements ITreeContentProvider {

    /**
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        return getNodes(null);
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
        // No parent links are kept, because getNodes creates new node objects on each expansion.
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
        if (element instanceof LoggerTreeNode) {
            // Every package node reports children without checking, since getNodes only creates a
            // node when some logger name continues past it.
            return true;
        }
        return false;
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parent) {
        if (parent instanceof LoggerTreeNode) {
            LoggerTreeNode loggerTreeNode = (LoggerTreeNode) parent;
            return getNodes(loggerTreeNode);
        }
        return new Object[0];
    }

    /**
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /**
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /**
     * Returns the nodes at the current expansion level
     * 
     * @param loggerTreeNode - parent node to expand
     * @return the nodes at the current expansion level
     */
    private Object[] getNodes(LoggerTreeNode loggerTreeNode) {
        // Null means the root level, with an empty prefix. Otherwise only names under the node's
        // path followed by a dot match.
        String prefix = loggerTreeNode == null ? "" : loggerTreeNode.getPath() + ".";
        HashMap<String, Object> objects = new HashMap<String, Object>();
        for (Logger logger : LoggerUtils.Loggers) {
            String name = logger.getName();
            if (name.startsWith(prefix) == false) {
                continue;
            }
            name = name.substring(prefix.length());
            int index = name.indexOf(".");
            if (index == -1) {
                // A package node wins over a logger of the same name whatever the set's order: a
                // logger is never stored over a node, and a node replaces a stored logger. With
                // loggers a and a.b.X at the root, the result is the single node a.
                if (objects.get(name) instanceof LoggerTreeNode == false) {
                    objects.put(name, logger);
                }
                continue;
            }
            // Create the package node only if one has not already been created
            name = name.substring(0, index);
            Object object = objects.get(name);
            if (object instanceof LoggerTreeNode == false) {
                objects.put(name, new LoggerTreeNode(prefix, name));
            }
        }
        return objects.values().toArray();
    }
}
