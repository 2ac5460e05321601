/*
 * Builds a bottom sheet in stages: the constructor reads the screen, builder() inflates the layout
 * and creates the dialog, the setters and addSheetItem record options, and show() turns the
 * recorded items into rows just before display. builder() must run before setTitle, setCancelable,
 * setCanceledOnTouchOutside or show, because those touch the views and the dialog it creates.
 * Items may be added at any time before show. Each row's click reports its number to the listener
 * and then closes the sheet.
 */
package com.altavio.zhiyou.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项菜单，选项的序号从1开始
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	private boolean showTitle = false;
	private List<SheetItem> sheetItemList;
	private Display display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Pinning the dialog to the bottom-left with zero offsets, together with the screen-wide
		// minimum width, makes the sheet span the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItems 选项文字，依次排列
	 * @param color 选项文字颜色
	 * @param listener 点击选项的回调，which 从1开始
	 */
	public ActionSheetDialog addSheetItem(String[] strItems, SheetItemColor color,
			OnSheetItemClickListener listener) {
		// Items from repeated calls add up in call order and share one numbering, so the second
		// call's first item follows the first call's last. Each item keeps its own color and
		// listener.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		for (int i = 0; i < strItems.length; i++) {
			sheetItemList.add(new SheetItem(strItems[i], color, listener));
		}
		return this;
	}

	/**
	 * 设置条目布局
	 */
	private void setSheetItems() {
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// Rows are rebuilt from scratch, so a second show() does not add them twice.
		lLayout_content.removeAllViews();
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);

		int size = sheetItemList.size();
		// 条目过多时控制高度
		if (size >= 7) {
			// From seven items up, the scroll area is capped at half the screen height, for
			// example 960 on a 1920-pixel screen, and the rest scrolls.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
					.getLayoutParams();
			params.height = display.getHeight() / 2;
			sLayout_content.setLayoutParams(params);
		}

		float scale = context.getResources().getDisplayMetrics().density;
		// Converts 45 dp to pixels with rounding; at density 2.0 this is (int) 90.5 = 90.
		int height = (int) (45 * scale + 0.5f);
		// 循环添加条目，序号从1开始
		for (int i = 1; i <= size; i++) {
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			String strItem = sheetItem.name;
			SheetItemColor color = sheetItem.color;
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			// A one-pixel divider goes above every item except the first, which gets one only when
			// a title sits above it.
			if (i > 1 || showTitle) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.alertdialog_line));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}

			TextView textView = new TextView(context);
			// A null or empty label becomes empty text.
			textView.setText(TextUtils.isEmpty(strItem) ? "" : strItem);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			textView.setTextColor(context.getResources().getColor(color.getColorId()));
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismissal, and a null listener still closes the
					// sheet.
					if (listener != null) {
						listener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		public SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Only one color is defined; its id names a color resource that is resolved when the row
		 * is built.
		 */
		Blue(R.color.actionsheet_blue);

		private int colorId;

		private SheetItemColor(int colorId) {
			this.colorId = colorId;
		}

		public int getColorId() {
			return colorId;
		}
	}
}
