/*
 * Holds a node's name, image, wrapped object and child type, with children either given to a
 * constructor or built lazily. A null child array means not yet loaded: hasChildren then answers
 * true without loading, and the first getChildren call fills the array from getChildrenImpl, which
 * subclasses override and which by default gives an empty array. Missing names and images fall
 * back to defaults, and equality and hashing go by the wrapped object and name.
 */
package com.evrono.scm.eclipse.ui.treenode;

import com.evrono.scm.eclipse.plugin.IPluginImage;
import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.image.PlatformImage;
import com.evrono.scm.eclipse.util.JavaUtils;

public class TreeNode<T, E> implements ITreeNode<T, E>
{
    private String name;
    private IPluginImage pluginImage;
    private Class<T> objectType;
    private T object;
    private Class<E> childType;
    private E[] children;

    /**
     * Calling a varargs constructor with no children gives an empty array, not null, so that node
     * reports no children and never calls getChildrenImpl.
     */
    public TreeNode(String name, IPluginImage pluginImage, Class<T> objectType, T object, Class<E> childType,
            E... children)
    {
        this.name = name;
        this.pluginImage = pluginImage;
        this.objectType = objectType;
        this.object = object;
        this.childType = childType;
        this.children = children;
    }

    public TreeNode(IPluginImage pluginImage, Class<T> objectType, T object, Class<E> childType, E... children)
    {
        this(null, pluginImage, objectType, object, childType, children);
    }

    public TreeNode(String name, Class<T> objectType, T object, Class<E> childType, E... children)
    {
        this(name, null, objectType, object, childType, children);
    }

    public TreeNode(Class<T> objectType, T object, Class<E> childType, E... children)
    {
        this(null, null, objectType, object, childType, children);
    }

    public TreeNode(String name, IPluginImage pluginImage, Class<T> objectType, T object, Class<E> childType)
    {
        // Passing null instead of an array leaves the children unloaded, so getChildren builds
        // them on first call.
        this(name, pluginImage, objectType, object, childType, null);
    }

    public TreeNode(IPluginImage pluginImage, Class<T> objectType, T object, Class<E> childType)
    {
        this(null, pluginImage, objectType, object, childType, null);
    }

    public TreeNode(String name, Class<T> objectType, T object, Class<E> childType)
    {
        this(name, null, objectType, object, childType, null);
    }

    public TreeNode(Class<T> objectType, T object, Class<E> childType)
    {
        this(null, null, objectType, object, childType, null);
    }

    protected void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        // An unnamed node shows three dots, and hashCode and equals see this placeholder too.
        return (name == null ? "..." : name);
    }

    protected void setPluginImage(IPluginImage pluginImage)
    {
        this.pluginImage = pluginImage;
    }

    public IPluginImage getPluginImage()
    {
        // Falls back to the platform folder image when none is set.
        return (pluginImage == null ? PlatformImage.IMG_OBJ_FOLDER : pluginImage);
    }

    protected void setObjectType(Class<T> objectType)
    {
        this.objectType = objectType;
    }

    public Class<T> getObjectType()
    {
        return objectType;
    }

    protected void setObject(T object)
    {
        this.object = object;
    }

    public T getObject()
    {
        return object;
    }

    protected void setChildType(Class<E> childType)
    {
        this.childType = childType;
    }

    public Class<E> getChildType()
    {
        return childType;
    }

    public boolean hasChildren()
    {
        // Unloaded children are reported as present so that a viewer can offer expansion; only
        // getChildren actually loads them.
        return (children == null ? true : children.length > 0);
    }

    protected void setChildren(E... children)
    {
        this.children = children;
    }

    public E[] getChildren() throws Exception
    {
        if (children == null)
        {
            setChildren(getChildrenImpl());
        }
        return children;
    }

    /**
     * Provide the implementation that creates the children.
     * 
     * @return the children
     * @throws Exception if an exception occurs
     */
    protected E[] getChildrenImpl() throws Exception
    {
        // Gives an empty array of the child type, so a node without an override ends up with no
        // children.
        return JavaUtils.newArray(getChildType(), 0);
    }

    @Override
    public final int hashCode()
    {
        // Uses the object's hash, or the name's when there is no object; nodes that are equal
        // share an object or, with none, a name, so their hashes match.
        return (getObject() == null ? getName().hashCode() : getObject().hashCode());
    }

    @Override
    public final boolean equals(Object object)
    {
        // Any ITreeNode can compare equal, not just this class; child type, name and object must
        // all match, while the image is ignored.
        if (!(object instanceof ITreeNode)) { return false; }
        ITreeNode<?, ?> treeNode = (ITreeNode<?, ?>) object;
        if (!JavaUtils.areEqual(treeNode.getChildType(), getChildType())) { return false; }
        if (!JavaUtils.areEqual(treeNode.getName(), getName())) { return false; }
        if (!JavaUtils.areEqual(treeNode.getObject(), getObject())) { return false; }
        return true;
    }

    /**
     * delegate adaption to the object
     */
    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class type)
    {
        // Adaptation requests go to PluginUtils with the wrapped object rather than this node.
        return PluginUtils.adapt(getObject(), type);
    }
}
