package com.evrono.scm.eclipse.property;

import java.text.DateFormat;

import org.eclipse.jface.preference.IPreferenceStore;

public interface IPropertyStore extends IPreferenceStore
{
    /**
     * Date format for String holding property dates
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);

    /**
     * Gets the set of PropertyNames for this IPropertyStore
     * 
     * @return the property names
     */
    public String[] getPropertyNames();

    /**
     * setOriginal
     * 
     * @param name
     * @param oldValue
     * @param scmType
     */
    public void setOriginal(String name, Object oldValue, int scmType);

    /**
     * getOriginal
     * 
     * @param name
     * @return
     */
    public Object getOriginal(String name);

    /**
     * update
     * 
     * @throws Exception
     */
    public void update() throws Exception;

    /**
     * Checks if the PropertyStore has been modified or not.
     * 
     * @return
     */
    public boolean isDirty();
}
