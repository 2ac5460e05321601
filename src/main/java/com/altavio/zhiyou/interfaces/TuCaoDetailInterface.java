/*
 * Contract for refreshing with a TuCao_Detail object, or refreshing the item at a position.
 */
package com.altavio.zhiyou.interfaces;

import com.lorentzos.swipecards.TuCao_Detail;

/**
 * (刷新tucaodetail)
 *
 */
public interface TuCaoDetailInterface {
	void toRefreshData(TuCao_Detail tucao);

	void refreshFirstItem(int position);
}
