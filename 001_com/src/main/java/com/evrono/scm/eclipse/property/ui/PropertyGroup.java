/*
 * A field editor group bound to one property source, whose editors are built from that source's
 * property descriptors. The source must be set before any addField call, because editors are
 * created from it and handed it when added. When the group is updatable, it edits the source's own
 * data store in place of the store it is given. After a successful OK, it also pushes dirty
 * changes back through the source's update. Editors that are themselves handlers receive the
 * group's source, adapted to their type when they name one.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.preference.FieldEditorGroup;
import com.evrono.scm.eclipse.preference.fieldeditors.MultiValueFieldEditor;
import com.evrono.scm.eclipse.property.IPropertyDescriptor;
import com.evrono.scm.eclipse.property.IPropertySource;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;

public abstract class PropertyGroup<T extends IPropertySource> extends FieldEditorGroup implements
        IPropertySourceHandler<T> {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyGroup.class);
    /**
     * Column weights passed to every two-value editor made by addField(String, String).
     */
    private static final int[] weights = new int[] {0, 2};
    /**
     * The property source type used by this handler
     */
    private Class<T> propertySourceType;
    /**
     * The property source this handler will edit
     */
    private T propertySource;
    /**
     * Off by default. setPreferenceStore and performOk both check it, so set it before the store
     * is assigned.
     */
    private boolean isUpdatable;

    /**
     * Leaves the source type null, so getPropertySourceType returns null.
     */
    public PropertyGroup() {
        /* chaining */
    }

    protected PropertyGroup(String text) {
        super(text);
    }

    protected PropertyGroup(boolean hasBorder) {
        super(hasBorder);
    }

    public PropertyGroup(Class<T> propertySourceType) {
        this.propertySourceType = propertySourceType;
    }

    protected PropertyGroup(Class<T> propertySourceType, String text) {
        super(text);
        this.propertySourceType = propertySourceType;
    }

    protected PropertyGroup(Class<T> propertySourceType, boolean hasBorder) {
        super(hasBorder);
        this.propertySourceType = propertySourceType;
    }

    @Override
    public Class<T> getPropertySourceType() {
        return propertySourceType;
    }

    public void setUpdatable(boolean isUpdatable) {
        this.isUpdatable = isUpdatable;
    }

    public boolean isUpdatable() {
        return isUpdatable;
    }

    @Override
    public void setPropertySource(T propertySource) {
        this.propertySource = propertySource;
        if (propertySource == null) {
            LOGGER.warning("Property Source is null for " + getClass().getName());
        }
    }

    @Override
    public T getPropertySource() {
        return propertySource;
    }

    /**
     * Needs a non-null source; the descriptor builds the editor under the group's current editor
     * parent.
     */
    protected FieldEditor addField(String propertyName) {
        FieldEditor fieldEditor =
                propertySource.getPropertyDescriptor(propertyName).createFieldEditor(getFieldEditorParent());
        addField(fieldEditor);
        return fieldEditor;
    }

    protected FieldEditor addField(String propertyName, boolean isEditable) {
        IPropertyDescriptor propertyDescriptor = propertySource.getPropertyDescriptor(propertyName);
        // Sets the flag on the descriptor before the editor is built, so the editor is created
        // with it.
        propertyDescriptor.setEditable(isEditable);
        FieldEditor fieldEditor = propertyDescriptor.createFieldEditor(getFieldEditorParent());
        addField(fieldEditor);
        return fieldEditor;
    }

    protected FieldEditor addField(String propertyName1, String propertyName2) {
        IPropertyDescriptor propertyDescriptor1 = propertySource.getPropertyDescriptor(propertyName1);
        IPropertyDescriptor propertyDescriptor2 = propertySource.getPropertyDescriptor(propertyName2);
        // The combined editor is labelled with the first property's display name and is editable
        // only when both properties are.
        FieldEditor fieldEditor =
                new MultiValueFieldEditor(new String[] {propertyName1, propertyName2},
                        propertyDescriptor1.getDisplayName(), weights, propertyDescriptor1.isEditable()
                                && propertyDescriptor2.isEditable(), getFieldEditorParent());
        addField(fieldEditor);
        return fieldEditor;
    }

    @Override
    protected void addField(FieldEditor fieldEditor) {
        super.addField(fieldEditor);
        if (fieldEditor instanceof IPropertySourceHandler<?>) {
            IPropertySourceHandler<T> handler = (IPropertySourceHandler<T>) fieldEditor;
            Class<T> type = handler.getPropertySourceType();
            // A null type passes the group's own source; otherwise the source is adapted to the
            // handler's type, so the group's source must already be set.
            T propertySource =
                    (type == null ? this.propertySource : PluginUtils.adapt(this.propertySource, type));
            handler.setPropertySource(propertySource);
        }
    }

    @Override
    public void setPreferenceStore(IPreferenceStore preferenceStore) {
        // In updatable mode, the source's data store replaces the one given.
        super.setPreferenceStore(isUpdatable ? ((IPropertySource) propertySource).getData() : preferenceStore);
    }

    @Override
    public boolean performOk() {
        if (!super.performOk()) {
            return false;
        }
        try {
            // update runs only when the group is updatable and the source is both updatable and
            // dirty; an exception from it is handled and reported as false.
            if (isUpdatable && propertySource.isUpdatable() && propertySource.isDirty()) {
                propertySource.update();
            }
            return true;
        } catch (Exception e) {
            handleException(LOGGER, Level.WARNING, e);
            return false;
        }
    }
}
