package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.team.server.local.LocalResourceNode;
import com.evrono.scm.eclipse.util.ResourceAccessor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Maps the node properties to the synchronizer properties.
 * 
 */
public enum RTBResourceProperty {
    /**
     * Each constant adds one persistent property. transferValues below copies only COMMENT, so a
     * new constant must be added there as well.
     */
    COMMENT("Comment");

    private QualifiedName qualifiedName;

    private RTBResourceProperty(String localName) {
        // The qualifier is the team plugin's bundle symbolic name. That means the plugin must
        // already be started when this enum is first loaded.
        this.qualifiedName = new QualifiedName(RTBTeamPlugin.getInstance().getBundle().getSymbolicName(), localName);
    }

    public String getPropertyName() {
        return PluginUtils.getPropertyName(this.qualifiedName);
    }

    private void setValue(IResource resource, String value) throws CoreException {
        ResourceAccessor.setPersistentProperty(resource, this.qualifiedName, value);
    }

    private String getValue(IResource resource) throws CoreException {
        return ResourceAccessor.getPersistentProperty(resource, this.qualifiedName);
    }

    /**
     * Transfers all node properties to the synchronizer.
     * 
     * @param srcNode The source node to transfer from
     * @param tgtResource The target synchronizer resource to transfer to
     * @throws CoreException Propagates an exception to the Eclipse framework
     *             when a core error occurs.
     */
    public static void transferValues(IRTBNode srcNode, IResource tgtResource) throws CoreException {
        // The node's comment is written as a persistent property of the resource.
        COMMENT.setValue(tgtResource, srcNode.getComment());
    }

    /**
     * Transfers all node properties from the synchronizer.
     * 
     * @param srcResource The source synchronizer resource to transfer from
     * @param tgtNode The target node to transfer to
     * @throws CoreException Propagates an exception to the Eclipse framework
     *             when a core error occurs.
     */
    public static void transferValues(IResource srcResource, LocalResourceNode tgtNode) throws CoreException {
        // The comment is read back from the resource and set on the local node.
        tgtNode.setComment(COMMENT.getValue(srcResource));
    }

    /**
     * Returns all of the qualified names.
     * 
     * @return All of the qualified names
     */
    public static QualifiedName[] getQualifiedNames() {
        // The names come out in declaration order, with one entry per constant.
        RTBResourceProperty[] resourceProperties = RTBResourceProperty.values();
        QualifiedName[] qualifiedNames = new QualifiedName[resourceProperties.length];
        for (int i = 0; i < qualifiedNames.length; i++) {
            qualifiedNames[i] = resourceProperties[i].qualifiedName;
        }
        return qualifiedNames;
    }
}
