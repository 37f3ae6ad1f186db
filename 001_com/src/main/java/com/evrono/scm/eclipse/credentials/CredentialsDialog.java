/*
 * A login dialog that collects a user name and password for a URI and writes them into the name
 * and password callbacks it was given. The shell title shows the URI, and the title image and logo
 * are created from descriptors and disposed along with the widgets that show them. JFace builds
 * the dialog area before the button bar, so the text fields already exist when the OK button is
 * renamed Login and the default name is filled in. Login stays enabled only while the name field
 * is non-empty. On OK, the field contents are copied into the callbacks before the dialog closes.
 */
package com.evrono.scm.eclipse.credentials;

import java.net.URI;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Defines a credentials dialog
 */

public class CredentialsDialog extends Dialog
{
    private URI uri;
    private ImageDescriptor logoDescriptor;
    private ImageDescriptor titleDescriptor;
    /**
     * Supplies the name prompt and the default name, and receives the typed name on OK.
     */
    private NameCallback nameCallback;
    private PasswordCallback passwordCallback;
    /**
     * Created in createDialogArea and read in createButtonsForButtonBar, so it depends on the
     * dialog area being built first.
     */
    private Text nameText;
    private Text passwordText;
    private Button loginButton;

    /**
     * Constructs an instance of this class
     * 
     * @param parentShell The parent shell
     * @param uri The associated credentials uri
     * @param logoDescriptor The image descriptor of the logo
     * @param titleDescriptor The image descriptor of the title bar
     * @param callbacks The callbacks which should first be NameCallback and then PasswordCallback
     */
    public CredentialsDialog(Shell parentShell, URI uri, ImageDescriptor logoDescriptor,
            ImageDescriptor titleDescriptor, Callback[] callbacks)
    {
        super(parentShell);
        this.uri = uri;
        this.logoDescriptor = logoDescriptor;
        this.titleDescriptor = titleDescriptor;
        // The callbacks must hold a NameCallback at index 0 and a PasswordCallback at index 1. Any
        // other order fails the cast, and a shorter array fails the index.
        this.nameCallback = (NameCallback) callbacks[0];
        this.passwordCallback = (PasswordCallback) callbacks[1];
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // The OK button only exists after super has built the button bar, so it is fetched and
        // relabelled here.
        this.loginButton = getButton(IDialogConstants.OK_ID);
        this.loginButton.setText("Login"); //$NON-NLS-1$
        // Setting the default name here, not in createDialogArea, matters because setText fires
        // the modify listener, and that listener uses loginButton, which is still null before this
        // method.
        if (this.nameCallback.getDefaultName() != null)
        {
            this.nameText.setText(this.nameCallback.getDefaultName());
        }
        // Needed because with no default name the listener never fires. The initial state would
        // then not reflect the empty field, which must disable Login.
        this.loginButton.setEnabled(this.nameText.getText().length() != 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The window title is the full URI string.
        getShell().setText(this.uri.toString());
        // createImage allocates a graphics resource that the caller owns, so it is disposed in the
        // shell's dispose listener below.
        final Image titleImage = this.titleDescriptor.createImage();
        getShell().setImage(titleImage);
        getShell().addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent evt)
            {
                titleImage.dispose();
            }
        });
        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Three columns. The logo fills column one across three rows, and each following row puts
        // a label in column two and a field in column three.
        composite.setLayout(new GridLayout(3, false));
        GridData gd = new GridData();
        gd.verticalSpan = 3;
        Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(gd);
        final Image logoImage = this.logoDescriptor.createImage();
        label.setImage(logoImage);
        label.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent evt)
            {
                logoImage.dispose();
            }
        });

        // Constant sized label in order to stabilize the dialog layout
        label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

        gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
        // Gives column three a width of at least 150 pixels, so the text fields don't collapse.
        gd.widthHint = 150;
        label = new Label(composite, SWT.NONE);
        label.setLayoutData(gd);

        label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText(this.nameCallback.getPrompt());
        this.nameText = new Text(composite, SWT.BORDER);
        this.nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Re-checks Login's enablement on every edit. For example, clearing the name disables the
        // button and typing one character enables it again.
        this.nameText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent evt)
            {
                CredentialsDialog.this.loginButton.setEnabled(CredentialsDialog.this.nameText
                        .getText().length() != 0);
            }
        });

        label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText(this.passwordCallback.getPrompt());
        // SWT.PASSWORD masks the typed characters.
        this.passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
        this.passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return composite;
    }

    @Override
    public void okPressed()
    {
        // Fields are read before super.okPressed, because that call closes the dialog and disposes
        // these widgets.
        this.nameCallback.setName(this.nameText.getText());
        // An empty password field yields an empty char array, not null.
        this.passwordCallback.setPassword(this.passwordText.getText().toCharArray());
        super.okPressed();
    }
}
