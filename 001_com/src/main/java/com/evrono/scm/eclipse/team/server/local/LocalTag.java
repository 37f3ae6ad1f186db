/*
 * Tag entity that is either bound to a folder node or copied from another IRTBTag; only the copy
 * constructor sets the branch name, and the other constructors leave it null.
 */
package com.evrono.scm.eclipse.team.server.local;

import com.evrono.scm.eclipse.team.server.IRTBFolderNode;
import com.evrono.scm.eclipse.team.server.IRTBTag;

public class LocalTag extends LocalNodeEntity implements IRTBTag {

	private String branchName;

	public LocalTag(IRTBFolderNode folderNode) {
		super(folderNode);
	}

	public LocalTag(IRTBTag other) {
		super(other);
		this.branchName = other.getBranchName();
	}
	
	public LocalTag () {
		super();
	}

	@Override
	public String getBranchName() {
		return branchName;
	}
}
