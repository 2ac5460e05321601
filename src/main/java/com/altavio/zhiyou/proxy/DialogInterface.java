/*
 * Contract for one callback that passes back an untyped data object.
 */
package com.altavio.zhiyou.proxy;

public interface DialogInterface {
	void updateData(Object obj);
}
