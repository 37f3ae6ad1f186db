package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertyDescriptorFactory;
import com.evrono.scm.eclipse.ui.MementoSettings;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.xml.XMLTree;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;

/**
 * Displays a XML document as a property tree using a property descriptor
 * factory.
 */
public class PropertyTreeViewer extends TreeViewer {

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     */
    public PropertyTreeViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree) {
        super(parent);
        // The three constructors without state pass a null memento, so whatever UIUtils.load does
        // with no state applies to them.
        initialize(getTree(), propertyDescriptorFactory, xmlTree, (IMemento) null);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param style                   the style
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     */
    public PropertyTreeViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree) {
        super(parent, style);
        initialize(getTree(), propertyDescriptorFactory, xmlTree, (IMemento) null);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param tree                    the tree
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     */
    public PropertyTreeViewer(Tree tree, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree) {
        super(tree);
        initialize(tree, propertyDescriptorFactory, xmlTree, (IMemento) null);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param memento                 the memento to retrieve state from
     */
    public PropertyTreeViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IMemento memento) {
        super(parent);
        initialize(this.getTree(), propertyDescriptorFactory, xmlTree, memento);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param style                   the style
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param memento                 the memento to retrieve state from
     */
    public PropertyTreeViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory,
            XMLTree xmlTree, IMemento memento) {
        super(parent, style);
        initialize(this.getTree(), propertyDescriptorFactory, xmlTree, memento);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param tree                    the tree
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param memento                 the memento to retrieve state from
     */
    public PropertyTreeViewer(Tree tree, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IMemento memento) {
        super(tree);
        initialize(tree, propertyDescriptorFactory, xmlTree, memento);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param dialogSettings          the dialog settings to retrieve state from
     */
    public PropertyTreeViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IDialogSettings dialogSettings) {
        super(parent);
        initialize(this.getTree(), propertyDescriptorFactory, xmlTree, dialogSettings);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param parent                  the parent widget
     * @param style                   the style
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param dialogSettings          the dialog settings to retrieve state from
     */
    public PropertyTreeViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory,
            XMLTree xmlTree, IDialogSettings dialogSettings) {
        super(parent, style);
        initialize(this.getTree(), propertyDescriptorFactory, xmlTree, dialogSettings);
    }

    /**
     * Constructs a property tree viewer
     *
     * @param tree                    the tree
     * @param propertyDescriptorFactory the property descriptor factory
     * @param xmlTree                 the xml tree used to hold properties
     * @param dialogSettings          the dialog settings to retrieve state from
     */
    public PropertyTreeViewer(Tree tree, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IDialogSettings dialogSettings) {
        super(tree);
        initialize(tree, propertyDescriptorFactory, xmlTree, dialogSettings);
    }

    /**
     * Saves the current tree state into the dialog settings
     *
     * @param dialogSettings the dialog settings
     */
    public void saveState(IDialogSettings dialogSettings) {
        UIUtils.store(getTree(), dialogSettings);
    }

    /**
     * Saves the current tree state into the memento
     *
     * @param memento the memento
     */
    public void saveState(IMemento memento) {
        UIUtils.store(getTree(), memento);
    }

    private void initialize(Tree tree, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IDialogSettings dialogSettings) {
        // Dialog settings are adapted to a memento so that a single initialization path serves
        // both kinds of saved state.
        initialize(tree, propertyDescriptorFactory, xmlTree, MementoSettings.create(dialogSettings));
    }

    private void initialize(Tree tree, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTree xmlTree,
            IMemento memento) {
        // Defaults of 500 by 200 apply per dimension, so an XMLTree that sets only its width still
        // gets a height of 200.
        int width = 500;
        if (xmlTree.getWidth() != null) {
            width = xmlTree.getWidth();
        }
        int height = 200;
        if (xmlTree.getHeight() != null) {
            height = xmlTree.getHeight();
        }
        // Layout data already set on the tree is kept and only its size hints change. A fresh
        // FILL_BOTH GridData is used only when none is set.
        Object layoutData = tree.getLayoutData();
        if (layoutData == null) {
            layoutData = new GridData(GridData.FILL_BOTH);
        }
        // Only GridData and FormData receive the size. Any other layout data type is put back on
        // the tree unchanged and the tree keeps its own sizing.
        if (layoutData instanceof GridData) {
            GridData gridData = (GridData) layoutData;
            gridData.widthHint = width;
            gridData.heightHint = height;
        }
        if (layoutData instanceof FormData) {
            FormData formData = (FormData) layoutData;
            formData.width = width;
            formData.height = height;
        }
        // Set again even when the object was already attached, because a newly created GridData
        // has to be stored on the tree.
        tree.setLayoutData(layoutData);
        // The label provider is installed before the saved state is loaded, so any state applied
        // to the tree meets an already configured viewer.
        this.setLabelProvider(createLabelProvider(propertyDescriptorFactory, xmlTree));
        // The memento is null when a constructor without state is used. Loading and storing both
        // go through UIUtils, so the two saveState forms match what is read here.
        UIUtils.load(tree, memento);
    }

    /**
     * Create the label provider
     *
     * @param propertyDescriptorFactory the propertyDescriptorFactory
     * @param xmlTree                 the xmlTree
     * @return the label provider
     */
    protected ILabelProvider createLabelProvider(IPropertyDescriptorFactory propertyDescriptorFactory,
            XMLTree xmlTree) {
        // Subclasses can override this to supply their own labels. It is called from the
        // constructors, before any subclass fields are initialized.
        return new PropertyTreeLabelProvider(propertyDescriptorFactory, xmlTree);
    }
}
