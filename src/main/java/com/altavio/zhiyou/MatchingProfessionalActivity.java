/*
 * Shows a list of maps passed in by the caller and returns the tapped row. onCreate replaces
 * sublist with the serializable "sublist" from the intent's "data" bundle, and the adapter
 * displays it. A tap returns result 367 with that row's school_name as data and major_id as data2.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavio.zhiyou.adapter.StudentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchingProfessionalActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private List<Map<String, String>> sublist = new ArrayList<Map<String,String>>() ;
	private ListView professional_lv ;
	private StudentAdapter adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchingprofessional);
		// The caller must supply the "data" bundle. The cast is unchecked, so wrong element types
		// only show up when rows are read.
		sublist = (List<Map<String, String>>) getIntent().getBundleExtra("data").getSerializable("sublist");
		System.out.println("!===sublist"+sublist.toString());
		initview();
	}
	@Override
	public void repeatToLogin(Activity act) {
		super.repeatToLogin(act);
	}
	private void initview() {
		professional_lv = (ListView) findViewById(R.id.professional_lv);
		professional_lv.setOnItemClickListener(this);
		adapter = new StudentAdapter(this, sublist);
		professional_lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("!==="+sublist.get(position).get("school_name")+sublist.get(position).get("major_id"));
		setResult(367,new Intent().putExtra("data", sublist.get(position).get("school_name")).putExtra("data2", sublist.get(position).get("major_id")));
		finish();
	}
}
