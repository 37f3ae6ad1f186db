package com.evrono.scm.eclipse.ui.wizard;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Implements a wizard page that has an editable text area
 */
public class TextAreaWizardPage extends WizardPageWithSettings {

	private boolean initialized;
	private Text text;
	private String value;

	/**
	 * Constructs an wizard page that displays text in a text area
	 */
	public TextAreaWizardPage() {
		super(TextAreaWizardPage.class.getName());
	}

	/**
	 * @param value the text to display
	 */
	public void setValue(String value) {
		this.value = value;
		// A null value shows as an empty area and is still stored as null.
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
		// The text area is the page control itself, so no extra composite wraps it.
		text = new Text(parent, SWT.BORDER | SWT.WRAP);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evt) {
				// This page never changes completion state, so an empty area does not block the
				// wizard.
				value = text.getText();
			}
		});
		return text;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Pushes the stored value into the widget on the first show only, because it may have been
		// set before the widget existed.
		if (!initialized && visible) {
			initialized = true;
			setValue(value);
		}
		super.setVisible(visible);
	}
}
