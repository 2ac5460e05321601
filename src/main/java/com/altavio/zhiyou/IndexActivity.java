/*
 * Entry screen for signed-out users, offering login and registration. Login is started for result,
 * and when it returns with result code 301 this screen closes as well. Registration opens identity
 * selection without waiting for a result.
 */
package com.altavio.zhiyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 未登录时的入口：登录或注册
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_student_index);
		// 欢迎页以277请求打开本页，收到277时一起关闭
		setResult(277);
		findViewById(R.id.image_left).setOnClickListener(this);
		findViewById(R.id.image_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:// 登录
			startActivityForResult(new Intent(IndexActivity.this, LoginActivity.class), 301);
			break;
		case R.id.image_right:// 注册：先选择身份
			startActivity(new Intent(IndexActivity.this, ChooseIdentityActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code.
		switch (resultCode) {
		case 301:// 登录页关闭
			finish();
			break;
		default:
			break;
		}
	}
}
