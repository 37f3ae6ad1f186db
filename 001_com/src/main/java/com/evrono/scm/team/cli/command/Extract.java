package com.evrono.scm.team.cli.command;

import com.evrono.scm.eclipse.team.RTBCancelable;
import com.evrono.scm.eclipse.team.server.IRTBFileNode;
import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBNode;
import com.evrono.scm.eclipse.util.FileUtils;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.team.cli.Main;
import com.evrono.scm.team.cli.parameter.rule.IParameterRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * This command synchronizes the Extracted directory with nodes found in the
 * repository database.
 */
public class Extract extends NodeCommand {

    /**
     * @see com.evrono.scm.team.cli.command.Command#getParameterRules()
     */
    @Override
    public List<IParameterRule> getParameterRules() {
        List<IParameterRule> parameterRules;

        parameterRules = super.getNodeAndChangeParameterRules();
        // DIRECTORY goes first, ahead of the node and change rules inherited from the parent
        // command.
        parameterRules.add(0, DIRECTORY);
        return parameterRules;
    }

    /**
     * @see com.evrono.scm.team.cli.command.NodeCommand#process(java.util.List)
     */
    @Override
    protected void process(List<IRTBNode> nodes) throws Exception {
        File directory;
        IRTBNode oldNode;

        directory = new File(DIRECTORY.trimValue());
        // An existing path that is not a directory stops the whole command before any node is read
        // or written.
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                System.out.println(directory + " is not a directory.");
                return;
            }
        } else {
            FileUtils.createDirectory(directory);
        }
        // Each node is compared against the change it had at its last extract, then the new change
        // is recorded. Writing the record after extract means a failed extract leaves the previous
        // change in place for the next run.
        for (IRTBNode node : nodes) {
            oldNode = readNode(directory, node);
            extract(directory, node, oldNode);
            writeNode(directory, node);
        }
    }

    /**
     * Reads the node from the map represented by the specified node in the
     * specified directory.
     * 
     * @param directory The directory to read from.
     * @param node The node to read.
     * @return The node from the map or null if not found.
     * @throws Exception
     */
    private IRTBNode readNode(File directory, IRTBNode node) throws Exception {
        HashMap<String, String> map;
        String changeId, nodeId;

        // The map file is read again for every node, so changes written by earlier nodes in the
        // same run are seen.
        map = readMap(directory);
        nodeId = node.getId();
        changeId = map.get(nodeId);
        // The recorded change ID is used to fetch the same node as it was at that change; a node
        // never extracted here yields null and is added in full.
        return changeId == null ? null : ((IRTBNode) node.getAt(changeId));
    }

    /**
     * Updates the specified node in the map, for the specified directory.
     * 
     * @param directory The directory to write the update in.
     * @param node The node to write.
     * @throws Exception
     */
    private void writeNode(File directory, IRTBNode node) throws Exception {
        HashMap<String, String> map;

        map = readMap(directory);
        // One entry per node ID; a second extract of the same node replaces its change ID.
        map.put(node.getId(), node.getChangeId());
        writeMap(directory, map);
    }

    /**
     * Saves the map into the specified directory.
     * 
     * @param directory The directory to save the map in.
     * @param map The map to save.
     * @throws Exception
     */
    private void writeMap(File directory, HashMap<String, String> map) throws Exception {
        File mapFile;
        FileOutputStream fos;
        ObjectOutputStream oss;

        mapFile = getMapFile(directory);
        fos = new FileOutputStream(mapFile);
        oss = new ObjectOutputStream(fos);
        // The format is the entry count followed by alternating key and value objects; readMap
        // depends on this exact order.
        oss.writeObject(map.size());
        for (String key : map.keySet()) {
            oss.writeObject(key);
            oss.writeObject(map.get(key));
        }
        oss.flush();
        oss.close();
    }

    /**
     * Reads the map from the specified directory.
     * 
     * @param directory The directory to read from.
     * @return The map.
     * @throws Exception
     */
    private HashMap<String, String> readMap(File directory) throws Exception {
        HashMap<String, String> map;
        int count;
        File mapFile;
        FileInputStream fis;
        ObjectInputStream ois;

        map = new HashMap<String, String>();
        mapFile = getMapFile(directory);
        // With no map file yet, an empty map is returned, so every node is treated as new.
        if (!mapFile.exists()) {
            return map;
        }
        fis = new FileInputStream(mapFile);
        ois = new ObjectInputStream(fis);
        // The count comes first, so the loop reads exactly that many key and value pairs. The two
        // readObject calls inside put run left to right, giving key then value.
        count = (Integer) ois.readObject();
        while (count-- > 0) {
            map.put((String) ois.readObject(), (String) ois.readObject());
        }
        ois.close();
        return map;
    }

    /**
     * @param directory The directory to get the map file from.
     * @return The map file.
     */
    private File getMapFile(File directory) {
        // The map lives inside the extracted directory itself under a fixed name.
        return new File(directory, "rtb");
    }

    /**
     * Recursively adds, deletes and writes nodes in the specified directory.
     * 
     * @param directory The directory to write the nodes to.
     * @param newNode The new node to write to the directory.
     * @param oldNode The old node in the directory to check against to be added,
     *        deleted or written.
     * @throws Exception
     */
    private void extract(File directory, IRTBNode newNode, IRTBNode oldNode) throws Exception {
        IRTBNode newChildNode, oldChildNode;
        HashMap<String, IRTBNode> newMap, oldMap;

        // There is no earlier state to compare against, so the whole node is written.
        if (oldNode == null) {
            add(directory, newNode);
            return;
        }
        // A different node now sits in this place, so the old one is removed before the new one is
        // written.
        if (!JavaUtils.areEqual(newNode.getId(), oldNode.getId())) {
            delete(directory, oldNode);
            add(directory, newNode);
            return;
        }
        // An unchanged change ID means nothing below this node changed, so the subtree is skipped.
        if (JavaUtils.areEqual(newNode.getChangeId(), oldNode.getChangeId())) {
            return;
        }
        // A renamed or moved node is deleted under its old path and written again under the new
        // one.
        if (!JavaUtils.areEqual(newNode.getPath(), oldNode.getPath())) {
            delete(directory, oldNode);
            add(directory, newNode);
            return;
        }
        if (newNode instanceof IRTBFileNode) {
            add(directory, newNode);
            return;
        }
        if (newNode instanceof IRTBFolderNode) {
            // From here on, children resolve against this folder's own directory.
            directory = createDirectory(directory, (IRTBFolderNode) newNode);
            newMap = createMap((IRTBFolderNode) newNode);
            oldMap = createMap((IRTBFolderNode) oldNode);
            for (IRTBNode aOldChildNode : oldMap.values()) {
                oldChildNode = aOldChildNode;
                // Removing each matched child leaves only the children that are new when this loop
                // ends.
                newChildNode = newMap.remove(oldChildNode.getId());
                if (newChildNode == null) {
                    delete(directory, oldChildNode);
                    continue;
                }
                extract(directory, newChildNode, oldChildNode);
            }
            // These children had no match among the old children, so they are written in full.
            for (IRTBNode aNewChildNode : newMap.values()) {
                newChildNode = aNewChildNode;
                add(directory, newChildNode);
            }
            return;
        }
    }

    /**
     * Creates a map of children for the specified folder.
     * 
     * @param folderNode The folder node to load children from.
     * @return A map of children.
     * @throws Exception
     */
    private HashMap<String, IRTBNode> createMap(IRTBFolderNode folderNode) throws Exception {
        HashMap<String, IRTBNode> map;

        map = new HashMap<String, IRTBNode>();
        for (IRTBNode childNode : folderNode.getChildren()) {
            // Children are keyed by ID; two children with the same ID keep only the last one.
            map.put(childNode.getId(), childNode);
        }
        return map;
    }

    /**
     * Adds the specified node to the specified directory.
     * 
     * @param directory The directory to add the node to.
     * @param node The node to add.
     * @throws Exception
     */
    private void add(File directory, IRTBNode node) throws Exception {
        File file;
        IRTBFileNode fileNode;

        if (node instanceof IRTBFileNode) {
            // The path is checked against the directory before anything is written.
            file = resolve(directory, node.getPath());
            if (Main.Verbose.booleanValue()) {
                System.out.println("Write - " + file);
            }
            fileNode = (IRTBFileNode) node;
            FileUtils.writeToFile(file, fileNode.getContent(RTBCancelable.INSTANCE));
            return;
        }
        if (node instanceof IRTBFolderNode) {
            directory = createDirectory(directory, (IRTBFolderNode) node);
            // The folder's directory is created first, then each child is added inside it,
            // recursing through subfolders.
            for (IRTBNode childNode : ((IRTBFolderNode) node).getChildren()) {
                add(directory, childNode);
            }
            return;
        }
    }

    /**
     * Deletes the specified node from the specified directory.
     * 
     * @param directory The directory to delete the node from.
     * @param node The node to delete.
     * @throws Exception
     */
    private void delete(File directory, IRTBNode node) throws Exception {
        File file;

        file = resolve(directory, node.getPath());
        // The message is printed only for paths that exist; delete is called either way.
        if (file.exists() && Main.Verbose.booleanValue()) {
            System.out.println("Delete - " + file);
        }
        FileUtils.delete(file);
    }

    /**
     * Creates the specified directory based on the specified node.
     * 
     * @param directory The directory to create the node in.
     * @param folderNode The node to create the directory in.
     * @return The new directory of the specified node.
     * @throws Exception
     */
    private File createDirectory(File directory, IRTBFolderNode folderNode) throws Exception {
        directory = resolve(directory, folderNode.getPath());
        // Creation is reported only when the directory is new; createDirectory is called on
        // existing ones too.
        if (!directory.exists() && Main.Verbose.booleanValue()) {
            System.out.println("Create - " + directory);
        }
        FileUtils.createDirectory(directory);
        return directory;
    }

    /**
     * Resolves the specified path against the specified directory, making sure
     * the result stays within that directory.
     * 
     * @param directory The directory to resolve the path in.
     * @param path The path to resolve.
     * @return The resolved file.
     * @throws IOException If the path points outside the directory.
     */
    private File resolve(File directory, String path) throws IOException {
        File file;
        String base, target;

        file = new File(directory, path);
        // Both paths are made canonical so that ".." segments and symbolic links are resolved
        // before they are compared.
        base = directory.getCanonicalPath();
        target = file.getCanonicalPath();
        // Comparing against base plus a separator stops a sibling such as "/out2" from matching
        // the base "/out". The base itself is allowed through the equality check.
        if (!target.equals(base)
                && !target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            throw new IOException(path + " is outside of " + directory);
        }
        return file;
    }
}
