package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.tester.PropertyTester;
import com.evrono.scm.eclipse.util.JavaUtils;

import java.util.StringTokenizer;

/**
 * This class allows an IPropertySource to be tested.
 */
public class PropertySourceTester extends PropertyTester {

    /**
     * This enum defines the property tests for an IPropertySource.
     */
    public static enum Property implements PropertyTester.Test {

        ValueEquals {
            /**
             * Tests if an IPropertySource value equals an expected value.
             * 
             * @param object As the object being tested.
             * @param args As the arguments containing two parts, the optional class type and the property name;
             *            args.length must be either 1 or 2.
             * @param expectedValues As the expected values that can contain one or more values in a comma separated
             *            list.<br>
             *            If length is zero, then the method returns true if the values are empty, otherwise false.
             * @return <code>true</code> if the property value equals one of the expected values; otherwise,
             *         <code>false</code>.
             * @throws IllegalArgumentException if the wrong number of args are supplied.
             */
            @Override
            public boolean run(Object object, Object[] args, Object expectedValues) throws Exception {
                switch (args.length) {
                    case 1:
                        // With a single argument, a non-property-source object fails the test
                        // rather than being adapted.
                        if (!(object instanceof IPropertySource)) {
                            return false;
                        }
                        IPropertySource propertySource = (IPropertySource) object;
                        IProperty property = propertySource.getProperty(args[0].toString());
                        return isExpectedValue(propertySource, property, expectedValues);

                    case 2:
                        Class<?> type = JavaUtils.classForName(args[0].toString());
                        // With two arguments, the first is a class name the object is adapted to.
                        // A failed adaptation fails the test.
                        propertySource = (IPropertySource) PluginUtils.adapt(object, type);
                        if (propertySource == null) {
                            return false;
                        }
                        property = propertySource.getProperty(args[1].toString());
                        return isExpectedValue(propertySource, property, expectedValues);

                    default:
                        throw new IllegalArgumentException("Wrong number of parameters");
                }
            }

            private boolean isExpectedValue(IPropertySource propertySource, IProperty property,
                    Object expectedValues) {
                // StringTokenizer skips empty tokens. So "a,,b" matches only "a" or "b", and "" or
                // "," matches only an empty value.
                StringTokenizer st = new StringTokenizer(expectedValues.toString(), ",");
                if (!st.hasMoreTokens()) {
                    if (property.toString().length() == 0) {
                        return true;
                    }
                    return false;
                }
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    // This is an exact, case-sensitive match with no trimming, so "a, b" expects "
                    // b" with a leading space.
                    if (property.toString().equals(token)) {
                        return true;
                    }
                }
                return false;
            }
        },
        ValueNotEquals {
            /**
             * Tests if an IPropertySource value does not equal an expected value.
             * 
             * @param object As the object being tested.
             * @param args As the arguments containing two parts, the optional class type and the property name;
             *            args.length must be either 1 or 2.
             * @param expectedValues As the expected values.
             * @return <code>true</code> if the property value does not equal the expected value; otherwise,
             *         <code>false</code>.
             * @throws IllegalArgumentException if the wrong number of args are supplied.
             */
            @Override
            public boolean run(Object object, Object[] args, Object expectedValues) throws Exception {
                // This is the exact negation, so a type that cannot be adapted, or a non-source,
                // counts as not equal.
                return !ValueEquals.run(object, args, expectedValues);
            }
        }
    }

    /**
     * Constructor
     */
    public PropertySourceTester() {
        super(IPropertySource.class, false, false, Property.values());
    }
}
