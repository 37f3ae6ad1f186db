/*
 * Compare editor input for two ITypedElements. The constructor stores the pair and sets a default
 * title. When the compare framework prepares the input, it fills the shared CompareConfiguration
 * with each side's name, image and editability. It then runs a two-way Differencer over the pair
 * to build the diff tree that the editor shows.
 */
package com.evrono.scm.eclipse.ui.action.compare;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;

public class TypedElementEditorInput extends CompareEditorInput
{
    private ITypedElement left;
    private ITypedElement right;

    /**
     * Constructor
     *
     * @param left the left ITypedElement
     * @param right the right ITypedElement
     */
    public TypedElementEditorInput(
            ITypedElement left,
            ITypedElement right)
    {
        // Each input gets its own fresh CompareConfiguration, which initLabels fills in later.
        super(new CompareConfiguration());
        this.left = left;
        this.right = right;
        StringBuffer sb = new StringBuffer();
        sb.append("Compare ('");
        // Both arguments are dereferenced here, so neither may be null.
        sb.append(left.getName());
        sb.append("' - '");
        sb.append(right.getName());
        sb.append("')");
        setTitle(sb.toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.compare.CompareEditorInput#canRunAsJob()
     */
    @Override
    public boolean canRunAsJob()
    {
        // Allows the compare framework to prepare this input in a background job.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.compare.CompareEditorInput#prepareInput(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    @Override
    protected Object prepareInput(IProgressMonitor monitor)
            throws InvocationTargetException,
            InterruptedException
    {
        initLabels();
        // Two-way comparison: threeWay is false and the ancestor is null, so only left and right
        // are diffed.
        return new Differencer().findDifferences(false, monitor, null, null, left, right);
    }

    /**
     * Initialize the labels of the CompareEditorInput
     */
    protected void initLabels()
    {
        CompareConfiguration cc = getCompareConfiguration();
        if (left != null)
        {
            cc.setLeftLabel(left.getName());
            cc.setLeftImage(left.getImage());
            // A side can be edited in the compare editor only if its element implements
            // IEditableContent.
            cc.setLeftEditable(left instanceof IEditableContent);
        }
        if (right != null)
        {
            cc.setRightLabel(right.getName());
            cc.setRightImage(right.getImage());
            cc.setRightEditable(right instanceof IEditableContent);
        }
    }
}
