/*
 * Callbacks a comment-area popup uses to report showing and hiding.
 */
package com.altavio.zhiyou.adapter;

/**
 * 评论区按键事件开启的,关闭的监听
 * 
 */
public interface PopupButtonListener {
	
	public void onShow();
	public void onHide();

}
