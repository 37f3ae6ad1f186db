/*
 * Reads and writes a property value, and a separate default, as persistent properties on one
 * workspace resource. It does this through a ResourceAccessor scoped to the qualified name's
 * qualifier. Any failure is logged as a warning rather than thrown, so the getters then return
 * null and the setters just return.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.ResourceAccessor;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Provides access to a property persisted on a resource
 */
public class ResourceProperty extends Property {

    private static final Logger LOGGER = LoggerUtils.getLogger(ResourceProperty.class);
    /**
     * Added to the local name so the default is stored beside the value under its own key; for
     * example, local name color keeps its default under color.Default.
     */
    private static final String DEFAULT = ".Default";
    private QualifiedName qualifiedName;
    private ResourceAccessor resourceAccessor;

    public ResourceProperty(QualifiedName qualifiedName, IResource resource) {
        // The property name is derived from the qualified name, whose qualifier selects the
        // accessor's namespace and whose local name is the storage key.
        super(PluginUtils.getPropertyName(qualifiedName));
        this.qualifiedName = qualifiedName;
        this.resourceAccessor = new ResourceAccessor(resource, qualifiedName.getQualifier());
    }

    @Override
    public void setValue(String value) {
        try {
            resourceAccessor.setPersistentProperty(qualifiedName.getLocalName(), value);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }

    @Override
    public String getValue() {
        try {
            return resourceAccessor.getPersistentProperty(qualifiedName.getLocalName());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return null;
    }

    @Override
    public void setDefault(String value) {
        try {
            resourceAccessor.setPersistentProperty(qualifiedName.getLocalName() + DEFAULT, value);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }

    @Override
    public String getDefault() {
        try {
            return resourceAccessor.getPersistentProperty(qualifiedName.getLocalName() + DEFAULT);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return null;
    }
}
