/*
 * Change list that holds no data: its description stays null because nothing here assigns it, its
 * size is null, and it always has zero changes.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;

public class LocalChangeList extends LocalNodeEntity implements IRTBChangeList
{
    private String description;

    public String getDescription()
    {
        return description;
    }

    public Integer getSize()
    {
        return null;
    }

    public IRTBChange[] getChanges(IRTBBatch batch) throws Exception
    {
        return new IRTBChange[0];
    }
}
