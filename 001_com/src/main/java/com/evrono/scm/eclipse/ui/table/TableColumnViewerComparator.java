package com.evrono.scm.eclipse.ui.table;

import java.util.HashMap;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Defines ViewerComparator to sort on table columns
 */
public class TableColumnViewerComparator extends ViewerComparator implements SelectionListener
{
    private TableViewer tableViewer;
    private HashMap<TableColumn, Integer> map = new HashMap<TableColumn, Integer>();
    private TableColumn tableColumn;
    private boolean isReverse;

    /**
     * Constructor
     * 
     * @param tableViewer The tableViewer
     */
    public TableColumnViewerComparator(TableViewer tableViewer)
    {
        // An index of -1 means unsorted until a column header is clicked.
        this(tableViewer, -1, false);
    }

    /**
     * Constructor
     * 
     * @param tableViewer The tableViewer
     * @param sortColumnIndex The sort column index
     * @param reverse Whether to reverse the sort
     */
    public TableColumnViewerComparator(TableViewer tableViewer, int sortColumnIndex, boolean reverse)
    {
        this.tableViewer = tableViewer;
        this.isReverse = reverse;
        // Create a hash for a faster lookup and add yourself as listener
        for (int i = 0; i < tableViewer.getTable().getColumnCount(); i++)
        {
            TableColumn tableColumn = tableViewer.getTable().getColumn(i);
            tableColumn.addSelectionListener(this);
            this.map.put(tableColumn, i);
        }
        this.setSortColumnIndex(sortColumnIndex);
    }

    /**
     * @param index The sort column index
     */
    public void setSortColumnIndex(int index)
    {
        // An out-of-range index is ignored and keeps the current sort column. Any negative index
        // clears sorting.
        if (index >= this.tableViewer.getTable().getColumnCount())
        {
            return;
        }
        if (index < 0)
        {
            this.tableColumn = null;
        }
        else
        {
            this.tableColumn = this.tableViewer.getTable().getColumn(index);
        }
        this.tableViewer.refresh();
    }

    /**
     * @return The sort column index
     */
    public int getSortColumnIndex()
    {
        for (int i = 0; i < this.tableViewer.getTable().getColumnCount(); i++)
        {
            if (this.tableViewer.getTable().getColumn(i) == this.tableColumn)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public int compare(Viewer viewer, Object e1, Object e2)
    {
        if (this.tableColumn == null)
        {
            return 0;
        }
        Integer columnIndex = this.map.get(this.tableColumn);
        Comparable c1 = this.getComparable(e1, columnIndex);
        Comparable c2 = this.getComparable(e2, columnIndex);
        // Comparables of different types would throw ClassCastException here. The default
        // getComparable always returns Strings, and null text is treated as empty.
        return this.isReverse ? c2.compareTo(c1) : c1.compareTo(c2);
    }

    /**
     * This method can be overridden to change the comparable
     * 
     * @param element The table element
     * @param columnIndex The column index
     * @return Comparable
     */
    protected Comparable<?> getComparable(Object element, int columnIndex)
    {
        ITableLabelProvider labelProvider = (ITableLabelProvider) this.tableViewer.getLabelProvider();
        String text = labelProvider.getColumnText(element, columnIndex);
        return (text == null) ? "" : text;
    }

    @Override
    public void widgetSelected(SelectionEvent evt)
    {
        // Clicking the current sort column flips the direction. Clicking a new column always
        // starts in ascending order.
        if (this.tableColumn == evt.getSource())
        {
            this.isReverse = !this.isReverse;
        }
        else
        {
            this.isReverse = false;
        }
        this.tableColumn = (TableColumn) evt.getSource();
        this.tableViewer.refresh();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent evt)
    {
        this.widgetSelected(evt);
    }
}
