/*
 * Static helpers that read a named property from each of several property sources and act on its
 * string form or value. They can join the values into one delimited string, drop sources whose
 * value repeats, find the first or every source whose value matches a given property, or group
 * sources by value. Array overloads hand off to the Iterable or Collection form, so both behave
 * the same. newObject builds an object by reflection from an XML class description and applies its
 * typed parameters through setters.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.util.ArrayIterator;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.xml.XMLClass;
import com.evrono.scm.eclipse.xml.XMLParam;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Provides utility routines useful for properties
 */
public class PropertyUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private PropertyUtils() {
        /* Intentionally do nothing */
    }

    public static <E extends IPropertySource> String toDelimitedList(String propertyName, String delimiter,
            Collection<E> collection) {
        // Values keep the collection's iteration order, and each property's string form is what
        // gets joined.
        ArrayList<String> values = new ArrayList<String>();
        for (E e : collection) {
            values.add(e.getProperty(propertyName).toString());
        }
        return JavaUtils.toDelimitedList(delimiter, values);
    }

    public static <E extends IPropertySource> String toDelimitedList(String propertyName, String delimiter,
            E... eArray) {
        ArrayList<String> values = new ArrayList<String>();
        for (E e : eArray) {
            values.add(e.getProperty(propertyName).toString());
        }
        return JavaUtils.toDelimitedList(delimiter, values);
    }

    public static <E extends IPropertySource> ArrayList<E> removeDuplicates(String property, E... eArray) {
        // Copies the array into a list so both overloads share one deduplication rule.
        return removeDuplicates(property, JavaUtils.addAll(new ArrayList<E>(), eArray));
    }

    public static <E extends IPropertySource> ArrayList<E> removeDuplicates(String property, Collection<E> collection) {
        // Keyed by string form, so a later source replaces an earlier one with the same value:
        // sources a=x, b=y, c=x give b and c. The result follows the map's order, not the input
        // order.
        HashMap<String, E> map = new HashMap<String, E>();
        for (E e : collection) {
            map.put(e.getProperty(property).toString(), e);
        }
        return new ArrayList<E>(map.values());
    }

    public static <E extends IPropertySource> E find(E[] array, IProperty property) {
        return find(new ArrayIterator<E>(array), property);
    }

    /**
     * Returns the property source found in the given list whose searched property matches the property passed in.
     * 
     * @param propertySources the list of property sources to search within
     * @param property the property used for find
     * 
     * @return the found property source, otherwise null
     */
    public static <E extends IPropertySource> E find(Iterable<E> propertySources, IProperty property) {
        // Returns at the first match in iteration order, so when several sources match only the
        // earliest is found.
        for (E propertySource : propertySources) {
            if (propertySource.getProperty(property.getName()).valueEquals(property)) {
                return propertySource;
            }
        }
        return null;
    }

    public static <E extends IPropertySource> List<E> findAll(E[] array, IProperty property) {
        return findAll(new ArrayIterator<E>(array), property);
    }

    public static <E extends IPropertySource> List<E> findAll(Iterable<E> propertySources, IProperty property) {
        // Gives an empty list, not null, when nothing matches; matches keep iteration order.
        List<E> foundList = new ArrayList<E>();
        for (E propertySource : propertySources) {
            if (propertySource.getProperty(property.getName()).valueEquals(property)) {
                foundList.add(propertySource);
            }
        }
        return foundList;
    }

    public static <E extends IPropertySource> List<E>[] organize(E[] array, IProperty property) {
        return organize(new ArrayIterator<E>(array), property);
    }

    public static <E extends IPropertySource> List<E>[] organize(Iterable<E> propertySources, IProperty property) {
        // Makes one list per distinct string value: values x, y, x give two lists, [first, third]
        // and [second]. The order of the lists comes from the map.
        HashMap<String, List<E>> map = new HashMap<String, List<E>>();
        for (E propertySource : propertySources) {
            String value = propertySource.getProperty(property.getName()).toString();
            List<E> list = map.get(value);
            if (list == null) {
                list = new ArrayList<E>();
                map.put(value, list);
            }
            list.add(propertySource);
        }
        return (List<E>[]) map.values().toArray(new ArrayList[map.size()]);
    }

    public static Object newObject(XMLClass xmlClass, Class<?>[] parameterTypes, Object[] parameters) throws Exception {
        Class<?> aClass = JavaUtils.classForName(xmlClass.getClassName());
        // The constructor is chosen by the exact parameterTypes and must be declared on the class
        // itself; parameters must line up with those types.
        Constructor<?> constructor = aClass.getDeclaredConstructor(parameterTypes);
        Object object = constructor.newInstance(parameters);
        // Each param calls "set" plus its name with the value converted to the param's type; for
        // example, a boolean-type param named Enabled calls setEnabled(boolean). A param of any
        // other type is skipped. Setters must be declared on the class itself, because
        // getDeclaredMethod does not find inherited ones.
        for (XMLParam xmlParam : xmlClass.getParam()) {
            if (xmlParam.getType().equals(IPropertyDescriptor.BOOLEAN_TYPE)) {
                Method method = aClass.getDeclaredMethod("set" + xmlParam.getName(), boolean.class);
                // Boolean.valueOf yields false for any text other than true, ignoring case.
                method.invoke(object, Boolean.valueOf(xmlParam.getValue()));
            }
            if (xmlParam.getType().equals(IPropertyDescriptor.INTEGER_TYPE)) {
                Method method = aClass.getDeclaredMethod("set" + xmlParam.getName(), int.class);
                // Integer.valueOf throws NumberFormatException for non-numeric text, and that
                // exception leaves this method.
                method.invoke(object, Integer.valueOf(xmlParam.getValue()));
            }
            if (xmlParam.getType().equals(IPropertyDescriptor.STRING_TYPE)) {
                Method method = aClass.getDeclaredMethod("set" + xmlParam.getName(), String.class);
                method.invoke(object, xmlParam.getValue());
            }
        }
        return object;
    }
}
