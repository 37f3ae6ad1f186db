/*
 * Builds real loggers through LoggerUtils under unusual top-level prefixes, then takes the
 * provider's root elements and picks its own package node by name, since every other logger in the
 * JVM shows up there too. The first test follows one node down through its paths and children,
 * sorts them by the comparator's category and checks a leaf's short label. The second test covers
 * a package name that is also a logger.
 */
package com.evrono.scm.eclipse.util.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The logger tree of the logger dialog: package nodes for the dotted segments, loggers as leaves.
 */
class LoggerTreeContentProviderTest {

    @Test
    void packageNodesLeadToTheirLoggers() {
        // Leaf gives the package nodes zzlogtree and alpha, and Top hangs directly under
        // zzlogtree.
        Logger leaf = LoggerUtils.getLogger("zzlogtree.alpha.Leaf");
        Logger top = LoggerUtils.getLogger("zzlogtree.Top");
        LoggerTreeContentProvider provider = new LoggerTreeContentProvider();
        LoggerViewerComparator comparator = new LoggerViewerComparator();

        LoggerTreeNode root = (LoggerTreeNode) Arrays.stream(provider.getElements(null))
                .filter(o -> o instanceof LoggerTreeNode && ((LoggerTreeNode) o).getName().equals("zzlogtree"))
                .findFirst().get();
        assertEquals("zzlogtree", root.getPath());
        assertTrue(provider.hasChildren(root));

        Object[] children = provider.getChildren(root);
        // These are the node alpha and the logger Top.
        assertEquals(2, children.length);
        // package nodes sort before loggers
        Arrays.sort(children, (a, b) -> comparator.category(a) - comparator.category(b));
        // After the category sort, the node is first and the logger second.
        LoggerTreeNode alpha = (LoggerTreeNode) children[0];
        assertEquals("alpha", alpha.getName());
        assertEquals("zzlogtree.alpha", alpha.getPath());
        assertEquals(top, children[1]);
        assertEquals(Arrays.asList(leaf), Arrays.asList(provider.getChildren(alpha)));
        // The label is the last dotted segment of the logger name.
        assertEquals("Leaf", new LoggerLabelProvider().getText(leaf));
    }

    @Test
    void packageNodeKeepsItsLoggersWhenThePackageHasALoggerToo() {
        // Loggers sit in a hash set, so several pairs make it all but sure that in some pair the
        // deeper logger is met first.
        for (int i = 0; i < 16; i++) {
            LoggerUtils.getLogger("zzlogpkg.p" + i);
            LoggerUtils.getLogger("zzlogpkg.p" + i + ".Leaf");
        }
        LoggerTreeContentProvider provider = new LoggerTreeContentProvider();
        LoggerTreeNode root = (LoggerTreeNode) Arrays.stream(provider.getElements(null))
                .filter(o -> o instanceof LoggerTreeNode && ((LoggerTreeNode) o).getName().equals("zzlogpkg"))
                .findFirst().get();
        Object[] children = provider.getChildren(root);
        // There are sixteen children and all are nodes: a logger named like a package neither
        // replaces nor sits beside the node pN that holds its Leaf.
        assertEquals(16, children.length);
        assertTrue(Arrays.stream(children).allMatch(o -> o instanceof LoggerTreeNode));
    }
}
