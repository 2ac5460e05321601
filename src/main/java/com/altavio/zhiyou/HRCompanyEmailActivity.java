/*
 * Shows the 认证 (certification) screen, titled from code, and closes it when the back area is
 * tapped.
 */
package com.altavio.zhiyou;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HRCompanyEmailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout activityBack;
	private TextView titlinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyemail);
		initView();
	}

	private void initView() {
		activityBack = (RelativeLayout) findViewById(R.id.activityBack);
		activityBack.setOnClickListener(this);
		titlinfo = (TextView) findViewById(R.id.titleInfo);
		titlinfo.setText("认证");
	}

	@Override
	public void onClick(View v) {
		// activityBack is the only view given this listener, so other ids reach the empty default
		// branch.
		switch (v.getId()) {
		case R.id.activityBack:
			finish();
			break;

		default:
			break;
		}
	}

}
