package com.evrono.scm.eclipse.preference.fieldeditors;

import org.eclipse.swt.widgets.Composite;

/**
 * Radio group editor that always lays its buttons out in one row, with one column per label and
 * value pair, inside a group box.
 */
public class RadioGroupFieldEditor extends org.eclipse.jface.preference.RadioGroupFieldEditor
{
    /**
     * Creates a new RadioGroup
     * 
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param labelsAndValues the labels and values of the field editor
     * @param parent the parent of the field editor's control
     */
    public RadioGroupFieldEditor(String name, String labelText, String[][] labelsAndValues, Composite parent)
    {
        // The number of columns equals the number of pairs, so every button sits side by side.
        super(name, labelText, labelsAndValues.length, labelsAndValues, parent, true);
    }

    /**
     * Creates a new RadioGroup
     * 
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param labelsAndValues the labels and values of the field editor
     * @param enabled the enabled state of the control
     * @param parent the parent of the field editor's control
     */
    public RadioGroupFieldEditor(String name, String labelText, String[][] labelsAndValues, boolean enabled, Composite parent)
    {
        // The enabled state is applied only after the parent constructor has built the controls,
        // because it needs them.
        super(name, labelText, labelsAndValues.length, labelsAndValues, parent, true);
        setEnabled(enabled, parent);
    }
}
