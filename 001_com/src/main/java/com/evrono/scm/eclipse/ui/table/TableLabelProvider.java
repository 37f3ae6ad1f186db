package com.evrono.scm.eclipse.ui.table;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Use this class as a label provider for tables.
 */
public abstract class TableLabelProvider extends LabelProvider implements ITableLabelProvider
{

    /**
     * @param text The text to format
     * @return The formated text
     */
    public static String getFormattedText(String text)
    {
        if (text == null)
        {
            return "";
        }
        // Each whitespace character, such as a newline or tab, becomes one space after trimming,
        // so multi-line text stays on one table row. For example, "a\tb\n" becomes "a b".
        StringBuffer buffer = new StringBuffer();
        for (char c : text.trim().toCharArray())
        {
            buffer.append(Character.isWhitespace(c) ? ' ' : c);
        }
        return buffer.toString();
    }
}
