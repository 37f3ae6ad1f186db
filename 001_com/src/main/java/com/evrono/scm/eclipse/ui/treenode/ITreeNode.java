/*
 * Describes a typed tree node: a display name and image, a wrapped object of type T, and children
 * of type E, whose lookup may throw.
 */
package com.evrono.scm.eclipse.ui.treenode;

import com.evrono.scm.eclipse.plugin.IPluginImage;

import org.eclipse.core.runtime.IAdaptable;

public interface ITreeNode<T, E> extends IAdaptable
{
    public String getName();

    public IPluginImage getPluginImage();

    public Class<T> getObjectType();

    public T getObject();

    public Class<E> getChildType();

    public boolean hasChildren() throws Exception;

    public E[] getChildren() throws Exception;
}
