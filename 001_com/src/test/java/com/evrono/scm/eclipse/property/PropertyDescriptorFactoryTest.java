/*
 * Tests PropertyDescriptorFactory, PropertySource values and change events, and
 * PropertyViewerComparator against the XML descriptions in the test resources. An anonymous
 * factory subclass replaces both loaders with JAXB unmarshalling, and the nested Item sends every
 * descriptor lookup to that factory. The descriptors helper keys the factory's descriptors by
 * name, so the tests can check category, filter flags, editability, display name and id for each
 * one, and can hand the same descriptors to the comparator.
 */
package com.evrono.scm.eclipse.property;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrono.scm.eclipse.property.ui.PropertyViewerComparator;
import com.evrono.scm.eclipse.xml.XMLObject;
import com.evrono.scm.eclipse.xml.XMLProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.bind.JAXB;

import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.junit.jupiter.api.Test;

/**
 * The property descriptions (xml/views/properties and xml/objects) as PropertyDescriptorFactory
 * reads them, the property sources built on them and the comparator that sorts by them. Outside a
 * running platform the files come from the test class path instead of the plugin.
 */
class PropertyDescriptorFactoryTest {

    /**
     * Each loader resolves a name to <name>.xml under its own class-path folder, the view
     * properties or the objects folder, so a test description is found just by the name the
     * factory asks for.
     */
    private static final PropertyDescriptorFactory FACTORY = new PropertyDescriptorFactory(null) {
        @Override
        public XMLProperties loadXMLProperties(String name) {
            return JAXB.unmarshal(getClass().getResource("/xml/views/properties/" + name + ".xml"), XMLProperties.class);
        }

        @Override
        public XMLObject loadXMLObject(String name) {
            return JAXB.unmarshal(getClass().getResource("/xml/objects/" + name + ".xml"), XMLObject.class);
        }
    };

    /**
     * Item is the smallest property source the descriptions are read for: its type, Item.class,
     * goes into each PropertyID, its factory is the shared FACTORY, and it never reports itself as
     * dirty.
     */
    public static class Item extends PropertySource {
        @Override
        public Class<?> getPropertySourceType() {
            return Item.class;
        }

        public IPropertyDescriptorFactory getPropertyDescriptorFactory() {
            return FACTORY;
        }

        @Override
        public boolean isDirty() {
            return false;
        }
    }

    /**
     * The put returns the earlier entry when a name repeats, so assertNull fails, with that name
     * as its message, if the factory returns two descriptors for one property; the cast gives
     * access to category and filter flags.
     */
    private static Map<String, PropertyDescriptor> descriptors(IPropertySource source) {
        Map<String, PropertyDescriptor> map = new HashMap<String, PropertyDescriptor>();
        for (IPropertyDescriptor descriptor : FACTORY.getPropertyDescriptors(source)) {
            assertNull(map.put(descriptor.getName(), (PropertyDescriptor) descriptor), descriptor.getName());
        }
        return map;
    }

    @Test
    void descriptorsMergeIncludesObjectsAndOverrides() {
        // The names are sorted through a TreeSet before the comparison, so the HashMap's iteration
        // order cannot change the result.
        Map<String, PropertyDescriptor> map = descriptors(new Item());

        // Trace is a debug property, left out while the logger is not at FINE; Name is listed twice
        assertEquals(Arrays.asList("Author", "Name", "Size"), new ArrayList<String>(new TreeSet<String>(map.keySet())));
        // the include's Expert override, on top of the root's category
        PropertyDescriptor author = map.get("Author");
        assertEquals("General", author.getCategory());
        assertArrayEquals(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT }, author.getFilterFlags());
        assertFalse(author.isEditable());
        // the property's own Category override
        PropertyDescriptor size = map.get("Size");
        assertEquals("Details", size.getCategory());
        assertEquals(0, size.getFilterFlags().length);
        assertFalse(size.isEditable());
        // both namespaces of the object description are read
        PropertyDescriptor name = map.get("Name");
        assertEquals("Item name", name.getDisplayName());
        assertTrue(name.isEditable());
        // The id pairs the source type with the property name, so it equals a PropertyID built by
        // hand from Item.class and "Name".
        assertEquals(new PropertyID(Item.class, "Name"), name.getId());
        assertEquals("Item name", FACTORY.getPropertyDescriptor("Item", "Name").getDisplayName());
    }

    @Test
    void propertyIdWritesReachEveryListener() {
        Item item = new Item();
        List<PropertyChangeEvent> first = new ArrayList<PropertyChangeEvent>();
        List<PropertyChangeEvent> second = new ArrayList<PropertyChangeEvent>();
        // The first listener is added inline; the second is held in a variable because removing it
        // later needs that same instance.
        item.addPropertyChangeListener(first::add);
        PropertyChangeListener secondListener = second::add;
        item.addPropertyChangeListener(secondListener);

        // The write goes through a PropertyID and the read uses the plain name "Name", showing
        // that both keys reach one value; each listener gets exactly one event, carrying the new
        // value.
        item.setPropertyValue(new PropertyID(Item.class, "Name"), "a");
        assertEquals("a", item.getPropertyValue("Name"));
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertEquals("a", second.get(0).getNewValue());

        // After the removal only the first listener hears the plain-name write, so first grows to
        // 2 while second stays at 1.
        item.removePropertyChangeListener(secondListener);
        item.setPropertyValue("Name", "b");
        assertEquals(2, first.size());
        assertEquals(1, second.size());
    }

    @Test
    void comparatorSortsByTheDescribedType() {
        IPropertyDescriptor[] descriptors = FACTORY.getPropertyDescriptors(new Item());
        Item small = new Item();
        // The sizes are the strings "9" and "10": as text "10" sorts before "9", but as an int 9
        // comes before 10, so a negative result shows a numeric comparison.
        small.getProperty("Size").setValue("9");
        small.getProperty("Name").setValue("b");
        Item large = new Item();
        large.getProperty("Size").setValue("10");
        large.getProperty("Name").setValue("a");

        PropertyViewerComparator comparator = new PropertyViewerComparator(descriptors);
        // an int property compares as a number, not as text
        comparator.setPropertyName("Size");
        assertTrue(comparator.compare(null, small, large) < 0);
        // Reversing flips the sign of the same comparison.
        comparator.setReverse(true);
        assertTrue(comparator.compare(null, small, large) > 0);
        comparator.setReverse(false);
        // Name compares as text, and "b" against "a" is positive, the opposite of the Size order
        // for the same two items.
        comparator.setPropertyName("Name");
        assertTrue(comparator.compare(null, small, large) > 0);
        // a name no descriptor has leaves the order alone
        comparator.setPropertyName("Missing");
        assertEquals(0, comparator.compare(null, small, large));
    }
}
