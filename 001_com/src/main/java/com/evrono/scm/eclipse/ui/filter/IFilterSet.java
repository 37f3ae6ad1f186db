package com.evrono.scm.eclipse.ui.filter;

import javax.swing.event.ChangeListener;

/**
 * A tree of filters queried by name. A name missing from the tree counts as enabled, and listeners
 * hear of changes in any nested filter that re-fires them.
 */
public interface IFilterSet {

    /**
     * Determines whether or not a filter set with this name is marked enabled
     * Will return true if it does not find it
     * 
     * @param filterName
     *            The name of the filter or filter set
     * @return Whether or not the filter with the supplied name is marked as enabled
     */
    public boolean isEnabled(String filterName);

    /**
     * @return Returns all the filters or an empty array if none exist
     */
    public IFilter[] getFilters();

    /**
     * @param listener
     *            Adds a listener
     */
    public void addChangeListener(ChangeListener listener);

    /**
     * @param listener
     *            Removes a listener
     */
    public void removeChangeListener(ChangeListener listener);
}
