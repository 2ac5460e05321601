/*
 * Provides a fragment for an HR host screen that inflates the fragment_mine layout and opens the
 * private "saveInfo" preferences file. It sets up no views or listeners beyond that, and its click
 * handler does nothing.
 */
package com.altavio.zhiyou.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.util.ContextUtil;

public class HAddFragment extends Fragment implements View.OnClickListener{
private Activity hActivity;
private ContextUtil contextUtil;
private Handler handler;
private SharedPreferences share;
private SharedPreferences.Editor sedit = null;
private View view;


@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	// The host must be an HRIndexActivity, or this cast throws ClassCastException.
	hActivity = (HRIndexActivity) activity;
	contextUtil = new ContextUtil(activity);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragment_mine, null);
	// Runs after onAttach, which has already set hActivity.
	share = hActivity.getSharedPreferences("saveInfo",
			Context.MODE_PRIVATE);
	
	return view;
}

@Override
public void onClick(View v) {
}


}
