/*
 * Base for in-memory entities, holding an id, a change id and a repository. Values come either
 * from setters or from copying another IRTBEntity, and isValid checks that the two ids are
 * present.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBEntity;
import com.evrono.scm.eclipse.team.server.IRTBRepository;

public abstract class LocalEntity implements IRTBEntity
{
    private IRTBRepository repository;
    private String id;
    private String changeId;

    LocalEntity()
    {
    }

    /**
     * Copies all three values by reference from the given entity.
     */
    LocalEntity(IRTBEntity entity)
    {
        setId(entity.getId());
        setChangeId(entity.getChangeId());
        setRepository(entity.getRepository());
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBEntity#getId()
     */
    public String getId()
    {
        return id;
    }

    public void setChangeId(String changeId)
    {
        this.changeId = changeId;
    }

    public String getChangeId()
    {
        return changeId;
    }

    /**
     * Valid only when both the id and the change id are non-null.
     */
    public boolean isValid()
    {
        if (getId() == null || getChangeId() == null)
        {
            return false;
        }
        return true;
    }

    /**
     * @param repository the repository to set
     */
    void setRepository(IRTBRepository repository)
    {
        this.repository = repository;
    }

    /**
     * @return the repository
     */
    public IRTBRepository getRepository()
    {
        return repository;
    }
}
