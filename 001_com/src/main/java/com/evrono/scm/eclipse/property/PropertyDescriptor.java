/*
 * Adapts an XML property definition into an Eclipse property descriptor and builds the widgets
 * that show and edit it. The constructor resolves the owning class into a PropertyID and picks a
 * label provider. createFieldEditor (field editors) and createPropertyEditor (cell editors) then
 * choose an editor from the same XML: a named custom class first, then a radio group or combo when
 * values are listed, then one chosen by the type string. Editable text editors get a verify
 * listener that runs the integer check and any validators declared in the XML. getData passes
 * listed values through the label provider, so combos show labels but store raw data, and equality
 * and hashing rest on the PropertyID alone.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.preference.fieldeditors.BooleanFieldEditor;
import com.evrono.scm.eclipse.preference.fieldeditors.ComboFieldEditor;
import com.evrono.scm.eclipse.preference.fieldeditors.DelimitedListFieldEditor;
import com.evrono.scm.eclipse.preference.fieldeditors.DirectoryFieldEditor;
import com.evrono.scm.eclipse.preference.fieldeditors.RadioGroupFieldEditor;
import com.evrono.scm.eclipse.preference.fieldeditors.StringFieldEditor;
import com.evrono.scm.eclipse.ui.BooleanLabelProvider;
import com.evrono.scm.eclipse.ui.validator.IntegerValidator;
import com.evrono.scm.eclipse.ui.validator.ValidatingVerifyListener;
import com.evrono.scm.eclipse.util.JavaUtils;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;
import com.evrono.scm.eclipse.xml.XMLClass;
import com.evrono.scm.eclipse.xml.XMLObject;
import com.evrono.scm.eclipse.xml.XMLProperty;
import com.evrono.scm.eclipse.xml.XMLPropertyEditor;
import com.evrono.scm.eclipse.xml.XMLPropertyValue;
import com.evrono.scm.eclipse.xml.XMLPropertyValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Implements an eclipse property descriptor built from an XMLProperty
 */
public class PropertyDescriptor implements IPropertyDescriptor {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyDescriptor.class);

    private XMLProperty xmlProperty;
    private String category;
    /**
     * Starts as an empty array, so getFilterFlags returns a non-null value until setFilterFlags
     * supplies something else.
     */
    private String[] filterFlags = new String[0];
    /**
     * Defaults to false: until setEditable(true) is called, createPropertyEditor returns null and
     * createFieldEditor builds only a read-only boolean or string editor.
     */
    private boolean isEditable;
    private PropertyID propertyID;
    private ILabelProvider labelProvider;

    /**
     * Constructor
     *
     * @param xmlObject   the XMLObject containing the XMLProperty
     * @param xmlProperty the XMLProperty to build the PropertyDescriptor with
     * @throws Exception if the property source class or the label provider cannot be created
     */
    PropertyDescriptor(XMLObject xmlObject, XMLProperty xmlProperty) throws Exception {
        this.xmlProperty = xmlProperty;
        // The owning class is loaded so the PropertyID pairs the real class with the property
        // name; a load failure propagates out of the constructor.
        Class<?> propertySourceClass = JavaUtils.classForName(xmlObject.getClassName());
        propertyID = new PropertyID(propertySourceClass, xmlProperty.getName());
        // The order sets precedence: a value list gives a DescriptorLabelProvider, an explicit
        // label provider class replaces it, and a default is chosen by type only when neither is
        // present; xmlProperty must already be assigned because DescriptorLabelProvider reads it.
        XMLPropertyValues xmlPropertyValues = xmlProperty.getValues();
        if (xmlPropertyValues != null) {
            labelProvider = new DescriptorLabelProvider();
        }
        if (xmlProperty.getLabelProvider() != null) {
            // The named class is created through its no-argument constructor and cast, so a class
            // that is not an ILabelProvider makes the constructor throw.
            labelProvider = (ILabelProvider) PropertyUtils.newObject(xmlProperty.getLabelProvider(), new Class[0], new Object[0]);
        }
        if (labelProvider == null) {
            if (getType().equals(BOOLEAN_TYPE)) {
                labelProvider = new BooleanLabelProvider();
            } else {
                labelProvider = new LabelProvider();
            }
        }
    }

    /**
     * @param category the category that the property belongs to
     */
    void setCategory(String category) {
        this.category = category;
    }

    /** @return the category of the PropertyDescriptor */
    public String getCategory() {
        return category;
    }

    /** @return the description of the PropertyDescriptor */
    public String getDescription() {
        // Falls back from description to tooltip, then label, then name, so a property with only
        // the name "timeout" describes itself as "timeout".
        String description = xmlProperty.getDescription();
        if (description == null) {
            description = getToolTip();
        }
        return description;
    }

    /** @param isEditable the editability of the property */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /** @return true if the property is editable */
    public boolean isEditable() {
        return isEditable;
    }

    /** @return the property's display name, label if present else name */
    public String getDisplayName() {
        String displayName = xmlProperty.getLabel();
        if (displayName == null) {
            displayName = xmlProperty.getName();
        }
        return displayName;
    }

    /**
     * @param filterFlags the filter flags associated with the property
     */
    void setFilterFlags(String[] filterFlags) {
        this.filterFlags = filterFlags;
    }

    /** @return the property filter flags */
    public String[] getFilterFlags() {
        return filterFlags;
    }

    /** @return the context help ids */
    public Object getHelpContextIds() {
        return null;
    }

    /** @return the PropertyID */
    public Object getId() {
        return propertyID;
    }

    /** @return the property name */
    public String getName() {
        // PropertyID was built from xmlProperty.getName(), so this returns the XML name.
        return propertyID.getName();
    }

    /** @return the tooltip text */
    public String getToolTip() {
        String toolTip = xmlProperty.getToolTip();
        if (toolTip == null) {
            toolTip = getDisplayName();
        }
        return toolTip;
    }

    /** @return the property type, must never be null */
    public String getType() {
        return xmlProperty.getType();
    }

    /** @return the property's label provider, never null */
    public ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    /**
     * @param parent the parent composite
     * @return the created field editor for the property
     */
    public FieldEditor createFieldEditor(Composite parent) {
        String propertyName = xmlProperty.getName();
        String displayName = getDisplayName();
        if (isEditable) {
            // A custom editor class needs a (String name, String label, Composite parent)
            // constructor; if creation fails, the warning is logged and null is returned instead
            // of a built-in editor.
            if (xmlProperty.getFieldEditor() != null) {
                try {
                    Class<?>[] types = new Class[]{String.class, String.class, Composite.class};
                    Object[] params = new Object[]{propertyName, displayName, parent};
                    return (FieldEditor) PropertyUtils.newObject(xmlProperty.getFieldEditor(), types, params);
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, e.toString(), e);
                    return null;
                }
            }
            XMLPropertyValues xmlPropertyValues = xmlProperty.getValues();
            if (xmlPropertyValues != null) {
                String[][] data = getData(xmlPropertyValues);
                // An absent tri-state flag counts as false, giving a combo, and an absent
                // read-only flag counts as true, so a bare value list yields a read-only combo.
                boolean isTriState = (xmlPropertyValues.isTriState() != null && xmlPropertyValues.isTriState());
                if (isTriState) {
                    return new RadioGroupFieldEditor(propertyName, displayName, data, true, parent);
                } else {
                    boolean isReadOnly = xmlPropertyValues.isReadOnly() == null || xmlPropertyValues.isReadOnly();
                    return new ComboFieldEditor(propertyName, displayName, data, isReadOnly, true, parent);
                }
            } else if (getType().equals("DelimitedList")) {
                // The DelimitedList and Directory editors are used only for editable properties;
                // read-only properties of those types fall through to the string editor below.
                return new DelimitedListFieldEditor(propertyName, displayName, 15, parent);
            } else if (getType().equals("Directory")) {
                return new DirectoryFieldEditor(propertyName, displayName, isEditable, parent);
            }
        }
        // This is reached by every read-only property and by editable ones that have no value list
        // and are neither DelimitedList nor Directory.
        if (getType().equals(BOOLEAN_TYPE)) {
            return new BooleanFieldEditor(propertyName, displayName, 1, isEditable, parent);
        }
        StringFieldEditor stringFieldEditor = new StringFieldEditor(propertyName, displayName, parent);
        stringFieldEditor.setEditable(isEditable);
        // Editable text is checked keystroke by keystroke, while read-only text is rendered
        // through the label provider so value labels and formats still apply.
        if (isEditable) {
            stringFieldEditor.addVerifyListener(createValidatingVerifyListener());
        } else {
            stringFieldEditor.setLabelProvider(labelProvider);
        }
        return stringFieldEditor;
    }

    /**
     * @param parent the parent composite
     * @return the created cell editor for the property
     */
    public CellEditor createPropertyEditor(Composite parent) {
        // Returning null leaves the property sheet with no cell editor for read-only properties.
        if (!isEditable()) {
            return null;
        }
        if (xmlProperty.getPropertyEditor() != null) {
            try {
                XMLPropertyEditor xmlPropertyEditor = xmlProperty.getPropertyEditor();
                Class<?>[] types = new Class[]{Composite.class, int.class};
                // A custom cell editor class needs a (Composite, int) constructor; the style
                // integer comes from the XML editor element.
                Object[] params = new Object[]{parent, xmlPropertyEditor.getStyle()};
                return (CellEditor) PropertyUtils.newObject(xmlPropertyEditor, types, params);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
                return null;
            }
        }
        XMLPropertyValues xmlPropertyValues = xmlProperty.getValues();
        if (xmlPropertyValues != null) {
            String[][] data = getData(xmlPropertyValues);
            // Only an explicit read-only value of false gives an editable combo (style 0); null or
            // true gives SWT.READ_ONLY, matching the field editor's default.
            int style = (xmlPropertyValues.isReadOnly() != null && !xmlPropertyValues.isReadOnly().booleanValue()) ? 0 : SWT.READ_ONLY;
            return new ComboBoxCellEditor(parent, data, style);
        } else if (getType().equals("DelimitedList")) {
            // Delimited lists get no cell editor here, so they cannot be edited in the property
            // sheet.
            return null;
        } else if (getType().equals(BOOLEAN_TYPE)) {
            return new BooleanCellEditor(parent);
        }
        // Any other type falls back to a bordered text cell whose Text control gets the same
        // validating verify listener as the field editor.
        TextCellEditor textCellEditor = new TextCellEditor(parent);
        if (isEditable) {
            ((Text) textCellEditor.getControl()).addVerifyListener(createValidatingVerifyListener());
        }
        return textCellEditor;
    }

    /**
     * Create the verify listener for the property cell and field editors
     *
     * @return the verify listener
     */
    private ValidatingVerifyListener createValidatingVerifyListener() {
        ValidatingVerifyListener validatingVerifyListener = new ValidatingVerifyListener();
        // The integer check is registered before any validators declared in the XML.
        if (getType().equals(INTEGER_TYPE)) {
            validatingVerifyListener.addValidator(IntegerValidator.INSTANCE);
        }
        try {
            Class<?>[] types = new Class[0];
            Object[] params = new Object[0];
            // Each validator class is created through its no-argument constructor; if one fails,
            // the loop stops, validators added so far stay, and the listener is still returned.
            for (XMLClass xmlClass : xmlProperty.getValidator()) {
                IInputValidator inputValidator = (IInputValidator) PropertyUtils.newObject(xmlClass, types, params);
                validatingVerifyListener.addValidator(inputValidator);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
        return validatingVerifyListener;
    }

    /**
     * @param other the other object to compare to
     * @return true if the two are compatible
     */
    public boolean isCompatibleWith(org.eclipse.ui.views.properties.IPropertyDescriptor other) {
        // Compatibility reduces to equals, so only descriptors with the same PropertyID are
        // compatible.
        return equals(other);
    }

    @Override
    public boolean equals(Object other) {
        // Equality rests only on the PropertyID, so two descriptors for the
        // same class and property name are equal even if their XML differs.
        if (other instanceof PropertyDescriptor && getId().equals(((PropertyDescriptor) other).getId())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing on the same PropertyID keeps hashCode consistent with equals.
        return getId().hashCode();
    }

    /**
     * Maps a raw value to its display label and format, both taken from the property's value list.
     */
    private class DescriptorLabelProvider extends LabelProvider {

        private String defaultFormat;
        private Map<String, String> conversionMap = new HashMap<String, String>();
        private Map<String, String> formatMap = new HashMap<String, String>();

        private DescriptorLabelProvider() {
            defaultFormat = xmlProperty.getFormat();
            conversionMap = new HashMap<String, String>();
            if (xmlProperty.getValues() != null) {
                for (XMLPropertyValue xmlPropertyValue : xmlProperty.getValues().getValue()) {
                    // Values without a label show their raw data, and values without a format use
                    // the property format; when data strings repeat, the later entry wins.
                    if (xmlPropertyValue.getLabel() != null) {
                        conversionMap.put(xmlPropertyValue.getData(), xmlPropertyValue.getLabel());
                    }
                    if (xmlPropertyValue.getFormat() != null) {
                        formatMap.put(xmlPropertyValue.getData(), xmlPropertyValue.getFormat());
                    }
                }
            }
        }

        /** {@inheritDoc} */
        @Override
        public String getText(Object element) {
            // Example: data "1" with label "One" and value format "[%s]" gives "[One]"; with no
            // value format the property format is used, and with neither the result is "One". The
            // element must not be null.
            String data = element.toString();
            String text = conversionMap.get(data);
            if (text == null) {
                text = data;
            }
            String format = formatMap.get(data);
            if (format == null) {
                format = defaultFormat;
            }
            return (format == null) ? text : String.format(format, text);
        }
    }

    /**
     * Builds {label, data} rows for combos and radio groups and skips values marked read-only;
     * labels come from the descriptor's label provider, which may be a custom class.
     */
    private String[][] getData(XMLPropertyValues xmlPropertyValues) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        for (XMLPropertyValue xmlPropertyValue : xmlPropertyValues.getValue()) {
            if (xmlPropertyValue.isReadOnly() == null || !xmlPropertyValue.isReadOnly()) {
                list.add(new String[]{labelProvider.getText(xmlPropertyValue.getData()), xmlPropertyValue.getData()});
            }
        }
        return list.toArray(new String[list.size()][2]);
    }

    /**
     * Pulls out column 0 so the combo displays labels, while column 1 keeps the stored data.
     */
    private String[] getLabels(String[][] data) {
        String[] labels = new String[data.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = data[i][0];
        }
        return labels;
    }

    @SuppressWarnings("synthetic-access")
    private class BooleanCellEditor extends org.eclipse.jface.viewers.ComboBoxCellEditor {

        /**
         * Constructs a BooleanCellEditor that uses a default style ( <code>SWT.READ_ONLY</code>).
         *
         * @param parent the parent composite
         */
        private BooleanCellEditor(Composite parent) {
            // Item index 0 is "No" and index 1 is "Yes"; the doGetValue and doSetValue overrides
            // depend on this order.
            super(parent, new String[]{"No", "Yes"}, SWT.READ_ONLY);
        }

        /** {@inheritDoc} */
        @Override
        protected Object doGetValue() {
            // Only selection index 1 maps to true; index 0 or an empty selection maps to false.
            return ((Integer) super.doGetValue()).intValue() == 1;
        }

        /** {@inheritDoc} */
        @Override
        protected void doSetValue(Object value) {
            // Boolean.valueOf accepts "true" in any letter case and selects index 1; any other
            // string selects index 0.
            super.doSetValue(Boolean.valueOf(value.toString()) ? 1 : 0);
        }
    }

    @SuppressWarnings("synthetic-access")
    private class TextCellEditor extends org.eclipse.jface.viewers.TextCellEditor {

        /**
         * Constructs a TextCellEditor that uses a default style ( <code>SWT.BORDER</code>).
         *
         * @param parent the parent composite
         */
        private TextCellEditor(Composite parent) {
            super(parent, SWT.BORDER);
        }
    }

    @SuppressWarnings("synthetic-access")
    private class ComboBoxCellEditor extends org.eclipse.jface.viewers.ComboBoxCellEditor {

        private String[][] data;

        /**
         * Constructs a ComboBoxCellEditor.
         *
         * @param parent the parent composite
         * @param data   tuple of text label and data
         * @param style  the SWT style
         */
        private ComboBoxCellEditor(Composite parent, String[][] data, int style) {
            super(parent, PropertyDescriptor.this.getLabels(data), style);
            this.data = data;
        }

        /** {@inheritDoc} */
        @Override
        protected Object doGetValue() {
            // An empty selection (index -1) is clamped to 0, so the first row's data is returned.
            return data[Math.max(0, ((Integer) super.doGetValue()).intValue())][1];
        }

        /** {@inheritDoc} */
        @Override
        protected void doSetValue(Object value) {
            // The value is matched against the data column; with no match the selection stays as
            // it was, and if data repeats, the last matching row is selected.
            for (int i = 0; i < data.length; i++) {
                if (data[i][1].equals(value.toString())) {
                    super.doSetValue(i);
                }
            }
        }
    }
}
