/*
 * A Button that toggles a PopupWindow anchored below itself; clicks do nothing until setPopupView
 * has provided one. showPopup applies the pressed look and calls onShow before showing the window.
 * Every dismissal, whether from hidePopup, a second click or a touch outside, goes through the
 * OnDismissListener. That listener restores the normal look and calls onHide, so looks and
 * callbacks always come in pairs.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.altavio.zhiyou.R;
import com.altavio.zhiyou.adapter.PopupButtonListener;

/**
 * 筛选按钮：点一下在按钮下方弹出 setPopupView 给的内容，再点一下或点外面收起。
 * 弹出时按钮换成 pressBg/pressIcon，收起时换回 normalBg/normalIcon（popupbtn 属性，图标在文字右侧）。
 * 弹出和收起时分别回调 PopupButtonListener 的 onShow 和 onHide。
 */
public class PopupButton extends Button {

	private int normalBg;
	private int pressBg;
	private int normalIcon;
	private int pressIcon;
	private PopupWindow popupWindow;
	private PopupButtonListener listener;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.popupbtn);
		// An id of 0 means the attribute is missing; setPress then leaves the current background
		// or icon unchanged.
		normalBg = a.getResourceId(R.styleable.popupbtn_normalBg, 0);
		pressBg = a.getResourceId(R.styleable.popupbtn_pressBg, 0);
		normalIcon = a.getResourceId(R.styleable.popupbtn_normalIcon, 0);
		pressIcon = a.getResourceId(R.styleable.popupbtn_pressIcon, 0);
		a.recycle();
		// The normal look is applied once at construction, before any popup exists.
		setPress(false);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow == null) {
					return;
				}
				if (popupWindow.isShowing()) {
					hidePopup();
				} else {
					showPopup();
				}
			}
		});
	}

	public void setListener(PopupButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置弹出的内容，宽度铺满窗口，高度随内容
	 */
	public void setPopupView(View view) {
		// Each call builds a new window that fills the width and wraps its content in height.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable together with outside-touchable lets a touch outside the window dismiss it,
		// which also runs the dismiss listener below.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setPress(false);
				if (listener != null) {
					listener.onHide();
				}
			}
		});
	}

	private void showPopup() {
		setPress(true);
		if (listener != null) {
			listener.onShow();
		}
		// The window opens directly below this button, aligned to its left edge.
		popupWindow.showAsDropDown(this);
	}

	public void hidePopup() {
		// Does nothing when no popup was set or it isn't showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void setPress(boolean press) {
		int bg = press ? pressBg : normalBg;
		if (bg != 0) {
			setBackgroundResource(bg);
		}
		int icon = press ? pressIcon : normalIcon;
		if (icon != 0) {
			// The icon goes to the right slot with its intrinsic bounds, and the other three slots
			// are cleared.
			setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
	}
}
