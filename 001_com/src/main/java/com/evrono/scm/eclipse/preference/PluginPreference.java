package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.property.IProperty;
import com.evrono.scm.eclipse.property.Property;
import com.evrono.scm.eclipse.property.ResourceProperty;
import com.evrono.scm.eclipse.proxy.ContextReference;
import com.evrono.scm.eclipse.proxy.IContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.QualifiedName;

/**
 * This class represents a single preference of a plugin.
 */
public abstract class PluginPreference implements IPreference {

    private PropertyChangeHandler propertyChangeHandler;
    private boolean isDialogPreference;
    private QualifiedName qualifiedName;

    /**
     * Constructs a non-dialog plugin preference.
     *
     * @param localName the name of the preference.
     */
    protected PluginPreference(String localName) {
        this(false, localName);
    }

    /**
     * Constructs a plugin preference.
     *
     * @param isDialogPreference
     * @param localName
     */
    protected PluginPreference(boolean isDialogPreference, String localName) {
        this.isDialogPreference = isDialogPreference;
        this.qualifiedName = createQualifiedName(localName);
    }

    /**
     * The qualifier is the owning plugin's bundle symbolic name. The constructor calls this, so
     * getPlugin() must already work before the subclass's own fields are set.
     */
    protected QualifiedName createQualifiedName(String localName) {
        return new QualifiedName(getPlugin().getBundle().getSymbolicName(), localName);
    }

    abstract protected Plugin getPlugin();

    /**
     * Override in order to make a project-specific preference.
     *
     * @return the preference that controlls that status of this preference
     *         override.
     */
    protected PluginPreference getOverride() {
        return null;
    }

    /**
     * @return The name of the preference.
     */
    @Override
    public String getName() {
        return PluginUtils.getPropertyName(qualifiedName);
    }

    /**
     * @return whether or not this is a dialog preference.
     */
    public boolean isDialogPreference() {
        return isDialogPreference;
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.preference.IPreference#getValue()
     */
    @Override
    public IProperty getValue() {
        return getValue(null);
    }

    /* (non-Javadoc)
     * @see com.evrono.scm.eclipse.preference.IPreference#getValue(java.lang.Object)
     */
    @Override
    public IProperty getValue(Object object) {
        PluginPreference overrideTemplate = getOverride();
        if (overrideTemplate != null) {
            // First try to adapt the object directly. Only if that fails is a context reference
            // looked up.
            IResource resource = PluginUtils.adapt(object, IResource.class);
            if (resource == null) {
                // see if we can adapt the object to a contextual reference and use it to get the resource
                IContext context = ContextReference.getContext(object);
                if (context != null) {
                    resource = context.getAdapter(IResource.class);
                }
            }

            if (resource != null) {
                // The override flag is read from the project property of the override preference,
                // not from its global value.
                IProperty override = overrideTemplate.getProjectValue(resource.getProject());
                if (override.toBoolean()) {
                    // use the project property
                    return getProjectValue(resource.getProject());
                }
            }
        }
        // default to global value
        return new GlobalProperty();
    }

    /**
     * @param project the project
     * @return the preference for the specified project
     */
    public IProperty getProjectValue(IProject project) {
        return new ProjectProperty(project);
    }

    /**
     * Adds a preference change listener to this preference.
     * This is a no-op if the listener is already registered.
     * Note that the mechanism to add property change listener to
     * preferences is very fragile. It depends on the setter method
     * that was used.
     *
     * @param listener the property change listener to add
     */
    public void addPropertyChangeListener(Preferences.IPropertyChangeListener listener) {
        if (this.propertyChangeHandler == null) {
            this.propertyChangeHandler = new PropertyChangeHandler();
        }
        this.propertyChangeHandler.addPropertyChangeListener(listener);
    }

    /**
     * Removes a preference change listener from this preference.
     * This is a no-op if the listener is not registered.
     *
     * @param listener the property change listener to remove
     */
    public void removePropertyChangeListener(Preferences.IPropertyChangeListener listener) {
        if (this.propertyChangeHandler != null) {
            this.propertyChangeHandler.removePropertyChangeListener(listener);
        }
    }

    /**
     * Property that access the global store of the plugin that owns this preference.
     */
    private class GlobalProperty extends Property {

        private GlobalProperty() {
            super(PluginPreference.this.getName());
        }

        @Override
        public void setValue(String value) {
            // Writes to the plugin's global preferences under the preference name.
            getPlugin().getPluginPreferences().setValue(getName(), value);
        }

        @Override
        public String getValue() {
            return getPlugin().getPluginPreferences().getString(getName());
        }

        @Override
        public void setDefault(String value) {
            getPlugin().getPluginPreferences().setDefault(getName(), value);
        }

        @Override
        public String getDefault() {
            return getPlugin().getPluginPreferences().getDefaultString(getName());
        }
    }

    /**
     * Property that accesses project-specific values.
     * When its value changes, it also notifies its preference change listeners.
     */
    private class ProjectProperty extends ResourceProperty {

        public ProjectProperty(IResource resource) {
            super(qualifiedName, resource);
        }

        @Override
        public void setValue(String value) {
            ChangeEvent evt = new ChangeEvent(value);
            super.setValue(value);
            if (propertyChangeHandler != null) {
                propertyChangeHandler.propertyChange(evt);
            }
        }

        private class ChangeEvent extends Preferences.PropertyChangeEvent {

            private static final long serialVersionUID = 8410377825960919114L;

            private ChangeEvent(String newValue) {
                super(getPlugin().getPluginPreferences(), ProjectProperty.this.getName(), ProjectProperty.this.getValue(), newValue);
            }
        }
    }

    public class PropertyChangeHandler implements Preferences.IPropertyChangeListener {
        private List<Preferences.IPropertyChangeListener> propertyChangeListeners;

        public void addPropertyChangeListener(Preferences.IPropertyChangeListener listener) {
            if (propertyChangeListeners == null) {
                propertyChangeListeners = new ArrayList<Preferences.IPropertyChangeListener>();
                // A single registration with the plugin preferences serves every listener of this
                // preference.
                getPlugin().getPluginPreferences().addPropertyChangeListener(this);
            }
            if (!propertyChangeListeners.contains(listener)) {
                propertyChangeListeners.add(listener);
            }
        }

        public void removePropertyChangeListener(Preferences.IPropertyChangeListener listener) {
            // After the last listener is removed, the list is set back to null and the handler
            // unregisters. A later add registers it again.
            if (propertyChangeListeners == null) {
                return;
            }
            propertyChangeListeners.remove(listener);
            if (propertyChangeListeners.size() == 0) {
                propertyChangeListeners = null;
                getPlugin().getPluginPreferences().removePropertyChangeListener(this);
            }
        }

        @Override
        public void propertyChange(Preferences.PropertyChangeEvent evt) {
            // Only events for this preference's name reach the listeners. Project changes are
            // delivered directly through ProjectProperty.
            if (propertyChangeListeners != null && evt.getProperty().equals(getName())) {
                for (Preferences.IPropertyChangeListener propertyChangeListener : propertyChangeListeners) {
                    propertyChangeListener.propertyChange(evt);
                }
            }
        }

    }

}
