/*
 * Contract for refreshing the item at a given position or reloading data.
 */
package com.altavio.zhiyou.interfaces;

/**
 * (刷新第一个item)
 *
 */
public interface RoastFirstItem {
	void refreshFirstItem(int position);
	void toRefreshData();
}
