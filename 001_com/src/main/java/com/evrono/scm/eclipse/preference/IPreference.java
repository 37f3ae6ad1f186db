package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.property.IProperty;

/**
 * This interface must be implemented by any
 * preference that stores values.
 */
public interface IPreference {

    /**
     * Get the name of the preference.
     *
     * @return The name of the preference.
     */
    String getName();

    /**
     * Get the global value of the preference.
     *
     * @return The global value of the preference.
     */
    IProperty getValue();

    /**
     * Get the resolved value of the preference.
     * If the preference has an override, then
     * this method will return the appropriate value
     * depending on if there is a context or not and
     * the current override value.
     * 
     * Important:
     * If the preference has an override and there is no context,
     * then this method will return the global value of the preference.
     *
     * @param context or resource
     * @return The resolved value of the preference.
     */
    IProperty getValue(Object context);

}
