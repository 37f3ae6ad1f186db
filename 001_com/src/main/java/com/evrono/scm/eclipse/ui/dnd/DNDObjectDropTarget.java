package com.evrono.scm.eclipse.ui.dnd;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.UIUtils;
import com.evrono.scm.eclipse.ui.action.PluginAction;
import com.evrono.scm.eclipse.ui.image.PlatformImage;
import com.evrono.scm.eclipse.util.logging.LoggerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * DNDObjectDropTarget
 * <p>
 * Drop target for an object
 */
public class DNDObjectDropTarget extends DropTargetAdapter {
    private static final Logger LOGGER = LoggerUtils.getLogger(DNDObjectDropTarget.class);
    private boolean isEnterDetailOnly;
    private int enterDetail;
    private Object defaultDropTarget;
    private DNDObjectDropHandler[] dropHandlers;
    private DNDObjectDropHandler dropHandler;

    /**
     * Constructs a Drop target for the given control
     * 
     * @param control the control
     * @param dropHandlers the handlers for dropped objects
     */
    public DNDObjectDropTarget(Control control, DNDObjectDropHandler... dropHandlers) {
        this.dropHandlers = dropHandlers;
        int style = DND.DROP_NONE;
        for (DNDObjectDropHandler dropHandler : dropHandlers) {
            style |= dropHandler.style;
        }
        DropTarget dropTarget = new DropTarget(control, style);
        dropTarget.setTransfer(getTransfers());
        dropTarget.addDropListener(this);
        control.addDisposeListener(new DropTargetDisposer(dropTarget));
    }

    /*
     * When set, drag over and drop accept reuse the detail calculated when the drag entered instead of recalculating it.
     */
    public void setEnterDetailOnly(boolean isEnterDetailOnly) {
        this.isEnterDetailOnly = isEnterDetailOnly;
    }

    /**
     * @return true if only the detail calculated on drag enter is used
     */
    public boolean isEnterDetailOnly() {
        return this.isEnterDetailOnly;
    }

    /*
     * Sets the default drop target, when the event target isn't available
     * 
     * @param the default drop target
     */
    public void setDefaultDropTarget(Object defaultDropTarget) {
        this.defaultDropTarget = defaultDropTarget;
    }

    /*
     * @see org.eclipse.swt.dnd.DropTargetListener#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragEnter(DropTargetEvent evt) {
        enterDetail = getDetail(evt);
        evt.detail = enterDetail;
    }

    /*
     * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragOver(DropTargetEvent evt) {
        evt.detail = isEnterDetailOnly() ? enterDetail : getDetail(evt);
    }

    /*
     * @see org.eclipse.swt.dnd.DropTargetListener#dropAccept(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dropAccept(DropTargetEvent evt) {
        evt.detail = isEnterDetailOnly() ? enterDetail : getDetail(evt);
    }

    /*
     * @see org.eclipse.swt.dnd.DropTargetListener#drop(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void drop(DropTargetEvent evt) {
        drop(evt.widget.getDisplay().getActiveShell(), getDropTarget(evt), getDropObject(evt));
    }

    /*
     * Called to complete the drop
     * 
     * @param shell the shell
     * 
     * @param dropTarget the drop target object
     * 
     * @param dropObject the dropped object
     */
    private void drop(Shell shell, Object dropTarget, Object dropObject) {
        Cursor oldCursor = UIUtils.setCursor(SWT.CURSOR_WAIT);
        try {
            dropHandler.drop(shell, dropTarget, dropObject, dropObject.getClass().isArray());
        } catch (Exception e) {
            UIUtils.handle(LOGGER, Level.SEVERE, e);
        }
        UIUtils.setCursor(oldCursor);
    }

    /*
     * Returns the transfers for the Drop target
     * 
     * @return the transfers for the Drop target
     */
    protected Transfer[] getTransfers() {
        return new Transfer[] { DNDObjectTransfer.INSTANCE };
    }

    /*
     * Returns the drop target from the event
     * 
     * @param evt the DropTargetEvent
     * 
     * @return the drop target
     */
    protected Object getDropTarget(DropTargetEvent evt) {
        return evt.item == null ? defaultDropTarget : evt.item.getData();
    }

    /*
     * Returns the dragged object from the event source
     * 
     * @param evt the DropTargetEvent
     * 
     * @return the dragged object
     */
    protected Object getDragObject(DropTargetEvent evt) {
        return DNDObjectTransfer.getClipboardContents(getDisplay(evt));
    }

    /*
     * Returns the dropped object for the drop
     * 
     * @param evt the DropTargetEvent
     * 
     * @return the dropped object
     */
    protected Object getDropObject(DropTargetEvent evt) {
        return DNDObjectTransfer.getClipboardContents(getDisplay(evt));
    }

    /*
     * Returns the display from the event widget
     * 
     * @param evt the DropTargetEvent
     * 
     * @return the display
     */
    protected static Display getDisplay(DropTargetEvent evt) {
        return ((DropTarget) evt.getSource()).getControl().getDisplay();
    }

    /*
     * Calculates and returns the DND detail
     * 
     * @param evt the DropTargetEvent
     * 
     * @return the DND detail
     */
    private int getDetail(DropTargetEvent evt) {
        Object dropTarget = getDropTarget(evt);
        if (dropTarget == null) {
            return DND.DROP_NONE;
        }
        Object dragObject = getDragObject(evt);
        if (dragObject == null) {
            return DND.DROP_NONE;
        }
        return getDetail(evt.widget.getDisplay().getActiveShell(), dropTarget, dragObject);
    }

    /*
     * Calculates and returns the DND detail
     * 
     * @param shell the shell
     * 
     * @param dropTarget the drop target
     * 
     * @param dragObject the dragged object
     * 
     * @return the DND detail
     */
    private int getDetail(Shell shell, Object dropTarget, Object dragObject) {
        try {
            boolean isArray = dragObject.getClass().isArray();
            for (DNDObjectDropHandler dropHandler : dropHandlers) {
                if (isArray && dropHandler.isSingle) {
                    continue;
                }
                int detail = dropHandler.getDetail(shell, dropTarget, dragObject, isArray);
                if (detail != DND.DROP_NONE) {
                    this.dropHandler = dropHandler;
                    return detail;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.toString(), e);
        }
        return DND.DROP_NONE;
    }

    /**
     * Registers a paste action as the global paste handler of the view site.
     * 
     * @param viewSite the view site
     */
    public void setGlobalPasteAction(IViewSite viewSite) {
        PluginUtils.setGlobalAction(viewSite, new PasteAction(viewSite.getPart()));
    }

    private class PasteAction extends PluginAction {

        private PasteAction(IWorkbenchPart workbenchPart) {
            super(SWT.SINGLE, workbenchPart);
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#initialize()
         */
        @Override
        protected void initialize() {
            setId(ActionFactory.PASTE.getId());
            setText("Paste");
            setImageDescriptor(PlatformImage.IMG_TOOL_PASTE.getImageDescriptor(true));
            setDisabledImageDescriptor(PlatformImage.IMG_TOOL_PASTE.getImageDescriptor(false));
            setEnabled(false);
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
         */
        @Override
        protected boolean isValidSelection() {
            Object dndObject = DNDObjectTransfer.getClipboardContents(getDisplay());
            if (dndObject == null) {
                return false;
            }
            int detail = getDetail(getShell(), getSelectedObject(), dndObject);
            if (detail != DND.DROP_NONE) {
                return true;
            }
            return false;
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
         */
        @Override
        protected void runAction() throws Exception {
            Object dropObject = DNDObjectTransfer.getClipboardContents(getDisplay());
            drop(getShell(), getSelectedObject(), dropObject);
        }
    }
}
