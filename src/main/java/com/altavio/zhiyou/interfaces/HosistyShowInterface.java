/*
 * Contract for a single callback that receives an integer flag to show or hide something.
 */
package com.altavio.zhiyou.interfaces;

public interface HosistyShowInterface {
	void isShow(int flag);
}
