/*
 * Renders rows of property sources in a table, one column per descriptor. Column text comes from
 * applying the descriptor's own label provider to the row's property value. The image, fallback
 * text and fonts come from an optional wrapped label provider, or from the plain LabelProvider
 * defaults when none is given.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertyDescriptorFactory;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.xml.XMLTable;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PropertyTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableFontProvider {

    /**
     * Optional. When it is null, image and text use LabelProvider's defaults, so the text is the
     * element's toString, or empty for null.
     */
    private ILabelProvider labelProvider;
    /**
     * Index i holds the descriptor for column i.
     */
    private IPropertyDescriptor[] propertyDescriptors;

    /**
     * Constructor for PropertyTableLabelProvider
     * 
     * @param labelProvider
     * @param propertyDescriptorFactory
     * @param xmlTable
     */
    public PropertyTableLabelProvider(ILabelProvider labelProvider, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable) {
        this(labelProvider, propertyDescriptorFactory.getPropertyDescriptors(xmlTable));
    }

    /**
     * Constructor for PropertyTableLabelProvider
     * 
     * @param labelProvider
     * @param propertyDescriptors
     */
    public PropertyTableLabelProvider(ILabelProvider labelProvider, IPropertyDescriptor[] propertyDescriptors) {
        this.labelProvider = labelProvider;
        this.propertyDescriptors = propertyDescriptors;
    }

    /**
     * @return the labelProvider
     */
    public ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    /*
     * @see LabelProvider#getImage(Object)
     */
    @Override
    public Image getImage(Object element) {
        return labelProvider == null ? super.getImage(element) : labelProvider.getImage(element);
    }

    /*
     * @see LabelProvider#getText(Object)
     */
    @Override
    public String getText(Object element) {
        return labelProvider == null ? super.getText(element) : labelProvider.getText(element);
    }

    /*
     * @see ITableLabelProvider#getColumnImage(Object, int)
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Only the first column shows an image, which is the row's overall image; every other
        // column returns null.
        return columnIndex == 0 ? getImage(element) : null;
    }

    /*
     * @see ITableLabelProvider#getColumnText(Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Columns past the descriptor array show the row's overall text. With two descriptors,
        // column 2 falls back to getText(element).
        if (columnIndex >= propertyDescriptors.length) {
            return getText(element);
        }

        IPropertySource propertySource = (IPropertySource) element;
        IPropertyDescriptor propertyDescriptor = propertyDescriptors[columnIndex];
        ILabelProvider labelProvider = propertyDescriptor.getLabelProvider();
        // The value is looked up by descriptor id, whereas the viewer's column properties are
        // descriptor names.
        Object value = propertySource.getPropertyValue(propertyDescriptor.getId());
        // A descriptor without its own label provider shows the value as a default label provider
        // would.
        return labelProvider == null ? super.getText(value) : labelProvider.getText(value);
    }

    /*
     * @see ITableFontProvider#getFont(Object, int)
     */
    @Override
    public Font getFont(Object object, int columnIndex) {
        // Fonts come only from a wrapped provider that is itself an ITableFontProvider; otherwise
        // null keeps the table's default font.
        return getLabelProvider() instanceof ITableFontProvider ? ((ITableFontProvider) getLabelProvider()).getFont(object, columnIndex) : null;
    }
}
