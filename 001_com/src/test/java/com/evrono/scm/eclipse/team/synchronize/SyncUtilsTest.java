package com.evrono.scm.eclipse.team.synchronize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.local.LocalFolderNode;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The node reference a project set holds after "projectName:".
 */
class SyncUtilsTest {

    @Test
    void projectSetReferenceRoundTrip() throws Exception {
        LocalFolderNode node = new LocalFolderNode(new File("/work/projects/demo"), null);
        String reference = SyncUtils.asReference(node);
        // one line, and no colon: the project set splits "name:reference" at the first colon
        assertTrue(reference.matches("[A-Za-z0-9_=-]+"), reference);

        IRTBFolderNode back = SyncUtils.fromReference(IRTBFolderNode.class, reference);
        assertEquals(node.getFile(), ((LocalFolderNode) back).getFile());
        assertEquals("demo", back.getPath());
    }
}
