/*
 * A message dialog with a check box that lets the user keep an answer, stored as the dialog's
 * return code in an IProperty. open skips the dialog and replays that code once the property no
 * longer holds its default, and close writes the code when the box is ticked. Static helpers pick
 * the image type, box type, button labels and default button for each kind of dialog. They report
 * true only when the result equals IDialogConstants.OK_ID. Helpers without a Shell run the dialog
 * through PluginUtils.syncExec on the active shell.
 */
package com.evrono.scm.eclipse.property.ui;

import com.evrono.scm.eclipse.plugin.PluginUtils;
import com.evrono.scm.eclipse.property.IProperty;
import com.evrono.scm.eclipse.ui.dialog.MessageDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class adds a "Don't show/ask again" checkbox.<br>
 * User's selection is stored in a specified IProperty.
 * 
 */ 
public class PropertyDialog extends MessageDialog {

    /**
     * The types of check boxes that appear on dialogs.
     */
    public final static int DONT_SHOW = 0;
    public final static int DONT_ASK = 1;
    /**
     * Uses the same label as DONT_ASK, but close does not store a return code of 1 for it.
     */
    public final static int DONT_CONFIRM = 2;

    /**
     * One of the three constants above; only DONT_SHOW changes the check box text.
     */
    private int checkBoxType;
    /**
     * Holds the remembered return code; while it is at its default, the dialog is shown.
     */
    private IProperty property;
    /**
     * Created in createButtonBar and read in close, so close relies on the button bar having been
     * built.
     */
    private Button propertyButton;

    protected PropertyDialog(Shell parent, String title, String message, int imageType, int checkBoxType,
            String[] buttonLabels, int defaultButtonIndex, IProperty property) {
        super(parent, title, message, imageType, buttonLabels, defaultButtonIndex);
        this.checkBoxType = checkBoxType;
        this.property = property;
    }

    /**
     * @see MessageDialog#createButtonBar(Composite)
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spans two columns of the parent's grid so the bar stretches across the dialog.
        gridData.horizontalSpan = 2;
        Composite buttonBar = new Composite(parent, SWT.NONE);
        buttonBar.setLayoutData(gridData);

        // Button Bar's layout
        FormLayout layout = new FormLayout();
        buttonBar.setLayout(layout);

        // Create the buttons
        Control buttons = super.createButtonBar(buttonBar);
        // The standard buttons are built inside this bar and pinned to its top, right and bottom
        // with 5 pixel margins.
        FormData formData = new FormData();
        formData.top = new FormAttachment(0, 5);
        formData.right = new FormAttachment(100, -5);
        formData.bottom = new FormAttachment(100, -5);
        buttons.setLayoutData(formData);

        // Create the check box
        propertyButton = new Button(buttonBar, SWT.CHECK);
        // DONT_ASK and DONT_CONFIRM both get the ask label.
        propertyButton.setText(checkBoxType == DONT_SHOW ? "Don't show again" : "Don't ask again");
        formData = new FormData();
        formData.top = new FormAttachment(0, 5);
        // The check box sits at the left, opposite the buttons, with the same margins.
        formData.left = new FormAttachment(0, 5);
        formData.bottom = new FormAttachment(100, -5);
        propertyButton.setLayoutData(formData);
        return buttonBar;
    }

    /**
     * @see Dialog#open()
     */
    @Override
    public int open() {
        // A non-default property means an earlier answer was stored; for example, if "0" was
        // stored, 0 is returned at once without showing anything. Callers therefore see the same
        // code as the first time.
        return (!property.isDefault() ? property.toInt() : super.open());
    }

    /**
     * @see Dialog#close()
     */
    @Override
    public boolean close() {
        // The user selected the checkbox; a declined confirmation is not remembered
        if ((propertyButton.getSelection())
                && !((getReturnCode() == 1) && (checkBoxType == DONT_CONFIRM))) {
            // Stored as the decimal text of the code, which open reads back with toInt.
            property.set(String.valueOf(getReturnCode()));
        }
        // Closing goes ahead whether or not anything was stored.
        return super.close();
    }

    private static boolean open(Shell parent, String title, String message, int imageType, int checkBoxType,
            String[] buttonLabels, int defaultButtonIndex, IProperty property) {
        PropertyDialog dialog = new PropertyDialog(parent, title, message, imageType, checkBoxType, buttonLabels,
                defaultButtonIndex, property);
        // Only a result equal to OK_ID counts as true; any other code, including a replayed one,
        // gives false.
        if (dialog.open() == IDialogConstants.OK_ID) {
            return true;
        }
        return false;
    }

    private static boolean open(final String title, final String message, final int imageType, final int checkBoxType,
            final String[] buttonLabels, final int defaultButtonIndex, final IProperty property) {
        // A one-element array lets the Runnable hand its answer back, since locals it captures
        // must be final; the array is read after syncExec returns.
        final boolean[] result = new boolean[1];
        PluginUtils.syncExec(new Runnable() {
            @Override
            public void run() {
                // The active shell is fetched inside the Runnable, at the moment it runs.
                result[0] =
                        open(PluginUtils.getActiveShell(), title, message, imageType, checkBoxType, buttonLabels,
                                defaultButtonIndex, property);
            }
        });
        return result[0];
    }

    public static void openError(Shell parent, String title, String message, IProperty property) {
        // A single OK button at index 0 with the show-again box; the boolean result is discarded.
        open(parent, title, message, 1, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static void openError(String title, String message, IProperty property) {
        open(title, message, 1, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static void openWarning(Shell parent, String title, String message, IProperty property) {
        open(parent, title, message, 4, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static void openWarning(String title, String message, IProperty property) {
        open(title, message, 4, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static void openInformation(Shell parent, String title, String message, IProperty property) {
        open(parent, title, message, 2, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static void openInformation(String title, String message, IProperty property) {
        open(title, message, 2, PropertyDialog.DONT_SHOW,
                new String[] {IDialogConstants.OK_LABEL}, 0, property);
    }

    public static boolean openWarningQuestion(Shell parent, String title, String message, IProperty property) {
        // Default index 1 makes No the default for warning questions, while openQuestion uses
        // index 0, Yes.
        return open(parent, title, message, 4, PropertyDialog.DONT_ASK, new String[] {
                IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1, property);
    }

    public static boolean openWarningQuestion(String title, String message, IProperty property) {
        return open(title, message, 4, PropertyDialog.DONT_ASK, new String[] {
                IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1, property);
    }

    public static boolean openQuestion(Shell parent, String title, String message, IProperty property) {
        return open(parent, title, message, 3, PropertyDialog.DONT_ASK, new String[] {
                IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0, property);
    }

    public static boolean openQuestion(String title, String message, IProperty property) {
        return open(title, message, 3, PropertyDialog.DONT_ASK, new String[] {
                IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0, property);
    }

    public static boolean openWarningConfirmation(Shell parent, String title, String message, IProperty property) {
        // Confirmations use OK and Cancel with DONT_CONFIRM. The warning form makes index 1,
        // Cancel, the default, and the plain form uses index 0, OK.
        return open(parent, title, message, 4, PropertyDialog.DONT_CONFIRM, new String[] {
                IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 1, property);
    }

    public static boolean openWarningConfirmation(String title, String message, IProperty property) {
        return open(title, message, 4, PropertyDialog.DONT_CONFIRM, new String[] {
                IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 1, property);
    }

    public static boolean openConfirmation(Shell parent, String title, String message, IProperty property) {
        return open(parent, title, message, 3, PropertyDialog.DONT_CONFIRM, new String[] {
                IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, property);
    }

    public static boolean openConfirmation(String title, String message, IProperty property) {
        return open(title, message, 3, PropertyDialog.DONT_CONFIRM, new String[] {
                IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, property);
    }
}
