/*
 * Shows one property as a bordered, wrapping, vertically scrolling multi-line text inside a
 * preference group. It moves the value between that text and the group's preference store, keyed
 * by the property name. createGroupContents must build the text before any load, store or enable
 * call, since all of them use it.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.preference.AbstractPreferenceGroup;
import com.evrono.scm.eclipse.property.IPropertySource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class PropertyTextGroup extends AbstractPreferenceGroup {

    private String propertyName;
    private boolean isEditable;
    private Text text;

    /**
     * Constructor for PropertyTextGroup
     * 
     * @param propertySource
     * @param propertyName
     */
    public PropertyTextGroup(IPropertySource propertySource, String propertyName) {
        // This form takes editability from the source's descriptor for the property and uses no
        // title and style 0.
        this(null, 0, propertyName, propertySource.getPropertyDescriptor(propertyName).isEditable());
    }

    /**
     * Constructor for PropertyTextGroup
     * 
     * @param title
     * @param style
     * @param propertyName
     * @param isEditable
     */
    public PropertyTextGroup(String title, int style, String propertyName, boolean isEditable) {
        super(title, style);
        this.propertyName = propertyName;
        this.isEditable = isEditable;
    }

    /*
     * @see AbstractPreferenceGroup#createGroupContents(Composite)
     */
    @Override
    protected Control createGroupContents(Composite parent) {
        Composite composite = new TextPanel(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(new GridLayout());
        this.text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        this.text.setLayoutData(new GridData(GridData.FILL_BOTH));
        // A read-only text can still be scrolled and selected; only typing is blocked.
        this.text.setEditable(this.isEditable);
        return composite;
    }

    /*
     * @see AbstractPreferenceGroup#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        this.text.setEnabled(isEnabled);
    }

    /*
     * @see AbstractPreferenceGroup#doLoad()
     */
    @Override
    protected void doLoad() {
        // Loads the stored string for the property name, which replaces anything typed so far.
        this.text.setText(this.getPreferenceStore().getString(this.propertyName));
    }

    /*
     * @see AbstractPreferenceGroup#doLoadDefault()
     */
    @Override
    protected void doLoadDefault() {
        // This changes only the text. The store keeps its current value until doStore writes the
        // text back.
        this.text.setText(this.getPreferenceStore().getDefaultString(this.propertyName));
    }

    /*
     * @see AbstractPreferenceGroup#doStore()
     */
    @Override
    protected void doStore() {
        // Writes the text as it stands, including any line breaks.
        this.getPreferenceStore().setValue(this.propertyName, this.text.getText());
    }

    /**
     * Composite that limits its preferred width so that long text wraps instead of widening the
     * page.
     */
    private class TextPanel extends Composite {

        private TextPanel(Composite parent, int style) {
            super(parent, style);
        }

        /**
         * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
         */
        @Override
        public Point computeSize(int widthHint, int heightHint, boolean isChanged) {
            Point point = super.computeSize(widthHint, heightHint, isChanged);
            // Clamps the preferred width to the range 100 to 300 pixels and leaves the height
            // unchanged. For example, 450 becomes 300 and 60 becomes 100.
            point.x = Math.min(point.x, 300);
            point.x = Math.max(point.x, 100);
            return point;
        }
    }
}
