/*
 * Reuses the student job-detail layout as an HR preview with the activity_tail section hidden; the
 * back handler only finishes the activity.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class HrJobPreviewActivity extends BaseActivity{
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_jobs_detail);
		LinearLayout l = (LinearLayout)findViewById(R.id.activity_tail);
		// GONE, not INVISIBLE, so the hidden section also takes no space.
		l.setVisibility(View.GONE);
	}
    /**
     * 返回键
     * @param view
     */
	 public void redback(View view){
	     
	     this.finish();
	 }

    @Override
    public void repeatToLogin( Activity activity ) {
        super.repeatToLogin( activity );
    }
}
