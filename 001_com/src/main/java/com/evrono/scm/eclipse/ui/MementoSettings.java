package com.evrono.scm.eclipse.ui;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.IMemento;

/**
 * This class implements the IMemento interface with IDialogSettings.
 * <p>
 * The implementation doesn't support the putMemento method and all of the xpath methods except for
 * getTextData and putTextData.
 */
public class MementoSettings implements IMemento {

    /**
     * Text data is stored under this key in the same section as ordinary strings, so putString
     * with this key overwrites it.
     */
    public static final String TAG_TEXT_DATA = "IMemento.internal.id.textdata";

    /**
     * This is never assigned, so getType always returns null.
     */
    private String type;

    private IDialogSettings dialogSettings;

    /**
     * This method creates a MementoSettings object using an IDialogSettings object to back the real
     * data. The type of the section and type of the returned object will be null.
     * 
     * @param dialogSettings the dialog settings backing the memento
     * @return the constructed MementoSettings
     */
    public static MementoSettings create(IDialogSettings dialogSettings) {
        // A null settings object yields a null memento rather than a wrapper.
        return dialogSettings == null ? null : new MementoSettings(dialogSettings);
    }

    /**
     * Constructor
     * 
     * @param dialogSettings the dialog settings backing the memento
     */
    private MementoSettings(IDialogSettings dialogSettings) {
        this.dialogSettings = dialogSettings;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getType()
     */
    public String getType() {
        return type;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getAttributeKeys()
     */
    public String[] getAttributeKeys() {
        // Keys are not enumerated, so this is always empty even when values are stored.
        return new String[0];
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getID()
     */
    public String getID() {
        // The ID sits under IMemento.TAG_ID in this section; createChild writes it there.
        return dialogSettings.get(IMemento.TAG_ID);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#createChild(java.lang.String)
     */
    public IMemento createChild(String type) {
        return createChild(type, null);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#createChild(java.lang.String, java.lang.String)
     */
    public IMemento createChild(String type, String id) {
        // Children are sections named type + "." + index. With "item.0" and "item.1" present, the
        // new child becomes "item.2".
        int index = 0;
        IDialogSettings section = dialogSettings.getSection(type + "." + index);
        // This stops at the first missing index, so a gap is refilled before any higher index is
        // used.
        while (section != null) {
            section = dialogSettings.getSection(type + "." + ++index);
        }
        section = dialogSettings.addNewSection(type + "." + index);
        if (id != null) {
            section.put(IMemento.TAG_ID, id);
        }
        return new MementoSettings(section);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getChild(java.lang.String)
     */
    public IMemento getChild(String type) {
        // Only the child at index 0 is returned.
        IDialogSettings section = dialogSettings.getSection(type + ".0");
        return section == null ? null : new MementoSettings(section);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getChildren(java.lang.String)
     */
    public IMemento[] getChildren(String type) {
        ArrayList<IMemento> children = new ArrayList<IMemento>();
        // The list size doubles as the next index. The walk stops at the first gap, so sections
        // after a gap are not returned.
        IDialogSettings section = dialogSettings.getSection(type + "." + children.size());
        while (section != null) {
            children.add(new MementoSettings(section));
            section = dialogSettings.getSection(type + "." + children.size());
        }
        return children.toArray(new IMemento[children.size()]);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getChildren()
     */
    public IMemento[] getChildren() {
        ArrayList<IMemento> children = new ArrayList<IMemento>();
        // Every section is returned regardless of its type, in getSections order.
        for (IDialogSettings section : dialogSettings.getSections()) {
            children.add(new MementoSettings(section));
        }
        return children.toArray(new IMemento[children.size()]);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putBoolean(java.lang.String, boolean)
     */
    public void putBoolean(String key, boolean value) {
        dialogSettings.put(key, value);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getBoolean(java.lang.String)
     */
    public Boolean getBoolean(String key) {
        // IDialogSettings.getBoolean returns a primitive, so a missing key is checked first and
        // reads as null.
        return dialogSettings.get(key) == null ? null : dialogSettings.getBoolean(key);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putFloat(java.lang.String, float)
     */
    public void putFloat(String key, float value) {
        dialogSettings.put(key, value);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getFloat(java.lang.String)
     */
    public Float getFloat(String key) {
        // A missing value reads as null; a non-numeric value makes getFloat throw
        // NumberFormatException.
        return dialogSettings.get(key) == null ? null : dialogSettings.getFloat(key);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putInteger(java.lang.String, int)
     */
    public void putInteger(String key, int value) {
        dialogSettings.put(key, value);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getInteger(java.lang.String)
     */
    public Integer getInteger(String key) {
        // A missing value reads as null; a non-numeric value makes getInt throw
        // NumberFormatException.
        return dialogSettings.get(key) == null ? null : dialogSettings.getInt(key);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putString(java.lang.String, java.lang.String)
     */
    public void putString(String key, String value) {
        dialogSettings.put(key, value);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getString(java.lang.String)
     */
    public String getString(String key) {
        return dialogSettings.get(key);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putTextData(java.lang.String)
     */
    public void putTextData(String data) {
        dialogSettings.put(TAG_TEXT_DATA, data);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#getTextData()
     */
    public String getTextData() {
        return dialogSettings.get(TAG_TEXT_DATA);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IMemento#putMemento(org.eclipse.ui.IMemento)
     */
    public void putMemento(IMemento memento) {
        // This always throws an Error, so callers cannot copy another memento into this one.
        throw new Error("Unsupported Method");
    }
}
