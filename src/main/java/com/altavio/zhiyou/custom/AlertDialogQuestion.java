/*
 * Builds a question-type picker dialog in steps: builder() inflates the layout and creates the
 * Dialog, setTitle, setMsg and setPositiveButton fill in the views, and show() displays it.
 * builder() has to run first, because every other method works on the views and the Dialog it
 * creates and would hit a null field otherwise. Tapping a grid cell only calls back into the
 * Context, and only for the interfaces it implements. The tap does not dismiss the dialog; the
 * close image and the positive button do.
 */
package com.altavio.zhiyou.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altavio.zhiyou.R;
import com.altavio.zhiyou.interfaces.IfSendTypeInterface;
import com.altavio.zhiyou.interfaces.RefreshDataInterface;

/**
 * 选择问题类型的提示框：点击类型后通知宿主刷新选中状态并记下要发送类型
 */
public class AlertDialogQuestion {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title2;
	private GridView qes_grid;
	private Button btn_pos_qes;
	private Display display;

	/**
	 * The default display is kept so that builder() can size the dialog from the screen width.
	 */
	public AlertDialogQuestion(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialogQuestion builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialogtwo, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title2 = (TextView) view.findViewById(R.id.txt_title2);
		qes_grid = (GridView) view.findViewById(R.id.qes_grid);
		btn_pos_qes = (Button) view.findViewById(R.id.btn_pos_qes);
		View cancle_dialog_img = view.findViewById(R.id.cancle_dialog_img);
		cancle_dialog_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		qes_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The two checks are independent, and the order matters: the host first refreshes
				// its data for the tapped position, then sendType() runs on the already updated
				// state.
				if (context instanceof RefreshDataInterface) {
					((RefreshDataInterface) context).toRefreshArrayData(position);
				}
				if (context instanceof IfSendTypeInterface) {
					((IfSendTypeInterface) context).sendType();
				}
			}
		});

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The width is 85% of the display width, truncated to int; for example, a 1080 px wide
		// display gives 918 px. The height wraps the content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialogQuestion setTitle(String title) {
		// A null or empty title falls back to the default text, so the title view never stays
		// blank.
		if (TextUtils.isEmpty(title)) {
			txt_title2.setText("提示");
		} else {
			txt_title2.setText(title);
		}
		return this;
	}

	/**
	 * 问题类型的格子
	 */
	public AlertDialogQuestion setMsg(SimpleAdapter adapter) {
		qes_grid.setAdapter(adapter);
		return this;
	}

	public AlertDialogQuestion setPositiveButton(String text,
			final OnClickListener listener) {
		if (TextUtils.isEmpty(text)) {
			btn_pos_qes.setText("确定");
		} else {
			btn_pos_qes.setText(text);
		}
		// The caller's listener runs first and the dialog is dismissed afterwards, so a null
		// listener still closes the dialog.
		btn_pos_qes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
