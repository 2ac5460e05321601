/*
 * Displays the activity_repalce_pssword layout; onCreate adds nothing beyond what BaseActivity
 * does.
 */
package com.altavio.zhiyou;

import android.os.Bundle;

public class PersonRepalcePassword extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repalce_pssword);
	}
}
