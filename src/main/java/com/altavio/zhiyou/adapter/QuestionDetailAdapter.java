/*
 * Feeds a list with one question header row followed by one row per answer in a QuestionDetail,
 * and lets the user vote on each answer. getCount and getItemViewType split the positions: 0 is
 * the header, and position n≥1 shows answer n−1. getView inflates or reuses a layout for each type
 * through view holders, binds text, avatar and vote icons, and attaches click handlers that post a
 * signed "add_praise" request with the constructor's token. Each response updates that answer's
 * flags and counters in the shared QuestionDetail and in the captured row views, then calls the
 * host activity's toRefreshData.
 */
package com.altavio.zhiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.QuestionDetail;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.StudentQuestionDetailActivity;
import com.altavio.zhiyou.custom.ExpandableTextView;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two row types share one list: a header built from the question's own fields and answer rows
 * indexed by position − 1. Vote state lives in the answer objects, so rebinding a row later shows
 * whatever the last response handler wrote there.
 */
public class QuestionDetailAdapter extends BaseAdapter{

	/**
	 * Source of every row and the object that the vote handlers change in place; getCount, the
	 * header binding and all answer lookups read from it.
	 */
	private QuestionDetail questionDetail;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The same object as mContext, kept as the concrete activity type so the success branches can
	 * call toRefreshData on it.
	 */
	private StudentQuestionDetailActivity activity;

	Bitmap iconBitmap;

	/**
	 * View references for the header row, cached on the row view through setTag so a recycled
	 * header skips the findViewById calls.
	 */
	public class ViewHolder1 {
		TextView activity_invitation_ask_item_question_tv;
		TextView activity_invitation_ask_item_question_tv_detail;
		TextView activity_invitation_ask_item_answer;
		TextView activity_invitation_ask_item_time;
		TextView activity_invitation_ask_item_browse;
		TextView activity_invitation_company_askque;
		private TextView activity_invitation_ask_item_answer_tv;
	}

	/**
	 * View references for one answer row. A reused row view returns the same instance through
	 * getTag, so fields such as imageContainer carry over from the answer that used the view
	 * before.
	 */
	public class ViewHolder2 {

		public ExpandableTextView mExpandableTextView;
		private ImageView commend_center_question_head;
		private LinearLayout qes_praise_ll;
		private LinearLayout stamp_ll;
		private TextView commend_center_name_tv;
		private TextView commend_center_company_tv;
		private TextView commend_center_job_tv;
		private TextView praise_tv;
		private TextView stamp_tv;
		private ImageView praise_img;
		private ImageView stamp_img;
		/**
		 * Pending or finished avatar load for this row's current answer; getView cancels it before
		 * starting a new load on a recycled view.
		 */
		private ImageLoader.ImageContainer imageContainer;

	}

	final int VIEW_TYPE = 3;
	/**
	 * getItemViewType returns only these two values, and getViewTypeCount reports 2 to match, so
	 * the list keeps separate recycle pools and never hands a header view to an answer row.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	// 最多显示的行数
	int maxDescripLine = 3;

	// Holder of the most recently bound answer row
	ViewHolder2 holder2 = null;

	/**
	 * The context must be a StudentQuestionDetailActivity, because the cast in the last line
	 * throws ClassCastException for any other context. The token is stored and sent with every
	 * vote request.
	 */
	public QuestionDetailAdapter(QuestionDetail questionDetail, Context context,
			String tooken) {
		this.questionDetail = questionDetail;
		this.mContext = context;
		this.tooken = tooken;
		// "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE, so this
		// returns the context's LayoutInflater.
		mInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		activity = (StudentQuestionDetailActivity) context;
	}

	@Override
	public int getCount() {
		// One extra row for the question header: with 4 answers the list has 5 rows, row 0 being
		// the header and rows 1–4 showing answers 0–3. An empty answer list still yields the
		// header, and a null list throws here.
		return questionDetail.getAnswer().size()+1;

	}

	@Override
	public int getItemViewType(int position) {

		// Only position 0 is the header; every later position is an answer row, which getView maps
		// to answer index position − 1.
		return position == 0 ? TYPE_1 : TYPE_2;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object; getView reads the answer list
		// directly by position and never calls getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Handed to each ExpandableTextView together with the answer index, so that whatever collapse
	 * state the view records stays tied to an answer rather than to a recycled row view.
	 */
	private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();// 折叠状态记录

	/**
	 * Creates or reuses a row view for the type, binds it, and for answer rows installs the two
	 * vote click handlers. Handlers capture this call's position and holder, so a click acts on
	 * the answer shown when the row was last bound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		int type = getItemViewType(position);

		// A null convertView means nothing can be recycled: the type's layout is inflated and a
		// new holder is filled and stored with setTag. Otherwise the holder comes back from the
		// tag, which is valid because the list only recycles views within the same type.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = mInflater.inflate(
						R.layout.activity_invitation_ask_item, parent, false);
				holder1 = new ViewHolder1();
				holder1.activity_invitation_ask_item_question_tv = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_question_tv);
				holder1.activity_invitation_company_askque = (TextView) convertView
						.findViewById(R.id.activity_invitation_company_askque);
				holder1.activity_invitation_ask_item_question_tv_detail = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_question_tv_detail);
				holder1.activity_invitation_ask_item_time = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_time);
				holder1.activity_invitation_ask_item_answer = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_answer);
				holder1.activity_invitation_ask_item_browse = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_browse);
				holder1.activity_invitation_ask_item_answer_tv = (TextView) convertView
						.findViewById(R.id.activity_invitation_ask_item_answer_tv);

				convertView.setTag(holder1);

				break;
			case TYPE_2:
				convertView = mInflater.inflate(
						R.layout.activity_invitation_ask_item_center, parent,
						false);
				holder2 = new ViewHolder2();
				holder2.mExpandableTextView = (ExpandableTextView) convertView
						.findViewById(R.id.expand_text_view);
				holder2.commend_center_name_tv = (TextView) convertView
						.findViewById(R.id.commend_center_name_tv);
				holder2.commend_center_company_tv = (TextView) convertView
						.findViewById(R.id.commend_center_company_tv);
				holder2.commend_center_job_tv = (TextView) convertView
						.findViewById(R.id.commend_center_job_tv);
				holder2.commend_center_question_head = (ImageView) convertView
						.findViewById(R.id.commend_center_question_head);
				holder2.praise_tv = (TextView) convertView
						.findViewById(R.id.praise_tv);
				holder2.stamp_tv = (TextView) convertView
						.findViewById(R.id.stamp_tv);
				holder2.praise_img = (ImageView) convertView
						.findViewById(R.id.praise_img);
				holder2.stamp_img = (ImageView) convertView
						.findViewById(R.id.stamp_img);
				holder2.qes_praise_ll = (LinearLayout) convertView
						.findViewById(R.id.qes_praise_ll);
				holder2.stamp_ll = (LinearLayout) convertView
						.findViewById(R.id.stamp_ll);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				// This cast is valid because the list only passes a convertView created for the
				// same view type.
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				// Writes into the shared field; the final local declared in the binding step below
				// takes its value from here.
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			holder1.activity_invitation_ask_item_question_tv
					.setText(questionDetail.getDescription());
			// Shows the first tag's name as a label. An empty tag list makes get(0) throw, and a
			// null list throws as well; the catch hides the label, so the header shows no tag area
			// instead of failing.
			try {
				holder1.activity_invitation_company_askque
						.setVisibility(View.VISIBLE);

				if (!"[]".equals(questionDetail.getTag())) {
					holder1.activity_invitation_company_askque
							.setText(questionDetail.getTag().get(0)
									.getTag_name());
				}
			} catch (Exception e) {
				holder1.activity_invitation_company_askque
						.setVisibility(View.GONE);
			}

			// The supplement text and its companion label appear or disappear together; both get
			// VISIBLE again when data is present, because a recycled header may have been hidden
			// before.
			if (TextUtils.isEmpty(questionDetail.getSupplement())) {
				holder1.activity_invitation_ask_item_question_tv_detail
						.setVisibility(View.GONE);
				holder1.activity_invitation_ask_item_answer_tv
						.setVisibility(View.GONE);
			} else {
				holder1.activity_invitation_ask_item_answer_tv
						.setVisibility(View.VISIBLE);
				holder1.activity_invitation_ask_item_question_tv_detail
						.setVisibility(View.VISIBLE);
				holder1.activity_invitation_ask_item_question_tv_detail
						.setText(questionDetail.getSupplement());
			}

			// Create_time goes through getTime2, so it must be a numeric string of seconds since
			// the epoch; anything else throws from getView.
			holder1.activity_invitation_ask_item_time.setText("最后发表 "
					+ getTime2(questionDetail.getCreate_time()));
			holder1.activity_invitation_ask_item_answer.setText("答案 "
					+ questionDetail.getAnswer_count());
			holder1.activity_invitation_ask_item_browse.setText("浏览 "
					+ questionDetail.getBrowse());

			break;
		case TYPE_2:
			// Final local copy of the field so the click and response handlers below keep this
			// row's holder; the field itself is overwritten each time another answer row is
			// created or reused.
			final ViewHolder2 holder2 = this.holder2;

			// Answer content goes to the expandable view with index position − 1; for position 3
			// that is answer 2 and key 2 in mConvertTextCollapsedStatus.
			holder2.mExpandableTextView.setConvertText(
					mConvertTextCollapsedStatus, position - 1, questionDetail
							.getAnswer().get(position - 1).getContent());

			holder2.commend_center_name_tv.setText(questionDetail.getAnswer()
					.get(position - 1).getFull_name() + " | ");
			holder2.commend_center_company_tv.setText(questionDetail.getAnswer()
					.get(position - 1).getOrganize()
					+ " | ");
			holder2.commend_center_job_tv.setText(questionDetail.getAnswer()
					.get(position - 1).getRole());
			holder2.praise_tv.setText(questionDetail.getAnswer()
					.get(position - 1).getPraise() + "");
			holder2.stamp_tv.setText(questionDetail.getAnswer()
					.get(position - 1).getOpposing() + "");

			// Image loading goes through the app's shared ImageLoader, which serves cached avatars
			// and fetches missing ones.
			ImageLoader imageLoader = ImageCacheManager.getInstance()
					.getImageLoader();
			// Cancelling the earlier load of a recycled row keeps a slow response for the previous
			// answer from landing in this row's avatar.
			if (holder2.imageContainer != null) {
				holder2.imageContainer.cancelRequest();
			}
			// The avatar address is a fixed prefix plus the answer's avatar image id. The listener
			// shows touxiang while loading and on error, and the returned container is kept for a
			// later cancel.
			holder2.imageContainer = imageLoader.get(
					"http://api.example/file/header/"
							+ questionDetail.getAnswer().get(position - 1)
									.getAvatar_image_id(), ImageLoader
							.getImageListener(
									holder2.commend_center_question_head,
									R.drawable.touxiang, R.drawable.touxiang));

			// Like value 1 shows the filled praise icon and 0 the empty one; any other value
			// leaves the background unchanged, so a recycled row can keep the previous answer's
			// icon.
			if (1 == questionDetail.getAnswer().get(position - 1).getLike()) {
				holder2.praise_img.setBackgroundResource(R.drawable.support_true);
			} else if (questionDetail.getAnswer().get(position - 1).getLike() == 0) {
				holder2.praise_img
						.setBackgroundResource(R.drawable.support_false);
			}
			// Step follows the same rule as like: 1 shows the filled stamp icon, 0 the empty one,
			// and other values change nothing.
			if (1 == questionDetail.getAnswer().get(position - 1).getStep()) {
				holder2.stamp_img.setBackgroundResource(R.drawable.stamp_true);
			} else if (questionDetail.getAnswer().get(position - 1).getStep() == 0) {
				holder2.stamp_img.setBackgroundResource(R.drawable.stamp_false);
			}

			// Praise click: builds the vote request for this answer, signs it, and sends it; the
			// response handler updates counts and icons in place.
			holder2.qes_praise_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Request body fields: page, token, the answer's id and the vote type. A
					// JSONException only prints its stack trace, so the request is still signed
					// and sent with whatever fields were put.
					JSONObject obj = new JSONObject();
					try {
						obj.put("page", "add_praise");
						obj.put("token", tooken);
						obj.put("answer_id", questionDetail.getAnswer()
								.get(position - 1).getAnswer_id());
						Log.e("answer_id",
								questionDetail.getAnswer().get(position - 1)
										.getAnswer_id());
						// Type 1 is the value sent by the praise area; the stamp handler below
						// ends up sending 2.
						obj.put("type", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The signature is the MD5 of the exact JSON text followed by a fixed suffix
					// string; the "request" value must be the same obj.toString() text, so both
					// are produced from the same unchanged object.
					String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";

					String md5 = Md5.MD5(testmd5);
					// Map and request object are instance fields, replaced on every click by any
					// row; the handlers only use their own local values afterwards.
					map = new HashMap<String, String>();
					map.put("request", obj.toString());
					map.put("sign", md5);

					// Builds a Volley string request with the parameter map, a success listener
					// that reads the "result" field and an error listener; nothing is sent until
					// stringRequest is called.
					interfaceViaVolleys = new InterfaceViaVolleys(map,
							"https://api.example/api_1_1_6/", null,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.e("tag", "--->aaa222" + response);
									try {
										// A body that is not JSON or lacks "result" throws
										// JSONException and shows the request-failed toast below.
										JSONObject _result = new JSONObject(
												response);
										String resultString = _result
												.getString("result");
										Log.e("tag", "--->resultString"
												+ resultString);
										// Dispatches on the server's result code. Failure codes
										// only show a toast, token codes also call into
										// BaseActivity, and the three success codes change this
										// answer's like, step, praise and opposing values and the
										// captured row views.
										switch (resultString) {
										case "ANSWER_NOT_FOUND": {
											Toast.makeText(mContext, "回答的问题没找到",
													Toast.LENGTH_LONG).show();
											break;
										}
										// （找不到该令牌）
										case "TOKEN_NOT_FOUND": {
											// Casts the context to BaseActivity; a
											// ClassCastException here lands in the generic catch
											// below and is only printed.
											Toast.makeText(mContext, "找不到该令牌",
													Toast.LENGTH_LONG).show();
											((BaseActivity)mContext).repeatToLogin((Activity) mContext);
											break;
										}
										// 点赞/踩一下失败
										case "IS_FAILED": {
											Toast.makeText(mContext, "点赞/踩一下失败",
													Toast.LENGTH_LONG).show();
											break;
										}
										// 踩成功
										case "STEP_SUCCESS": {
											// A step replaces an existing like. Example: praise 5
											// with like 1 and opposing 2 becomes praise 4, like 0,
											// step 1 and opposing 3, and both counters and icons
											// on the row are redrawn.
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_false);
											holder2.stamp_img
													.setBackgroundResource(R.drawable.stamp_true);
											questionDetail.getAnswer()
													.get(position - 1)
													.setStep(1);
											if (questionDetail.getAnswer()
													.get(position - 1).getLike() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setPraise(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getPraise() - 1);
												holder2.praise_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getPraise()
																+ "");
												questionDetail.getAnswer()
														.get(position - 1)
														.setLike(0);
											}
											questionDetail
													.getAnswer()
													.get(position - 1)
													.setOpposing(
															questionDetail
																	.getAnswer()
																	.get(position - 1)
																	.getOpposing() + 1);

											holder2.stamp_tv
													.setText(questionDetail
															.getAnswer()
															.get(position - 1)
															.getOpposing() + "");

											// Runs after the local counts are updated, so the row
											// already shows the new numbers while the activity
											// reloads.
											activity.toRefreshData();
											break;
										}
										// Mirror of the step branch: like becomes 1 and praise
										// goes up by one; if step was 1 it is cleared and opposing
										// goes down by one. Example: praise 4, step 1, opposing 3
										// becomes praise 5, like 1, step 0, opposing 2.
										case "LIKE_SUCCESS": {
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_true);
											questionDetail.getAnswer()
													.get(position - 1)
													.setLike(1);
											questionDetail
													.getAnswer()
													.get(position - 1)
													.setPraise(
															questionDetail
																	.getAnswer()
																	.get(position - 1)
																	.getPraise() + 1);

											holder2.praise_tv
													.setText(questionDetail
															.getAnswer()
															.get(position - 1)
															.getPraise() + "");
											if (questionDetail.getAnswer()
													.get(position - 1)
													.getStep() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setStep(0);
												holder2.stamp_img
														.setBackgroundResource(R.drawable.stamp_false);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setOpposing(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getOpposing() - 1);

												holder2.stamp_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getOpposing()
																+ "");
											}
											activity.toRefreshData();
											break;
										}
										// Both icons are reset, but only one counter changes: if
										// like was 1 the like is removed and praise drops by one,
										// otherwise step is cleared and opposing drops by one.
										// Example: like 0, step 1, opposing 3 ends with step 0 and
										// opposing 2.
										case "CANCEL_SUCCESS": {
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_false);
											holder2.stamp_img
													.setBackgroundResource(R.drawable.stamp_false);

											if (questionDetail.getAnswer()
													.get(position - 1)
													.getLike() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setLike(0);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setPraise(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getPraise() - 1);
												holder2.praise_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getPraise()
																+ "");
											} else {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setStep(0);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setOpposing(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getOpposing() - 1);

												holder2.stamp_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getOpposing()
																+ "");
											}
											activity.toRefreshData();
											break;
										}

										case "CANCEL_FAILED": {
											Toast.makeText(mContext, "取消失败",
													Toast.LENGTH_LONG).show();
											break;
										}
										// Calls BaseActivity.invalidToLogin before the toast,
										// while TOKEN_NOT_FOUND shows its toast first and then
										// calls repeatToLogin.
										case "TOKEN_CHECK_FAILED": {
											((BaseActivity)mContext).invalidToLogin((Activity) mContext);

											Toast.makeText(mContext,
													"令牌无效（用户已改密码之类）",
													Toast.LENGTH_LONG).show();
											break;
										}
										// Expired token goes to loseInvalidToLogin, the third
										// distinct login route among the token codes.
										case "TOKEN_EXPIRED": {
											((BaseActivity)mContext).loseInvalidToLogin((Activity) mContext);
											Toast.makeText(mContext, "token失效",
													Toast.LENGTH_LONG).show();
											break;
										}
										// 其他失败的返回
										default:
											// Any result code not listed above lands here with a
											// single generic failure toast.
											Toast.makeText(mContext, "回答失败",
													Toast.LENGTH_LONG).show();
											break;
										}

									} catch (JSONException e) {
										// Reached for unparseable bodies or a missing "result"
										// key; other exceptions, such as a failed context cast, go
										// to the next catch and are only printed.
										e.printStackTrace();
										Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("tag", "--->" + error.getMessage());
									// On transport errors the message depends on
									// InternetCollectUtil.isMobileConnected: false gives the
									// check-your-network toast, true the generic request-failed
									// one.
									if (!InternetCollectUtil
											.isMobileConnected(mContext)) {
										Toast.makeText(mContext,
												"网络连接失败，请检查网络",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext, "请求失败",
												Toast.LENGTH_LONG).show();
									}
								}
							});
					// Starts the request; the listeners above run when the response or error
					// arrives.
					interfaceViaVolleys.stringRequest();
				}
			});
			// Stamp click: same request, signing and response handling as the praise click,
			// differing only in the type value sent.
			holder2.stamp_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("page", "add_praise");
						obj.put("token", tooken);
						obj.put("answer_id", questionDetail.getAnswer()
								.get(position - 1).getAnswer_id());
						Log.e("answer_id",
								questionDetail.getAnswer().get(position - 1)
										.getAnswer_id());
						obj.put("type", 1);
						// JSONObject.put replaces the value under an existing key, so the type of
						// 1 from the line above is overwritten and the request carries type 2.
						obj.put("type", 2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";

					String md5 = Md5.MD5(testmd5);
					map = new HashMap<String, String>();
					map.put("request", obj.toString());
					map.put("sign", md5);

					interfaceViaVolleys = new InterfaceViaVolleys(map,
							"https://api.example/api_1_1_6/", null,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.e("tag", "--->aaa222" + response);
									try {
										JSONObject _result = new JSONObject(
												response);
										String resultString = _result
												.getString("result");
										Log.e("tag", "--->resultString"
												+ resultString);
										// Same result-code handling as the praise response: the
										// branch taken follows the server's result code, not which
										// area was clicked.
										switch (resultString) {
										case "ANSWER_NOT_FOUND": {
											Toast.makeText(mContext, "回答的问题没找到",
													Toast.LENGTH_LONG).show();
											break;
										}
										// （找不到该令牌）
										case "TOKEN_NOT_FOUND": {
											Toast.makeText(mContext, "找不到该令牌",
													Toast.LENGTH_LONG).show();
											((BaseActivity)mContext).repeatToLogin((Activity) mContext);
											break;
										}
										// 点赞/踩一下失败
										case "IS_FAILED": {
											Toast.makeText(mContext, "点赞/踩一下失败",
													Toast.LENGTH_LONG).show();
											break;
										}
										// 踩成功
										case "STEP_SUCCESS": {
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_false);
											holder2.stamp_img
													.setBackgroundResource(R.drawable.stamp_true);
											questionDetail.getAnswer()
													.get(position - 1)
													.setStep(1);
											if (questionDetail.getAnswer()
													.get(position - 1).getLike() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setPraise(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getPraise() - 1);
												holder2.praise_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getPraise()
																+ "");
												questionDetail.getAnswer()
														.get(position - 1)
														.setLike(0);
											}
											questionDetail
													.getAnswer()
													.get(position - 1)
													.setOpposing(
															questionDetail
																	.getAnswer()
																	.get(position - 1)
																	.getOpposing() + 1);

											holder2.stamp_tv
													.setText(questionDetail
															.getAnswer()
															.get(position - 1)
															.getOpposing() + "");
											// Refresh runs after the stamp count and icons are
											// updated, as in the praise handler.
											activity.toRefreshData();
											break;
										}
										case "LIKE_SUCCESS": {
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_true);
											questionDetail.getAnswer()
													.get(position - 1)
													.setLike(1);
											questionDetail
													.getAnswer()
													.get(position - 1)
													.setPraise(
															questionDetail
																	.getAnswer()
																	.get(position - 1)
																	.getPraise() + 1);

											holder2.praise_tv
													.setText(questionDetail
															.getAnswer()
															.get(position - 1)
															.getPraise() + "");
											if (questionDetail.getAnswer()
													.get(position - 1)
													.getStep() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setStep(0);
												holder2.stamp_img
														.setBackgroundResource(R.drawable.stamp_false);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setOpposing(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getOpposing() - 1);

												holder2.stamp_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getOpposing()
																+ "");
											}
											// Same order as the step branch: the local like and
											// step changes are written first, then the activity
											// refresh.
											activity.toRefreshData();
											break;
										}
										case "CANCEL_SUCCESS": {
											holder2.praise_img
													.setBackgroundResource(R.drawable.support_false);
											holder2.stamp_img
													.setBackgroundResource(R.drawable.stamp_false);

											if (questionDetail.getAnswer()
													.get(position - 1)
													.getLike() == 1) {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setLike(0);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setPraise(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getPraise() - 1);
												holder2.praise_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getPraise()
																+ "");
											} else {
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setStep(0);
												questionDetail
														.getAnswer()
														.get(position - 1)
														.setOpposing(
																questionDetail
																		.getAnswer()
																		.get(position - 1)
																		.getOpposing() - 1);

												holder2.stamp_tv
														.setText(questionDetail
																.getAnswer()
																.get(position - 1)
																.getOpposing()
																+ "");
											}
											// Cancel branch finishes the same way, after the
											// single counter change.
											activity.toRefreshData();
											break;
										}

										case "CANCEL_FAILED": {
											Toast.makeText(mContext, "取消失败",
													Toast.LENGTH_LONG).show();
											break;
										}
										case "TOKEN_CHECK_FAILED": {
											((BaseActivity)mContext).invalidToLogin((Activity) mContext);

											Toast.makeText(mContext,
													"令牌无效（用户已改密码之类）",
													Toast.LENGTH_LONG).show();
											break;
										}
										case "TOKEN_EXPIRED": {
											((BaseActivity)mContext).loseInvalidToLogin((Activity) mContext);
											Toast.makeText(mContext, "token失效",
													Toast.LENGTH_LONG).show();
											break;
										}
										// 其他失败的返回
										default:
											Toast.makeText(mContext, "回答失败",
													Toast.LENGTH_LONG).show();
											break;
										}

									} catch (JSONException e) {
										e.printStackTrace();
										// Same handling as the praise handler: a parse error gives
										// the request-failed toast, other exceptions are only
										// printed.
										Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("tag", "--->" + error.getMessage());
									// Same connectivity check and messages as the praise handler's
									// error listener.
									if (!InternetCollectUtil
											.isMobileConnected(mContext)) {
										Toast.makeText(mContext,
												"网络连接失败，请检查网络",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext, "请求失败",
												Toast.LENGTH_LONG).show();
									}
								}
							});
					// Sends the stamp request; like the praise request, it is not cancelled when
					// the row is recycled.
					interfaceViaVolleys.stringRequest();
				}
			});

			break;
		}

		return convertView;
	}

	/**
	 * Parameter map of the most recent vote request from any row; each click replaces it before
	 * sending.
	 */
	private HashMap<String, String> map;
	/**
	 * Most recent request helper; each click overwrites it, and the listeners do not read it.
	 */
	private InterfaceViaVolleys interfaceViaVolleys;
	/**
	 * Login token from the constructor, added as "token" to every vote request body.
	 */
	private String tooken;
	
	/**
	 * Turns a seconds-since-epoch string into a yyyy-MM-dd date in the device's default time zone.
	 */
	public String getTime2(String user_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// A null or non-numeric string makes Long.valueOf throw NumberFormatException, which
		// reaches the caller because nothing here catches it.
		long lcc_time = Long.valueOf(user_time);

		// Date expects milliseconds, so the seconds value is multiplied by 1000: 1500000000
		// seconds becomes 1500000000000 ms before formatting.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;
	}
}
