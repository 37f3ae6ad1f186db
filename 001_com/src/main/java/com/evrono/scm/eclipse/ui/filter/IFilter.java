package com.evrono.scm.eclipse.ui.filter;

import javax.swing.event.ChangeListener;

/**
 * A named, labelled on/off switch that may hold child filters and reports each change to its
 * listeners.
 */
public interface IFilter {

    /**
     * @return Returns the name.
     */
    public String getName();

    /**
     * @return Returns the label.
     */
    public String getLabel();

    /**
     * @param isEnabled
     *            The isEnabled to set.
     */
    public void setEnabled(boolean isEnabled);

    /**
     * @return Returns the isEnabled.
     */
    public boolean isEnabled();

    /**
     * @return Returns all the child filters or an empty array if none exist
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
