// Stand-in for the pull-to-refresh manager of the app's injection framework (com.android.pc.ioc.view.PullToRefreshManager).
package com.android.pc.ioc.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends the refresh of the lists that are refreshing (see {@link PullToRefreshLayout}); does
 * nothing when none is.
 */
public class PullToRefreshManager {
	private static final PullToRefreshManager INSTANCE = new PullToRefreshManager();
	final List<PullToRefreshLayout> refreshing = new ArrayList<PullToRefreshLayout>();

	public static PullToRefreshManager getInstance() {
		return INSTANCE;
	}

	/** Hides the header of every list refreshed by a pull down. */
	public void onHeaderRefreshComplete() {
		for (PullToRefreshLayout layout : new ArrayList<PullToRefreshLayout>(refreshing)) {
			layout.complete(2);
		}
	}

	/** Hides the footer of every list loading more after a pull up. */
	public void onFooterRefreshComplete() {
		for (PullToRefreshLayout layout : new ArrayList<PullToRefreshLayout>(refreshing)) {
			layout.complete(1);
		}
	}
}
