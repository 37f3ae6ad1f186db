/*
 * Labels an element "Yes" or "No" from its string form.
 */
package com.evrono.scm.eclipse.ui;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Displays boolean values as "Yes" or "No".
 */
public class BooleanLabelProvider extends LabelProvider {

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element) {
        if (element == null || element.toString().length() == 0) {
            // Null or empty text keeps the default label rather than No.
            return super.getText(element);
        }
        // "true" in any letter case gives Yes; any other text, such as "1", gives No.
        boolean value = Boolean.valueOf(element.toString());

        return value ? "Yes" : "No";
    }
}
