package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Represents an abstract implementation of a property page for IPropertySource
 * 
 * @param <T>
 */
public abstract class PropertySourcePage<T extends IPropertySource> extends PropertyPage implements IPropertySourceHandler<T> {
    /**
     * Property page base class that adapts its element to the source type T and edits that source.
     */
    private static final Logger LOGGER = LoggerUtils.getLogger(PropertySourcePage.class);
    private Class<T> propertySourceType;
    private T propertySource;

    /**
     * Constructor for PropertySourcePage
     * 
     * @param propertySourceType
     */
    protected PropertySourcePage(Class<T> propertySourceType) {
        this.propertySourceType = propertySourceType;
    }

    /*
     * @see PropertyPage#setElement(IAdaptable)
     */
    @Override
    public void setElement(IAdaptable element) {
        super.setElement(element);
        // The adapted source may be null if the element does not adapt; setPropertySource only
        // logs that case.
        setPropertySource(PluginUtils.adapt(element, propertySourceType));
    }

    /**
     * @return the propertySourceType
     */
    public Class<T> getPropertySourceType() {
        return this.propertySourceType;
    }

    /**
     * @param propertySource the propertySource to set
     */
    public void setPropertySource(T propertySource) {
        this.propertySource = propertySource;
        if (this.propertySource == null) {
            LOGGER.warning("Property Source is null for " + this.getClass().getName());
        }
    }

    /**
     * @return the propertySource
     */
    public T getPropertySource() {
        return this.propertySource;
    }

    /**
     * @param propertyName
     * @return the IPropertyDescriptor for the property named propertyName
     */
    protected IPropertyDescriptor getPropertyDescriptor(String propertyName) {
        // Assumes a property source is set; a null source throws here.
        return propertySource.getPropertyDescriptor(propertyName);
    }

    /**
     * Persists the property page changes.
     */
    @Override
    public boolean performOk() {
        // The superclass result is honoured first, so a veto there skips the update.
        if (!super.performOk()) {
            return false;
        }
        try {
            // Nothing is written unless the source is both updatable and has changes, so an
            // unchanged page makes no update call.
            if (propertySource.isUpdatable() && propertySource.isDirty()) {
                propertySource.update();
            }
            return true;
        } catch (Exception exception) {
            // Any update failure keeps the page open with the error message shown, because false
            // is returned.
            handleException(LOGGER, Level.WARNING, exception);
            return false;
        }
    }

    @Override
    protected IPreferenceStore doGetPreferenceStore() {
        // The page's preference store is the source's data, so field editors read and write the
        // property source directly.
        return propertySource.getData();
    }

    /**
     * Handles an exception that occurred during perform ok
     * 
     * @param logger
     * @param level
     * @param throwable
     */
    public final void handleException(Logger logger, Level level, Throwable throwable) {
        // Shows the message on the page and logs the full stack at the caller's level.
        setErrorMessage(UIUtils.getMessage(throwable));
        logger.log(level, throwable.toString(), throwable);
    }
}
