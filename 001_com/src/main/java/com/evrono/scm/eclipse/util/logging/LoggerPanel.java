/*
 * Builds the logger browser: a tree of registered loggers above a name field and a level combo.
 * Selecting a tree item copies that logger's name and level into the field and combo through
 * setLogger. Choosing a level applies it to whatever logger the field names, so typed names work
 * too.
 */
package com.evrono.scm.eclipse.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Provides a panel that displays the state of the application loggers
 */
public class LoggerPanel extends Composite {

    private TreeViewer treeViewer;
    private Text text;
    private Combo combo;

    /**
     * Constructor
     * 
     * @param parent
     * @param style
     */
    public LoggerPanel(Composite parent, int style) {
        super(parent, style);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // The loggers group spans both grid columns, so the text field and combo share the row
        // below it.
        gridData.horizontalSpan = 2;
        Group loggers = new Group(this, 1);
        loggers.setLayoutData(gridData);
        loggers.setLayout(new GridLayout());
        loggers.setText("Loggers");
        // Setup the tree viewer
        treeViewer = new TreeViewer(loggers, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        treeViewer.setContentProvider(new LoggerTreeContentProvider());
        treeViewer.setLabelProvider(new LoggerLabelProvider());
        // Ordering comes from the comparator, because the content provider returns nodes in hash
        // order.
        treeViewer.setComparator(new LoggerViewerComparator());
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent evt) {
                if (evt.getSelection().isEmpty()) {
                    return;
                }
                Object data = treeViewer.getTree().getSelection()[0].getData();
                if (data instanceof Logger) {
                    setLogger((Logger) data);
                } else {
                    LoggerTreeNode loggerTreeNode = (LoggerTreeNode) data;
                    // A package node holds no logger object, so one is fetched, or created, under
                    // the node's path to show its state.
                    setLogger(Logger.getLogger(loggerTreeNode.getPath()));
                }
            }
        });
        // Setup the logger text box
        text = new Text(this, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Setup the logger level combo
        combo = new Combo(this, SWT.READ_ONLY);
        // Listed from most restrictive to least, using the names that Level.parse turns back into
        // levels in the listener below.
        combo.add(Level.OFF.getName());
        combo.add(Level.SEVERE.getName());
        combo.add(Level.WARNING.getName());
        combo.add(Level.INFO.getName());
        combo.add(Level.CONFIG.getName());
        combo.add(Level.FINE.getName());
        combo.add(Level.FINER.getName());
        combo.add(Level.FINEST.getName());
        combo.add(Level.ALL.getName());
        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent evt) {
                // Uses the field's current text rather than the tree selection. An edited name
                // therefore sets the level on that logger, and java.util.logging creates the
                // logger if it does not exist yet.
                Logger logger = Logger.getLogger(text.getText().trim());
                logger.setLevel(Level.parse(combo.getText().trim()));
            }
        });
        // Set the input
        treeViewer.setInput(LoggerUtils.Loggers.toArray());
    }

    /**
     * Sets the text and combo controls to the state of the given logger
     * 
     * @param logger
     */
    private void setLogger(Logger logger) {
        Level level = logger.getLevel();
        // A logger with no level of its own reports null, and it is shown as OFF.
        if (level == null) {
            level = Level.OFF;
        }
        text.setText(logger.getName());
        combo.setText(level.getName());
    }

    /**
     * Refreshes the tree
     */
    public void refresh() {
        // Useful because the content provider ignores the snapshot array given as input and
        // rereads LoggerUtils.Loggers on each call, so loggers registered later appear.
        treeViewer.refresh();
    }
}
