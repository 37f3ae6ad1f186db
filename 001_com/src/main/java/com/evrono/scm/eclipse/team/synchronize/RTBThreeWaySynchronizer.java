package com.evrono.scm.eclipse.team.synchronize;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.core.variants.ThreeWaySynchronizer;

/**
 * A ThreeWaySynchronizer that logs changes to the base and remote bytes.
 */
public class RTBThreeWaySynchronizer extends ThreeWaySynchronizer
{
    private Logger LOGGER = LoggerUtils.getLogger(RTBThreeWaySynchronizer.class);

    private QualifiedName qualifiedName;
    
    /**
     * Create a RTBThreeWaySynchronizer that uses qualifiedName to cache the handle of the remote
     * revision in the synchronizer cache.
     * @param qualifiedName the qualified name to use to cache the remote revision handle
     */
    public RTBThreeWaySynchronizer(QualifiedName qualifiedName)
    {
        super(qualifiedName);
        this.qualifiedName = qualifiedName;
    }

    /* (non-Javadoc)
     * @see org.eclipse.team.core.variants.ThreeWaySynchronizer#setBaseBytes(org.eclipse.core.resources.IResource, byte[])
     */
    @Override
    public void setBaseBytes(IResource resource, byte[] bytes) throws TeamException
    {
        // The bytes are decoded as text for logging. This assumes they hold a sync string, and a
        // null array throws here.
        LOGGER.log(Level.FINEST, qualifiedName.toString() + " setBaseBytes(" + resource + "," + new String(bytes) + ")");
        super.setBaseBytes(resource, bytes);
    }

    /* (non-Javadoc)
     * @see org.eclipse.team.core.variants.ThreeWaySynchronizer#setRemoteBytes(org.eclipse.core.resources.IResource, byte[])
     */
    @Override
    public boolean setRemoteBytes(IResource resource, byte[] bytes) throws TeamException
    {
        LOGGER.log(Level.FINEST, qualifiedName.toString() + " setRemoteBytes(" + resource + "," + new String(bytes) + ")");
        return super.setRemoteBytes(resource, bytes);
    }

    /* (non-Javadoc)
     * @see org.eclipse.team.core.variants.ThreeWaySynchronizer#removeRemoteBytes(org.eclipse.core.resources.IResource)
     */
    @Override
    public boolean removeRemoteBytes(IResource resource) throws TeamException
    {
        LOGGER.log(Level.FINEST, qualifiedName.toString() + " removeRemoteBytes(" + resource + ")");
        return super.removeRemoteBytes(resource);
    }

    /* (non-Javadoc)
     * @see org.eclipse.team.core.variants.ThreeWaySynchronizer#flush(org.eclipse.core.resources.IResource, int)
     */
    @Override
    public void flush(IResource resource, int depth) throws TeamException
    {
        LOGGER.log(Level.FINEST, qualifiedName.toString() + " flush(" + resource + "," + depth + ")");
        super.flush(resource, depth);
    }

    /**
     * Sets the base and remote bytes for the specified resource.
     * A null base value flushes the resource, a null remote value removes the remote bytes.
     * 
     * @param resource the resource
     * @param baseBytes the base bytes
     * @param remoteBytes the remote bytes
     * @throws Exception
     */
    public final void setBytes(IResource resource, byte[] baseBytes, byte[] remoteBytes) throws Exception
    {
        // A null base clears the resource only, at DEPTH_ZERO, so the sync info of its children is
        // kept.
        if (baseBytes == null)
        {
            flush(resource, IResource.DEPTH_ZERO);
        }
        else
        {
            setBaseBytes(resource, baseBytes);
        }
        // The remote bytes are handled independently of the base, so any combination of null and
        // non-null values is allowed.
        if (remoteBytes == null)
        {
            removeRemoteBytes(resource);
        }
        else
        {
            setRemoteBytes(resource, remoteBytes);
        }
    }

    /**
     * Moves the bytes from the source resource to the target resource
     * 
     * @param source The source resource
     * @param target The target resource
     */
    public final void moveBytes(IResource source, IResource target) throws Exception
    {
        // start with a clean slate
        flush(target, IResource.DEPTH_ZERO);

        // move the bytes
        setBytes(target, getBaseBytes(source), getRemoteBytes(source));
        flush(source, IResource.DEPTH_ZERO);
    }
}
