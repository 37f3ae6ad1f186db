/*
 * Labels tree elements. Plain tree nodes, and property sources without a configured node, are
 * passed to an optional label provider. A configured property source is labeled from its
 * descriptor values, either through the node's format string or joined with spaces. The
 * constructor builds both lookup maps from the XML tree nodes, keyed by each node's object name.
 * getText matches that key against the simple class name of a source's property source type.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertyDescriptorFactory;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.ui.treenode.ITreeNode;
import com.evrono.scm.eclipse.xml.XMLTree;
import com.evrono.scm.eclipse.xml.XMLTreeNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropertyTreeLabelProvider extends LabelProvider {

    private ILabelProvider labelProvider;
    /**
     * Descriptors per node object name, in the order their values are placed into the label.
     */
    private Map<String, IPropertyDescriptor[]> propertyDescriptorMap = new HashMap<String, IPropertyDescriptor[]>();
    /**
     * Format strings per node object name; a node without a format has no entry here.
     */
    private Map<String, String> formatMap = new HashMap<String, String>();

    /**
     * Constructor for PropertyTreeLabelProvider
     * 
     * @param propertyDescriptorFactory
     * @param xmlTree
     */
    public PropertyTreeLabelProvider(IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree) {
        this(null, propertyDescriptorFactory, xmlTree);
    }

    /**
     * Constructor for PropertyTreeLabelProvider
     * 
     * @param labelProvider
     * @param propertyDescriptorFactory
     * @param xmlTree
     */
    public PropertyTreeLabelProvider(ILabelProvider labelProvider,
            IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree) {
        this.labelProvider = labelProvider;
        for (XMLTreeNode xmlTreeNode : xmlTree.getNode()) {
            // A later node with the same object name replaces the earlier node's descriptors.
            propertyDescriptorMap.put(xmlTreeNode.getObject(),
                    propertyDescriptorFactory.getPropertyDescriptors(xmlTreeNode));
            if (xmlTreeNode.getFormat() != null) {
                formatMap.put(xmlTreeNode.getObject(), xmlTreeNode.getFormat());
            }
        }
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
        // Tree nodes are checked first, so they are never cast to IPropertySource.
        if (element instanceof ITreeNode) {
            return labelProvider == null ? super.getText(element) : labelProvider.getText(element);
        }

        IPropertySource propertySource = (IPropertySource) element;
        Class<?> propertySourceType = propertySource.getPropertySourceType();
        IPropertyDescriptor[] propertyDescriptors =
                propertyDescriptorMap.get(propertySourceType.getSimpleName());
        if (propertyDescriptors == null) {
            return labelProvider == null ? super.getText(element) : labelProvider.getText(element);
        }

        Object[] args = new String[propertyDescriptors.length];
        for (int i = 0; i < args.length; ++i) {
            IPropertyDescriptor propertyDescriptor = propertyDescriptors[i];
            ILabelProvider labelProvider = propertyDescriptor.getLabelProvider();
            Object value = propertySource.getPropertyValue(propertyDescriptor.getId());
            // Each argument is the text that the descriptor's label provider gives for the value
            // read by descriptor id.
            args[i] = labelProvider.getText(value);
        }
        String format = formatMap.get(propertySourceType.getSimpleName());
        if (format != null) {
            // Arguments fill the format in descriptor order, so the format "%s (%s)" with texts
            // "main" and "3" gives "main (3)".
            return String.format(format, args);
        }
        // Without a format, the texts are joined by single spaces and the trailing space is cut,
        // so "main" and "3" give "main 3". When there are no descriptors, the result is an empty
        // string.
        StringBuffer sb = new StringBuffer();
        for (Object arg : args) {
            sb.append(arg.toString());
            sb.append(" ");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
            sb.trimToSize();
        }
        return sb.toString();
    }
}
