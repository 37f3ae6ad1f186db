/*
 * Saves and restores the state of filter sets, tree and table viewers, trees, tables, sash forms,
 * calendars and actions into IMemento trees, and adds small SWT and exception helpers. Each
 * store/load pair has four overloads. The IDialogSettings ones adapt through
 * MementoSettings.create, and the short ones pass a null name, so every call ends in the
 * four-argument IMemento method. State is kept under a child memento chosen by getChild, and its
 * type constant and optional id must match between store and load. Store methods add new children
 * on each call; load methods read the first match and return false when no match exists or when an
 * exception is caught and logged.
 */
package com.evrono.scm.eclipse.ui;

import com.evrono.scm.eclipse.ui.dialog.MessageDialog;
import com.evrono.scm.eclipse.ui.filter.IFilter;
import com.evrono.scm.eclipse.ui.filter.IFilterSet;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;

public class UIUtils
{
    /**
     * Receives a WARNING record, with the exception attached, whenever a store or load catches one
     * and returns false.
     */
    private static final Logger LOGGER = LoggerUtils.getLogger(UIUtils.class);
    /**
     * Memento node types and attribute keys. A store and its matching load must use the same ones,
     * so changing a value makes loads miss state that was saved under the old value.
     */
    public static final String ACTION = "Action";
    public static final String CALENDAR = "Calendar";
    public static final String CHECKED = "Checked";
    public static final String COLUMN = "Column";
    public static final String DAY_OF_MONTH = "DayOfMonth";
    public static final String EXPANDED_TREE_PATH = "ExpandedTreePath";
    public static final String FILTER = "Filter";
    public static final String FILTERS = "Filters";
    public static final String HEIGHT = "Height";
    public static final String INDEX = "Index";
    public static final String MONTH = "Month";
    public static final String ORDER = "Order";
    public static final String SASH_FORM = "SashForm";
    public static final String SEGMENT = "Segment";
    public static final String TABLE = "Table";
    public static final String TABLE_VIEWER = "TableViewer";
    public static final String TREE = "Tree";
    public static final String TREE_VIEWER = "TreeViewer";
    public static final String VALUE = "Value";
    public static final String WEIGHT = "Weight";
    public static final String WIDTH = "Width";
    public static final String YEAR = "Year";

    // -----------------------
    // Store / Load IFilterSet
    // -----------------------
    public static boolean store(IFilterSet filterSet, IDialogSettings dialogSettings)
    {
        // Passes a null name, so the filters go under an unnamed FILTERS child, and a load without
        // a name later takes the first FILTERS child.
        return store(filterSet, dialogSettings, null);
    }

    public static boolean store(IFilterSet filterSet, IDialogSettings dialogSettings, String filterSetName)
    {
        return store(filterSet, MementoSettings.create(dialogSettings), filterSetName);
    }

    public static boolean store(IFilterSet filterSet, IMemento memento)
    {
        return store(filterSet, memento, null);
    }

    /**
     * Writes the whole filter tree under a new FILTERS child with id filterSetName. Returns false
     * only when an exception is caught, for instance when filterSet is null.
     */
    public static boolean store(IFilterSet filterSet, IMemento memento, String filterSetName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, FILTERS, filterSetName, true);
            store(filterSet.getFilters(), memento);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    /**
     * Recursive: each filter becomes a FILTER child whose id is the filter's name. It holds the
     * enabled flag in VALUE and its sub-filters as nested FILTER children, so the memento mirrors
     * the filter hierarchy.
     */
    private static void store(IFilter[] filters, IMemento parent)
    {
        for (IFilter filter : filters) {
            IMemento memento = parent.createChild(FILTER, filter.getName());
            memento.putBoolean(VALUE, filter.isEnabled());
            store(filter.getFilters(), memento);
        }
    }

    public static boolean load(IFilterSet filterSet, IDialogSettings dialogSettings)
    {
        return load(filterSet, dialogSettings, null);
    }

    public static boolean load(IFilterSet filterSet, IDialogSettings dialogSettings, String filterSetName)
    {
        return load(filterSet, MementoSettings.create(dialogSettings), filterSetName);
    }

    public static boolean load(IFilterSet filterSet, IMemento memento)
    {
        return load(filterSet, memento, null);
    }

    /**
     * Returns false when no FILTERS child with that name exists. A null memento also ends there,
     * because getChild returns null for a null parent.
     */
    public static boolean load(IFilterSet filterSet, IMemento memento, String filterSetName)
    {
        try {
            memento = getChild(memento, FILTERS, filterSetName, false);
            if (memento == null) {
                return false;
            }
            load(filterSet.getFilters(), memento);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    /**
     * Matches saved entries to live filters by name at each level. A live filter with no saved
     * entry keeps its state and its sub-filters are not visited. Saved entries with no live filter
     * are ignored, and among duplicate names the first saved entry is used.
     */
    private static void load(IFilter[] filters, IMemento parent)
    {
        for (IFilter filter : filters) {
            IMemento memento = getChild(parent, FILTER, filter.getName(), false);
            if (memento != null) {
                filter.setEnabled(memento.getBoolean(VALUE));
                load(filter.getFilters(), memento);
            }
        }
    }

    // --------------------
    // Store / Load TreeViewer
    // --------------------
    public static boolean store(TreeViewer treeViewer, IDialogSettings dialogSettings)
    {
        return store(treeViewer, dialogSettings, null);
    }

    public static boolean store(TreeViewer treeViewer, IDialogSettings dialogSettings, String treeViewerName)
    {
        return store(treeViewer, MementoSettings.create(dialogSettings), treeViewerName);
    }

    public static boolean store(TreeViewer treeViewer, IMemento memento)
    {
        return store(treeViewer, memento, null);
    }

    /**
     * Stores the tree size under a nested TREE child, then adds one EXPANDED_TREE_PATH child for
     * each expanded element whose item is found. Expanded elements with no matching item are
     * skipped.
     */
    public static boolean store(TreeViewer treeViewer, IMemento memento, String treeViewerName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, TREE_VIEWER, treeViewerName, true);
            if (!store(treeViewer.getTree(), memento)) {
                return false;
            }

            TreeItem[] treeItems = treeViewer.getTree().getItems();
            for (Object element : treeViewer.getExpandedElements()) {
                String path = getPathTo(element, treeItems, null);
                if (path == null) {
                    continue;
                }
                memento.createChild(EXPANDED_TREE_PATH).putString(VALUE, path);
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    /**
     * Searches the existing items depth-first, comparing their data by identity, and builds a
     * slash-separated index path. An element held by the third child of the first root item yields
     * "0/2". Returns null if the element is not found; with duplicate data the first match in
     * depth-first order wins.
     */
    private static String getPathTo(Object element, TreeItem[] treeItems, String currentPath)
    {
        for (int i = 0; i < treeItems.length; i++) {
            // currentPath is null only at the root level, so the first segment gets no leading
            // slash.
            String path = currentPath == null ? String.valueOf(i) : currentPath + "/" + i;
            if (treeItems[i].getData() == element) {
                return path;
            }
            path = getPathTo(element, treeItems[i].getItems(), path);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    public static boolean load(TreeViewer treeViewer, IDialogSettings dialogSettings)
    {
        return load(treeViewer, dialogSettings, null);
    }

    public static boolean load(TreeViewer treeViewer, IDialogSettings dialogSettings, String treeViewerName)
    {
        return load(treeViewer, MementoSettings.create(dialogSettings), treeViewerName);
    }

    public static boolean load(TreeViewer treeViewer, IMemento memento)
    {
        return load(treeViewer, memento, null);
    }

    /**
     * Restores the tree size first; if that fails, no expansion paths are applied and false is
     * returned.
     */
    public static boolean load(TreeViewer treeViewer, IMemento memento, String treeViewerName)
    {
        try {
            memento = getChild(memento, TREE_VIEWER, treeViewerName, false);
            if (memento == null) {
                return false;
            }

            if (!load(treeViewer.getTree(), memento)) {
                return false;
            }

            for (IMemento treePathMemento : memento.getChildren(EXPANDED_TREE_PATH)) {
                // Each saved path starts again from the root items.
                TreeItem[] treeItems = treeViewer.getTree().getItems();
                for (String segment : treePathMemento.getString(VALUE).split("/")) {
                    int index = Integer.valueOf(segment);
                    // An index beyond the current item count stops that path, and its later
                    // segments are ignored. A non-numeric segment throws and aborts the whole load.
                    if (index < treeItems.length) {
                        // Expands every item along the path, not just the last one. Expanding
                        // before reading the children lets the next segment index into the child
                        // items the viewer creates on expansion.
                        treeViewer.setExpandedState(treeItems[index].getData(), true);
                        treeItems = treeItems[index].getItems();
                    } else {
                        break;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load Tree
    // --------------------
    public static boolean store(Tree tree, IDialogSettings dialogSettings)
    {
        return store(tree, dialogSettings, null);
    }

    public static boolean store(Tree tree, IDialogSettings dialogSettings, String treeName)
    {
        return store(tree, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean store(Tree tree, IMemento memento)
    {
        return store(tree, memento, null);
    }

    /**
     * Only the tree's pixel size is saved, as WIDTH and HEIGHT; columns and expansion are not.
     */
    public static boolean store(Tree tree, IMemento memento, String treeName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, TREE, treeName, true);
            memento.putInteger(WIDTH, tree.getSize().x);
            memento.putInteger(HEIGHT, tree.getSize().y);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(Tree tree, IDialogSettings dialogSettings)
    {
        return load(tree, dialogSettings, null);
    }

    public static boolean load(Tree tree, IDialogSettings dialogSettings, String treeName)
    {
        return load(tree, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean load(Tree tree, IMemento memento)
    {
        return load(tree, memento, null);
    }

    public static boolean load(Tree tree, IMemento memento, String treeName)
    {
        try {
            memento = getChild(memento, TREE, treeName, false);
            if (memento == null) {
                return false;
            }
            // getInteger returns null for a missing key, so unboxing throws here; the exception is
            // logged and false is returned.
            tree.setSize(memento.getInteger(WIDTH), memento.getInteger(HEIGHT));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load TableViewer
    // --------------------
    public static boolean store(TableViewer tableViewer, IDialogSettings dialogSettings)
    {
        return store(tableViewer, dialogSettings, null);
    }

    public static boolean store(TableViewer tableViewer, IDialogSettings dialogSettings, String tableViewerName)
    {
        return store(tableViewer, MementoSettings.create(dialogSettings), tableViewerName);
    }

    public static boolean store(TableViewer tableViewer, IMemento memento)
    {
        return store(tableViewer, memento, null);
    }

    /**
     * Delegates to the Table store under a TABLE_VIEWER child, so the saved nesting is
     * TABLE_VIEWER, then TABLE.
     */
    public static boolean store(TableViewer tableViewer, IMemento memento, String tableViewerName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, TABLE_VIEWER, tableViewerName, true);
            if (!store(tableViewer.getTable(), memento)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(TableViewer tableViewer, IDialogSettings dialogSettings)
    {
        return load(tableViewer, dialogSettings, null);
    }

    public static boolean load(TableViewer tableViewer, IDialogSettings dialogSettings, String tableViewerName)
    {
        return load(tableViewer, MementoSettings.create(dialogSettings), tableViewerName);
    }

    public static boolean load(TableViewer tableViewer, IMemento memento)
    {
        return load(tableViewer, memento, null);
    }

    public static boolean load(TableViewer tableViewer, IMemento memento, String tableViewerName)
    {
        try {
            // A missing TABLE_VIEWER child yields null here. The Table load then returns false,
            // because getChild returns null for a null parent.
            memento = getChild(memento, TABLE_VIEWER, tableViewerName, false);
            if (!load(tableViewer.getTable(), memento)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load Table
    // --------------------
    public static boolean store(Table table, IDialogSettings dialogSettings)
    {
        return store(table, dialogSettings, null);
    }

    public static boolean store(Table table, IDialogSettings dialogSettings, String treeName)
    {
        return store(table, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean store(Table table, IMemento memento)
    {
        return store(table, memento, null);
    }

    /**
     * Saves the table size and one COLUMN child per column, in position order. Entry i holds the
     * column-order value at position i and the width of the column whose creation index is i.
     */
    public static boolean store(Table table, IMemento memento, String tableName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, TABLE, tableName, true);
            memento.putInteger(WIDTH, table.getSize().x);
            memento.putInteger(HEIGHT, table.getSize().y);
            int[] columnOrder = table.getColumnOrder();
            // Creates all children up front so the loop can fill them by index; a table with no
            // columns gets none.
            IMemento[] columnMementos = getChildren(memento, COLUMN, columnOrder.length);
            for (int i = 0; i < columnOrder.length; i++) {
                columnMementos[i].putInteger(ORDER, columnOrder[i]);
                columnMementos[i].putInteger(WIDTH, table.getColumn(i).getWidth());
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(Table table, IDialogSettings dialogSettings)
    {
        return load(table, dialogSettings, null);
    }

    public static boolean load(Table table, IDialogSettings dialogSettings, String treeName)
    {
        return load(table, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean load(Table table, IMemento memento)
    {
        return load(table, memento, null);
    }

    public static boolean load(Table table, IMemento memento, String tableName)
    {
        try {
            memento = getChild(memento, TABLE, tableName, false);
            if (memento == null) {
                return false;
            }

            table.setSize(memento.getInteger(WIDTH), memento.getInteger(HEIGHT));
            // Starts from the live column order. When the saved and live column counts differ,
            // only the shorter prefix is overwritten and the other positions keep their current
            // values. For example, with 3 saved entries and 4 columns, position 3 is left
            // unchanged.
            int[] newColumnOrder = table.getColumnOrder();
            IMemento[] columnMementos = memento.getChildren(COLUMN);
            for (int i = 0; (i < newColumnOrder.length) & (i < columnMementos.length); i++) {
                newColumnOrder[i] = columnMementos[i].getInteger(ORDER);
                table.getColumn(i).setWidth(columnMementos[i].getInteger(WIDTH));
            }
            // setColumnOrder needs a permutation of the column indices. If the merged array is not
            // one, it throws and the load returns false, after the size and widths have already
            // been applied.
            table.setColumnOrder(newColumnOrder);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load SashForm
    // --------------------
    public static boolean store(SashForm sashForm, IDialogSettings dialogSettings)
    {
        return store(sashForm, dialogSettings, null);
    }

    public static boolean store(SashForm sashForm, IDialogSettings dialogSettings, String treeName)
    {
        return store(sashForm, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean store(SashForm sashForm, IMemento memento)
    {
        return store(sashForm, memento, null);
    }

    /**
     * Saves one WEIGHT child for each sash form weight, in order.
     */
    public static boolean store(SashForm sashForm, IMemento memento, String sashFormName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, SASH_FORM, sashFormName, true);
            int[] weights = sashForm.getWeights();
            IMemento[] weightMementos = getChildren(memento, WEIGHT, weights.length);
            for (int i = 0; i < weights.length; i++) {
                weightMementos[i].putInteger(VALUE, weights[i]);
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(SashForm sashForm, IDialogSettings dialogSettings)
    {
        return load(sashForm, dialogSettings, null);
    }

    public static boolean load(SashForm sashForm, IDialogSettings dialogSettings, String treeName)
    {
        return load(sashForm, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean load(SashForm sashForm, IMemento memento)
    {
        return load(sashForm, memento, null);
    }

    public static boolean load(SashForm sashForm, IMemento memento, String sashFormName)
    {
        try {
            memento = getChild(memento, SASH_FORM, sashFormName, false);
            if (memento == null) {
                return false;
            }
            // Starting from the live weights keeps the array at the length setWeights needs,
            // whatever number of WEIGHT entries was saved. Positions with no saved entry keep
            // their current weight.
            int[] newWeights = sashForm.getWeights();
            IMemento[] weightMementos = memento.getChildren(WEIGHT);
            for (int i = 0; (i < newWeights.length) && (i < weightMementos.length); i++) {
                newWeights[i] = weightMementos[i].getInteger(VALUE);
            }
            sashForm.setWeights(newWeights);
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load Calendar
    // --------------------
    public static boolean store(Calendar calendar, IDialogSettings dialogSettings)
    {
        return store(calendar, dialogSettings, null);
    }

    public static boolean store(Calendar calendar, IDialogSettings dialogSettings, String treeName)
    {
        return store(calendar, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean store(Calendar calendar, IMemento memento)
    {
        return store(calendar, memento, null);
    }

    /**
     * Saves only the date fields; time of day and time zone are not kept. MONTH is the zero-based
     * Calendar value and goes back unchanged into set.
     */
    public static boolean store(Calendar calendar, IMemento memento, String calendarName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, CALENDAR, calendarName, true);
            memento.putInteger(DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            memento.putInteger(MONTH, calendar.get(Calendar.MONTH));
            memento.putInteger(YEAR, calendar.get(Calendar.YEAR));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(Calendar calendar, IDialogSettings dialogSettings)
    {
        return load(calendar, dialogSettings, null);
    }

    public static boolean load(Calendar calendar, IDialogSettings dialogSettings, String treeName)
    {
        return load(calendar, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean load(Calendar calendar, IMemento memento)
    {
        return load(calendar, memento, null);
    }

    public static boolean load(Calendar calendar, IMemento memento, String calendarName)
    {
        try {
            memento = getChild(memento, CALENDAR, calendarName, false);
            if (memento == null) {
                return false;
            }
            // Clearing first resets the time fields, so the restored calendar points at the start
            // of the saved day instead of keeping its old time.
            calendar.clear();
            calendar.set(memento.getInteger(YEAR), memento.getInteger(MONTH), memento.getInteger(DAY_OF_MONTH));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    // --------------------
    // Store / Load Action
    // --------------------
    public static boolean store(IAction action, IDialogSettings dialogSettings)
    {
        return store(action, dialogSettings, null);
    }

    public static boolean store(IAction action, IDialogSettings dialogSettings, String treeName)
    {
        return store(action, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean store(IAction action, IMemento memento)
    {
        return store(action, memento, null);
    }

    /**
     * The checked state is written as the string "true" or "false".
     */
    public static boolean store(IAction action, IMemento memento, String actionName)
    {
        assert (memento != null);
        try {
            memento = getChild(memento, ACTION, actionName, true);
            memento.putString(CHECKED, String.valueOf(action.isChecked()));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    public static boolean load(IAction action, IDialogSettings dialogSettings)
    {
        return load(action, dialogSettings, null);
    }

    public static boolean load(IAction action, IDialogSettings dialogSettings, String treeName)
    {
        return load(action, MementoSettings.create(dialogSettings), treeName);
    }

    public static boolean load(IAction action, IMemento memento)
    {
        return load(action, memento, null);
    }

    public static boolean load(IAction action, IMemento memento, String actionName)
    {
        try {
            memento = getChild(memento, ACTION, actionName, false);
            if (memento == null) {
                return false;
            }
            // Boolean.valueOf yields false for a missing key or for any text other than "true"
            // (ignoring case), so such entries leave the action unchecked.
            action.setChecked(Boolean.valueOf(memento.getString(CHECKED)));
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return false;
    }

    /**
     * @param parent The parent memento
     * @param type The type of the memento
     * @param id The id of the memento, or null for only the first of the type
     * @param isStore True if storing
     * @return The memento desired or null
     */
    private static IMemento getChild(IMemento parent, String type, String id, boolean isStore)
    {
        // A null parent gives null, which lets each load method return false on a null memento.
        if (parent == null) {
            return null;
        }

        // Storing always creates a new child
        if (isStore) {
            return parent.createChild(type, id);
        }

        // Without an id, the first child of the type is returned whatever its own id, so an
        // unnamed load can pick up state that was stored under a name.
        if (id == null) {
            return parent.getChild(type);
        }

        // With an id, returns the first child of the type whose id matches, or null if there is
        // none.
        for (IMemento child : parent.getChildren(type)) {
            if (id.equals(child.getID())) {
                return child;
            }
        }
        return null;
    }

    private static IMemento[] getChildren(IMemento parent, String type, int length)
    {
        // Creates length new children of the type, without ids and in order; a length of zero
        // gives an empty array.
        IMemento[] children = new IMemento[length];
        for (int i = 0; i < length; i++) {
            children[i] = parent.createChild(type);
        }
        return children;
    }

    public static Cursor setCursor(int cursor)
    {
        // cursor is an SWT cursor constant. System cursors belong to the display and are not
        // disposed by the caller.
        return setCursor(getDisplay().getSystemCursor(cursor));
    }

    public static Cursor setCursor(Cursor cursor)
    {
        // Returns the cursor that was replaced so the caller can restore it. When no shell is
        // active, nothing is changed and null is returned.
        Shell activeShell = getDisplay().getActiveShell();
        if (activeShell == null) {
            return null;
        }
        Cursor previousCursor = activeShell.getCursor();
        activeShell.setCursor(cursor);
        return previousCursor;
    }

    /**
     * @return The current display if thread is UI or default otherwise.
     */
    public static Display getDisplay()
    {
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return display;
    }

    /**
     * @param control the control whose font is used to measure the length of the text
     * @return the width of a character for the font used in the given control
     */
    public static int getCharacterWidth(Control control)
    {
        return getTextWidth(control, "X");
    }

    /**
     * @param control the control whose font is used to measure the length of the text
     * @param text the text to measure
     * @return the width of text for the font used in the given control
     */
    public static int getTextWidth(Control control, String text)
    {
        // A GC holds a native resource, so it is disposed in finally even if measuring throws.
        // textExtent also takes tabs and line breaks into account.
        GC gc = new GC(control);
        try {
            return gc.textExtent(text).x;
        } finally {
            gc.dispose();
        }
    }

    public static Font getBoldFont(Font font)
    {
        // Uses only the first FontData. The returned Font is new and the caller must dispose it;
        // the given font is left as it is.
        FontData fontData = font.getFontData()[0];
        return new Font(font.getDevice(), fontData.getName(), fontData.getHeight(), fontData.getStyle() | SWT.BOLD);
    }

    public static void handle(Logger logger, Level level, Throwable t)
    {
        // Unwraps to the root cause, logs it, and then shows its message in an error dialog.
        t = getCause(t);
        logger.log(level, t.toString(), t);
        MessageDialog.openError("Roundtable - Unexpected Exception", getMessage(t));
    }

    public static Point getMaximum(Point p1, Point p2)
    {
        // Takes the larger value in each component separately: (3, 8) and (5, 2) give (5, 8).
        return new Point(Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
    }

    public static Point getMinimum(Point p1, Point p2)
    {
        // Takes the smaller value in each component separately: (3, 8) and (5, 2) give (3, 2).
        return new Point(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
    }

    public static Throwable getCause(Throwable t)
    {
        // Follows getCause until it returns null, giving the innermost throwable; a throwable with
        // no cause is returned itself.
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    public static String getMessage(Throwable t)
    {
        t = getCause(t);
        String message = t.getMessage();
        // Falls back to the simple class name when the root cause has no message or an empty one,
        // so a bare NullPointerException shows "NullPointerException".
        return (message == null) || (message.length() == 0) ? t.getClass().getSimpleName() : message;
    }
}
