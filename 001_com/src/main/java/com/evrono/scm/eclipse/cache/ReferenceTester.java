package com.evrono.scm.eclipse.cache;

import com.evrono.scm.eclipse.tester.PropertyTester;
import com.evrono.scm.eclipse.util.JavaUtils;

/**
 * Tests attributes of the reference
 */

public class ReferenceTester extends PropertyTester
{
    /**
     * Defines the enumeration of all property testers for this class
     */
    public enum Property implements PropertyTester.Test
    {
        HasReference
        {
            public boolean run(Object object, Object[] args, Object expectedValue) throws Exception
            {
                IReferenceCache referenceCache = (IReferenceCache)object;
                // The expected value is taken as a class name; the property is true only when a
                // non-null reference is stored under that class.
                Class<?> tClass = JavaUtils.classForName(expectedValue.toString());
                if (referenceCache.getReference(tClass) != null)
                {
                    return true;
                }
                return false;
            }
        };
     }

    /**
     * Constructs an instance of this class
     */
    public ReferenceTester()
    {
        // Registers the tester for IReferenceCache receivers with every Property constant.
        super(IReferenceCache.class, true, false, Property.values());
    }
}
