/*
 * Contract for one no-argument callback that reports which send type applies.
 */
package com.altavio.zhiyou.interfaces;

/**
 * (发送信息类型)
 *
 */
public interface IfSendTypeInterface {
	void sendType();
}
