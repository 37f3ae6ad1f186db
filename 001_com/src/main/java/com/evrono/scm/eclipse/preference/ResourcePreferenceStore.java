package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * This class implements IPreferenceStore for a resource and its properties.
 * It must be initialized with a list of qualified name property names
 * of which the values should be loaded.
 */
public class ResourcePreferenceStore extends PreferenceStore {

    private IResource resource;
    private QualifiedName[] qualifiedNames;

    /**
     * Constructs an instance.
     *
     * @param resource the resource
     * @param qualifiedNames the names of the properties to load
     * @throws CoreException
     */
    public ResourcePreferenceStore(IResource resource, QualifiedName... qualifiedNames) throws CoreException {
        this.resource = resource;
        this.qualifiedNames = qualifiedNames;
        // Only properties with a stored value get a default. A property that is null stays unset
        // in the store.
        for (QualifiedName qualifiedName : qualifiedNames) {
            String name = PluginUtils.getPropertyName(qualifiedName);
            String property = resource.getPersistentProperty(qualifiedName);
            if (property != null) {
                setDefault(name, property);
            }
        }
    }

    /**
     * @see org.eclipse.jface.preference.PreferenceStore#save()
     */
    @Override
    public void save() throws IOException {
        try {
            // update the resource properties based on the current preferences
            for (QualifiedName qualifiedName : qualifiedNames) {
                String name = PluginUtils.getPropertyName(qualifiedName);
                // Only entries that hold a value changed from their loaded default are written back.
                if (contains(name) && !isDefault(name)) {
                    resource.setPersistentProperty(qualifiedName, getString(name));
                }
            }
        } catch (Exception e) {
            // CoreException is wrapped so that the method matches the IOException contract of
            // save(). Only the message text is kept, not the cause.
            throw new IOException(e.toString());
        }

        // aquire a stream to a byte array output stream to prevent it from saving.
        save(new ByteArrayOutputStream(), "");
    }

}
