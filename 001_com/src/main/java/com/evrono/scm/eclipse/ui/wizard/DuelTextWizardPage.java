package com.evrono.scm.eclipse.ui.wizard;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Implements a wizard page that has two editable fields
 */
public class DuelTextWizardPage extends WizardPageWithSettings {

	/**
	 * Set once, the first time the page is shown, so stored values are pushed into the widgets a
	 * single time.
	 */
	private boolean initialized;
	private String textLabel = "";
	private String textAreaLabel = "";
	private Text text;
	private Text textArea;
	private String textValue;
	private String textAreaValue;

	/**
	 * Constructs an wizard page the displays text in a text entry field and another in a text area
	 */
	public DuelTextWizardPage() {
		super(DuelTextWizardPage.class.getName());
	}

	/**
	 * @param textLabel the text label for the text field
	 */
	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
	}

	/**
	 * @return the text label for the text field
	 */
	public String getTextLabel() {
		return textLabel;
	}

	/**
	 * @param textAreaLabel the text label for the text area
	 */
	public void setTextAreaLabel(String textAreaLabel) {
		this.textAreaLabel = textAreaLabel;
	}

	/**
	 * @return the text label for the text area
	 */
	public String getTextAreaLabel() {
		return textAreaLabel;
	}

	/**
	 * @param textValue the text to display
	 */
	public void setTextValue(String textValue) {
		this.textValue = textValue;
		// Before createContent runs, or after disposal, the value is only kept and is pushed into
		// the field when the page is first shown.
		if (text != null && !text.isDisposed()) {
			text.setText(textValue == null ? "" : textValue);
		}
	}

	/**
	 * @return the text value
	 */
	public String getTextValue() {
		return textValue;
	}

	/**
	 * @param textAreaValue the text to display
	 */
	public void setTextAreaValue(String textAreaValue) {
		this.textAreaValue = textAreaValue;
		if (textArea != null && !textArea.isDisposed()) {
			textArea.setText(textAreaValue == null ? "" : textAreaValue);
		}
	}

	/**
	 * @return the text area value
	 */
	public String getTextAreaValue() {
		return textAreaValue;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.evrono.scm.eclipse.ui.wizard.WizardPageWithSettings#createContent(org.eclipse.swt.widgets.Composite,
	 * org.eclipse.jface.dialogs.IDialogSettings)
	 */
	@Override
	protected Control createContent(Composite parent, IDialogSettings pageSettings) {
		// The given parent is replaced by a new composite, and that composite becomes the page
		// control that is returned.
		parent = new Composite(parent, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setLayout(new GridLayout());
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout());
		// A null label leaves the group untitled instead of passing null to the group.
		if (textLabel != null) {
			group.setText(textLabel);
		}
		// Text Field
		text = new Text(group, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evt) {
				textValue = text.getText();
				// Completion is recomputed on every keystroke; the base class only forwards a real
				// change.
				setPageComplete(isPageComplete());
			}
		});
		// Text Area
		group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		group.setLayout(new GridLayout());
		if (textAreaLabel != null) {
			group.setText(textAreaLabel);
		}
		textArea = new Text(group, SWT.BORDER | SWT.WRAP);
		textArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		textArea.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evt) {
				textAreaValue = textArea.getText();
				setPageComplete(isPageComplete());
			}
		});
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Only the first time the page becomes visible are stored values copied into the widgets;
		// later shows keep whatever the user typed.
		if (!initialized && visible) {
			initialized = true;
			// Passing the field back through its own setter does the null-to-empty mapping and the
			// disposal check.
			setTextValue(textValue);
			setTextAreaValue(textAreaValue);
		}
		super.setVisible(visible);
	}
}
