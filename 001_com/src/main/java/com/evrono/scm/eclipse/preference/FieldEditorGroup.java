/*
 * Serves as a preference group built on a grid-style field editor page, which also tracks its own
 * field editors. addField records each editor so that setEnabled can toggle them all against the
 * page's control. createContents stretches that control horizontally and registers it as the page
 * control, which setEnabled depends on. handleException shows a throwable's message as the page
 * error and logs it.
 */
package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract public class FieldEditorGroup extends FieldEditorPreferencePage implements PreferenceGroup {

    private int style;
    /**
     * Filled only through addField and kept alongside the superclass's own editor list.
     */
    private List<FieldEditor> fieldEditors = new ArrayList<FieldEditor>();

    protected FieldEditorGroup() {
        this(null, 0);
    }

    protected FieldEditorGroup(boolean isBorder) {
        this(null, isBorder ? 16 : 0);
    }

    protected FieldEditorGroup(String title) {
        this(title, 16);
    }

    /**
     * Every other constructor routes here. A title always comes with a nonzero style, so
     * PreferenceGroupPage frames it in a Group box. Style 0 leaves the group unframed.
     */
    private FieldEditorGroup(String title, int style) {
        super(title, GRID);
        this.style = style;
    }

    @Override
    public final int getStyle() {
        return style;
    }

    @Override
    protected void addField(FieldEditor fieldEditor) {
        super.addField(fieldEditor);
        fieldEditors.add(fieldEditor);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        for (FieldEditor fieldEditor : fieldEditors) {
            // Relies on createContents having registered the control, since each editor is enabled
            // against that composite as its parent.
            fieldEditor.setEnabled(isEnabled, (Composite) getControl());
        }
    }

    @Override
    public Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // PreferenceGroupPage copies this layout data onto the Group frame, so a framed group also
        // fills horizontally.
        control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        setControl(control);
        return control;
    }

    @Override
    public void performDefaults() {
        super.performDefaults();
    }

    @Override
    public void performApply() {
        super.performApply();
    }

    @Override
    public boolean performOk() {
        return super.performOk();
    }

    @Override
    public boolean performCancel() {
        return super.performCancel();
    }

    public final void handleException(Logger logger, Level level, Throwable throwable) {
        setErrorMessage(UIUtils.getMessage(throwable));
        logger.log(level, throwable.toString(), throwable);
    }

}
