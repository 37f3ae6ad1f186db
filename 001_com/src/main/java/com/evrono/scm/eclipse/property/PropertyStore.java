/*
 * Keeps named property values as strings in a JFace preference store, alongside a map of the raw
 * values each property was first loaded with. setOriginal records the raw value, turns it into a
 * string by its SQL type, and makes that string the default. Edits are ordinary preference values,
 * so isDirty follows the store's save-needed flag and update clears it. The static converters map
 * between strings and the SQL-typed values used for originals.
 */
package com.evrono.scm.eclipse.property;

import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * This class keeps track of properties that can be of any type. The values are converted to and from Strings.
 */
public class PropertyStore extends PreferenceStore implements IPropertyStore {

    private static final Logger LOGGER = LoggerUtils.getLogger(PropertyStore.class);
    /**
     * Raw original values, keyed by property name, as given to setOriginal before any string
     * conversion.
     */
    private HashMap<String, Object> originals = new HashMap<String, Object>();

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferenceStore#save()
     */
    @Override
    public void save() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#isDefault(java.lang.String)
     */
    @Override
    public boolean isDefault(String name) {
        // For a property with an original, it is at its default when its value matches that
        // default. For any other name, it counts as default only when the store has neither a
        // value nor a default for it.
        return originals.containsKey(name) ? super.isDefault(name) : !super.contains(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#getPropertyNames()
     */
    @Override
    public String[] getPropertyNames() {
        return super.preferenceNames();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#setOriginal(java.lang.String, java.lang.Object, int)
     */
    @Override
    public void setOriginal(String name, Object value, int sqlType) {
        originals.put(name, value);
        // A null original becomes an empty-string default. setToDefault then clears any current
        // value, so reads fall back to this original.
        setDefault(name, value == null ? "" : toString(value, sqlType));
        setToDefault(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#getOriginal(java.lang.String)
     */
    @Override
    public Object getOriginal(String name) {
        return originals.get(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#update()
     */
    @Override
    public void update() throws Exception {
        // Writes to a throwaway in-memory stream only to clear the store's save-needed flag, which
        // isDirty reports.
        save(new ByteArrayOutputStream(), null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrono.scm.eclipse.property.IPropertyStore#isDirty()
     */
    @Override
    public boolean isDirty() {
        return needsSaving();
    }

    public static String toString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // Each byte is written in signed decimal form followed by a comma. For example, {1,
            // -2} builds "1,-2,", and the step below trims it to "1,-2".
            sb.append(Byte.toString(b) + ",");
        }
        // Drop the trailing separator
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        sb.trimToSize();
        return sb.toString();
    }

    public static byte[] toBytes(String value) {
        if (value == null) {
            return null;
        }
        // Reverses toString(byte[]): "1,-2" splits into "1" and "-2", giving {1, -2}. A token
        // outside -128..127 throws NumberFormatException.
        String[] byteStrings = value.split(",");
        byte[] bytes = new byte[byteStrings.length];
        for (int i = 0; i < byteStrings.length; i++) {
            bytes[i] = Byte.valueOf(byteStrings[i]);
        }
        return bytes;
    }

    public static String toString(Timestamp timeStamp) {
        // Stored as milliseconds since the epoch, which toTimestamp reads back.
        return String.valueOf(timeStamp.getTime());
    }

    public static Timestamp toTimestamp(String value) {
        if (value == null) {
            return null;
        }
        return new Timestamp(Long.valueOf(value));
    }

    public static String toString(Object sqlValue, int sqlType) {
        if (sqlValue == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case Types.LONGVARBINARY:
                    return toString((byte[]) sqlValue);
                case Types.DATE:
                    return DATE_FORMAT.format((java.sql.Date) sqlValue);
                case Types.TIMESTAMP:
                    return toString((Timestamp) sqlValue);
            }
            // SQL types without a case here use the value's own toString. A failed cast is logged
            // at FINEST and yields null.
            return sqlValue.toString();
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, e.toString(), e);
        }
        return null;
    }

    public static Object toSQLType(String value, int sqlType) {
        if (value == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case Types.INTEGER:
                    // An empty string gives null for INTEGER, BIGINT and BIT. For example, "42"
                    // with INTEGER gives Integer 42, while "abc" throws, is logged, and yields
                    // null.
                    return value.length() == 0 ? null : Integer.valueOf(value);
                case Types.BIGINT:
                    return value.length() == 0 ? null : Long.valueOf(value);
                case Types.BIT:
                    // Boolean.valueOf returns true only for "true" in any letter case; any other
                    // text gives false.
                    return value.length() == 0 ? null : Boolean.valueOf(value);
                case Types.LONGVARBINARY:
                    return toBytes(value);
                case Types.DATE:
                    try {
                        return DATE_FORMAT.parse(value);
                    } catch (ParseException e) {
                        // ignore
                    }
                    // A date string that fails to parse yields null.
                    return null;
                case Types.TIMESTAMP:
                    return toTimestamp(value);
            }
            // For types without a case, the string is returned unchanged.
            return value;
        } catch (Exception e) {
            LOGGER.log(Level.FINEST, e.toString(), e);
        }
        return null;
    }
}
