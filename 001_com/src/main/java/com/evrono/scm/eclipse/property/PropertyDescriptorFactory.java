package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.cache.EntryCache;
import com.evrono.scm.eclipse.cache.ICache;
import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.tester.Tester;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;
import com.evrono.scm.eclipse.xml.XMLIncludeProperties;
import com.evrono.scm.eclipse.xml.XMLInspector;
import com.evrono.scm.eclipse.xml.XMLObject;
import com.evrono.scm.eclipse.xml.XMLObjectProperties;
import com.evrono.scm.eclipse.xml.XMLObjectProperty;
import com.evrono.scm.eclipse.xml.XMLProperties;
import com.evrono.scm.eclipse.xml.XMLProperty;
import com.evrono.scm.eclipse.xml.XMLTable;
import com.evrono.scm.eclipse.xml.XMLTableColumn;
import com.evrono.scm.eclipse.xml.XMLTree;
import com.evrono.scm.eclipse.xml.XMLTreeNode;
import com.evrono.scm.eclipse.xml.XMLTreeNodeProperty;
import com.evrono.scm.eclipse.xml.XMLUpdatableProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.views.properties.IPropertySheetEntry;

/**
 * This class loads the XML declaration for a property file
 */
public class PropertyDescriptorFactory implements IPropertyDescriptorFactory {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyDescriptorFactory.class);
    /**
     * Root inspector defaults: no category, not debug, not expert. Every merge chain starts here,
     * so getMerged always has a non-null value to fall back to for each field.
     */
    private static final XMLInspector DEFAULTS = new XMLInspector();
    static {
        DEFAULTS.setCategory(null);
        DEFAULTS.setDebug(false);
        DEFAULTS.setExpert(false);
    }
    private Plugin plugin;
    /**
     * Soft-reference caches keyed by resource path, so parsed XML can be reclaimed under memory
     * pressure and is reparsed on the next request.
     */
    private ICache<String, XMLProperties> xmlPropertiesCache = new EntryCache<String, XMLProperties>(
            EntryCache.Type.SOFT);
    private ICache<String, XMLObject> xmlObjectCache = new EntryCache<String, XMLObject>(EntryCache.Type.SOFT);
    private ICache<String, XMLTable> xmlTableCache = new EntryCache<String, XMLTable>(EntryCache.Type.SOFT);
    private ICache<String, XMLTree> xmlTreeCache = new EntryCache<String, XMLTree>(EntryCache.Type.SOFT);

    /**
     * Constructor
     * 
     * @param plugin As plugin.
     */
    public PropertyDescriptorFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public IPropertyDescriptor getPropertyDescriptor(IPropertySource propertySource, String propertyName) {
        // Any failure, including an XML file that is not found or a property name that is not
        // declared, is logged and turns into a null descriptor rather than an exception.
        try {
            // Get the XML object for the specified source
            XMLObject xmlObject = loadXMLObject(propertySource.getPropertySourceType().getSimpleName());
            // Check if the object should be updatable
            boolean isObjectUpdatable = Tester.test(propertySource, xmlObject.getUpdatableTest(),
                    xmlObject.isUpdatable());
            return createPropertyDescriptor(propertySource, xmlObject, propertyName, isObjectUpdatable);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
            return null;
        }
    }

    @Override
    public IPropertyDescriptor getPropertyDescriptor(String name, String propertyName) {
        try {
            // Get the XML object
            XMLObject xmlObject = loadXMLObject(name);
            // Find the specific property
            XMLUpdatableProperty xmlProperty = findXMLProperty(xmlObject, propertyName);
            // findXMLProperty returns null for an unknown name, so the descriptor may be built
            // around a null property.
            return new PropertyDescriptor(xmlObject, xmlProperty);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
            return null;
        }
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors(XMLTable xmlTable) {
        List<IPropertyDescriptor> propertyDescriptors = new ArrayList<IPropertyDescriptor>();
        // Instantiate an xml object
        XMLObject xmlObject = loadXMLObject(xmlTable.getObject());
        // Default the tool tip property name
        if (xmlTable.getToolTipPropertyName() == null) {
            // Fills in the tool tip name on the shared table instance, which may be the one held
            // in xmlTableCache, so later callers see the defaulted value.
            xmlTable.setToolTipPropertyName(xmlObject.getToolTipPropertyName());
        }
        // A column that fails is logged and dropped, so the returned array can be shorter than the
        // column list.
        for (XMLTableColumn xmlTableColumn : xmlTable.getColumn()) {
            try {
                // Find the XMLProperty
                XMLProperty xmlProperty = xmlTableColumn.getProperty();
                if (xmlProperty == null) {
                    xmlProperty = findXMLProperty(xmlObject, xmlTableColumn.getPropertyName());
                }
                PropertyDescriptor propertyDescriptor = new PropertyDescriptor(xmlObject, xmlProperty);
                // Add it to the list
                propertyDescriptors.add(propertyDescriptor);
                // Check the column editable
                if (xmlTableColumn.isEditable() != null) {
                    // An explicit column setting overrides the editable flag, even when the
                    // property itself is not updatable.
                    propertyDescriptor.setEditable(xmlTableColumn.isEditable());
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.toString(), e);
            }
        }
        return propertyDescriptors.toArray(new IPropertyDescriptor[propertyDescriptors.size()]);
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors(XMLTreeNode xmlTreeNode) {
        List<IPropertyDescriptor> propertyDescriptors = new ArrayList<IPropertyDescriptor>();
        // Instantiate an xml object
        XMLObject xmlObject = loadXMLObject(xmlTreeNode.getObject());
        // Nodes that fail are logged and skipped, as with table columns.
        for (XMLTreeNodeProperty xmlTreeNodeProperty : xmlTreeNode.getText()) {
            try {
                // Find the XMLProperty
                XMLProperty xmlProperty = xmlTreeNodeProperty.getProperty();
                if (xmlProperty == null) {
                    xmlProperty = findXMLProperty(xmlObject, xmlTreeNodeProperty.getPropertyName());
                }
                PropertyDescriptor propertyDescriptor = new PropertyDescriptor(xmlObject, xmlProperty);
                // Add it to the list
                propertyDescriptors.add(propertyDescriptor);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.toString(), e);
            }
        }
        return propertyDescriptors.toArray(new IPropertyDescriptor[propertyDescriptors.size()]);
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors(IPropertySource propertySource) {
        XMLProperties xmlProperties = loadXMLProperties(propertySource.getPropertySourceType().getSimpleName());
        // A HashSet, so descriptors that compare equal from several includes are kept only once,
        // and the order of the returned array is not defined.
        Collection<IPropertyDescriptor> propertyDescriptors = new HashSet<IPropertyDescriptor>();
        // The inspector is merged here and again on the first line of addDescriptors. Overrides
        // win both times, so the second merge gives the same values.
        addDescriptors(propertySource, xmlProperties, getMerged(DEFAULTS, xmlProperties), propertyDescriptors);
        return propertyDescriptors.toArray(new IPropertyDescriptor[propertyDescriptors.size()]);
    }

    /**
     * Addes a collection of IPropertyDescriptors as defined by the XMLProperties.
     * 
     * @param propertySource As source of the descriptors.
     * @param xmlProperties As XMLProperties defining which descriptors to add.
     * @param xmlInspector As XMLInspector defining default settings.
     * @param propertyDescriptors As the collection of IPropertyDescriptors.
     */
    private void addDescriptors(IPropertySource propertySource, XMLProperties xmlProperties,
            XMLInspector xmlInspector, Collection<IPropertyDescriptor> propertyDescriptors) {
        // Merge the XML Properties overrides
        xmlInspector = getMerged(xmlInspector, xmlProperties);
        // Process the includes
        for (XMLIncludeProperties xmlIncludeProperties : xmlProperties.getInclude()) {
            // Include merge order is: the parent inspector, then the include element's overrides,
            // then the included file's own root overrides. An include that loops back to its own
            // file recurses until the stack overflows.
            addDescriptors(propertySource, loadXMLProperties(xmlIncludeProperties.getName()),
                    getMerged(xmlInspector, xmlIncludeProperties), propertyDescriptors);
        }
        // Process the objects
        for (XMLObjectProperties xmlObjectProperties : xmlProperties.getObject()) {
            addDescriptors(propertySource, xmlObjectProperties, getMerged(xmlInspector, xmlObjectProperties),
                    propertyDescriptors);
        }
    }

    /**
     * Addes a collection of IPropertyDescriptors as defined by the XMLObjectProperties.
     * 
     * @param propertySource As source of the descriptors.
     * @param xmlObjectProperties As XMLObjectProperties defining which descriptors to add.
     * @param xmlInspector As XMLInspector defining default settings.
     * @param propertyDescriptors As the collection of IPropertyDescriptors.
     */
    private void addDescriptors(IPropertySource propertySource, XMLObjectProperties xmlObjectProperties,
            XMLInspector xmlInspector, Collection<IPropertyDescriptor> propertyDescriptors) {
        // Load the xml object
        XMLObject xmlObject = loadXMLObject(xmlObjectProperties.getName());
        // Adapt the propertySource to the object's type
        try {
            // A class that cannot be found, or a source that cannot be adapted to it, silently
            // drops every property of this object.
            Class<?> type = JavaUtils.classForName(xmlObject.getClassName());
            propertySource = (IPropertySource) PluginUtils.adapt(propertySource, type);
            if (propertySource == null) {
                return;
            }
        } catch (ClassNotFoundException e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
            return;
        }
        // Skip the object if the includeTest fails
        if (!Tester.test(propertySource, xmlObjectProperties.getIncludeTest(), true)) {
            return;
        }
        // Check if the object should be updatable
        boolean isObjectUpdatable = Tester.test(propertySource, xmlObject.getUpdatableTest(),
                xmlObject.isUpdatable());
        // Process the listed properties
        for (XMLObjectProperty xmlObjectProperty : xmlObjectProperties.getProperty()) {
            // Merge with XMLObjectProperty overrides
            XMLInspector merged = getMerged(xmlInspector, xmlObjectProperty);
            // Debug properties are only shown when this logger is enabled at FINE or finer.
            if (merged.isDebug() && !LOGGER.isLoggable(Level.FINE)) {
                continue;
            }
            try {
                // Create the descriptor
                PropertyDescriptor propertyDescriptor = createPropertyDescriptor(propertySource, xmlObject,
                        xmlObjectProperty.getName(), isObjectUpdatable);
                // Debug properties are grouped under the object's label with the suffix "
                // (Debug)", whatever category was set, and they are also marked expert.
                propertyDescriptor.setCategory(merged.isDebug() ? xmlObject.getLabel() + " (Debug)" : merged
                        .getCategory());
                if (merged.isExpert() || merged.isDebug()) {
                    propertyDescriptor.setFilterFlags(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT });
                }
                // Add it to the list
                propertyDescriptors.add(propertyDescriptor);
            } catch (Exception e) {
                // One bad property is logged and skipped without dropping the rest of the object.
                LOGGER.log(Level.SEVERE, e.toString(), e);
            }
        }
    }

    /**
     * Creates an IPropertyDescriptor using the supplied parameters.
     * 
     * @param propertySource As source of the descriptor.
     * @param xmlObject As XMLObject defining the descriptor.
     * @param propertyName As name of the property.
     * @param isObjectUpdatable As boolean indicating if the associated object is updatable.
     * @return An IPropertyDescriptor.
     */
    private static PropertyDescriptor createPropertyDescriptor(IPropertySource propertySource, XMLObject xmlObject,
            String propertyName, boolean isObjectUpdatable) throws Exception {
        XMLUpdatableProperty xmlProperty = findXMLProperty(xmlObject, propertyName);
        // Determine if the property is editable
        boolean isEditable = isObjectUpdatable
                ? Tester.test(propertySource, xmlProperty.getUpdatableTest(), xmlProperty.isUpdatable()) : false;
        PropertyDescriptor propertyDescriptor = new PropertyDescriptor(xmlObject, xmlProperty);
        propertyDescriptor.setEditable(isEditable);
        return propertyDescriptor;
    }

    /**
     * @param defaults As default XMLInspector values.
     * @param overrides As overriding XMLInspector values.
     * @return A new XMLInspector containing the merged values.
     */
    private static XMLInspector getMerged(XMLInspector defaults, XMLInspector overrides) {
        // A null override returns the defaults instance itself, not a copy.
        if (overrides == null) {
            return defaults;
        }
        XMLInspector merged = new XMLInspector();
        // Each field falls back to the default independently when the override leaves it null. For
        // example, a default of (category "A", expert false) with an override of (category null,
        // expert true) gives (category "A", expert true).
        merged.setCategory(overrides.getCategory() == null ? defaults.getCategory() : overrides
                .getCategory());
        merged.setExpert(overrides.isExpert() == null ? defaults.isExpert() : overrides.isExpert());
        merged.setDebug(overrides.isDebug() == null ? defaults.isDebug() : overrides.isDebug());
        return merged;
    }

    /**
     * Find a property in the XML object.
     * 
     * @param xmlObject As XMLObject to search.
     * @param propertyName As the name of the property to find.
     * @return An XMLProperty or <code>null</code> if not found.
     */
    private static XMLUpdatableProperty findXMLProperty(XMLObject xmlObject, String propertyName) {
        // The first property with a matching name wins. A null propertyName throws
        // NullPointerException.
        for (XMLUpdatableProperty xmlUpdatableProperty : xmlObject.getProperty()) {
            if (propertyName.equals(xmlUpdatableProperty.getName())) {
                return xmlUpdatableProperty;
            }
        }
        return null;
    }

    /**
     * @param name As the root path name of the XML file.
     * @return An XMLProperties.
     */
    public XMLProperties loadXMLProperties(String name) {
        // Name "Foo" resolves to "/xml/views/properties/Foo.xml". The cache key is the full path.
        String path = "/xml/views/properties/" + name + ".xml";
        XMLProperties xmlProperties = xmlPropertiesCache.get(path);
        if (xmlProperties == null) {
            try {
                // Only a successful unmarshal is cached. Failures are logged with the path and
                // rethrown, so the next call tries to load again.
                xmlProperties = JAXB.unmarshal(PluginUtils.getURL(plugin, path), XMLProperties.class);
                xmlPropertiesCache.put(path, xmlProperties);
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, e.toString() + " " + path, e);
                throw e;
            }
        }
        return xmlProperties;
    }

    /**
     * @param name As the root path name of the XML file.
     * @return An XMLObject.
     */
    public XMLObject loadXMLObject(String name) {
        String path = "/xml/objects/" + name + ".xml";
        XMLObject xmlObject = xmlObjectCache.get(path);
        if (xmlObject == null) {
            try {
                xmlObject = JAXB.unmarshal(PluginUtils.getURL(plugin, path), XMLObject.class);
                xmlObjectCache.put(path, xmlObject);
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, e.toString() + " " + path, e);
                throw e;
            }
        }
        return xmlObject;
    }

    /**
     * @param path As the path to the XML file.
     * @return An XMLTable.
     */
    public XMLTable loadXMLTable(String path) {
        // Unlike the other loaders, these take a full resource path rather than a bare name.
        XMLTable xmlTable = xmlTableCache.get(path);
        if (xmlTable == null) {
            try {
                xmlTable = JAXB.unmarshal(PluginUtils.getURL(plugin, path), XMLTable.class);
                xmlTableCache.put(path, xmlTable);
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, e.toString() + " " + path, e);
                throw e;
            }
        }
        return xmlTable;
    }

    /**
     * @param path As the path to the XML file.
     * @return An XMLTree.
     */
    public XMLTree loadXMLTree(String path) {
        XMLTree xmlTree = xmlTreeCache.get(path);
        if (xmlTree == null) {
            try {
                xmlTree = JAXB.unmarshal(PluginUtils.getURL(plugin, path), XMLTree.class);
                xmlTreeCache.put(path, xmlTree);
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, e.toString() + " " + path, e);
                throw e;
            }
        }
        return xmlTree;
    }
}
