package com.evrono.scm.eclipse.ui.wizard;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Implements a wizard page that has a tree viewer on it
 */
public class TreeNodeWizardPage extends WizardPageWithSettings {

	private boolean initialized;
	private TreeViewer treeViewer;
	private Object input;
	private ISelection selection;

	/**
	 * Constructs a wizard page that has a tree viewer on it
	 */
	public TreeNodeWizardPage() {
		super(TreeNodeWizardPage.class.getName());
	}

	/**
	 * @return the tree viewer
	 */
	protected TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Sets the input
	 * 
	 * @param input the tree viewer input
	 */
	public void setInput(Object input) {
		this.input = input;
		// Input given before the viewer exists is kept and applied on the first show.
		if (treeViewer != null && !treeViewer.getTree().isDisposed()) {
			treeViewer.setInput(input);
		}
	}

	/**
	 * @return the tree viewer input
	 */
	public Object getInput() {
		return input;
	}

	/**
	 * Sets the selection
	 * 
	 * @param selection the tree viewer selection
	 */
	public void setSelection(ISelection selection) {
		// Runs validation even with no viewer, so page completion follows the selection at once.
		this.selection = validate(selection);
		if (treeViewer != null && !treeViewer.getTree().isDisposed()) {
			treeViewer.setSelection(this.selection);
		}
	}

	/**
	 * @return the tree viewer selection
	 */
	public ISelection getSelection() {
		return selection;
	}

	/**
	 * Override this method to validate the selection
	 * 
	 * @param selection the current selection
	 * @return the selection that passed validation
	 */
	protected ISelection validate(ISelection selection) {
		// Overrides should return the selection to keep, or null; a null or empty selection marks
		// the page incomplete.
		setErrorMessage(null);
		setPageComplete(selection != null && !selection.isEmpty());
		return selection;
	}

	/**
	 * Override to provide a content provider
	 * 
	 * @return the tree viewer content provider
	 */
	protected IContentProvider createContentProvider() {
		return new WorkbenchContentProvider();
	}

	/**
	 * Override to provide a label provider
	 * 
	 * @return the tree viewer label provider
	 */
	protected ILabelProvider createLabelProvider() {
		return new WorkbenchLabelProvider();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.evrono.scm.eclipse.ui.wizard.WizardPageWithSettings#createContent(org.eclipse.swt.widgets.Composite,
	 * org.eclipse.jface.dialogs.IDialogSettings)
	 */
	@Override
	protected Control createContent(Composite parent, IDialogSettings pageSettings) {
		treeViewer = new TreeViewer(parent);
		treeViewer.setContentProvider(createContentProvider());
		treeViewer.setLabelProvider(createLabelProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent evt) {
				// Every change in the viewer is validated, and the kept selection is whatever
				// validation returns.
				selection = validate(evt.getSelection());
			}
		});
		return treeViewer.getTree();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!initialized && visible) {
			initialized = true;
			// Input is set before selection because the viewer can only select elements its input
			// provides.
			setInput(input);
			setSelection(selection);
		}
		super.setVisible(visible);
	}
}
