package com.evrono.scm.eclipse.tester;

import com.evrono.scm.eclipse.cache.EntryCache;
import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;
import com.evrono.scm.eclipse.xml.XMLPropertyTest;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.IPropertyTester;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IActionFilter;

/**
 * This class provides utilities for testing.
 */
public class Tester implements IActionFilter {

    /**
     * This is the shared instance handed out as the IActionFilter.
     */
    public static final Tester INSTANCE = new Tester();

    private static final Logger LOGGER = LoggerUtils.getLogger(Tester.class);
    /**
     * On a cache miss the tester is looked up again in the extension registry, so a dropped entry
     * costs only a rescan.
     */
    private static final EntryCache<String, IPropertyTester> PROPERTY_TESTERS =
        new EntryCache<String, IPropertyTester>(EntryCache.Type.SOFT);

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String,
     * java.lang.String)
     */
    public boolean testAttribute(Object target, String test, String value) {
        // The test is split at the last dot: "a.b.isOpen" gives namespace "a.b" and property
        // "isOpen". With no dot, the namespace is empty and the whole string is the property.
        int lastDot = test.lastIndexOf(".");
        String namespace = lastDot == -1 ? "" : test.substring(0, lastDot);
        String property = lastDot == -1 ? test : test.substring(lastDot + 1);
        IPropertyTester propertyTester = getPropertyTester(namespace);

        if (propertyTester == null) {
            LOGGER.log(Level.FINE, "Unable to find test '" + test + "'");
            return false;
        }
        // Action filters carry no arguments, so an empty array is passed.
        return propertyTester.test(target, property, new Object[0], value);
    }

    /**
     * Returns whether an object passes one or many property tests.
     * 
     * @param object the object to test
     * @param xmlPropertyTests the list of tests. This list can be empty
     * @param noTestsDefault the default value to return when the list of tests is empty. If null is
     *        specified a value of false will be assumed
     * @return true if the object passed all the tests
     */
    public static boolean test(Object object, List<XMLPropertyTest> xmlPropertyTests,
        Boolean noTestsDefault) {
        // handle empty list of property tests
        if (xmlPropertyTests.size() == 0) {
            // A null default counts as false.
            return noTestsDefault == null ? false : noTestsDefault;
        }
        // return first failed property test or return true at end
        for (XMLPropertyTest xmlPropertyTest : xmlPropertyTests) {
            // This stops at the first failing test, so later tests never run.
            if (!test(object, xmlPropertyTest)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method tests an object using an XML property test specification.
     * 
     * @param object the object to test
     * @param xmlPropertyTest the XML test
     * @return true, if the test passes
     */
    private static boolean test(Object object, XMLPropertyTest xmlPropertyTest) {
        String property = xmlPropertyTest.getProperty();
        int lastDot = property.lastIndexOf('.');
        // The property must contain a dot. Without one, substring(0, -1) throws.
        String namespace = property.substring(0, lastDot);
        property = property.substring(lastDot + 1);
        IPropertyTester propertyTester = getPropertyTester(namespace);

        if (propertyTester == null) {
            // This is logged at WARNING, unlike testAttribute which uses FINE, because an XML test
            // naming an unknown tester counts as a failed test.
            LOGGER.log(Level.WARNING, "Unable to find test '" + xmlPropertyTest.getProperty()
                + "'");
            return false;
        }
        String value = xmlPropertyTest.getValue();
        // The arguments are copied in order into a String array for the tester.
        String[] args = new String[xmlPropertyTest.getArg().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = xmlPropertyTest.getArg().get(i);
        }
        return propertyTester.test(object, property, args, value);
    }

    /**
     * This method returns the property tester with the given namespace
     * 
     * @param namespace the property tester namespace
     * @return the property tester
     */
    private static IPropertyTester getPropertyTester(String namespace) {
        // A cache hit skips the registry scan.
        IPropertyTester propertyTester = PROPERTY_TESTERS.get(namespace);
        if (propertyTester != null) {
            return propertyTester;
        }
        List<IConfigurationElement> configurationElements =
            PluginUtils.getConfigurationElements("org.eclipse.core.expressions", "propertyTesters");
        for (IConfigurationElement configurationElement : configurationElements) {
            // The first element with this namespace that can be instantiated wins. If creation
            // fails, later elements with the same namespace are still tried.
            if (namespace.equals(configurationElement.getAttribute("namespace"))) {
                try {
                    propertyTester =
                        (IPropertyTester) configurationElement.createExecutableExtension("class");
                    PROPERTY_TESTERS.put(namespace, propertyTester);
                    return propertyTester;
                } catch (CoreException e) {
                    LOGGER.log(Level.WARNING, e.toString(), e);
                }
            }
        }
        // Nothing is cached on a miss, so every later call for this namespace scans the registry
        // again.
        return null;
    }
}
