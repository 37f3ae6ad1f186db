/*
 * Keeps child filters in the order they were added and forwards their change events to its own
 * listeners. It answers enabled-state queries by name with a depth-first search, so a nested tree
 * of filters can be asked about any filter by name.
 */
package com.evrono.scm.eclipse.ui.filter;

import com.evrono.scm.eclipse.event.ChangeSupport;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FilterSet implements IFilterSet, ChangeListener {

    private ArrayList<IFilter> filters = new ArrayList<IFilter>();
    private ChangeListener listeners;

    public boolean isEnabled(String filterName) {
        Boolean value = isEnabled(getFilters(), filterName);
        // A name that matches no filter counts as enabled.
        return (value == null) ? true : value.booleanValue();
    }

    public void addFilter(IFilter filter) {
        this.filters.add(filter);
        // Subscribes to the child filter, so that its changes reach this set's listeners through
        // stateChanged.
        filter.addChangeListener(this);
    }

    public IFilter[] getFilters() {
        return this.filters.toArray(new IFilter[this.filters.size()]);
    }

    public void addChangeListener(ChangeListener listener) {
        // The single listener field holds whatever ChangeSupport.add returns, and fireChange calls
        // only that value.
        this.listeners = ChangeSupport.add(this.listeners, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        this.listeners = ChangeSupport.remove(this.listeners, listener);
    }

    /**
     * Notifies listeners of a change
     */
    protected void fireChange() {
        // Before any listener is added the field is null, and no event is built.
        if (this.listeners != null) {
            this.listeners.stateChanged(new ChangeEvent(this));
        }
    }

    public void stateChanged(ChangeEvent evt) {
        this.fireChange();
    }

    /**
     * @param filters
     * @param filterName
     * @return Returns null if not found
     */
    private static Boolean isEnabled(IFilter[] filters, String filterName) {
        for (IFilter filter : filters) {
            // A filter's own name is checked before its children, and the loop stops at the first
            // match. If two filters share a name, the earlier one in depth-first order decides the
            // result. A null filterName throws here as soon as any filter exists.
            if (filterName.equals(filter.getName())) {
                return filter.isEnabled();
            }
            // Searches the whole subtree before going on to the next sibling, and passes on only a
            // definite answer.
            Boolean value = isEnabled(filter.getFilters(), filterName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
