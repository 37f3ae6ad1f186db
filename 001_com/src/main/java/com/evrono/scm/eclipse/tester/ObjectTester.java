/*
 * Answers the IsInstanceOf property, under the namespace java.lang.Object, by checking that the
 * object is an instance of the class named by the expected value.
 */
package com.evrono.scm.eclipse.tester;

import com.evrono.scm.eclipse.util.JavaUtils;

/**
 * This class tests the type of an object.
 */
public class ObjectTester extends PropertyTester {

    public enum Property implements PropertyTester.Test {

        IsInstanceOf {
            public boolean run(Object object, Object args[], Object expectedValue)
                throws Exception {
                Class<?> type = JavaUtils.classForName(expectedValue.toString());
                // A null object gives false.
                return type.isInstance(object);
            }
        };
    }

    public ObjectTester() {
        super(Object.class, false, false, Property.values());
    }
}
