package com.evrono.scm.eclipse.preference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This interface defines public methods that controls
 * managing and working with the contents of a group box
 * within a preference dialog.
 */
public interface PreferenceGroup {

    /**
     * @return The title of the group box. Can be null.
     */
    public String getTitle();

    /**
     * @return The style of the group box control.
     */
    public int getStyle();

    /**
     * Enables or disabled the controls in this group.
     *
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled);

    /**
     * Sets the preference store.
     *
     * @param preferenceStore
     */
    public void setPreferenceStore(IPreferenceStore preferenceStore);

    /**
     * Creates the contents of the preference group.
     *
     * @param parent the parent composite.
     *
     * @return the top-most control
     */
    public Control createContents(Composite parent);

    /**
     * Perform the defaults for this group.
     */
    public void performDefaults();

    /**
     * Set the preference values in the store.
     *
     * @return true if the preference values were successfully set;
     *  false if an exception occurred or the preference values could not be set.
     */
    public boolean performOk();

    /**
     * Cancels any settings change.
     *
     * @return true if the cancellation was successful; false if the
     *  cancellation maybe incomplete.
     */
    public boolean performCancel();

    /**
     * @return The error message associated with this preference group.
     */
    public String getErrorMessage();
}
