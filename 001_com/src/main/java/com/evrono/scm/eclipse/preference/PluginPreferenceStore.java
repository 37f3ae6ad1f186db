package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.property.IProperty;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * This class implements IPreferenceStore for plugin-specific preferences.
 * It must be individually initialized with a list of plugin-specific
 * preference templates.
 */
public class PluginPreferenceStore extends PreferenceStore {

    private static final String DIALOG_RESET_VALUE = "";

    private IProject project;
    private PluginPreference projectOverride;
    private PluginPreference[] preferences;

    /**
     * Constructs an instance.
     * 
     * @param project the project specified if the preferences are project-specific
     * 
     * @param projectOverride the project override preference
     * 
     * @param preferences the preferences to load
     */
    public PluginPreferenceStore(IProject project, PluginPreference projectOverride, PluginPreference... preferences) {
        // The values read here become the store defaults. As a result, isDefault is true for every
        // entry the user has not changed, and save writes back only the changed ones.
        this.project = project;
        this.projectOverride = projectOverride;
        this.preferences = preferences;

        // Before setting values on this store, we need to set the defaults

        if (project == null) {
            // The preferences are global. Set the defaults with the global values.
            for (PluginPreference preference : preferences) {
                setDefault(preference.getValue());
            }
            return;
        }

        // When project is non-null, projectOverride must not be null, or this line throws.
        IProperty property = projectOverride.getProjectValue(project);
        if (property.hasValue()) {
            setDefault(property);
        }

        for (PluginPreference preference : preferences) {
            property = preference.getProjectValue(project);
            // if the property doesn't exist, then use the global value
            if (!property.hasValue()) {
                // A project with no stored value copies the global value. The store value is set
                // before the default, so isDefault is false for it and save writes it to the
                // project.
                property = preference.getValue();
                // immediately set the project value
                setValue(property);
            }
            setDefault(property);
        }
    }

    /**
     * @see org.eclipse.jface.preference.PreferenceStore#save()
     */
    @Override
    public void save() throws IOException {

        // special case when there is no override control
        if (projectOverride == null || project == null) {
            for (PluginPreference preference : preferences) {
                updateProperty(preference, false);
            }
        } else {
            // update the template override property
            updateProperty(projectOverride, true);

            // now update the template property values based on the value of the override property
            if (getBoolean(projectOverride.getName())) {
                for (PluginPreference preference : preferences) {
                    updateProperty(preference, true);
                }
            }
        }

        // aquire a stream to a byte array output stream to prevent it from saving.
        save(new ByteArrayOutputStream(), "");
    }

    /**
     * True when any dialog preference still holds something other than the reset value.
     */
    public boolean needsDialogPreferenceReset() {
        for (PluginPreference preference : preferences) {
            if (preference.isDialogPreference()) {
                String preferenceValue = getString(preference.getName());
                if (!JavaUtils.areEqual(DIALOG_RESET_VALUE, preferenceValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* 
     * Resets dialog preferences with values that when encountered,
     * trigger a load of the default value.
     */
    public void resetDialogPreferences() {
        for (PluginPreference preference : preferences) {
            if (preference.isDialogPreference()) {
                String preferenceValue = getString(preference.getName());
                if (!JavaUtils.areEqual(DIALOG_RESET_VALUE, preferenceValue)) {
                    setValue(preference.getName(), DIALOG_RESET_VALUE);
                }
            }
        }
    }

    private void setValue(IProperty property) {
        setValue(property.getName(), property.getValue());
    }

    private void setDefault(IProperty property) {
        setDefault(property.getName(), property.getValue());
    }

    private boolean updateProperty(PluginPreference preference, boolean isProjectValue) {
        boolean wasUpdated = false;
        if (!isDefault(preference.getName())) {
            wasUpdated = true;
            String value = getString(preference.getName());
            IProperty property = (isProjectValue) ? preference.getProjectValue(project) : preference.getValue();
            // A dialog preference holding the reset value is replaced by the default of its target
            // property.
            if (preference.isDialogPreference() && JavaUtils.areEqual(DIALOG_RESET_VALUE, value)) {
                property.setValue(property.getDefault());
            } else {
                property.setValue(value);
            }
        }
        return wasUpdated;
    }

}
