/*
 * Serves as the base for a preference group that is itself a JFace preference page, with the
 * subclass supplying four hooks. createContents builds the controls through createGroupContents
 * and then fills them through doLoad. performDefaults reloads default values before the superclass
 * runs, and performOk writes values through doStore before the superclass reports its result.
 */
package com.evrono.scm.eclipse.preference;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract public class AbstractPreferenceGroup extends PreferencePage implements PreferenceGroup {

    private int style;

    protected AbstractPreferenceGroup(String title, int style) {
        super(title);
        this.style = style;
    }

    @Override
    public int getStyle() {
        return style;
    }

    abstract protected Control createGroupContents(Composite parent);

    abstract protected void doLoad();

    abstract protected void doLoadDefault();

    abstract protected void doStore();

    @Override
    public final Control createContents(Composite parent) {
        Control contents = createGroupContents(parent);
        doLoad();
        return contents;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }

    @Override
    public void performDefaults() {
        doLoadDefault();
        super.performDefaults();
    }

    @Override
    public void performApply() {
        super.performApply();
    }

    @Override
    public boolean performOk() {
        // The values are stored first. The result comes from the superclass, not from doStore.
        doStore();
        return super.performOk();
    }

    @Override
    public boolean performCancel() {
        return super.performCancel();
    }

}
