package com.evrono.scm.eclipse.tester;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extends the property tester class to allow for both strict type checking and for
 * adapters.
 */
public class PropertyTester extends org.eclipse.core.expressions.PropertyTester {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyTester.class);

    private Class<?> type;
    private boolean isStrictType;
    private boolean isAdaptType;
    private Test[] tests;

    /**
     * name() matches Enum.name(), so enum constants implement this directly and are looked up by
     * their constant names.
     */
    public interface Test {

        String name();

        boolean run(Object object, Object args[], Object expectedValue) throws Exception;
    }

    /**
     * Constructs a <code>PropertyTester</code> with internal properties.
     */
    protected PropertyTester(Class<?> type, boolean isStrictType, boolean isAdaptType,
        Test... tests) {
        this.type = type;
        this.isStrictType = isStrictType;
        this.isAdaptType = isAdaptType;
        this.tests = tests;
    }

    public String getNameSpace() {
        return type.getName();
    }

    /**
     * Returns the internal tests
     * 
     * @return the internal tests
     */
    public Test[] getTests() {
        return tests;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String,
     * java.lang.Object[], java.lang.Object)
     */
    @Override
    public final boolean test(Object object, String propertyName, Object args[], Object expectedValue) {
        // Stays false if the lookup, the adaptation or the test throws.
        boolean result = false;

        try {
            // The lookup comes first, so an unknown property fails (and is logged) whatever the
            // object is.
            Test test = getTest(propertyName);
            if (isAdaptType) {
                // The adapted object replaces the original. It may be null, which then fails the
                // strict check or reaches the test as null.
                object = PluginUtils.adapt(object, type);
            }
            // This checks the adapted object, not the one passed in.
            if (isStrictType && !type.isInstance(object)) {
                return false;
            }
            result = test.run(object, args, expectedValue);
        } catch (Exception e) {
            // Exceptions are logged as warnings and reported as false instead of being passed up
            // to expression evaluation.
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return result;
    }

    /**
     * Looks through the tests searching for one with a name matching the property
     * 
     * @param property the name to match
     * @return the matching test
     * @throws Exception if no matching test could be found
     */
    private Test getTest(String property) throws Exception {
        // The first test whose name matches exactly, case included, is used.
        for (Test test : tests) {
            if (test.name().equals(property)) {
                return test;
            }
        }
        throw new Exception("Cannot find property test " + getNameSpace() + "." + property);
    }
}
