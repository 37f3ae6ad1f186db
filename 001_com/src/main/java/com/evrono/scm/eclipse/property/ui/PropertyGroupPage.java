/*
 * A workbench property page that adapts its element to one property source type and lays out
 * property groups over it. setElement fixes the element and the source. createPropertyGroups,
 * reached through the final createPreferenceGroups, adds the groups. Each group gets either the
 * page's source or the element adapted to the group's own type. The source's data serves as the
 * page's preference store, and OK pushes dirty changes back through update.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.preference.PreferenceGroupPage;
import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPropertyPage;

public abstract class PropertyGroupPage<T extends IPropertySource> extends PreferenceGroupPage implements
        IPropertySourceHandler<T>, IWorkbenchPropertyPage {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyGroupPage.class);
    private Class<T> propertySourceType;
    private T propertySource;
    private IAdaptable element;

    protected PropertyGroupPage(Class<T> propertySourceType) {
        this.propertySourceType = propertySourceType;
    }

    @Override
    public void setElement(IAdaptable element) {
        this.element = element;
        // Derived here so it is ready for the groups and the preference store; a null result is
        // logged by setPropertySource.
        setPropertySource(PluginUtils.adapt(element, propertySourceType));
    }

    @Override
    public IAdaptable getElement() {
        return element;
    }

    @Override
    public Class<T> getPropertySourceType() {
        return propertySourceType;
    }

    @Override
    public void setPropertySource(T propertySource) {
        this.propertySource = propertySource;
        if (propertySource == null) {
            LOGGER.warning("Property Source is null for " + getClass().getName());
        }
    }

    @Override
    public T getPropertySource() {
        return propertySource;
    }

    protected IPropertyDescriptor getPropertyDescriptor(String propertyName) {
        return propertySource.getPropertyDescriptor(propertyName);
    }

    @Override
    protected final void createPreferenceGroups() {
        createPropertyGroups();
    }

    /**
     * This implementation creates any property groups for this page
     * 
     * @see #addPropertyGroup(PropertyGroup)
     */
    protected abstract void createPropertyGroups();

    public void addPropertyGroup(PropertyGroup propertyGroup) {
        super.addPreferenceGroup(propertyGroup);
        if (propertyGroup instanceof IPropertySourceHandler<?>) {
            IPropertySourceHandler<T> handler = (IPropertySourceHandler<T>) propertyGroup;
            Class<T> type = handler.getPropertySourceType();
            // Unlike PropertyGroup, a typed handler is adapted from the element, not from the
            // page's source; a null type shares the page's source.
            T propertySource =
                    (type == null ? this.propertySource : PluginUtils.adapt(this.element, type));
            handler.setPropertySource(propertySource);
        }
    }

    @Override
    public boolean performOk() {
        if (!super.performOk()) {
            return false;
        }
        try {
            // Unlike PropertyGroup, no page-level flag gates this: any updatable, dirty source is
            // updated, and an exception is handled and reported as false.
            if (propertySource.isUpdatable() && propertySource.isDirty()) {
                propertySource.update();
            }
            return true;
        } catch (Exception e) {
            handleException(LOGGER, Level.WARNING, e);
            return false;
        }
    }

    @Override
    protected IPreferenceStore doGetPreferenceStore() {
        // The store comes from the current source, so setElement must have run first.
        return ((IPropertySource) propertySource).getData();
    }
}
