/*
 * Holds a fixed array of file revisions and answers the Team history queries over it. It lists all
 * revisions, finds one by content identifier, and passes contributor and target lookups to the
 * revision itself. Lookup failures are logged and turned into empty arrays, so callers of those
 * two queries never see an exception.
 */
package com.evrono.scm.eclipse.team.history;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.team.core.history.IFileRevision;
import org.eclipse.team.core.history.provider.FileHistory;

/**
 * This class represents the RTBTeam File History
 */
class RTBFileHistory extends FileHistory {

    private static final Logger LOGGER = LoggerUtils.getLogger(RTBFileHistory.class);

    /**
     * Stored as the caller's array and not copied, so later changes to that array show up here.
     */
    private RTBFileRevision[] fileRevisions;

    /**
     * @param fileRevisions the file revisions for the history
     */
    RTBFileHistory(RTBFileRevision... fileRevisions) {
        this.fileRevisions = fileRevisions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.FileHistory#getFileRevisions()
     */
    @Override
    public RTBFileRevision[] getFileRevisions() {
        return fileRevisions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.FileHistory#getContributors(org.
     * eclipse .team.core.history.IFileRevision)
     */
    @Override
    public RTBFileRevision[] getContributors(IFileRevision fileRevision) {
        try {
            // The cast requires a revision made by this package; any other kind throws, and the
            // catch below logs it before an empty array is returned.
            return ((RTBFileRevision) fileRevision).getContributors();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        return new RTBFileRevision[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.team.core.history.provider.FileHistory#getTargets(org.
     * eclipse .team.core.history.IFileRevision)
     */
    @Override
    public RTBFileRevision[] getTargets(IFileRevision fileRevision) {
        try {
            return ((RTBFileRevision) fileRevision).getTargets();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        return new RTBFileRevision[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.team.core.history.provider.IFileHistory#getFileRevision(java
     * .lang.String)
     */
    @Override
    public RTBFileRevision getFileRevision(String contentIdentifier) {
        // Scans in array order and returns the first revision whose change-number text equals the
        // identifier. For example, the identifier "42" matches a revision whose node has change
        // number 42, and a null or unmatched identifier falls through to null.
        for (RTBFileRevision fileRevision : fileRevisions) {
            if (fileRevision.getContentIdentifier().equals(contentIdentifier)) {
                return fileRevision;
            }
        }
        return null;
    }

}
