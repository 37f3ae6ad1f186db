package com.evrono.scm.eclipse.property;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.widgets.Composite;

public interface IPropertyDescriptor extends org.eclipse.ui.views.properties.IPropertyDescriptor
{
    /** basic artifact types */
    public static final String BOOLEAN_TYPE = boolean.class.getSimpleName();

    public static final String DATE_TYPE = "Date";
    public static final String DIRECTORY_TYPE = "Directory";
    public static final String INTEGER_TYPE = int.class.getSimpleName();
    public static final String STRING_TYPE = String.class.getSimpleName();
    public static final String DELIMITED_LIST = "DelimitedList";

    /**
     * Returns the name of the artifact.
     * 
     * @return The name of the artifact
     */
    public String getName();

    /**
     * getToolTip
     * 
     * @return
     */
    public String getToolTip();

    /**
     * getType
     * 
     * @return
     */
    public String getType();

    /**
     * setEditable
     * 
     * @param editable
     */
    public void setEditable(boolean editable);

    /**
     * isEditable
     * 
     * @return
     */
    public boolean isEditable();

    /**
     * createFieldEditor
     * 
     * @param parent
     * @return
     */
    public FieldEditor createFieldEditor(Composite parent);
}
