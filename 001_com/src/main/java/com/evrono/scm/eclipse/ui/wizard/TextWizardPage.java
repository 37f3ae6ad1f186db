package com.evrono.scm.eclipse.ui.wizard;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Implements a wizard page that has a labeled editable text field
 */
public class TextWizardPage extends WizardPageWithSettings {

	private boolean initialized;
	private String label = "";
	private Text text;
	private String value;

	/**
	 * Constructs a wizard page that has a text label and field to edit a value
	 */
	public TextWizardPage() {
		super(TextWizardPage.class.getName());
	}

	/**
	 * @param label the label preceding the text field
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label preceding the text field
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param value the text to display
	 */
	public void setValue(String value) {
		this.value = value;
		if (text != null && !text.isDisposed()) {
			text.setText(value == null ? "" : value);
		}
	}

	/**
	 * @return the text value
	 */
	public String getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.evrono.scm.eclipse.ui.wizard.WizardPageWithSettings#createContent(org.eclipse.swt.widgets.Composite,
	 * org.eclipse.jface.dialogs.IDialogSettings)
	 */
	@Override
	protected Control createContent(Composite parent, IDialogSettings pageSettings) {
		parent = new Composite(parent, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Form attachments place the label at 5% of the composite, with the field from 5 pixels
		// after the label to 95% of the width.
		parent.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.top = new FormAttachment(5);
		formData.left = new FormAttachment(5);
		Label labelWidget = new Label(parent, SWT.NONE);
		// The form data is stored with setLayoutData, so the form layout applies the label's
		// attachments.
		labelWidget.setLayoutData(formData);
		labelWidget.setText(this.label);
		formData = new FormData();
		formData.left = new FormAttachment(labelWidget, 5);
		formData.right = new FormAttachment(95);
		text = new Text(parent, SWT.BORDER);
		text.setLayoutData(formData);
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evt) {
				value = text.getText();
				// The page is complete only while the field holds at least one character.
				setPageComplete(value.length() > 0);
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
		// Copies a value given before creation into the field on the first show only.
		if (!initialized && visible) {
			initialized = true;
			setValue(value);
		}
		super.setVisible(visible);
	}
}
