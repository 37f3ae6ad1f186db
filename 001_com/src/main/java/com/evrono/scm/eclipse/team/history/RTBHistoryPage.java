/*
 * Decides which History view inputs this page shows and lists their revisions in a table. getFile
 * accepts an object only when it adapts to a file whose project is mapped to the RTB provider;
 * isValidInput, getName and the page source all rely on it. createControl builds the viewer, and
 * inputSet, which refresh repeats, loads the revisions from RTBFileHistoryProvider into it.
 * getControl, setFocus and inputSet all use the viewer field, so createControl must run before any
 * of them.
 */
package com.evrono.scm.eclipse.team.history;

import com.evrono.scm.eclipse.team.RTBRepositoryProvider;
import com.evrono.scm.eclipse.ui.table.TableColumnUtils;
import com.evrono.scm.eclipse.ui.table.TableLabelProvider;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.history.IFileHistoryProvider;
import org.eclipse.team.core.history.IFileRevision;
import org.eclipse.team.ui.history.HistoryPage;

/**
 * The History view's page for a file of a project shared with the RTB provider: the revisions that
 * RTBFileHistoryProvider gives for it, one a row.
 */
public class RTBHistoryPage extends HistoryPage {

    /**
     * Stays null until createControl runs.
     */
    private TableViewer viewer;

    /**
     * @param object The object the History view shows
     * @return the file it stands for, when its project is shared with the RTB provider; else null
     */
    static IFile getFile(Object object) {
        // Adapters.adapt gives null when the object cannot be adapted, so inputs that are not
        // files are rejected together with files of projects that are not mapped to the RTB
        // provider.
        IFile file = Adapters.adapt(object, IFile.class);
        if (file == null || RepositoryProvider.getProvider(file.getProject(), RTBRepositoryProvider.ID) == null) {
            return null;
        }
        return file;
    }

    @Override
    public void createControl(Composite parent) {
        // FULL_SELECTION highlights whole rows instead of only the first cell.
        viewer = new TableViewer(parent, SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        // The column order fixes the indices that getColumnText switches on: 0 revision, 1 date, 2
        // author, 3 comment.
        for (String column : new String[] { "Revision", "Date", "Author", "Comment" }) {
            new TableColumn(viewer.getTable(), SWT.LEFT).setText(column);
        }
        // revision, date and author take these parts of the width, the comment the rest
        TableColumnUtils.layoutColumns(viewer, 0.1f, 0.25f, 0.15f);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new TableLabelProvider() {
            public Image getColumnImage(Object element, int columnIndex) {
                return null;
            }

            public String getColumnText(Object element, int columnIndex) {
                // The cast holds because inputSet only ever hands the viewer arrays of
                // IFileRevision.
                IFileRevision revision = (IFileRevision) element;
                switch (columnIndex) {
                case 0:
                    return revision.getContentIdentifier();
                case 1:
                    // The timestamp counts milliseconds since the epoch and is formatted in the
                    // default locale's date and time style.
                    return DateFormat.getDateTimeInstance().format(new Date(revision.getTimestamp()));
                case 2:
                    return revision.getAuthor();
                default:
                    // The default branch serves index 3, the comment column.
                    return getFormattedText(revision.getComment());
                }
            }
        });
    }

    @Override
    public Control getControl() {
        return viewer.getControl();
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public boolean inputSet() {
        IFile file = getFile(getInput());
        // When false is returned the viewer keeps whatever it showed before.
        if (file == null) {
            return false;
        }
        RTBFileHistory history = RTBFileHistoryProvider.getInstance().getFileHistoryFor(file, IFileHistoryProvider.NONE, null);
        // A null history gives an empty array, which clears the rows of an earlier file.
        viewer.setInput(history == null ? new IFileRevision[0] : history.getFileRevisions());
        return true;
    }

    @Override
    public boolean isValidInput(Object object) {
        return getFile(object) != null;
    }

    @Override
    public void refresh() {
        // The boolean result is dropped because a refresh has nothing to report.
        inputSet();
    }

    @Override
    public String getName() {
        IFile file = getFile(getInput());
        // The empty name covers an input that is not a file of a shared project.
        return file == null ? "" : file.getFullPath().toString();
    }

    @Override
    public String getDescription() {
        return getName();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // No adapters are offered for this page.
        return null;
    }
}
