package com.evrono.scm.eclipse.ui.view.input;

import com.evrono.scm.eclipse.event.PartListener2Adapter;
import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.ui.image.SharedIcon;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Class to handle inputs to a view part. Registered view input listeners are notified through the
 * fireViewInputChanged method
 */
public class ViewPartInputHandler extends PartListener2Adapter implements ViewInputListener, ISelectionListener {

    /**
     * Handles input for this view from selections in other parts, while the view is visible.
     */
    private IViewPart viewPart;
    private Class<?> type;
    private ViewInputListener inputListeners;
    private boolean isEnabled = true;
    private boolean isSticky = true;
    private boolean isResourceAdapt = true;
    /**
     * Off by default, so listeners get the original input unless this is turned on.
     */
    private boolean isAutoAdapt;

    /**
     * Constructor
     *
     * @param viewPart the viewPart to listen to
     * @param type the class type of the view's input
     */
    public ViewPartInputHandler(IViewPart viewPart, Class<?> type) {
        this.viewPart = viewPart;
        this.type = type;
        // Listens to part events so the selection listener is added when the view opens and both
        // are removed when it closes.
        viewPart.getSite().getPage().addPartListener(this);
    }

    // register and remove standard methods

    public void addViewInputListener(ViewInputListener inputListener) {
        this.inputListeners = ViewInputSupport.add(this.inputListeners, inputListener);
    }

    public void removeViewInputListener(ViewInputListener inputListener) {
        this.inputListeners = ViewInputSupport.remove(this.inputListeners, inputListener);
    }

    // Set and get methods

    /**
     * Sets whether this handler is enabled to handle view inputs. When set to false, selection changes and calls to
     * viewInputChanged do not fire change events.
     *
     * @param isEnabled if true, this view is enabled to listen and fire view input change events
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Returns whether this view is enabled to listen and fire view input change events
     *
     * @return isEnabled
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Sets whether to remain sticky to the previous view inputs or to clear itself
     *
     * @param isSticky if true, view will remain on its last input
     */
    public void setSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    /**
     * Returns whether this view will remain sticky to the previous inputs
     *
     * @return isSticky
     */
    public boolean isSticky() {
        return this.isSticky;
    }

    /**
     * Sets whether to resource adapt or not. This is provided so you can disable the resource adaption
     *
     * @param isResourceAdapt true for resource adaption, false to turn off
     */
    public void setResourceAdapt(boolean isResourceAdapt) {
        this.isResourceAdapt = isResourceAdapt;
    }

    /**
     * Returns whether resource adapt is on or off
     *
     * @return isResourceAdapt
     */
    public boolean isResourceAdapt() {
        return this.isResourceAdapt;
    }

    /**
     * Sets whether the adapted object is passed on as the input instead of the original one
     *
     * @param isAutoAdapt pass on the adapted object if true, the original input if false
     */
    public void setAutoAdapt(boolean isAutoAdapt) {
        this.isAutoAdapt = isAutoAdapt;
    }

    /**
     * Returns whether the adapted object is passed on as the input
     *
     * @return isAutoAdapt
     */
    public boolean isAutoAdapt() {
        return this.isAutoAdapt;
    }

    // Testing and determining methods

    protected boolean isViewPart(IWorkbenchPartReference workbenchPartReference) {
        // Passing false does not restore the part, so an unrestored part never matches.
        return isViewPart(workbenchPartReference.getPart(false));
    }

    protected boolean isViewPart(IWorkbenchPart workbenchPart) {
        if (workbenchPart == this.viewPart) {
            return true;
        }
        return false;
    }

    protected boolean isViewPartVisible() {
        return this.viewPart.getSite().getPage().isPartVisible(this.viewPart);
    }

    public void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection) {
        // Selections made in this view are ignored so it does not feed its own input back.
        if (isViewPart(workbenchPart)) {
            return;
        }
        if (!(selection instanceof IStructuredSelection)) {
            return;
        }
        IStructuredSelection structuredSelection = (IStructuredSelection) selection;
        // Only a single selected element is taken as input; empty and multiple selections are
        // ignored.
        if (structuredSelection.size() != 1) {
            return;
        }
        viewInputChanged(PluginUtils.getFirstElement(selection));
    }

    /**
     * The original input events will be listened on this method.
     *
     * @param input object
     */
    public void viewInputChanged(Object input) {
        if (!this.isEnabled) {
            return;
        }
        // Hidden views ignore input; partVisible catches up with the current selection.
        if (!isViewPartVisible()) { // must be visible to fire events
            return;
        }
        // Tries the input as the view type, then through IResource if that fails.
        Object adapted = PluginUtils.adapt(input, this.type);
        if ((adapted == null) && this.isResourceAdapt) {
            Object resource = PluginUtils.adapt(input, IResource.class);
            adapted = PluginUtils.adapt(resource, this.type);
        }
        // When nothing adapts, input becomes null; otherwise it is the adapted or the original
        // object.
        input = (adapted != null) ? (this.isAutoAdapt) ? adapted : input : null;
        // A sticky view keeps its last input instead of being cleared by a null.
        if ((this.isSticky) && (input == null)) { // sticky means do not update inputs
            return;
        }
        fireViewInputChanged(input);

    }

    /**
     * Notifies the registered listeners of the new input, showing a wait cursor meanwhile.
     *
     * @param input object
     */
    protected void fireViewInputChanged(Object input) {
        // The cursor is reset after the listeners, but an exception from a listener would leave
        // the wait cursor.
        UIUtils.setCursor(SWT.CURSOR_WAIT);
        // Read once so a listener added or removed during notification does not change this round.
        ViewInputListener currentListeners = this.inputListeners;
        if (currentListeners != null) {
            currentListeners.viewInputChanged(input);
        }
        UIUtils.setCursor(-1);
    }

    @Override
    public void partOpened(IWorkbenchPartReference workbenchPartReference) {
        if (!isViewPart(workbenchPartReference)) {
            return;
        }
        this.viewPart.getSite().getPage().addSelectionListener(this);
    }

    @Override
    public void partClosed(IWorkbenchPartReference workbenchPartReference) {
        if (!isViewPart(workbenchPartReference)) {
            return;
        }
        this.viewPart.getSite().getPage().removeSelectionListener(this);
        // The handler detaches itself fully, so it cannot be used again after the view closes.
        this.viewPart.getSite().getPage().removePartListener(this);
    }

    @Override
    public void partVisible(IWorkbenchPartReference workbenchPartReference) {
        if (!isViewPart(workbenchPartReference)) {
            return;
        }
        IWorkbenchPage workbenchPage = this.viewPart.getSite().getPage();
        // Replays the current page selection so a view that was hidden catches up on the changes
        // it missed.
        selectionChanged(workbenchPage.getActivePart(), workbenchPage.getSelection());
    }

    @Override
    public void partHidden(IWorkbenchPartReference workbenchPartReference) {
        if (!isViewPart(workbenchPartReference)) {
            return;
        }
    }

    // Actions to use in the view

    /**
     * The ToggleEnabledAction sets the view to be enabled to view selection changes and responds to input changes
     */
    public class ToggleEnabledAction extends Action {

        /**
         * Constructor
         */
        public ToggleEnabledAction() {
            // Style 2 is a check box action.
            super("Link with Selection", 2);
            setImageDescriptor(SharedIcon.ARROWS_HORIZONTAL.getImageDescriptor());
            setChecked(ViewPartInputHandler.this.isEnabled);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);
            // Overridden so checking the box, even from the constructor, also updates the handler
            // flag.
            ViewPartInputHandler.this.isEnabled = isChecked;
        }
    }

    /**
     * The ToggleStickyAction sets the view to remain on the previous view inputs
     */
    public class ToggleStickyAction extends Action {

        /**
         * Constructor
         */
        public ToggleStickyAction() {
            super("Toggle Sticky", 2);
            setImageDescriptor(SharedIcon.PIN.getImageDescriptor());
            setChecked(ViewPartInputHandler.this.isSticky);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);
            ViewPartInputHandler.this.isSticky = isChecked;
        }
    }
}
