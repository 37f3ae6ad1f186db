package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.tester.Tester;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IActionFilter;

/**
 * This class provides a base implementation of the IPropertySource and IProperty interfaces.<br>
 * Each instance is associated with an IPropertyStore that is used to manage the underlying name/value pairs.<br>
 * Extenders should override these methods:<br>
 * <ul>
 * <li>{@link #getPropertySourceType()} to associate the IPropertySource type.</li>
 * <li>{@link #isUpdatable()} to indicate if this IPropertySource is updatable.</li>
 * <li>{@link #update()} to update the underlying persistent store.</li>
 * <li>{@link #isDirty()} to indicate if the associated IPropertyStore is dirty.</li>
 * </ul>
 */
public abstract class PropertySource implements IPropertySource {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertySource.class);
    /**
     * Keeps track of the property values and defaults.
     */
    private IPropertyStore data = new PropertyStore();
    /**
     * Keeps track of any property change listeners.
     */
    private PropertyChangeListener propertyChangeListeners;

    /**
     * Extenders should return the property source type as a class.
     * 
     * @return the property source type as a class.
     */
    public abstract Class<?> getPropertySourceType();

    /**
     * Adds a property change listener.
     * 
     * @param listener As the property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are chained through PropertyChangeSupport.add. The resulting single reference
        // is null when there are no listeners.
        propertyChangeListeners = PropertyChangeSupport.add(propertyChangeListeners, listener);
    }

    /**
     * Removes a property change listener.
     * 
     * @param listener As the property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners = PropertyChangeSupport.remove(propertyChangeListeners, listener);
    }

    /**
     * Sets the underlying data structure for this property source.
     * 
     * @param data used by this property source.
     */
    public void setData(IPropertyStore data) {
        this.data = data;
    }

    /**
     * Get the underlying data store for this property source.
     * 
     * @return The property data store for this property source.
     */
    public IPropertyStore getData() {
        return data;
    }

    /**
     * Sub-classes should override this method if the IPropertySource is updatable.
     * 
     * @return <code>true</code> if the IPropertySource is updatable; otherwise, <code>false</code>.
     */
    public boolean isUpdatable() {
        return true;
    }

    /**
     * Subclasses should override this method to handle updating the underlying data for this property source when it
     * is dirty.
     * 
     * @throws Exception if the update has some errors.
     */
    public void update() throws Exception {
        getData().update();
    }

    /**
     * Subclasses should override this method to indicate if the underlying data for this property source is dirty.
     * 
     * @return <code>true</code> if the underlying data is dirty; otherwise, <code>false</code>.
     */
    public boolean isDirty() {
        return getData().isDirty();
    }

    /**
     * Returns a new IProperty containing the current value and the default value for the specified property.
     * 
     * @param name The name of the property to retrieve.
     * @return An IProperty containing both the current value and the default value.
     */
    public IProperty getProperty(String name) {
        // A fresh view object on each call. Reads and writes go straight through to the current
        // data store, so a later setData changes what it sees.
        return new SourceProperty(name);
    }

    /**
     * @param name As the property name.
     * @return Returns an IPropertyDescriptor associated with the specified name.
     */
    public IPropertyDescriptor getPropertyDescriptor(String name) {
        return getPropertyDescriptorFactory().getPropertyDescriptor(this, name);
    }

    /**
     * @param type As the class type.
     * @return The property source instanceof the type; otherwise, <code>null</code>.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class type) {
        // Subclasses may override this to provide custom adapters
        if (IActionFilter.class == type) {
            // Action filter requests are always answered by the shared Tester, ahead of the
            // platform adapter manager.
            return Tester.INSTANCE;
        }
        return Platform.getAdapterManager().getAdapter(this, type);
    }

    /**
     * This method is not supported.
     * 
     * @return Always returns <code>null</code> since this is not supported.
     */
    public Object getEditableValue() {
        return null;
    }

    /**
     * @return Always returns <code>true</code>.
     */
    public boolean isPropertyResettable(Object id) {
        return true;
    }

    /**
     * Resets the default property value associated with the specified id.
     * 
     * @param id As the property identifier.
     */
    public void resetPropertyValue(Object id) {
        IProperty property = getProperty(this, id);
        if (property != null) {
            property.reset();
        }
    }

    /**
     * @param id As the property identifier.
     * @return Returns <code>true</code> if the property identified by key is set, otherwise <code>false</code>.
     */
    public boolean isPropertySet(Object id) {
        IProperty property = getProperty(this, id);
        return property == null ? false : property.hasValue();
    }

    /**
     * Sets the current property value associated with the specified id.
     * 
     * @param id As the property identifier.
     * @param value As the property value.
     */
    @SuppressWarnings("unchecked")
    public void setPropertyValue(Object id, Object value) {
        IPropertySource propertySource = this;
        // Handle the special case
        if (id instanceof PropertyID) {
            PropertyID propertyID = (PropertyID) id;
            // A PropertyID aims the write at the source adapted to its type. Adapting to null
            // causes a NullPointerException on the next call.
            propertySource = (IPropertySource) PluginUtils.adapt(propertySource, propertyID.getType());
            id = propertyID.getName();
        }
        // Put the property
        IProperty property = propertySource.getProperty((String) id);
        if (property == null) {
            return;
        }
        String name = property.getName();
        String oldValue = property.toString();
        // A null value throws NullPointerException. Values are compared and stored as strings, so
        // an unchanged string skips both the update and the notification.
        String newValue = value.toString();
        if (JavaUtils.areEqual(oldValue, newValue)) {
            return;
        }
        property.setValue(newValue);
        // Now update the source
        try {
            // The new value is written before update. If update or a listener throws, the old
            // string is put back and the error is reported through the UI.
            if (propertySource.isUpdatable() && propertySource.isDirty()) {
                propertySource.update();
            }
            // Report the change
            if (propertyChangeListeners != null) {
                // The event's source is this object, even when the write went to an adapted
                // source.
                propertyChangeListeners.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
            }
        } catch (Exception e) {
            property.setValue(oldValue);
            UIUtils.handle(LOGGER, Level.SEVERE, e);
        }
    }

    /**
     * @param id As the property identifier.
     * @return Returns the value of the property associated with the specified id.
     */
    public Object getPropertyValue(Object id) {
        IProperty property = getProperty(this, id);
        return property == null ? null : property.getValue();
    }

    /**
     * Returns the IPropertyDescriptors for this property source. Simply delegates to the property descriptor factory.
     * 
     * @return The IPropertyDescriptors for this property source.
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        return getPropertyDescriptorFactory().getPropertyDescriptors(this);
    }

    /**
     * Convenience method to parse the Object to get an IPropertySoure. If the type is PropertyID, then it gets the
     * property from that. Otherwise, it assumes it's a String and gets the property.
     * 
     * @param propertySource As IPropertySource to get the property from.
     * @param id As the Object containing the property name, which can be a String or PropertyID.
     * @return An IProperty for the given name.
     */
    @SuppressWarnings("unchecked")
    private static IProperty getProperty(IPropertySource propertySource, Object id) {
        // Handle the special case
        if (id instanceof PropertyID) {
            PropertyID propertyID = (PropertyID) id;
            propertySource = (IPropertySource) PluginUtils.adapt(propertySource, propertyID.getType());
            id = propertyID.getName();
        }
        // Put the property
        return propertySource.getProperty((String) id);
    }

    /**
     * This class keeps track of a specific named property and the underlying source.
     */
    protected class SourceProperty extends Property {

        /**
         * Construsctor
         * 
         * @param name As the property name.
         */
        protected SourceProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(String value) {
            getData().setValue(getName(), value);
        }

        @Override
        public String getValue() {
            return getData().getString(getName());
        }

        @Override
        public void setDefault(String defaultValue) {
            getData().setDefault(getName(), defaultValue);
        }

        @Override
        public String getDefault() {
            return getData().getDefaultString(getName());
        }

        @Override
        public void reset() {
            getData().setToDefault(getName());
        }
    }
}
