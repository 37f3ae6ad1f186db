/*
 * Builds a JFace table whose columns come from the property descriptors a factory derives from an
 * XML table definition, with size, header and grid-line settings taken from that definition or
 * given defaults. Initialization first fixes the descriptor array, then installs the label
 * provider, then creates one column, cell editor and column property per descriptor. After that it
 * lays out the columns from the XML weights and saved state, and finally installs a sorting
 * comparator. Header clicks drive that comparator, and PropertySourceCellModifier reads the
 * descriptors back through getPropertyDescriptors to decide which cells are editable.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertyDescriptorFactory;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.ui.MementoSettings;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.ui.table.TableColumnUtils;
import com.evrono.scm.eclipse.xml.XMLTable;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;

public class PropertyTableViewer extends TableViewer {

    /**
     * Descriptors in column order. Index i is table column i, the cell editor at i and the column
     * property at i, so these arrays stay aligned.
     */
    private IPropertyDescriptor[] propertyDescriptors;

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param propertyDescriptorFactory
     * @param xmlTable
     */
    public PropertyTableViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable) {
        // Every constructor lets the superclass create or adopt the table before initialize runs,
        // because initialize adds columns and editors to that table. The variants without saved
        // settings pass a null memento to the column layout.
        super(parent);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, (IMemento) null);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param style
     * @param propertyDescriptorFactory
     * @param xmlTable
     */
    public PropertyTableViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable) {
        super(parent, style);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, (IMemento) null);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param table
     * @param propertyDescriptorFactory
     * @param xmlTable
     */
    public PropertyTableViewer(Table table, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable) {
        super(table);
        initialize(table, propertyDescriptorFactory, xmlTable, (IMemento) null);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param memento
     */
    public PropertyTableViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IMemento memento) {
        super(parent);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, memento);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param style
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param memento
     */
    public PropertyTableViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IMemento memento) {
        super(parent, style);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, memento);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param table
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param memento
     */
    public PropertyTableViewer(Table table, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IMemento memento) {
        super(table);
        initialize(table, propertyDescriptorFactory, xmlTable, memento);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param dialogSettings
     */
    public PropertyTableViewer(Composite parent, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IDialogSettings dialogSettings) {
        super(parent);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, dialogSettings);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param parent
     * @param style
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param dialogSettings
     */
    public PropertyTableViewer(Composite parent, int style, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IDialogSettings dialogSettings) {
        super(parent, style);
        initialize(getTable(), propertyDescriptorFactory, xmlTable, dialogSettings);
    }

    /**
     * Constructor for PropertyTableViewer
     * 
     * @param table
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @param dialogSettings
     */
    public PropertyTableViewer(Table table, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IDialogSettings dialogSettings) {
        super(table);
        initialize(table, propertyDescriptorFactory, xmlTable, dialogSettings);
    }

    /**
     * @return the propertyDescriptors
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Returns the field itself, so any change a caller makes to the array is seen by the
        // viewer and the cell modifier.
        return this.propertyDescriptors;
    }

    /**
     * Saves the state of the PropertyTableViewer to the dialogSettings
     * 
     * @param dialogSettings
     */
    public void saveState(IDialogSettings dialogSettings) {
        // Writes the table state through UIUtils into a section named "Table", which addNewSection
        // creates in the given settings.
        UIUtils.store(getTable(), dialogSettings.addNewSection("Table"));
    }

    private void initialize(Table table, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IDialogSettings dialogSettings) {
        // Dialog settings are adapted to a memento so both kinds of saved state go through one
        // initialization path.
        initialize(table, propertyDescriptorFactory, xmlTable, MementoSettings.create(dialogSettings));
    }

    private void initialize(Table table, IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable, IMemento memento) {
        // Size hints default to 500 by 200 pixels when the XML table leaves width or height unset.
        // A set value, such as a width of 800, replaces only that one default.
        int width = 500;
        if (xmlTable.getWidth() != null) {
            width = xmlTable.getWidth();
        }
        int height = 200;
        if (xmlTable.getHeight() != null) {
            height = xmlTable.getHeight();
        }
        // A table without layout data gets a GridData that fills both directions. An existing
        // GridData or FormData keeps its other settings and only receives the size hints, and any
        // other layout data type is left unchanged.
        Object layoutData = table.getLayoutData();
        if (layoutData == null) {
            layoutData = new GridData(GridData.FILL_BOTH);
        }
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
        // Setting the layout data again is what attaches a newly created GridData; for existing
        // data it stores the same object.
        table.setLayoutData(layoutData);
        // Header and grid lines are shown unless the XML table explicitly sets the flag to false.
        boolean isHeaderVisible = true;
        if (xmlTable.isHeaderVisible() != null) {
            isHeaderVisible = xmlTable.isHeaderVisible();
        }
        table.setHeaderVisible(isHeaderVisible);
        boolean isLinesVisible = true;
        if (xmlTable.isLinesVisible() != null) {
            isLinesVisible = xmlTable.isLinesVisible();
        }
        table.setLinesVisible(isLinesVisible);
        // descriptors must be known before the default label provider is created
        propertyDescriptors = propertyDescriptorFactory.getPropertyDescriptors(xmlTable);
        setLabelProvider(createLabelProvider(propertyDescriptorFactory, xmlTable));
        String[] columnProperties = new String[propertyDescriptors.length];
        CellEditor[] cellEditors = new CellEditor[propertyDescriptors.length];
        for (int i = 0; i < propertyDescriptors.length; ++i) {
            IPropertyDescriptor propertyDescriptor = propertyDescriptors[i];
            // Column properties hold descriptor names, and these are the property strings the cell
            // modifier later receives and matches against descriptor names in canModify.
            columnProperties[i] = propertyDescriptor.getName();
            // Each descriptor creates its own editor on this table. The editor array is handed to
            // the viewer in column order after the loop.
            cellEditors[i] = propertyDescriptor.createPropertyEditor(table);
            TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            // The descriptor name stored on the column is what the header-click handler passes to
            // the comparator as the sort property.
            tableColumn.setData(propertyDescriptor.getName());
            tableColumn.setMoveable(true);
            tableColumn.setText(propertyDescriptor.getDisplayName());
            tableColumn.setToolTipText(propertyDescriptor.getToolTip());
            tableColumn.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent evt) {
                    // Header sorting works only while the viewer's comparator is a
                    // PropertyViewerComparator; if it is replaced with another kind, clicks do
                    // nothing.
                    ViewerComparator viewerComparator = getComparator();
                    if (!(viewerComparator instanceof PropertyViewerComparator)) {
                        return;
                    }
                    TableColumn tableColumn = (TableColumn) evt.getSource();
                    PropertyViewerComparator propertyViewerComparator = (PropertyViewerComparator) viewerComparator;
                    propertyViewerComparator.setPropertyName(tableColumn.getData().toString());
                    // Every click flips the direction, whether or not the clicked column was
                    // already the sort column, and refresh then re-sorts all rows.
                    propertyViewerComparator.setReverse(!propertyViewerComparator.isReverse());
                    PropertyTableViewer.this.refresh();
                }
            });

            // When the XML names a tooltip property, each column gets a TableViewerColumn whose
            // label provider wraps the column's current one. Cell rendering stays as before, while
            // tooltips come from the named property.
            if (xmlTable.getToolTipPropertyName() != null) {
                // getLabelProvider(i) yields the cell label provider the viewer currently uses for
                // column i, and the wrapper keeps it for drawing.
                ToolTipLabelProvider toolTipLabelProvider = new ToolTipLabelProvider(getLabelProvider(i), xmlTable.getToolTipPropertyName());
                TableViewerColumn tableViewerColumn = new TableViewerColumn(this, tableColumn);
                tableViewerColumn.setLabelProvider(toolTipLabelProvider);
            }
        }
        // Weights are read per XML column, not per descriptor, and a column with no weight gets 0.
        // For weights 2 and 1 with a third unset, the array is {2, 1, 0}.
        float[] weights = new float[xmlTable.getColumn().size()];
        for (int i = 0; i < weights.length; ++i) {
            Float weight = xmlTable.getColumn().get(i).getWeight();
            weights[i] = weight == null ? 0F : weight.floatValue();
        }
        // Layout runs only after all columns exist. The memento may be null when no saved state
        // was given.
        TableColumnUtils.layoutColumns(table, memento, weights);
        // Editors and column properties are set together after the loop, so both arrays are
        // complete and aligned with the columns.
        setCellEditors(cellEditors);
        setColumnProperties(columnProperties);
        // Installing this comparator is what makes the header-click handler above act; it receives
        // the same descriptor array as the columns.
        setComparator(new PropertyViewerComparator(propertyDescriptors));
        // Tooltip support is enabled only when the wrappers were installed, because the viewer
        // asks the column label providers for the tooltip text.
        if (xmlTable.getToolTipPropertyName() != null) {
            ColumnViewerToolTipSupport.enableFor(this);
        }
    }

    /**
     * Creates a table label provider
     * 
     * @param propertyDescriptorFactory
     * @param xmlTable
     * @return the ITableLabelProvider
     */
    protected ITableLabelProvider createLabelProvider(IPropertyDescriptorFactory propertyDescriptorFactory, XMLTable xmlTable) {
        // Subclasses may return their own provider. The default ignores both arguments and renders
        // from the descriptors already stored, so it depends on them being set first.
        return new PropertyTableLabelProvider(null, propertyDescriptors);
    }

    /**
     * Cell label provider that adds a tooltip taken from one property of the row, while handing
     * all cell rendering to the provider it wraps.
     */
    private class ToolTipLabelProvider extends CellLabelProvider {

        private CellLabelProvider cellLabelProvider;
        private String propertyName;

        private ToolTipLabelProvider(CellLabelProvider cellLabelProvider, String propertyName) {
            this.cellLabelProvider = cellLabelProvider;
            this.propertyName = propertyName;
        }

        /**
         * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipText(java.lang.Object)
         */
        @Override
        public String getToolTipText(Object element) {
            // The tooltip is the string form of the row's named property, read through getProperty
            // rather than through a descriptor's label provider.
            return ((IPropertySource) element).getProperty(propertyName).toString();
        }

        /**
         * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
         */
        @Override
        public void update(ViewerCell viewerCell) {
            // Delegating keeps the column's text and image the same as they would be without
            // tooltips.
            cellLabelProvider.update(viewerCell);
        }
    }
}
