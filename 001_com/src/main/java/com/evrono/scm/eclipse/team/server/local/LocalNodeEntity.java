/*
 * Base for entities attached to a node. The repository is taken from the node whenever one is set,
 * and the value stored by LocalEntity is used only as a fallback.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.IRTBNodeEntity;
import com.evrono.scm.eclipse.team.server.IRTBRepository;

public abstract class LocalNodeEntity extends LocalDataEntity implements IRTBNodeEntity
{
    private IRTBNode node;

    /**
     * The node must be non-null here, because its repository is read right away.
     */
    LocalNodeEntity(IRTBNode node)
    {
        super();
        setNode(node);
        // Set the repository from the node
        setRepository(node.getRepository());
    }

    /**
     * Copies the entity fields through LocalDataEntity, then shares the source's node rather than
     * copying it.
     */
    LocalNodeEntity(IRTBNodeEntity nodeEntity)
    {
        super(nodeEntity);
        setNode(nodeEntity.getNode());
    }

    LocalNodeEntity()
    {
    }

    public void setNode(IRTBNode node)
    {
        this.node = node;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBNodeEntity#getNode()
     */
    public IRTBNode getNode()
    {
        return node;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.team.server.IRTBEntity#getRepository()
     */
    @Override
    public IRTBRepository getRepository()
    {
        // Asks the node on each call, so a node whose repository changes is reflected here.
        return node == null ? super.getRepository() : node.getRepository();
    }
}
