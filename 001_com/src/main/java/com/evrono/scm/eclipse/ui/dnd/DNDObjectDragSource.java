package com.evrono.scm.eclipse.ui.dnd;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.action.PluginAction;
import com.evrono.scm.eclipse.ui.image.PlatformImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * DNDObjectDragSource
 * <p>
 * Default drag source for an object
 */
public class DNDObjectDragSource extends DragSourceAdapter {

    /**
     * Constructs a Drag source for the given control
     * 
     * @param control the control
     */
    public DNDObjectDragSource(Control control) {
        this(control, DND.DROP_MOVE | DND.DROP_COPY);
    }

    /**
     * Constructs a DragSource for the given control
     * 
     * @param control the control
     * @param style the style of drag source operations
     */
    public DNDObjectDragSource(Control control, int style) {
        DragSource dragSource = new DragSource(control, style);
        Transfer[] types = new Transfer[] { DNDObjectTransfer.INSTANCE };
        dragSource.setTransfer(types);
        dragSource.addDragListener(this);
        control.addDisposeListener(new DragSourceDisposer(dragSource));
    }

    /*
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragStart(DragSourceEvent evt) {
        setTransferControl(getControl(evt));
        evt.doit = DNDObjectTransfer.getClipboardContents(getDisplay(evt)) != null;
    }

    /*
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragSetData(DragSourceEvent evt) {
        evt.data = DNDObjectTransfer.getClipboardContents(getDisplay(evt));
    }

    /*
     * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragFinished(DragSourceEvent evt) {
        DNDObjectTransfer.setClipboardContents(getDisplay(evt), null);
    }

    /*
     * Sets the selected object on the clipboard to be transferred.
     * 
     * @param the control that is having its data dragged
     */
    private void setTransferControl(Control control) {
        if (control instanceof Tree) {
            Tree tree = (Tree) control;
            TreeItem[] selection = tree.getSelection();
            if (selection.length == 0) {
                DNDObjectTransfer.setClipboardContents(tree.getDisplay(), null);
            } else if (selection.length == 1) {
                DNDObjectTransfer.setClipboardContents(tree.getDisplay(), selection[0].getData());
            } else {
                Object[] objects = new Object[selection.length];
                for (int i = 0; i < selection.length; ++i) {
                    objects[i] = selection[i].getData();
                }
                DNDObjectTransfer.setClipboardContents(tree.getDisplay(), objects);
            }
        } else if (control instanceof Table) {
            Table table = (Table) control;
            TableItem[] selection = table.getSelection();
            if (selection.length == 0) {
                DNDObjectTransfer.setClipboardContents(table.getDisplay(), null);
            } else if (selection.length == 1) {
                DNDObjectTransfer.setClipboardContents(table.getDisplay(), selection[0].getData());
            } else {
                Object[] objects = new Object[selection.length];
                for (int i = 0; i < selection.length; ++i) {
                    objects[i] = selection[i].getData();
                }
                DNDObjectTransfer.setClipboardContents(table.getDisplay(), objects);
            }
        }
    }

    /*
     * Returns the drag source control from the event
     * 
     * @param evt the DragSourceEvent
     * 
     * @return the drag source control
     */
    protected static Control getControl(DragSourceEvent evt) {
        return ((DragSource) evt.getSource()).getControl();
    }

    /*
     * Returns the display from the event widget
     * 
     * @param evt the DragSourceEvent
     * 
     * @return the display
     */
    protected static Display getDisplay(DragSourceEvent evt) {
        return getControl(evt).getDisplay();
    }

    /**
     * Registers a copy action as the global copy handler of the view site.
     * 
     * @param viewSite the view site
     */
    public void setGlobalCopyAction(IViewSite viewSite) {
        PluginUtils.setGlobalAction(viewSite, new CopyAction(viewSite.getPart()));
    }

    private class CopyAction extends PluginAction {

        private CopyAction(IWorkbenchPart workbenchPart) {
            super(SWT.SINGLE | SWT.MULTI, workbenchPart);
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#initialize()
         */
        @Override
        protected void initialize() {
            setId(ActionFactory.COPY.getId());
            setText("Copy");
            setImageDescriptor(PlatformImage.IMG_TOOL_COPY.getImageDescriptor(true));
            setDisabledImageDescriptor(PlatformImage.IMG_TOOL_COPY.getImageDescriptor(false));
            setEnabled(false);
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
         */
        @Override
        protected boolean isValidSelection() {
            return !getSelection().isEmpty();
        }

        /*
         * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
         */
        @Override
        protected void runAction() throws Exception {
            if (getStructuredSelection().size() > 1) {
                DNDObjectTransfer.setClipboardContents(getDisplay(), getSelectedObjects());
            } else {
                DNDObjectTransfer.setClipboardContents(getDisplay(), getSelectedObject());
            }
        }
    }
}
