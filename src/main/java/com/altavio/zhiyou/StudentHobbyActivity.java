/*
 * Shows a form with four text fields (language ability, computer ability, diplomas, hobbies)
 * filled from the launching intent, and sends the edited values to the server when the save area
 * is tapped. onCreate reads the intent extras before initView so the fields can show them.
 * savemessage builds a JSON request carrying the stored token, signs it with an MD5 of the JSON
 * text plus a fixed suffix, and posts both through InterfaceViaVolleys. On the success result code
 * the activity returns result code 333 to its caller and closes.
 */
package com.altavio.zhiyou;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHobbyActivity extends Activity implements View.OnClickListener{
	private EditText english_editview,major_editviews,compter_editview,insert_editview;
	private LinearLayout sharelayout;
	private SharedPreferences share;
	private TextView share_tv,toutou_title;
	/**
	 * onCreate replaces these defaults with intent extras, which are null when the extra is
	 * absent.
	 */
	private String language_ability = "",computer_ability = "",diplomas = "",hobbies = "";
	/**
	 * Signature computed for the most recent save request.
	 */
	private String md5;






	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studenthobby);
		share = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
		hobbies = getIntent().getStringExtra("hobbies");
		diplomas = getIntent().getStringExtra("diplomas");
		language_ability = getIntent().getStringExtra("language_ability");
		computer_ability = getIntent().getStringExtra("computer_ability");
		initView();
	}
	private void initView() {
		english_editview = (EditText) findViewById(R.id.english_editview);
		major_editviews = (EditText) findViewById(R.id.major_editviews);
		compter_editview = (EditText) findViewById(R.id.compter_editview);
		insert_editview = (EditText) findViewById(R.id.insert_editview);
		sharelayout = (LinearLayout)findViewById(R.id.share);
		share_tv = (TextView) findViewById(R.id.share_tv);
		toutou_title = (TextView) findViewById(R.id.toutou_title);
		toutou_title.setText("能力与爱好");
		share_tv.setText("保存");
		// Only the save area is wired to onClick; the back control goes through redback.
		sharelayout.setOnClickListener(this);
		english_editview.setText(language_ability);
		compter_editview.setText(computer_ability);
		major_editviews.setText(diplomas);
		insert_editview.setText(hobbies);
		
	}
	/**
	 * Public with a single View parameter, the signature Android needs for a layout onClick
	 * handler.
	 */
	public void redback(View v)
	{
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			savemessage();
			break;

		default:
			break;
		}
	}
	private void savemessage() {
		Map<String, String> map = new HashMap<>();
		try {
			JSONObject object = new JSONObject();
			object.put("page", "update_ability_experienced");
			object.put("token", share.getString("tokenId", ""));
			object.put("language_ability", english_editview.getText().toString());
			object.put("computer_ability", compter_editview.getText().toString());
			object.put("diplomas", major_editviews.getText().toString());
			object.put("hobbies", insert_editview.getText().toString());
			// The signed text and the sent request both come from toString on the same unchanged
			// object, so they match; putting another field after this line would leave it out of
			// the signature.
			String testmd5 = object.toString() + "YOUR_SIGN_SALT";
			md5 = Md5.MD5(testmd5);
			map.put("request", object.toString());
			map.put("sign", md5);
			InterfaceViaVolleys util = new InterfaceViaVolleys(map, "http://api.example/api_1_1_6/",
					null, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							System.out.println("!===response" + arg0);
							JSONObject json;
							try {
								json = new JSONObject(arg0);
								// getString throws when "result" is missing, which lands in the
								// catch below and shows the failure toast.
								String info = json.getString("result");
								switch (info) {
								// Any other result value is ignored: no toast, and the screen
								// stays open.
								case "UPDATE_ABILITY_EXPREIENCED_OK":
									setResult(333);
									finish();
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(StudentHobbyActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Shows a network message only when the helper reports no mobile
							// connection; every other Volley failure gets the generic failure
							// toast.
							if (!InternetCollectUtil.isMobileConnected(StudentHobbyActivity.this)) {
								Toast.makeText(StudentHobbyActivity.this, "网络连接失败，请检查网络",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(StudentHobbyActivity.this, "请求失败",
										Toast.LENGTH_LONG).show();
							}
						}
					});

			util.stringRequest();
		} catch (JSONException e1) {
			// If building the JSON fails, nothing is sent and the user sees no message.
			e1.printStackTrace();
		}

	}
}
