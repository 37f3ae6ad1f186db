/*
 * Named, labelled filters that can be switched on and off; because each one is also a FilterSet,
 * it can hold child filters. A change to its enabled flag is announced to its listeners, including
 * any FilterSet that added it.
 */
package com.evrono.scm.eclipse.ui.filter;

import com.evrono.scm.eclipse.ui.tree.ICheckData;

public class Filter extends FilterSet implements IFilter, ICheckData {

    private String name, label;
    private boolean isEnabled;

    public Filter(String name) {
        // The name doubles as the label, and the filter starts enabled.
        this(name, name, true);
    }

    public Filter(String name, String label) {
        this(name, label, true);
    }

    public Filter(String name, String label, boolean isEnabled) {
        this.name = name;
        this.label = label;
        this.isEnabled = isEnabled;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // A parent FilterSet that added this filter is one of the listeners, and it re-fires the
        // event, so a toggle travels up the tree.
        this.fireChange();
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }
}
