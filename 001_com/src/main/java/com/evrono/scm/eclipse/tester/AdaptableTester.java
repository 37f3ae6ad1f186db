/*
 * Answers the IsAdaptableTo property, under the namespace of IAdaptable's class name, by checking
 * that the object adapts to the class named by the expected value.
 */
package com.evrono.scm.eclipse.tester;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.util.JavaUtils;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This class tests whether objects adapt to certain types;
 */
public class AdaptableTester extends PropertyTester {

    public enum Property implements PropertyTester.Test {

        IsAdaptableTo {
            public boolean run(Object object, Object args[], Object expectedValue)
                throws Exception {
                Class<?> type = JavaUtils.classForName(expectedValue.toString());
                if (PluginUtils.adapt(object, type) != null) {
                    return true;
                }
                return false;
            }
        };
    }

    public AdaptableTester() {
        // Both flags are false, so any object reaches run without being adapted or type-checked.
        super(IAdaptable.class, false, false, Property.values());
    }
}
