/*
 * Contract for refreshing data, either for one list position or all data.
 */
package com.altavio.zhiyou.interfaces;

/**
 * (刷新数据)
 *
 */
public interface RefreshDataInterface {
	void toRefreshArrayData(int position);
	void toRefreshData();
}
