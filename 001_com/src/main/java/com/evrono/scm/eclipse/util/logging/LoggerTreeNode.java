package com.evrono.scm.eclipse.util.logging;

/**
 * A package node of the logger tree: one segment of the dotted logger names.
 */
public class LoggerTreeNode {

    private String prefix;
    private String name;

    /**
     * @param prefix the path of the parent node followed by a dot, or empty at the root
     * @param name the segment this node stands for
     */
    public LoggerTreeNode(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
    }

    /**
     * @return the segment this node stands for
     */
    public String getName() {
        return name;
    }

    /**
     * @return the dotted path of this node, which is also the name of its package logger
     */
    public String getPath() {
        return prefix + name;
    }
}
