/*
 * Runs the HR talent-library search screen. It inflates the search layout, hides the back control,
 * and shows a first-run guide once. Tapping the city row opens a city picker. Tapping the button
 * opens the search-result screen with the typed text and the chosen city. Both screens report back
 * through onActivityResult, which updates the city fields shared by the two click handlers, the
 * city label and the search box.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.swipeview.ListData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.Screen_Talent_Activity;
import com.altavio.zhiyou.Step_One_Activity;
import com.altavio.zhiyou.StudentIndusySelectCityActivity;
import com.altavio.zhiyou.adapter.Hr_Talent_Adapter;
import com.altavio.zhiyou.custom.ClearEditText;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.ArrayList;
import java.util.HashMap;

public class HTalentFragment extends Fragment {

	private PullToRefreshListView hrLvListView;
	private Activity hActivity;
	private InterfaceViaVolleys interfaceViaVolleys;
	private Hr_Talent_Adapter adapter;
	private ContextUtil contextUtil;
	private Handler handler;
	private HashMap<String, String> map;
	private ArrayList<String> keyList;
	private ArrayList<ListData> tList0;
	private ClearEditText talent_exit;
	private TextView city_tv;
	private SharedPreferences share;
	private SharedPreferences.Editor sedit = null;
	private String city_name;
	private String city_id;
	private RelativeLayout back_index_new_house;
	private int pageNum = 1;
	private Button tButton;
	private TextView fg_hr_nodata_tv;
	private String serach_content,editContent_temp;
	private View view;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only attach to HRIndexActivity; any other host throws
		// ClassCastException here.
		this.hActivity=(HRIndexActivity) activity;
		contextUtil=new ContextUtil(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_screen_talent,null);
		TextView toutou_title = (TextView) view.findViewById(R.id.toutou_title);
		toutou_title.setText("人才库");
		city_tv = (TextView) view.findViewById(R.id.city_tv);
		talent_exit = (ClearEditText) view.findViewById(R.id.tlent_exit);
		tButton = (Button) view.findViewById(R.id.talent_btn);

		// This local LinearLayout shadows the RelativeLayout field of the same name, so that field
		// is not assigned here.
		LinearLayout back_index_new_house = (LinearLayout) view
				.findViewById(R.id.back_index_new_house);
		ImageView down_img = (ImageView) view.findViewById(R.id.down_img);
		down_img.setImageResource(R.drawable.arrow_down_shop);
		back_index_new_house.setVisibility(View.GONE);
		
		LinearLayout city_ll = (LinearLayout) view.findViewById(R.id.city_ll);
		
		city_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(hActivity,StudentIndusySelectCityActivity.class);
				// onActivityResult switches on the result code, not this request code, so the
				// picker's answer is handled only if it returns result code 301.
				startActivityForResult(intent, 6666);
			}
		});
		
		tButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank query shows a toast instead of searching. If no city has been picked
				// yet, city_id and city_name go out as null extras.
				if(!TextUtils.isEmpty(talent_exit.getText().toString())){
					Intent intent = new Intent(hActivity,Screen_Talent_Activity.class);
					intent.putExtra("city_id", city_id);
					intent.putExtra("city_name", city_name);
					intent.putExtra("serach_content", talent_exit.getText().toString());
					// The result screen must finish with result code 1113 for its title and city
					// to be restored below.
					startActivityForResult(intent, 1113);
				}else{
					Toast.makeText(hActivity, "数据不能为空", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		share = hActivity.getSharedPreferences("saveInfo", 0);

		// The default of true makes the guide appear on the first run. Committing false right
		// after launching it keeps it from showing again.
		if (share.getBoolean("userFist", true)) {
			// 展示新手引导
			Intent intent = new Intent(hActivity,
					Step_One_Activity.class);
			startActivity(intent);
			share.edit().putBoolean("userFist", false).commit();
		}

		return view;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both handled codes read extras from data, so a screen returning 301 or 1113 must supply
		// a result Intent. Any other code, such as a cancel, is ignored.
		switch (resultCode) {
		case 301:
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			// An empty or missing name leaves the previous label, while city_id is still
			// overwritten.
			if(!TextUtils.isEmpty(city_name)){
				city_tv.setText(city_name);
			}
			break;
		case 1113:
			String title=data.getStringExtra("title");
			talent_exit.setText(title);
			city_id = data.getStringExtra("city_id");
			city_name = data.getStringExtra("city_name");
			
			if(!TextUtils.isEmpty(city_name)){
				city_tv.setText(city_name);
			}
			if (!TextUtils.isEmpty(talent_exit.getText().toString())){
				// Moves the cursor to the end of the restored text, for example to 5 for a
				// 5-character title.
				talent_exit.setSelection(talent_exit.getText().toString().length());
			}
			break;
		default:
			break;
		}
	}

}
