package com.evrono.scm.eclipse.team.history;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.team.ui.history.HistoryPageSource;
import org.eclipse.team.ui.history.IHistoryPageSource;
import org.eclipse.ui.part.Page;

/**
 * The History view's source of pages for the files of projects shared with the RTB provider. The
 * view adapts the provider's file history provider to a page source; RTBFileHistoryProvider hands
 * that to the platform's adapter manager, which finds this factory in plugin.xml.
 */
public class RTBHistoryPageSource extends HistoryPageSource implements IAdapterFactory {

    @Override
    public boolean canShowHistoryFor(Object object) {
        return RTBHistoryPage.getFile(object) != null;
    }

    @Override
    public Page createPage(Object object) {
        return new RTBHistoryPage();
    }

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        return adapterType.isInstance(this) ? adapterType.cast(this) : null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] { IHistoryPageSource.class };
    }
}
