/*
 * Lets the user pick one of two identities and passes the choice on to registration. istype hides
 * both check images, shows the one for the tapped layout and records the choice in type; onClick
 * reads type when the submit view is tapped and either starts RegisterActivity with it as the
 * "typenumber" extra or, while nothing is chosen, shows a toast asking for a choice. The back
 * layout just finishes the activity.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 身份选择 
 */
public class ChooseIdentityActivity extends Activity implements OnClickListener{

	private TextView subit_date_view,subit_student_view,subit_hr_view;
	private ImageView student_image_view,hr_image_view;
	private RelativeLayout activityBack,student_layout,hr_layout;
	private TextView titlinfo;
	/**
	 * Chosen identity: 0 until a layout is tapped, then 1 for the student layout or 2 for the hr
	 * layout.
	 */
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseindentity);
		initView();
	}
	
	
	private void initView(){
		subit_date_view=(TextView) findViewById(R.id.subit_date_view);
		student_image_view=(ImageView) findViewById(R.id.student_image_view);
		hr_image_view=(ImageView) findViewById(R.id.hr_image_view);
		activityBack=(RelativeLayout) findViewById(R.id.activityBacks);
		titlinfo=(TextView) findViewById(R.id.titleInfos);
		titlinfo.setText("身份选择");
		activityBack.setOnClickListener(this);
		subit_date_view.setOnClickListener(this);
	}
	
	public void istype(View v){
		// Both images are hidden first so at most one check mark is visible; a view with any other
		// id leaves both hidden and type unchanged.
		student_image_view.setVisibility(View.GONE);
		hr_image_view.setVisibility(View.GONE);
		switch (v.getId()){
		case R.id.student_layout:
			student_image_view.setVisibility(View.VISIBLE);
			type=1;
			break;
		case R.id.hr_layout:
			hr_image_view.setVisibility(View.VISIBLE);
			type=2;
			break;
		}
		
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
		case R.id.subit_date_view:
			if(type!=0){
			startActivity(new Intent(ChooseIdentityActivity.this,RegisterActivity.class).putExtra("typenumber", type));
			}else {
				Toast.makeText(this, "请选择身份。", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activityBacks:
			finish();
			break;
		}
		
	}
}
