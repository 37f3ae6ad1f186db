package com.evrono.scm.eclipse.ui.treenode;

import com.evrono.scm.eclipse.ui.dnd.DNDObjectDropHandler;

import org.eclipse.swt.dnd.DND;

/**
 * This class allows implementors to uniformly handle drops on ITreeNodes whose value must be of the type specified as
 * well as children type. In addition, it is assumed the object being dragged are of a single type as opposed to an
 * array.
 * 
 * @param <O> - the type the value of the drop node must be
 * @param <E> - the type the children of the drop node must be
 * @param <S> - the is type of single item being dragged
 */
public class TreeNodeDropHandler<O, E, S> extends DNDObjectDropHandler<ITreeNode, S>
{
    /**
     * A drop is only accepted when the node's object is an instance of this type.
     */
    private Class<O> oType;
    /**
     * The node's child type has to be exactly this class; a subclass or superclass does not match.
     */
    private Class<E> eType;

    protected TreeNodeDropHandler(Class<O> oType, Class<E> eType, Class<S> sType, int style)
    {
        super(ITreeNode.class, sType, style);
        this.oType = oType;
        this.eType = eType;
    }

    /**
     * Return the drop detail for the given drop node and drag object.
     * 
     * @param oNode - the drop node cast as the specified type
     * @param s - the drag object cast as the specified type
     * @return the drop detail
     * @throws Exception if an error occurs
     */
    protected int getDetail_T(O oNode, S s) throws Exception
    {
        // A single item is wrapped in an array and judged by the array version, so a subclass
        // overriding only one of these does not loop forever.
        return getDetail_T(oNode, asArray(s));
    }

    /**
     * This implementation calls {@link #getDetail_T(Object, Object)} on each array element until the result is
     * DND.DROP_NONE. Implementors will want to override this method if the operation hinges on all the drag elements.
     * 
     * @param oNode - the node the drop is happening on cast as the specified type
     * @param sArray - the drag elements all cast as the specified type
     * @return the drop detail
     * @throws Exception if an error occurs
     */
    protected int getDetail_T(O oNode, S[] sArray) throws Exception
    {
        // The result starts at DROP_NONE, so an empty drag array gives DROP_NONE.
        int dropType = DND.DROP_NONE;
        for (S s : sArray)
        {
            int type = getDetail_T(oNode, s);
            // One item that cannot be dropped rejects the whole drop, even if earlier items
            // passed.
            if (type == DND.DROP_NONE)
            {
                return DND.DROP_NONE;
            }
            // The allowed operations are ORed together; for example DROP_COPY and DROP_MOVE give
            // both bits set.
            dropType |= type;
        }
        return dropType;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.ui.dnd.DNDObjectDropHandler#getDetail(java.lang.Object, java.lang.Object)
     */
    @Override
    protected final int getDetail(ITreeNode treeNode, S s) throws Exception
    {
        O oTreeNode = getObject(treeNode);
        // A node with the wrong object type or child type rejects the drop before any subclass
        // code runs.
        return (oTreeNode == null ? DND.DROP_NONE : getDetail_T(oTreeNode, s));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.ui.dnd.DNDObjectDropHandler#getDetail(java.lang.Object, java.lang.Object[])
     */
    @Override
    protected final int getDetail(ITreeNode treeNode, S[] sArray) throws Exception
    {
        O oTreeNode = getObject(treeNode);
        return (oTreeNode == null ? DND.DROP_NONE : getDetail_T(oTreeNode, sArray));
    }

    /**
     * Perform the drop on the given drop node and drag object. Implementors will want to override this method if the
     * operation does not hinge on all the drag elements.
     * 
     * @param oNode - the node the drop is happening on cast as the specified type
     * @param s - the drag object cast as the specified type
     * @throws Exception if an error occurs
     */
    protected void drop_T(O oNode, S s) throws Exception
    {
        drop_T(oNode, asArray(s));
    }

    /**
     * This implementation calls {@link #drop_T(Object, Object)}on each drag element.
     * 
     * @param oNode - the node the drop is happening on, cast as the specified type
     * @param sArray - the drag elements all cast as the specified type
     * @throws Exception if an error occurs
     */
    protected void drop_T(O oNode, S[] sArray) throws Exception
    {
        // Each element is dropped in turn; an exception stops the rest.
        for (S s : sArray)
        {
            drop_T(oNode, s);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.ui.dnd.DNDObjectDropHandler#drop(java.lang.Object, java.lang.Object)
     */
    @Override
    protected final void drop(ITreeNode treeNode, S s) throws Exception
    {
        // Unlike getDetail, null is passed on here when the node does not match, so a drop is
        // expected only after getDetail has approved it.
        drop_T(getObject(treeNode), s);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evrono.scm.eclipse.ui.dnd.DNDObjectDropHandler#drop(java.lang.Object, java.lang.Object[])
     */
    @Override
    protected final void drop(ITreeNode treeNode, S[] sArray) throws Exception
    {
        drop_T(getObject(treeNode), sArray);
    }

    /**
     * Get the ITreeNode object cast as type O if it has the same children type, otherwise, return null.
     * 
     * @param treeNode - the ITreeNode to get the object from
     * @return the object or null
     */
    private O getObject(ITreeNode treeNode)
    {
        Object object = treeNode.getObject();
        if (!oType.isInstance(object))
        {
            return null;
        }
        // Class identity is compared, so a null child type on the node only matches a null eType.
        if (eType != treeNode.getChildType())
        {
            return null;
        }
        return oType.cast(object);
    }
}
