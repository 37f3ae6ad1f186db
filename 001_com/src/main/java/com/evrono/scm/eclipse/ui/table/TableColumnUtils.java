package com.evrono.scm.eclipse.ui.table;

import com.evrono.scm.eclipse.ui.UIUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;

/**
 * Defines utilities to help with table columns
 */
public class TableColumnUtils
{

    /**
     * Helper method to layout the columns.
     * 
     * @param tableViewer The table viewer
     * @param weights The column widths
     */
    public static void layoutColumns(TableViewer tableViewer, float... weights)
    {
        layoutColumns(tableViewer.getTable(), null, weights);
    }

    /**
     * Helper method to layout the columns.
     * 
     * @param tableViewer The table viewer
     * @param memento May be null
     * @param weights The column widths
     */
    public static void layoutColumns(TableViewer tableViewer, IMemento memento, float... weights)
    {
        layoutColumns(tableViewer.getTable(), memento, weights);
    }

    /**
     * Helper method to layout the columns.
     * 
     * @param table The table
     * @param weights The column widths
     */
    public static void layoutColumns(Table table, float... weights)
    {
        layoutColumns(table, null, weights);
    }

    /**
     * Helper method to layout the columns.
     * 
     * @param table The table
     * @param memento May be null
     * @param weights The column widths
     */
    public static void layoutColumns(Table table, IMemento memento, float... weights)
    {
        // Layout by weight is used only when UIUtils.load reports that it did not restore columns
        // from the memento.
        if (!UIUtils.load(table, memento))
        {
            new TableColumnLayout(table, weights);
        }
    }

    /**
     * Helper method to set column properties on the table viewer
     * 
     * @param tableViewer The TableViewer
     * @param columnProperties The column properties
     */
    public static void setColumnProperties(TableViewer tableViewer, String... columnProperties)
    {
        // Each property string becomes both the column header and its tooltip, in array order.
        // Columns are added after any that already exist.
        tableViewer.setColumnProperties(columnProperties);
        for (int i = 0; i < columnProperties.length; i++)
        {
            TableColumn tableColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
            tableColumn.setMoveable(true);
            tableColumn.setText(columnProperties[i]);
            tableColumn.setToolTipText(columnProperties[i]);
        }
    }
}
