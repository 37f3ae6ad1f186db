/*
 * Base for in-memory data entities. It stores a name, a comment and a change number, and returns
 * fixed placeholders for lineage, data id, date, author, history and change lists. It extends the
 * id and change-id check of LocalEntity with a data-id check.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBBatch;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBDataEntity;

import java.util.Date;

public abstract class LocalDataEntity extends LocalEntity implements IRTBDataEntity
{
    private String name;
    private String comment;
    /**
     * Set only through setChangeNumber; the copy constructor does not carry it over.
     */
    private Integer changeNumber;

    LocalDataEntity()
    {
        super();
    }

    /**
     * Copies id, change id and repository through LocalEntity, then copies the name and comment;
     * the change number is not copied.
     */
    LocalDataEntity(IRTBDataEntity dataEntity)
    {
        super(dataEntity);
        setName(dataEntity.getName());
        setComment(dataEntity.getComment());
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        // Stored as given and trimmed on each read, so "  a " reads as "a".
        return name == null ? null : name.trim();
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getComment()
    {
        return comment == null ? null : comment.trim();
    }

    public String getLineageId()
    {
        return null;
    }

    /**
     * Always null here, which makes isValid return false unless a subclass overrides this method.
     */
    public String getDataId()
    {
        return null;
    }

    public void setChangeNumber(Integer changeNumber)
    {
        this.changeNumber = changeNumber;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBDataEntity#getChangeNumber()
     */
    public Integer getChangeNumber()
    {
        return changeNumber;
    }

    public Date getDate()
    {
        // Builds a new Date on each call, so the value is the time of the call, not a stored
        // timestamp.
        return new Date();
    }

    public String getAuthor()
    {
        return null;
    }

    public LocalDataEntity getAt(String changeId)
    {
        // The change id is ignored; the entity stands for every change.
        return this;
    }

    public IRTBChangeList[] getChangeLists(IRTBBatch batch)
    {
        return new IRTBChangeList[0];
    }

    /**
     * Requires the id and change id checked by LocalEntity plus a non-null data id.
     */
    public boolean isValid()
    {
        if (!super.isValid())
        {
            return false;
        }
        String id = getDataId();
        if (id == null)
        {
            return false;
        }
        return true;
    }
}
