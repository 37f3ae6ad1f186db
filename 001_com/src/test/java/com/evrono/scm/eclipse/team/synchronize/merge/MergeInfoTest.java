package com.evrono.scm.eclipse.team.synchronize.merge;

import static com.evrono.scm.eclipse.team.synchronize.Fakes.fake;
import static com.evrono.scm.eclipse.team.synchronize.Fakes.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evrono.scm.eclipse.team.synchronize.Fakes;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;

/**
 * When a file changed on the source branch needs a merge into the target: only when the source
 * differs both from the common node and from the target; then the server is asked for the kind.
 */
class MergeInfoTest {

    @Test
    void aChangeIsMergedOnlyWhenTheSourceDiffersFromTheCommonNodeAndTheTarget() {
        MergeInfo info = new MergeInfo(fake(IFile.class, null), null, null, Fakes.COMPARATOR, null);
        // unchanged on the source since the common node
        assertEquals(0, assertDoesNotAsk(info, "target", "common", "common"));
        // the target already holds the source's data
        assertEquals(0, assertDoesNotAsk(info, "source", "common", "source"));
        // changed on both sides: the kind comes from the server, through the subscriber (none here)
        assertThrows(NullPointerException.class, () -> info.getChangeType(node("1", "2", "target"), node("1", "1", "common"),
                node("1", "3", "source")));
    }

    private static int assertDoesNotAsk(MergeInfo info, String target, String common, String source) {
        try {
            return info.getChangeType(node("1", "2", target), node("1", "1", common), node("1", "3", source));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
