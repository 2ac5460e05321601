/*
 * Single-field text editor: it takes "type" and "context" extras, prefills the field with the
 * context text and titles the page by type. On save it returns the edited text under "data" with
 * result code 390, 391 or 392 for "internship", "person" or "bumen".
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class StudentModifyCompany extends BaseActivity implements android.view.View.OnClickListener {
	
	private EditText edit_studentmodify;
	private TextView shar_tv,toutou_title;
	private String type,context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentmodifycompany);
		// "type" must be present, since initView and onClick call equals on it.
		type = getIntent().getStringExtra("type");
		context = getIntent().getStringExtra("context");
		initView();
	}
	@Override
	public void repeatToLogin(final Activity activity){
		super.repeatToLogin(activity);
	}
	private void initView() {
		edit_studentmodify = (EditText) findViewById(R.id.edit_studentmodify);
		shar_tv = (TextView) findViewById(R.id.share_tv);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		shar_tv.setText("保存");
		shar_tv.setVisibility(View.VISIBLE);
		shar_tv.setOnClickListener(this);
		edit_studentmodify.setText(context);
		// An unknown type leaves the layout's own title unchanged.
		if(type.equals("internship")){
			toutou_title.setText("公司名称");
		}else if(type.equals("bumen")){
			toutou_title.setText("部门");
		}else if(type.equals("person")){
			toutou_title.setText("职位");
		}
	}

	public void redback(View v) {
		this.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_tv:
			// Each type maps to its own result code, so the caller can tell which field was
			// edited.
			if(type.equals("internship")){
				setResult(390, new Intent().putExtra("data", edit_studentmodify.getText().toString()));
			}else if(type.equals("person")){
				setResult(391, new Intent().putExtra("data", edit_studentmodify.getText().toString()));
			}else if(type.equals("bumen")){
				setResult(392, new Intent().putExtra("data", edit_studentmodify.getText().toString()));				
			}
			// Finishes even when no type matched, in which case no result is set.
			finish();
			break;
		default:
			break;
		}

	}
}
