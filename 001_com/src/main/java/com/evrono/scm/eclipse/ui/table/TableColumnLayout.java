package com.evrono.scm.eclipse.ui.table;

import com.evrono.scm.eclipse.ui.UIUtils;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Use this PaintListener to handle table layouts with weighted columns for SWT controls
 */
public class TableColumnLayout implements PaintListener
{

    private float[] weights;

    /**
     * @param table The table
     * @param weights Weights for a set of preset table columns
     */
    public TableColumnLayout(Table table, float... weights)
    {
        this.weights = weights;
        table.addPaintListener(this);
    }

    @Override
    public synchronized void paintControl(PaintEvent event)
    {
        Table table = (Table) event.getSource();

        // The listener removes itself on the first paint, so weights are applied once, at the
        // first real table width. Later resizes keep those widths.
        table.removePaintListener(this);

        TableColumn[] columns = table.getColumns();
        int tableWidth = table.getSize().x;
        float pw = 0;
        int dynamicColumns = 0;
        for (int i = 0; i < columns.length; i++)
        {
            if (i < this.weights.length && this.weights[i] > 0)
            {
                pw += this.weights[i];
            }
            else
            {
                dynamicColumns++;
            }
        }
        // Positive weights are fractions of the table width. For example, width 500 with weights
        // {0.2, 0.3} and a third column gives 100 and 150, and the third column gets 250.
        int pwidth = (int) (tableWidth * pw);
        int available = tableWidth - pwidth;
        int dynamicWidth = dynamicColumns == 0 ? available : available / dynamicColumns;
        // Calculate the widths
        for (int i = 0; i < columns.length; i++)
        {
            // At least as wide as the header text plus padding
            int w = Math.max(dynamicWidth, UIUtils.getTextWidth(table, columns[i].getText()) + 20);
            // A weighted column ignores the header-width minimum.
            if (i < this.weights.length && this.weights[i] > 0)
            {
                w = (int) (tableWidth * this.weights[i]);
            }
            columns[i].setWidth(w);
        }

    }
}
