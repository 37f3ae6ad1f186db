/*
 * Flushable node cache that is filled from folder nodes and looked up by URI together with an XML
 * node, or by lineage id and branch name.
 */
package com.evrono.scm.eclipse.team.server;

import com.evrono.scm.eclipse.team.xml.XMLNode;

import java.net.URI;

public interface IRTBNodeCache {

    public void flush();

    public boolean isFlushed();

    public void cache(IRTBFolderNode folderNode);

    public IRTBNode get(URI uri, XMLNode xmlNode);

    public IRTBNode get(URI uri, String lineageId, String branchName);

}
