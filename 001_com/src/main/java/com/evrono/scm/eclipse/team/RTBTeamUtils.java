package com.evrono.scm.eclipse.team;

import com.evrono.scm.eclipse.team.server.IRTBChange;
import com.evrono.scm.eclipse.team.server.IRTBChangeList;
import com.evrono.scm.eclipse.team.server.IRTBDataEntity;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;

import org.eclipse.core.resources.IResource;
import org.eclipse.team.core.Team;

/**
 * Provides a collection of utility methods.
 * 
 */
public class RTBTeamUtils {
    public static final String RTB_SCHEMA = "rtb";

    /**
     * Private constructor to enforce utility class.
     */
    private RTBTeamUtils() {
    }
    
    /**
     * Returns the number of node found in the node subtree including itself.
     * 
     * @param node The node to evaluate
     * @return the number of node found in the subtree
     * @throws Exception if an error occurs
     */
    public static int getNodeCount(IRTBNode node) throws Exception {
        return getCount(node, IRTBNode.class);
    }

    /**
     * Returns the number of file nodes found in the node subtree.
     * 
     * @param node The node to evaluate
     * @return the number of file nodes found in the subtree
     * @throws Exception if an error occurs
     */
    public static int getFileNodeCount(IRTBNode node) throws Exception {
        return getCount(node, IRTBFileNode.class);
    }
    
    /**
     * Returns the number of folder node found in the node subtree.
     * 
     * @param node The node to evaluate
     * @return the number of folder node found in the subtree
     * @throws Exception if an error occurs
     */
    public static int getFolderNodeCount(IRTBNode node) throws Exception {
        return getCount(node, IRTBFolderNode.class);
    }
        
    /**
     * Determines the number of nodes of a given type found in the node subtree.
     * 
     * @param node The node to evaluate
     * @param type The type to count
     * @return the number of nodes of the given type found in the subtree
     * @throws Exception if an error occurs
     */
    private static int getCount(IRTBNode node, Class<?> type) throws Exception {
        if (node == null) {
            return 0;
        }

        // The node itself counts if it is of the given type. For example, a folder that holds two
        // files gives 3 for IRTBNode, 2 for IRTBFileNode and 1 for IRTBFolderNode.
        int count = type.isInstance(node) ? 1 : 0;
        // The method recurses only into folder nodes. The recursion depth follows the depth of the
        // tree.
        if (node instanceof IRTBFolderNode) {
            IRTBFolderNode folderNode = (IRTBFolderNode) node;
            for (IRTBNode childNode : folderNode.getChildren()) {
                count += getCount(childNode, type);
            }
        }
        return count;
    }

    /**
     * Determines if a resource is one of interest to the team provider.
     * 
     * @param resource The resource to evaluate
     * @return <code>true</code> if the resource is a file or folder of interest
     */
    public static boolean isManageable(IResource resource) {
        if (resource == null) {
            return false;
        }
        // Resources that don't exist aren't of interest
        if (!resource.isAccessible()) {
            return false;
        }
        // This resource is private to a team implementation. This also catches
        // team metadata
        if (resource.isTeamPrivateMember()) {
            return false;
        }
        // This resource is derived (not really a user editable file)
        if (resource.isDerived()) {
            return false;
        }
        // This resource or one of its ancestors is linked
        if (resource.isLinked(IResource.CHECK_ANCESTORS)) {
            return false;
        }
        // This resource has been hinted to be ignored by a team
        if (Team.isIgnoredHint(resource)) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether a file name represents a binary file or not.
     * 
     * @param fileName The file name to evaluate
     * @return true if the file name represents a binary file otherwise returns false
     */
    public static boolean isBinary(String fileName) {
        // The exact file-name mapping wins. The extension mapping is used only when the name is
        // unknown.
        switch (Team.getFileContentManager().getTypeForName(fileName)) {
        case Team.TEXT:
            return false;
        case Team.BINARY:
            return true;
        default:
            // A name with no dot is looked up with an empty extension. A name ending in a dot does
            // the same.
            String extension = "";
            int index = fileName.lastIndexOf('.');
            if (index != -1) {
                extension = fileName.substring(index + 1);
            }
            switch (Team.getFileContentManager().getTypeForExtension(extension)) {
            case Team.TEXT:
                return false;
            default:
                // A file whose type cannot be determined is treated as binary. Only an explicit
                // TEXT mapping makes it text.
                return true;
            }
        }
    }

    /**
     * Retrieves the data entity associated with the specified change.
     * 
     * @param change The change entry
     * @return The data entity contained by the specified change entry
     */
    public static IRTBDataEntity getDataEntity(IRTBChange change) {
        if (change == null) {
            return null;
        }
        // The order of preference is branch, then tag, then the node itself. A change that has
        // both a branch and a tag resolves to the branch.
        if (change.getBranch() != null) {
            return change.getBranch();
        }
        else if (change.getTag() != null) {
            return change.getTag();
        }
        else {
            return change.getNode();
        }
    }

    /**
     * Retrieves the node entity associated with the specified change.
     * 
     * @param change The change entry
     * @return The node entity contained by the specified change entry
     */
    public static IRTBNode getNode(IRTBChange change) {
        if (change == null) {
            return null;
        }
        // This uses the same branch, tag, node order as getDataEntity, so the two methods agree on
        // which entity a change refers to.
        if (change.getBranch() != null) {
            return change.getBranch().getNode();
        }
        else if (change.getTag() != null) {
            return change.getTag().getNode();
        }
        else {
            return change.getNode();
        }
    }

    /**
     * Retrieves the child node corresponding to the specified path.
     * 
     * @param folderNode The parent (folder) node
     * @param path The path of the child to retrieve
     * @return The child node for the corresponding path. Returns null if no
     *         corresponding child is found.
     * @throws Exception if an error occurs
     */
    public static IRTBNode getChildNode(IRTBFolderNode folderNode, String path) throws Exception {
        // Paths are compared exactly and case-sensitively, and the first match is returned. A null
        // folderNode throws.
        for (IRTBNode childNode : folderNode.getChildren()) {
            if (childNode.getPath().equals(path)) {
                return childNode;
            }
        }
        return null;
    }

    /**
     * Provides easy and null safe access for retrieving the name text.
     * 
     * @param dataEntity The data entity to get the name text from
     * @return the data entity's name
     */
    public static String getNameText(IRTBDataEntity dataEntity) {
        return dataEntity == null ? "" : getDisplayText(dataEntity.getName());
    }

    /**
     * Provides easy and null safe access for retrieving the comment text.
     * 
     * @param dataEntity The data entity to get the comment text from
     * @return the data entity's comment
     */
    public static String getCommentText(IRTBDataEntity dataEntity) {
        return dataEntity == null ? "" : getDisplayText(dataEntity.getComment());
    }

    /**
     * Provides easy and null safe access for retrieving the change entry
     * description text.
     * 
     * @param changeList The change entry to get the description text from
     * @return the change entry's description
     */
    public static String getDescriptionText(IRTBChangeList changeList) {
        return changeList == null ? "" : getDisplayText(changeList.getDescription());
    }

    /**
     * Converts a null value to an empty string.
     * 
     * @param value The value to convert to a non null string
     * @return The string to be displayed.
     */
    public static String getDisplayText(String value) {
        return value == null ? "" : value;
    }
}
