package com.evrono.scm.eclipse.ui.action;

import java.util.StringTokenizer;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Brings up a view. The "data" parameter from the plug-in.xml can consist of one, two or three strings delimited by a
 * comma: the view id, an optional secondary id and an optional view mode.
 */
public class ShowViewAction extends ExecutableAction
{
    /**
     * Constructor
     */
    public ShowViewAction()
    {
        super(0);
    }
    
    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.ui.action.PluginAction#runAction()
     */
    @Override
    protected void runAction() throws Exception
    {
        String data = getData().toString();
        StringTokenizer st = new StringTokenizer(data, ",");
        // Empty data makes nextToken throw NoSuchElementException, which run() reports.
        String viewId = st.nextToken();
        String secondId = st.hasMoreTokens() ? st.nextToken() : null;
        // A non-numeric third token throws NumberFormatException.
        int mode = st.hasMoreTokens() ? new Integer(st.nextToken()).intValue() : IWorkbenchPage.VIEW_ACTIVATE;
        getWorkbenchWindow().getActivePage().showView(viewId, secondId, mode);
    }
}
