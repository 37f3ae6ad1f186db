package com.evrono.scm.eclipse.team.synchronize;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.RTBResourceProperty;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.team.core.subscribers.ISubscriberChangeEvent;

public class SyncUtils
{
    /**
     * Node ids and change ids must not contain this separator, or the parsers below split in the
     * wrong place.
     */
    public static final String SYNC_STRING_SEPARATOR = ":";
    private static final String QUALIFIER = "com.evrono.scm.eclipse.team.synchronize";

    private SyncUtils()
    {
    }

    /**
     * Creates a QualifiedName from the name and the sync strings of the nodes.
     * 
     * @param name the base name
     * @param nodes the nodes to use to create the qualified name
     * @return the constructed QualifiedName
     */
    public static QualifiedName getQualifiedName(String name, IRTBNode... nodes)
    {
        StringBuffer sb = new StringBuffer(name);
        for (IRTBNode node : nodes)
        {
            sb.append(SYNC_STRING_SEPARATOR);
            // Each node adds "id:changeId". For example, name "x" with two nodes gives
            // "x:1:a:2:b".
            sb.append(getSyncString(node));
        }
        return new QualifiedName(QUALIFIER, sb.toString());
    }

    /**
     * @param node The node to extract the sync string from
     * @return The sync string for a given node
     */
    public static String getSyncString(IRTBNode node)
    {
        StringBuffer sb = new StringBuffer();
        // The sync string has the form "<id>:<changeId>", which getNodeId and getChangeId parse
        // back apart.
        sb.append(node.getId());
        sb.append(SYNC_STRING_SEPARATOR);
        sb.append(node.getChangeId());
        return sb.toString();
    }

    /**
     * @param node The node to extract the sync bytes from
     * @return The sync bytes for a given node
     */
    public static byte[] getSyncBytes(IRTBNode node)
    {
        // This uses the platform default charset, the same one the parsers below decode with.
        return getSyncString(node).getBytes();
    }

    /**
     * Parses the changeId from the sync string (bytes)
     * 
     * @param syncBytes the sync bytes
     * @return the change id
     */
    public static String getChangeId(byte[] syncBytes)
    {
        // Bytes without a separator throw ArrayIndexOutOfBoundsException.
        return new String(syncBytes).split(SYNC_STRING_SEPARATOR)[1];
    }

    /**
     * Parses the nodeId from the sync string (bytes)
     * 
     * @param syncBytes the sync bytes
     * @return the node id
     */
    public static String getNodeId(byte[] syncBytes)
    {
        return new String(syncBytes).split(SYNC_STRING_SEPARATOR)[0];
    }

    public static <T extends Serializable> byte[] toBytes(T t) throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(t);
        oos.flush();
        oos.close();
        return baos.toByteArray();
    }

    public static <T extends Serializable> T fromBytes(Class<T> tClass, byte[] bytes) throws Exception
    {
        // This deserialises arbitrary Java objects, and the cast to tClass happens only after
        // readObject has run.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        Object object = ois.readObject();
        ois.close();
        return tClass.cast(object);
    }

    public static <T extends Serializable> String asReference(T t) throws Exception
    {
        // The value 16 is passed straight through to Base64 in both directions, so encoding and
        // decoding must keep matching arguments.
        return Base64.encodeBytes(toBytes(t), 16);
    }

    public static <T extends Serializable> T fromReference(Class<T> tClass, String reference) throws Exception
    {
        return fromBytes(tClass, Base64.decode(reference, 16));
    }

    /**
     * Transfers (replaces) the remote data bytes to the local resource
     * 
     * @param source The source node to transfer to target
     * @param target The target resource
     * @param progressMonitor The progress monitor
     */
    public static void transferData(IRTBNode source, IResource target, IProgressMonitor progressMonitor) throws Exception
    {
        // transfer data
        if (source instanceof IRTBFileNode)
        {
            final IRTBFileNode fileNode = (IRTBFileNode) source;
            final IFile file = (IFile) target;
            PluginUtils.createFile(file, fileNode.getContent(new RTBCancelable(progressMonitor)), null);
        }
        else
        { // this must be a folder
            IContainer container = (IContainer) target;
            // A project or the workspace root is not created here, because only folders are
            // created.
            if (container instanceof IFolder)
            {
                PluginUtils.createFolder((IFolder) container, null);
            }
        }
        // transfer metadata
        RTBResourceProperty.transferValues(source, target);
    }

    /**
     * Easy access method for getting a list of distinct resources that changed from a change delta.
     * 
     * @param deltas the change events
     * @return the distinct changed resources
     */
    public final static IResource[] getResources(ISubscriberChangeEvent[] deltas)
    {
        // A set collapses several events for the same resource into one entry. The order of the
        // returned array is not defined.
        HashSet<IResource> resources = new HashSet<IResource>();
        for (ISubscriberChangeEvent evt : deltas)
        {
            resources.add(evt.getResource());
        }
        return resources.toArray(new IResource[resources.size()]);
    }

}
