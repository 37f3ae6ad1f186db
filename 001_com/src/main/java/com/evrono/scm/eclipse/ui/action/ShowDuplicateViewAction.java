/*
 * Extends the view action by appending a running count, kept per data string, as an extra
 * comma-separated token.
 */
package com.evrono.scm.eclipse.ui.action;

import java.util.HashMap;

/**
 * Allows for the ability to show duplicate views
 */
public class ShowDuplicateViewAction extends ShowViewAction
{
    /**
     * The map is static, so counts are shared by every instance and keyed by the raw data string.
     */
    private static final HashMap<String, Integer> map = new HashMap<String, Integer>();
    
    /*
     * (non-Javadoc)
     * @see com.evrono.scm.eclipse.ui.action.ExecutableAction#getData()
     */
    @Override
    protected Object getData()
    {
        String data = super.getData().toString();
        Integer id = map.get(data);
        if (id == null) {
            id = Integer.valueOf(0);
        }
        // For data "v", the first call stores 1 and returns "v,1"; the next call returns "v,2".
        id = Integer.valueOf(id.intValue() + 1);
        map.put(data, id);
        return data + "," + String.valueOf(id);
    }
}
