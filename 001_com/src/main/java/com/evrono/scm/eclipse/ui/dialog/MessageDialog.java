package com.evrono.scm.eclipse.ui.dialog;

import com.evrono.scm.eclipse.plugin.PluginUtils;

import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Pops up a dialog with a message with various confirmation options
 * depending on the type of the information.
 * The dialog contains various types of standard dialogs.
 */
public class MessageDialog extends org.eclipse.jface.dialogs.MessageDialog
{
    /**
     * Static and mutable; every dialog built through the short constructor takes whatever image is
     * set at that moment.
     */
    public static Image TITLE_IMAGE;

    /**
     * Constructor passing in title, message, and button labels, using TITLE_IMAGE as the title image.
     * 
     * @param shell The parent shell
     * @param title The dialog's title, or <code>null</code> 
     * if none
     * @param message The dialog's message, or <code>null</code> if none
     * @param imageType One of the following values:
     * <ul>
     * <li><code>MessageDialog.NONE</code> for a dialog with no image</li>
     * <li><code>MessageDialog.ERROR</code> for a dialog with an error image</li>
     * <li><code>MessageDialog.INFORMATION</code> for a dialog with an information image</li>
     * <li><code>MessageDialog.QUESTION </code> for a dialog with a question image</li>
     * <li><code>MessageDialog.WARNING</code> for a dialog with a warning image</li>
     * </ul>
     * @param buttonLabels An array of labels for the buttons in the button bar.
     * @param idx The index in the button label array of the default button
     */
    protected MessageDialog(Shell shell, String title, String message, 
        int imageType, String [] buttonLabels, int idx)
    {
        // Uses TITLE_IMAGE in place of a per-call title image.
        super(shell, title, TITLE_IMAGE, message, imageType, buttonLabels, idx);
    }

    /**
     * Constructor passing in title, image, message, and image button labels.
     * 
     * @param shell The parent shell
     * @param dialogTitle The dialog's title, or <code>null</code> 
     * if none
     * @param dialogTitleImage The dialog's title image, or <code>null</code> 
     * if none
     * @param dialogMessage The dialog's message, or <code>null</code> if none
     * @param dialogImageType One of the following values:
     * <ul>
     * <li><code>MessageDialog.NONE</code> for a dialog with no image</li>
     * <li><code>MessageDialog.ERROR</code> for a dialog with an error image</li>
     * <li><code>MessageDialog.INFORMATION</code> for a dialog with an information image</li>
     * <li><code>MessageDialog.QUESTION </code> for a dialog with a question image</li>
     * <li><code>MessageDialog.WARNING</code> for a dialog with a warning image</li>
     * </ul>
     * @param dialogButtonLabels An array of labels for the buttons in the button bar.
     * @param defaultButtonIndex The index in the button label array of the default button
     */
    protected MessageDialog(Shell shell, String dialogTitle, Image dialogTitleImage,
        String dialogMessage, int dialogImageType, String [] dialogButtonLabels, int defaultButtonIndex)
    {
        super(shell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultButtonIndex);
    }

    private static int open(Shell parent, String dialogTitle,
        String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
        int defaultButtonIndex)
    {
        MessageDialog dialog = new MessageDialog(parent, dialogTitle,
            dialogMessage, dialogImageType, dialogButtonLabels, defaultButtonIndex);
        // Blocks until the dialog closes and returns the index of the button pressed.
        return dialog.open();
    }

    /**
     * Opens a dialog in the event thread.
     * 
     * @param dialogTitle The dialog title
     * @param dialogMessage The dialog message
     * @param dialogImageType The dialog image type
     * @param dialogButtonLabels The dialog buttons
     * @param defaultButtonIndex The default button index
     * 
     * @return The selected button index
     */
    private static int open(final String dialogTitle, final String dialogMessage,
        final int dialogImageType, final String [] dialogButtonLabels, final int defaultButtonIndex)
    {
        // A one-element array so the anonymous Runnable can hand its result back to the calling
        // thread.
        final int [] result = new int[1];
        
        // syncExec runs the dialog on the UI thread and waits, so this can be called from any
        // thread.
        PluginUtils.syncExec(new Runnable() {

            @Override
            public void run()
            {
                result[0] = open(PluginUtils.getActiveShell(), dialogTitle, 
                    dialogMessage, dialogImageType, dialogButtonLabels, defaultButtonIndex);
            }
        });
        return result[0];
    }

    /**
     * Opens a dialog based on the severity level.
     * 
     * @param title The dialog title
     * @param message The dialog message
     * @param level The logger level
     */
    public static void open(String title, String message, Level level)
    {
        // Levels other than INFO and WARNING, including FINE or null, open an error dialog.
        if (level == Level.INFO)
        {
            openInformation(title, message);
        }
        else if (level == Level.WARNING)
        {
            openWarning(title, message);
        }
        else
        {
            openError(title, message);
        }
    }

    /**
     * Opens a dialog based on the severity level.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     * @param level The logger level
     */
    public static void open(Shell parent, String title, String message, Level level)
    {
        if (level == Level.INFO)
        {
            openInformation(parent, title, message);
        }
        else if (level == Level.WARNING)
        {
            openWarning(parent, title, message);
        }
        else
        {
            openError(parent, title, message);
        }
    }

    /**
     * Opens an error dialog with the default Shell as parent.
     * 
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openError(String title, String message)
    {
        // Uses the active shell at the time of the call as parent.
        open(title, message, ERROR, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens an error dialog.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openError(Shell parent, String title, String message)
    {
        open(parent, title, message, ERROR, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens a warning dialog with the default Shell as parent.
     * 
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openWarning(String title, String message)
    {
        open(title, message, WARNING, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens a warning dialog.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openWarning(Shell parent, String title, String message)
    {
        open(parent, title, message, WARNING, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens an information dialog with the default Shell as parent.
     * 
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openInformation(String title, String message)
    {
        open(title, message, INFORMATION, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens an information dialog.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     */
    public static void openInformation(Shell parent, String title, String message)
    {
        open(parent, title, message, INFORMATION, new String[] { IDialogConstants.OK_LABEL }, OK);
    }

    /**
     * Opens a warning dialog with Yes|No buttons.
     * 
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the Yes button was selected, false otherwise
     */
    public static boolean openWarningQuestion(String title, String message)
    {
        // Default index 1 makes No the default button; the result is true only when Yes, index 0
        // which equals OK, was pressed.
        if (open(title, message, WARNING, new String[] {
            IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a warning dialog with Yes|No buttons.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the Yes button was selected, false otherwise
     */
    public static boolean openWarningQuestion(Shell parent, String title, String message)
    {
        if (open(parent, title, message, WARNING, new String[] {
            IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a question dialog with Yes|No buttons.
     * 
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the Yes button was selected, false otherwise
     */
    public static boolean openQuestion(String title, String message)
    {
        // Yes is the default here, since the default index is OK, which equals 0.
        if (open(title, message, QUESTION, new String[] {
            IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, OK) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a question dialog with Yes|No buttons.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the Yes button was selected, false otherwise
     */
    public static boolean openQuestion(Shell parent, String title, String message)
    {
        if (open(parent, title, message, QUESTION, new String[] {
            IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, OK) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a warning dialog with OK|Cancel buttons.
     * 
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the OK button was selected, false otherwise
     */
    public static boolean openWarningConfirmation(String title, String message)
    {
        // Cancel is the default button; only pressing OK at index 0 returns true.
        if (open(title, message, WARNING, new String[] {
            IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a warning dialog with OK|Cancel buttons.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the OK button was selected, false otherwise
     */
    public static boolean openWarningConfirmation(Shell parent, String title, String message)
    {
        if (open(parent, title, message, WARNING, new String[] {
            IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 1) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a confirmation dialog with OK|Cancel buttons.
     * 
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the OK button was selected, false otherwise
     */
    public static boolean openConfirmation(String title, String message)
    {
        // OK is the default button here, unlike the warning confirmation.
        if (open(title, message, QUESTION, new String[] {
            IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, OK) == OK)
        {
            return true;
        }
        return false;
    }

    /**
     * Opens a confirmation dialog with OK|Cancel buttons.
     * 
     * @param parent The parent Shell
     * @param title The dialog title
     * @param message The dialog message
     * @return true if the OK button was selected, false otherwise
     */
    public static boolean openConfirmation(Shell parent, String title, String message)
    {
        if (open(parent, title, message, QUESTION, new String[] {
            IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, OK) == OK)
        {
            return true;
        }
        return false;
    }
}
