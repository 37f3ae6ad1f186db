package com.evrono.scm.eclipse.ui.action;

import java.util.logging.Level;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A class for handling menu actions
 */
public abstract class MenuAction extends PluginAction implements IMenuCreator
{
    /**
     * Constructor
     * 
     * @param style bitmask defining whether a selection is required and whether multiple selections are accepted.
     */
    protected MenuAction(int style)
    {
        super(style);
    }

    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#setAction(org.eclipse.jface.action.IAction)
     */
    @Override
    protected void setAction(IAction action)
    {
        super.setAction(action);
        // Registers this object as the menu creator for every action it is bound to.
        action.setMenuCreator(this);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
     */
    @Override
    public final Menu getMenu(Menu parent)
    {
        final Menu menu = new Menu(parent);
        menu.addMenuListener(new MenuAdapter()
        {
            @Override
            public void menuShown(MenuEvent evt)
            {
                // Old items are disposed before filling so repeated openings do not pile up
                // duplicates.
                try {
                    Menu menu = (Menu)evt.getSource();
                    for (MenuItem menuItem : menu.getItems()) {
                        menuItem.dispose();
                    }
                    fillMenu(menu);
                } catch (Exception e) {
                    // A failure in fillMenu is only logged, leaving the menu empty or partly
                    // filled.
                    LOGGER.log(Level.WARNING, e.toString(), e);
                }
            }
        });
        return menu;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
     */
    @Override
    public final Menu getMenu(Control parent)
    {
        // Returns null, so this action supplies no drop-down when hosted on a control such as a
        // toolbar.
        return null;
    }

    /**
     * Fill the menu dynamically upon being selected
     * 
     * @param menu that will be filled
     */
    protected abstract void fillMenu(Menu menu) throws Exception;
}
