// 替身: 应用所用注入框架的上下拉刷新管理 (com.android.pc.ioc.view.PullToRefreshManager)
package com.android.pc.ioc.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 结束正在刷新的列表的刷新(见 {@link PullToRefreshLayout}); 没有正在刷新的列表时什么也不做
 */
public class PullToRefreshManager {
	private static final PullToRefreshManager INSTANCE = new PullToRefreshManager();
	final List<PullToRefreshLayout> refreshing = new ArrayList<PullToRefreshLayout>();

	public static PullToRefreshManager getInstance() {
		return INSTANCE;
	}

	/** 藏起每个下拉刷新中的列表的头部 */
	public void onHeaderRefreshComplete() {
		for (PullToRefreshLayout layout : new ArrayList<PullToRefreshLayout>(refreshing)) {
			layout.complete(2);
		}
	}

	/** 藏起每个上拉加载中的列表的底部 */
	public void onFooterRefreshComplete() {
		for (PullToRefreshLayout layout : new ArrayList<PullToRefreshLayout>(refreshing)) {
			layout.complete(1);
		}
	}
}
