/*
 * Supplies icons and labels for the logger tree. Package nodes and loggers get distinct shared
 * icons, and any other element falls back to the default provider.
 */
package com.evrono.scm.eclipse.util.logging;

import com.evrono.scm.eclipse.ui.image.SharedIcon;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides a label provider for loggers and package nodes
 */
public class LoggerLabelProvider extends LabelProvider {

    @Override
    public Image getImage(Object element) {
        Image image = null;
        if (element instanceof LoggerTreeNode) {
            image = SharedIcon.PACKAGE.getImage();
        } else if (element instanceof Logger) {
            image = SharedIcon.BUG.getImage();
        } else {
            image = super.getImage(element);
        }
        return image;
    }

    @Override
    public String getText(Object element) {
        String text = null;
        if (element instanceof Logger) {
            Logger logger = (Logger) element;
            String name = logger.getName();
            // A logger is shown by its last name segment, because the tree path already gives the
            // rest: a.b.Client shows as Client, and a name with no dot is kept whole.
            int index = name.lastIndexOf(".");
            if (index != -1) {
                name = name.substring(index + 1);
            }
            text = name;
        } else if (element instanceof LoggerTreeNode) {
            LoggerTreeNode loggerTreeNode = (LoggerTreeNode) element;
            text = loggerTreeNode.getName();
        } else {
            text = super.getText(element);
        }
        return text;
    }
}
