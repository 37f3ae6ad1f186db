/*
 * Compares two ITypedElements in an Eclipse compare editor. The pair comes either from a
 * two-object selection through isValidSelection or from the setters, which adapt arbitrary objects
 * to ITypedElement; LeftListener and RightListener feed the first element of each selection event
 * into setLeft and setRight. Each element setter resets that side's title label to the element
 * name and recomputes enablement, so the action is enabled only while both sides are set and
 * report equal types. runAction wraps the pair in a TypedElementEditorInput, titles it from the
 * two labels and opens it on the workbench page.
 */
package com.evrono.scm.eclipse.ui.action.compare;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.ui.action.PluginAction;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ITypedElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class CompareTypedElementsAction extends PluginAction
{
    private ITypedElement left;
    private ITypedElement right;
    /**
     * Title labels default to the element names. setLeft and setRight overwrite them, so a custom
     * label only sticks if it is set after its element.
     */
    private String leftTitleLabel;
    private String rightTitleLabel;

    /**
     * Constructor
     */
    public CompareTypedElementsAction()
    {
        super(2);
    }

    /**
     * Constructor
     *
     * @param style the style
     */
    protected CompareTypedElementsAction(int style)
    {
        super(style);
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#initialize()
     */
    @Override
    protected void initialize()
    {
        // The action stays disabled until both sides are known.
        setEnabled(false);
    }

    /**
     * @param object the object to adapt
     */
    public void setLeft(Object object)
    {
        // The adapted result goes through setLeft(ITypedElement), so if the adaption yields null
        // the left side is cleared and the action is disabled.
        setLeft(PluginUtils.adapt(object, ITypedElement.class));
    }

    /**
     * @param left the left to set
     */
    public void setLeft(ITypedElement left)
    {
        this.left = left;
        // A null element gives an empty label rather than null, so getTitle never appends "null".
        leftTitleLabel = (left == null) ? "" : left.getName();
        setEnabled(isValidLeftRight());
    }

    /**
     * @param leftTitleLabel the leftTitleLabel to set
     */
    public void setLeftTitleLabel(String leftTitleLabel)
    {
        // Only changes the editor title; enablement is left as it is.
        this.leftTitleLabel = leftTitleLabel;
    }

    /**
     * @return the left
     */
    public ITypedElement getLeft()
    {
        return left;
    }

    /**
     * @param object the object to adapt
     */
    public void setRight(Object object)
    {
        setRight(PluginUtils.adapt(object, ITypedElement.class));
    }

    /**
     * @param right the right to set
     */
    public void setRight(ITypedElement right)
    {
        this.right = right;
        rightTitleLabel = (right == null) ? "" : right.getName();
        setEnabled(isValidLeftRight());
    }

    /**
     * @param rightTitleLabel the rightTitleLabel to set
     */
    public void setRightTitleLabel(String rightTitleLabel)
    {
        this.rightTitleLabel = rightTitleLabel;
    }

    /**
     * @return the right
     */
    public ITypedElement getRight()
    {
        return right;
    }

    /**
     * @return true if both left and right are the same type
     */
    protected boolean isValidLeftRight()
    {
        // Types are compared with equals on the left type. For example, a left type "java" and a
        // right type "txt" give false, and so the action is disabled.
        if ((left == null)
                || (right == null)
                || !left.getType().equals(right.getType()))
        {
            return false;
        }
        return true;
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#isValidSelection()
     */
    @Override
    protected boolean isValidSelection()
    {
        Object[] objects = getSelectedObjects();
        // Only exactly two selected objects are accepted. A selection of one or three objects
        // returns here without touching the previously stored pair.
        if (objects.length != 2)
        {
            return false;
        }
        // The first selected object becomes the left side and the second the right. Both setters
        // also update the labels and the enabled state.
        setLeft(objects[0]);
        setRight(objects[1]);
        return isValidLeftRight();
    }

    /**
     * @return the title of the editor
     */
    protected String getTitle()
    {
        // For example, labels "A.java" and "B.java" yield "Compare ('A.java' - 'B.java')".
        StringBuffer sb = new StringBuffer();
        sb.append("Compare ('");
        sb.append(leftTitleLabel);
        sb.append("' - '");
        sb.append(rightTitleLabel);
        sb.append("')");
        return sb.toString();
    }

    /**
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
     */
    @Override
    protected void runAction() throws Exception
    {
        // The input's constructor reads both names, so left and right must be non-null here. Its
        // default title is then replaced by one built from the possibly custom labels.
        TypedElementEditorInput typedElementEditorInput = new TypedElementEditorInput(left, right);
        typedElementEditorInput.setTitle(getTitle());
        CompareUI.openCompareEditorOnPage(typedElementEditorInput, getWorkbenchPage());
    }

    /**
     * Passes the first element of a selection on to {@link #setObject(Object)}.
     */
    private abstract class Listener implements ISelectionListener, ISelectionChangedListener
    {
        /**
         * @param object the object to set
         */
        abstract void setObject(Object object);

        /**
         * @see org.eclipse.ui.ISelectionListener#selectionChanged(
         * org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
         */
        @Override
        public void selectionChanged(IWorkbenchPart part, ISelection selection)
        {
            // Both listener callbacks use only the first element of the selection, whether it
            // comes from a workbench part or a viewer.
            setObject(PluginUtils.getFirstElement(selection));
        }

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged
         * (org.eclipse.jface.viewers.SelectionChangedEvent)
         */
        @Override
        public void selectionChanged(SelectionChangedEvent evt)
        {
            setObject(PluginUtils.getFirstElement(evt.getSelection()));
        }
    }

    /**
     */
    public class LeftListener extends Listener
    {
        /**
         * Constructor
         */
        public LeftListener()
        {

        }

        /*
         * (non-Javadoc)
         *
         * @see com.evrono.scm.eclipse.ui.action.compare.CompareTypedElementsAction.Listener#setObject(java.lang.Object)
         */
        @Override
        void setObject(Object object)
        {
            // Routes the left listener's selection into the outer action's left side.
            CompareTypedElementsAction.this.setLeft(object);
        }
    }

    /**
     */
    public class RightListener extends Listener
    {
        /**
         * Constructor
         */
        public RightListener()
        {

        }

        /*
         * (non-Javadoc)
         *
         * @see com.evrono.scm.eclipse.ui.action.compare.CompareTypedElementsAction.Listener#setObject(java.lang.Object)
         */
        @Override
        void setObject(Object object)
        {
            // Routes the right listener's selection into the outer action's right side.
            CompareTypedElementsAction.this.setRight(object);
        }
    }
}
