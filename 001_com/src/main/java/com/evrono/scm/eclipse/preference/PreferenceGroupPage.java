/*
 * Builds a workbench preference page out of several PreferenceGroup parts. createContents creates
 * the group list and lets the subclass register groups through createPreferenceGroups and
 * addPreferenceGroup. It then hands each group the page's store and lays the groups out one per
 * row. Groups with a style are framed in a Group box, and consecutive unframed groups are split by
 * a horizontal line. setEnabled, performDefaults, performOk and performCancel each go through the
 * groups in registration order. performOk and performCancel stop at the first group that fails and
 * show that group's error.
 */
package com.evrono.scm.eclipse.preference;

import com.evrono.scm.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class is similar to a Preference Page, but it allows a page
 * to be partitioned into multiple parts (groups) by using a set of 
 * individually defined controls that implemented the PreferenceGroup
 * interface.
 */
abstract public class PreferenceGroupPage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Stays null until createContents runs. Every method that walks the groups assumes it has run.
     */
    private List<PreferenceGroup> preferenceGroups;

    @Override
    public void init(IWorkbench workbench) {
    }

    /**
     * Do not override the getPreferenceStore() method.
     * Instead, override this doGetPreferenceStore()
     * in order to defer the creation of the preference
     * store until it's needed.
     */
    abstract protected IPreferenceStore doGetPreferenceStore();

    /**
     * Called from createContents once the list exists. The subclass must register its groups here
     * through addPreferenceGroup.
     */
    abstract protected void createPreferenceGroups();

    @Override
    public final Control createContents(Composite parent) {
        // Recreated on each call, so groups from an earlier call are dropped.
        this.preferenceGroups = new ArrayList<PreferenceGroup>();
        // Create composite
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        // No outer margins, so the groups line up with the page's edges.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(layout);
        createPreferenceGroups();
        // True only when the last placed item was an unframed group. For example, unframed A,
        // unframed B, framed C, unframed D gives A, line, B, C in a box, D, with no line before D
        // because C reset the flag.
        boolean separate = false;
        for (PreferenceGroup preferenceGroup : this.preferenceGroups) {
            // The store is set before createContents, so a group that loads values while building
            // its controls can read it. The JFace getPreferenceStore falls back to
            // doGetPreferenceStore on first use.
            preferenceGroup.setPreferenceStore(getPreferenceStore());
            // SWT.NONE is 0, so a group with style 0 goes straight onto the page without a frame.
            if (preferenceGroup.getStyle() != SWT.NONE) {
                GridLayout gl = new GridLayout();
                gl.numColumns = 1;
                gl.marginHeight = 5;
                gl.marginWidth = 5;
                Group group = new Group(composite, preferenceGroup.getStyle());
                group.setLayout(gl);
                if (preferenceGroup.getTitle() != null) {
                    group.setText(preferenceGroup.getTitle());
                }
                Control contentsComposite = preferenceGroup.createContents(group);
                // The frame adopts the layout data of the group's top control, so it sizes itself
                // the way that control asked to.
                group.setLayoutData(contentsComposite.getLayoutData());
                separate = false;
            } else {
                // A separator goes in only between two unframed groups, never before the first one
                // or after a frame.
                if (separate) {
                    Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
                    GridData gd = new GridData();
                    gd.horizontalAlignment = GridData.FILL;
                    gd.grabExcessHorizontalSpace = true;
                    label.setLayoutData(gd);
                }
                preferenceGroup.createContents(composite);
                separate = true;
            }
        }
        return composite;
    }

    public void setEnabled(boolean isEnabled) {
        for (PreferenceGroup preferenceGroup : this.preferenceGroups) {
            preferenceGroup.setEnabled(isEnabled);
        }
    }

    /**
     * Valid only once createContents has created the list, that is, from createPreferenceGroups or
     * later.
     */
    protected final void addPreferenceGroup(PreferenceGroup preferenceGroup) {
        this.preferenceGroups.add(preferenceGroup);
    }

    @Override
    protected void performDefaults() {
        for (PreferenceGroup preferenceGroup : this.preferenceGroups) {
            // Each group resets its own values before the page's own default handling runs.
            preferenceGroup.performDefaults();
        }
        super.performDefaults();
    }

    @Override
    public boolean performOk() {
        // Clears any earlier error, so a pass that succeeds leaves no message.
        setErrorMessage(null);
        for (PreferenceGroup preferenceGroup : this.preferenceGroups) {
            // Later groups are not asked once one fails. The page keeps the failing group's
            // message and returns false.
            if (!preferenceGroup.performOk()) {
                setErrorMessage(preferenceGroup.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean performCancel() {
        setErrorMessage(null);
        for (PreferenceGroup preferenceGroup : this.preferenceGroups) {
            // Behaves as in performOk: the first refusal stops the loop and its message is shown.
            if (!preferenceGroup.performCancel()) {
                setErrorMessage(preferenceGroup.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the throwable's message as the page error and logs the full stack trace at the given
     * level.
     */
    public final void handleException(Logger logger, Level level, Throwable throwable) {
        setErrorMessage(UIUtils.getMessage(throwable));
        logger.log(level, throwable.toString(), throwable);
    }
}
