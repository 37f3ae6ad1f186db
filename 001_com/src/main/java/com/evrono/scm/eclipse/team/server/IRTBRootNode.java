/*
 * Type of the root folder node returned by a repository; it adds no members.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBRootNode extends IRTBFolderNode {

}
