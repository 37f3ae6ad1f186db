/*
 * Opens the non-blocking logger dialog whenever the action runs, through LoggerDialog.show.
 */
package com.evrono.scm.eclipse.util.logging;

import com.evrono.scm.eclipse.ui.action.ExecutableAction;

public class LoggerDialogAction extends ExecutableAction {

    public LoggerDialogAction() {
        super(0);
    }

    @Override
    protected void runAction() {
        LoggerDialog.show();
    }
}
