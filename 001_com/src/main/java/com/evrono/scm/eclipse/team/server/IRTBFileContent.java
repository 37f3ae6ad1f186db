/*
 * Identifies a piece of file content and reports its length.
 */
package com.evrono.scm.eclipse.team.server;

public interface IRTBFileContent {

    public String getId();

    public long getLength();

}
