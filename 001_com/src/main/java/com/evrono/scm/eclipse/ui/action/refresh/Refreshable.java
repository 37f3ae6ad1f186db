package com.evrono.scm.eclipse.ui.action.refresh;

/**
 * This interface should be implemented by any object that has an API that can be reloaded.
 */
public interface Refreshable
{
    /**
     * Called once per adapted object each time the refresh action runs.
     */
    public void refresh();
}
