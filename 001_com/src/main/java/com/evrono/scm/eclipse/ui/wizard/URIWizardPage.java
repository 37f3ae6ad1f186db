package com.evrono.scm.eclipse.ui.wizard;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Implements a wizard page that has a combo allowing entry of URIs
 */
public class URIWizardPage extends WizardPageWithSettings {

	private static final String LIST = "list";
	private String groupLabel;
	private String fieldLabel;
	private boolean initialized;
	private Combo combo;
	private URI uri;

	/**
	 * Constructs a wizard page that prompts for a URI
	 * 
	 * @param groupLabel the text to display in the group label
	 * @param fieldLabel the label to display before the text field
	 */
	public URIWizardPage(String groupLabel, String fieldLabel) {
		super(URIWizardPage.class.getName());
		this.groupLabel = groupLabel;
		this.fieldLabel = fieldLabel;
	}

	/**
	 * Sets the URI to populate the text entry
	 * 
	 * @param uri the URI to display into the text entry field
	 */
	public void setURI(URI uri) {
		// The URI passes through the override hook, so a rejected URI is stored as null and makes
		// the page incomplete.
		this.uri = validate(uri);
		setErrorMessage(null);
		setPageComplete(this.uri != null);
		if (combo != null && !combo.isDisposed()) {
			combo.setText(this.uri == null ? "" : this.uri.toString());
		}
	}

	/**
	 * Returns the URI entered in the text entry field
	 * 
	 * @param store saves the URI to dialog settings if true
	 * @return the URI entered in the text entry field
	 */
	public URI getURI(boolean store) {
		if (uri != null && store) {
			// The set merges the current URI with saved ones, so each URI is stored once; the
			// order of the saved list is not kept.
			Set<String> uriSet = new HashSet<String>();
			uriSet.add(uri.toString());
			IDialogSettings pageSettings = getPageSettings();
			String[] uris = pageSettings.getArray(LIST);
			if (uris != null) {
				for (String s : uris) {
					uriSet.add(s);
				}
			}
			uris = uriSet.toArray(new String[uriSet.size()]);
			pageSettings.put(LIST, uris);
		}
		return uri;
	}

	/**
	 * Override this method to further validate the URI entered in the text entry field
	 * 
	 * @param uri the URI to validate
	 * @return the URI that passed validation
	 */
	protected URI validate(URI uri) {
		return uri;
	}

	/**
	 * Attempts to create the URI from the provided text
	 * 
	 * @param text the text to convert to a URI
	 */
	protected void validate(String text) {
		setErrorMessage(null);
		try {
			// Empty text means no URI and no error; text that fails to parse gives null with an
			// error message.
			uri = text.length() > 0 ? validate(new URI(text)) : null;
		} catch (URISyntaxException use) {
			uri = null;
			setErrorMessage("Invalid URL");
		}
		setPageComplete(uri != null);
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
		parent.setLayout(new GridLayout());
		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(2, false));
		group.setText(groupLabel);
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldLabel);
		combo = new Combo(group, SWT.NONE);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evt) {
				// Each edit, including picking a saved entry, reparses the whole combo text.
				validate(combo.getText());
			}
		});
		// Earlier URIs saved by getURI(true) under the same key fill the combo's drop-down list.
		String[] uris = pageSettings.getArray(LIST);
		if (uris != null) {
			for (String s : uris) {
				combo.add(s);
			}
		}
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!initialized && visible) {
			initialized = true;
			// Sends the stored URI through setURI so the combo text and completion state match it
			// on first show.
			setURI(uri);
		}
		super.setVisible(visible);
	}
}
