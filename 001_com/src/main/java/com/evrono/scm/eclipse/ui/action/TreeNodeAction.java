package com.evrono.scm.eclipse.ui.action;

import com.evrono.scm.eclipse.ui.treenode.ITreeNode;

/**
 * Base class for validating tree node actions
 */
public class TreeNodeAction extends ExecutableAction
{
    /**
     * Constructor
     */
    public TreeNodeAction()
    {
        // use the config element of plugin.xml to define each action via the data="objectType,childType"
        super(4);
    }
    
    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
     */
    @Override
    public final boolean isValidSelection() throws Exception
    {
        Object selected = getSelectedObject();
        if (selected instanceof ITreeNode<?, ?> == false) {
            return false;
        }
        ITreeNode<?, ?> treeNode = (ITreeNode<?, ?>)selected;
        // Data must be a String; "a.B,a.C" splits into two names, and any other count disables the
        // action.
        String[] data = ((String)getData()).split(",");
        if (data.length != 2) {
            return false;
        }
        // Compares fully qualified class names, so subclasses of the named type do not match.
        if (treeNode.getObjectType().getName().equals(data[0]) == false) {
            return false;
        }
        if (treeNode.getChildType().getName().equals(data[1]) == false) {
            return false;
        }
        return isValidTreeNode(treeNode.getObject());
    }
    
    /**
     * Allows derived classes the ability to validate the tree node object.
     * 
     * @param treeNodeObject to be validated
     * @return true if the treeNodeObject is valid.
     * @throws Exception if there is a problem during validation
     */
    protected boolean isValidTreeNode(Object treeNodeObject) throws Exception
    {
        return true;
    }
}
