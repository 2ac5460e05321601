/*
 * Lets the user compose a short text post, pick a text colour and a background, optionally upload
 * their own cropped photo as the background, and submit the post to a remote JSON endpoint. Colour
 * and background choices land in the font_color and background_image fields, which publish() later
 * reads. A custom background runs camera or gallery, then the crop screen, then a save to the
 * external cache file, then an upload that replaces background_image with the server's value.
 * Every request is a JSON "request" string plus an MD5 "sign" of that string with a fixed suffix.
 * A paged list loader driven by pull-to-refresh also lives here and refills tList0.
 */
package com.altavio.zhiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.MyQuestion;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altavio.zhiyou.adapter.St_fg_QuestionAdapter;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.custom.SDCardUtils;
import com.altavio.zhiyou.util.ContextUtil;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so that a pull-to-refresh list can drive loadData0 through
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class TuCao_Publish_Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView tvTitle;
	private InterfaceViaVolleys interfaceViaVolleys;
	private ContextUtil contextUtil;
	private SharedPreferences share;

	private ImageView tu_cao_publish_img;
	private EditText tutao_publish_et;
	private GridView tutao_ziti_color_gv;

	/**
	 * Background drawables for the background grid; index 0 is the "custom image" tile and never
	 * becomes a background itself.
	 */
	private Integer[] imgs;
	/**
	 * Thirteen RGB triples shown as colour swatches; a grid position indexes straight into this
	 * list, so the list order is the swatch order.
	 */
	private ArrayList<int[]> intArrayList;

	private GridView tutao_img_gv;
	/**
	 * Chosen text colour as "r,g,b", e.g. "154,218,241"; this exact string is sent as font_color.
	 */
	private String font_color;
	/**
	 * Background identifier sent with the post: a grid index in string form for built-in images,
	 * or whatever the upload response returned for a custom photo.
	 */
	private String background_image;
	/**
	 * Signature of the last image-upload request; updateHeadIcon sets it and then reads it back.
	 */
	private String md5;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao_publish);
		// Shared Volley image loader, used later to show an uploaded background from its URL.
		imageLoader=ImageCacheManager.getInstance().getImageLoader();
		// 确定每张图片的id
		imgs = new Integer[] { R.drawable.zidingyi, R.drawable.pic0,
				R.drawable.pic2, R.drawable.pic3, R.drawable.pic4,
				R.drawable.pic5, R.drawable.pic6, R.drawable.pic7,
				R.drawable.pic8, R.drawable.pic9, R.drawable.pic10,
				R.drawable.pic11 };
		// 白
		int[] intArray = new int[]{255, 255, 255};
		// First swatch (white); the array above only supplies the default font_color. The last
		// entry below is allocated with no values, so all three channels are 0 (black).
		int[] intArray11 = new int[]{255, 255, 255};
		int[] intArray1 = new int[]{154, 218, 241};
		int[] intArray2 = new int[]{242, 144, 104};
		int[] intArray3 = new int[]{239, 236, 131};
		int[] intArray4 = new int[]{50, 188, 156};
		int[] intArray5 = new int[]{245, 174, 168};
		int[] intArray6 = new int[]{62, 140, 218};
		int[] intArray7 = new int[]{242, 187, 79};
		int[] intArray8 = new int[]{212, 115, 173};
		int[] intArray9 = new int[]{210, 85, 92};
		int[] intArray10 = new int[]{121, 101, 99};
		int[] intArray12 = new int[]{54, 60, 84};
		// 黑
		int[] intArray13 = new int[3];
		intArrayList = new ArrayList<int[]>();
		intArrayList.add(intArray11);
		intArrayList.add(intArray1);
		intArrayList.add(intArray2);
		intArrayList.add(intArray3);
		intArrayList.add(intArray4);
		intArrayList.add(intArray5);
		intArrayList.add(intArray6);
		intArrayList.add(intArray7);
		intArrayList.add(intArray8);
		intArrayList.add(intArray9);
		intArrayList.add(intArray10);
		intArrayList.add(intArray12);
		intArrayList.add(intArray13);
		tvTitle = (TextView) findViewById(R.id.toutou_title);
		tvTitle.setText("发布吐槽");
		contextUtil = new ContextUtil(this);

		tu_cao_publish_img = (ImageView) findViewById(R.id.tu_cao_publish_img);
		tutao_publish_et = (EditText) findViewById(R.id.tutao_publish_et);
		tutao_ziti_color_gv = (GridView) findViewById(R.id.tutao_ziti_color_gv);
		
		// Starts with white so that publish() never sends a null colour, even if no swatch is
		// tapped.
		font_color = intArray[0]+","+intArray[1]+","+intArray[2];// 默认为白色
		tutao_ziti_color_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tints the editor text immediately with full alpha; e.g. position 1 gives
						// argb(255,154,218,241) and font_color "154,218,241".
						tutao_publish_et.setTextColor(Color.argb(255, intArrayList.get(position)[0], intArrayList.get(position)[1], intArrayList.get(position)[2]));
						font_color = intArrayList.get(position)[0]+","+intArrayList.get(position)[1]+","+intArrayList.get(position)[2];
					}
				});
		tutao_ziti_color_gv.setAdapter(new MyAdapter2(this));

		tutao_img_gv = (GridView) findViewById(R.id.tutao_img_gv);
		tutao_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the custom tile: it opens a chooser instead of setting a
				// background. Every other position maps directly to imgs[position].
				if (position == 0) {
					final String[] strings = { "拍照", "从相册中获取", "取消" };
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(TuCao_Publish_Activity.this, android.R.layout.simple_expandable_list_item_1, strings);
					AlertDialog.Builder builder = new AlertDialog.Builder(TuCao_Publish_Activity.this);
					builder.setTitle("请选择图片方式");
					builder.setSingleChoiceItems(adapter, -1,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full-size photo to touxiang.jpg in the
								// external cache dir; onActivityResult (request 350) reopens that
								// same path for cropping, so the two file names must match.
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(getExternalCacheDir(), "touxiang.jpg")));
								startActivityForResult(intentFromCapture, 350);
								break;
							case 1:
								Intent intentFromGallery = new Intent();
								// Any image MIME type from a content picker; the result comes back
								// as request 352 with the picked URI in data.getData().
								intentFromGallery.setType("image/*"); 
								intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intentFromGallery, 352);
								break;
							case 2:
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					// Built-in backgrounds are identified by their grid index, e.g. tapping
					// position 5 sends background_image "5".
					tu_cao_publish_img.setImageResource(imgs[position]);
					background_image = position+"";
				}
			}
		});
		tutao_img_gv.setAdapter(new MyAdapter(this));

		TextView share_tv = (TextView) findViewById(R.id.share_tv);
		share_tv.setText("发布");
		share_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		share = getSharedPreferences("saveInfo", MODE_PRIVATE);
		// Default preview and value agree (imgs[1] and "1") so that a post with no background tap
		// still carries a valid background.
		tu_cao_publish_img.setImageResource(imgs[1]);
		background_image = "1";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes form a chain: 350 (camera) and 352 (gallery) both lead into the crop
		// screen, which returns as 351.
		if (requestCode == 350 && resultCode == RESULT_OK) {
			temp = new File(getExternalCacheDir() + File.separator
					+ "touxiang.jpg");
			startPhotoZoom(Uri.fromFile(temp));
		} else if (requestCode == 351) {
			temp = new File(getExternalCacheDir() + File.separator
					+ "touxiang.jpg");
			if (data != null) {
				// The bitmap must be saved to touxiang.jpg before the upload, because
				// updateHeadIcon sends whatever that file holds at that moment. If the crop intent
				// carried no extras, the earlier file content is uploaded instead.
				getImageToView(data);
				updateHeadIcon(temp);
			}
		} else if (requestCode == 352 && resultCode == RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}
	}

	/**
	 * Sends the post with the current text, font_color and background_image. On PUBLISH_SUCCESS it
	 * sets result code 758 for the caller and closes; every other outcome keeps the screen open
	 * with a toast.
	 */
	private void publish() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "publish_tucao");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("content", tutao_publish_et.getText().toString());
			obj.put("font_color", font_color);
			obj.put("background_image", background_image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sign is computed over exactly the same obj.toString() that goes out as "request", so
		// the JSON must not change between signing and sending.
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map8 = new HashMap<String, String>();
		map8.put("request", obj.toString());
		map8.put("sign", md5);
		contextUtil.showProcessDialog(true);
		// The request is stored in a field and started only by stringRequest() at the end of this
		// method.
		interfaceViaVolleys = new InterfaceViaVolleys(map8, "https://api.tucao.example/api_1_1_6/",null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("tag", "--->aaa222" + response);
				try {
					JSONObject jb = new JSONObject(response);
					String resultString = jb.getString("result");
					Log.e("tag", "--->resultString" + resultString);

					// Switching on a String needs Java 7 or later. A null result would throw
					// NullPointerException, which the generic catch below handles by closing the
					// dialog.
					switch (resultString) {
					case "PUBLISH_SUCCESS":
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "吐槽成功", 1)
								.show();
						// 758 lets the starting activity recognise a successful post in its
						// onActivityResult.
						setResult(758);
						finish();
						break;
					// 吐槽失败
					case "PUBLISH_FAILED":
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "吐槽失败", 1)
								.show();
						break;
					// 吐槽敏感
					case "DATA_INVOLVING_SENSITIVE_WORDS":
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "吐槽中有敏感词",
								Toast.LENGTH_LONG).show();
						break;
					case "TOKEN_NOT_FOUND":
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "找不到该令牌", 1)
								.show();
						// A missing token sends the user to login through the base class helper;
						// the other token failures below use different helpers.
						repeatToLogin(TuCao_Publish_Activity.this);
						break;
					// 吐槽信息不完整
					case "INCOMPLETE_INFORMATION":
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "吐槽信息不完整",
								Toast.LENGTH_LONG).show();
						break;
					//token失效
					case "TOKEN_EXPIRED":
						contextUtil.dismissProcessDialog();
						contextUtil.dismissProcessDialog();
						// Expired and failed-check tokens go to separate login helpers:
						// loseInvalidToLogin here, invalidToLogin for TOKEN_CHECK_FAILED.
						loseInvalidToLogin(TuCao_Publish_Activity.this);
						Toast.makeText(TuCao_Publish_Activity.this, "token失效",
								Toast.LENGTH_LONG).show();
						break;
					//令牌无效（用户已改密码之类的），重新登录
					case "TOKEN_CHECK_FAILED":
						contextUtil.dismissProcessDialog();
						contextUtil.dismissProcessDialog();
						invalidToLogin(TuCao_Publish_Activity.this);
						Toast.makeText(TuCao_Publish_Activity.this, "令牌无效（用户已改密码之类的）",
								Toast.LENGTH_LONG).show();
						break;
					// Any unrecognised result string counts as a failure, so new server codes show
					// "吐槽失败" rather than closing the screen.
					default:
						contextUtil.dismissProcessDialog();
						Toast.makeText(TuCao_Publish_Activity.this, "吐槽失败", 1)
						.show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					contextUtil.dismissProcessDialog();
				}catch (Exception e1) {
					e1.printStackTrace();
					contextUtil.dismissProcessDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "--->" + error.getMessage());
				// The dialog is closed before the toast in every error case. The toast text
				// depends on whether the mobile connection reports as down or the request itself
				// failed.
				contextUtil.dismissProcessDialog();
				if (!InternetCollectUtil
						.isMobileConnected(TuCao_Publish_Activity.this)) {

					Toast.makeText(TuCao_Publish_Activity.this,
							"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TuCao_Publish_Activity.this,
							"请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		interfaceViaVolleys.stringRequest();
	}

	// 背景图片适配器
	class MyAdapter extends BaseAdapter {
		// 上下文
		private Context context;

		MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One cell per background drawable, including the custom tile at index 0.
			return imgs.length;
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the drawable; the click listener works from
			// positions and never calls this.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/*
		 * 根据position加载不同资源
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			// Reuses a recycled cell when the grid offers one, so layout params and scale type are
			// only set on new views.
			if (convertView == null) {
				imageView = new ImageView(context);
				// Fixed 150×150 pixel cells; CENTER_CROP below fills the square without
				// distortion.
				imageView.setLayoutParams(new GridView.LayoutParams(150, 150));
				// 设置图片显示统一大小
				imageView.setAdjustViewBounds(false);
				// 改变图片格式
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// 绑定数据
			imageView.setImageResource(imgs[position]);
			return imageView;
		}

	}

	// 字体颜色适配器
	class MyAdapter2 extends BaseAdapter {
		// 上下文
		private Context context;

		MyAdapter2(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One swatch per RGB triple, so this grid has 13 cells against 12 in the background
			// grid.
			return intArrayList.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/*
		 * 根据position显示不同颜色
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView imageView = null;
			if (convertView == null) {
				imageView = new TextView(context);
				// Swatches are 75 wide by 150 tall, in pixels; the cell has no text and shows only
				// its background colour.
				imageView.setLayoutParams(new GridView.LayoutParams(75, 150));
			} else {
				imageView = (TextView) convertView;
			}
			// 绑定数据
			imageView.setBackgroundColor(Color.argb(233, intArrayList.get(position)[0], intArrayList.get(position)[1], intArrayList.get(position)[2]));
			return imageView;
		}

	}

	/**
	 * Uploads the given image file as multipart form data and, on success, stores the server's
	 * background identifier in background_image and shows the image from its returned URL. The
	 * progress dialog stays up until the callback ends, so publish cannot run in between.
	 */
	public void updateHeadIcon(File file) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "upload_tucao_image");
			obj.put("token", share.getString("tokenId", ""));
			// Same signing scheme as publish(): MD5 of the JSON text plus the fixed suffix. It is
			// stored in the md5 field and then read back for the params.
			String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
			md5 = Md5.MD5(testmd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		// The multipart body carries the same request/sign pair as the JSON calls, plus the file
		// under "uploadfilebody" with type image/jpeg.
		params.addBodyParameter("request", obj.toString());
		params.addBodyParameter("sign", md5);
		params.addBodyParameter("uploadfilebody", file, "image/jpeg");
		String URL = "https://api.tucao.example/api_1_1_6/";
		// HttpUtils cache expiry is set to 5000 ms (1000 × 5).
		http.configCurrentHttpCacheExpiry(1000 * 5);
		contextUtil.showProcessDialog(false);// 图片传完之前不能发布
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {
					private String image_url;

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						contextUtil.dismissProcessDialog();
						System.out.println("!===错误" + arg0.getMessage());
						System.out.println("!===错误"
								+ arg0.getLocalizedMessage());
						System.out.println("!===错误" + arg1.toString());
						if (!InternetCollectUtil
								.isMobileConnected(TuCao_Publish_Activity.this)) {
							Toast.makeText(TuCao_Publish_Activity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(TuCao_Publish_Activity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("!===争取" + arg0.result);
						Log.e("tag", "--->aaa222" + arg0.result);
						try {
							JSONObject jb = new JSONObject(arg0.result);
							String resultString = jb.getString("result");
							Log.e("tag", "--->resultString" + resultString);

							// Known error codes return early; any other value falls through on the
							// assumption that "result" holds an object.
							switch (resultString) {
							case "ERROR_IMAGE_TYPE":
								contextUtil.dismissProcessDialog();
								Toast.makeText(TuCao_Publish_Activity.this,
										"错误的图片类型", Toast.LENGTH_LONG).show();
								return;
							case "FILE_RECORD_INSERT_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(TuCao_Publish_Activity.this,
										"数据库写入失败（系统错误）", Toast.LENGTH_LONG).show();
								return;
							case "MOVE_UPLOAD_FILE_FAILED":
								contextUtil.dismissProcessDialog();
								Toast.makeText(TuCao_Publish_Activity.this,
										"文件移动失败（系统错误）", Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_EXPIRED":
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								loseInvalidToLogin(TuCao_Publish_Activity.this);
								Toast.makeText(TuCao_Publish_Activity.this, "token失效",
										Toast.LENGTH_LONG).show();
								return;
							case "TOKEN_CHECK_FAILED":
								contextUtil.dismissProcessDialog();
								contextUtil.dismissProcessDialog();
								invalidToLogin(TuCao_Publish_Activity.this);
								Toast.makeText(TuCao_Publish_Activity.this,
										"文件上传失败，请检查表单相关属性", Toast.LENGTH_LONG)
										.show();
								return;
							case "TOKEN_NOT_FOUND":
								contextUtil.dismissProcessDialog();
								Toast.makeText(TuCao_Publish_Activity.this, "找不到该令牌",
										Toast.LENGTH_LONG).show();
								repeatToLogin(TuCao_Publish_Activity.this);
								return;
							default:
								break;
							}
							// Reads "result" a second time, now as an object. If it was a plain
							// string, getJSONObject throws, the catch closes the dialog, and
							// background_image stays as it was.
							JSONObject jb2 = jb.getJSONObject("result");
							background_image = jb2.getString("background_image");
							image_url = jb2.getString("image_url");
							// R.drawable.touxiang is used both as the placeholder while loading
							// and as the image on error.
							imageLoader.get(image_url, ImageLoader.getImageListener(tu_cao_publish_img, R.drawable.touxiang, R.drawable.touxiang));
							contextUtil.dismissProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							contextUtil.dismissProcessDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
							contextUtil.dismissProcessDialog();
						}
					}
				});
	}

	/**
	 * Opens the system crop activity on the given image and returns as request 351. A null URI
	 * starts nothing, so the 351 step never runs.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
			intent.putExtra("crop", "true");
			// 1:1 aspect and 300×300 output make every custom background a small square bitmap.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			// return-data=true 通过Intent返回裁剪后的图片数据
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", false);
			startActivityForResult(intent, 351);
		}
	}

	/**
	 * Takes the "data" bitmap from the crop result and writes it to the cache file. With no extras
	 * nothing is written.
	 */
	private void getImageToView(Intent data) {
		Log.i("getImageToView", "==");
		Bundle extras = data.getExtras();
		if (extras != null) {
			// getParcelable may return null if the crop activity did not fill "data"; the value is
			// passed on unchecked.
			Bitmap photo = extras.getParcelable("data");
			saveRectImageToSdCard(photo);
		}
	}

	/**
	 * Saves the bitmap as touxiang.jpg in the app's private cache dir, the same name
	 * onActivityResult assigns to temp for the upload. A failed save is only seen as a missing log
	 * line.
	 */
	public void saveRectImageToSdCard(Bitmap photo) {
		Log.i("saveRectImageToSdCard", "==");
		boolean suc = SDCardUtils.saveBitmapToSDCardPrivateCacheDir(photo,
				"touxiang.jpg", this);
		if (suc) {
			Log.i("saveRectImageToSdCard", "==suc");
		}
		// Builds a File object without keeping it; nothing is created or read on disk here.
		new File(getExternalCacheDir() + File.separator
				+ "touxiang.jpg");
	}

	private Handler handler;
	private RelativeLayout job_st_rl_nodata;
	private HashMap<String, String> map;
	private HashMap<String, String> map8;
	private St_fg_QuestionAdapter st_fg_AskQuestionAdapter;
	private ArrayList<MyQuestion.Questionlist> tList0;
	private ArrayList<Fragment> headList = new ArrayList<Fragment>();
	private PullToRefreshListView fg_ask_quest_lv;
	private LinearLayout llPoints;
	private String[] titles;
	private int[] images;
	private ArrayList<ImageView> list;
	private ViewPager mVp;
	private RadioButton btn1, btn2, btn3;
	private ProgressBar pbar1, pbar2;
	private ViewPager headPager;
	private int mposition = 0;
	private int pageNum = 1;
	private int jj = 0;
	/**
	 * Static, so every instance of this activity shares it; it is set in onActivityResult just
	 * before the crop or upload step uses it.
	 */
	private static File temp;

	/**
	 * Closes the screen without publishing and leaves the result code at its default.
	 */
	public void redback(View v) {
		finish();
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts from page 1; loadData0 clears the list for page 1 before it
		// appends.
		pageNum = 1;
		loadData0(pageNum);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// A pull-up asks for the next page, e.g. 1 → 2. The counter is increased before the
		// request and is not reverted if the request fails.
		pageNum++;
		loadData0(pageNum);
	}

	/**
	 * Fetches one page of "my_answer_list" items, parses them with fastjson into MyQuestion, and
	 * appends them to tList0 before refreshing the adapter. The token-error branches end the
	 * refresh and return early.
	 */
	private void loadData0(final int paperNumber) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "my_answer_list");
			obj.put("token", share.getString("tokenId", ""));
			obj.put("page_num", paperNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String testmd5 = obj.toString() + "SIGN_SALT_PLACEHOLDER";
		String md5 = Md5.MD5(testmd5);
		map = new HashMap<String, String>();
		map.put("request", obj.toString());
		map.put("sign", md5);
		Log.e("tag", "--->" + paperNumber);
		contextUtil.showProcessDialog(true);
		interfaceViaVolleys = new InterfaceViaVolleys(map, "https://api.tucao.example/api_1_1_6/",
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("tag", "--->aaa222" + response);
						// Page 1 replaces the list and later pages append to it; clearing here
						// runs before the response is parsed.
						if (paperNumber == 1) {
							tList0.clear();
						}
						JSONObject jb = null;
						try {
							jb = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String resultString = null;
						try {
							resultString = jb.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("tag", "--->resultString" + resultString);

						// Token and paging errors end here with a return; any other result string
						// goes on to parsing below.
						switch (resultString) {
						// 页码超出范围或不正确
						case "PAGE_NOTE_FOUND":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							Toast.makeText(TuCao_Publish_Activity.this,
									"页码超出范围或不正确", Toast.LENGTH_LONG).show();
							fg_ask_quest_lv.onRefreshComplete();
							return;
						// 没有找到该令牌
						case "TOKEN_NOT_FOUND":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							Toast.makeText(TuCao_Publish_Activity.this, "找不到该令牌",
									Toast.LENGTH_LONG).show();
							repeatToLogin(TuCao_Publish_Activity.this);
							fg_ask_quest_lv.onRefreshComplete();
							return;
						// 令牌无效（用户已改密码之类的）
						case "TOKEN_CHECK_FAILED":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							invalidToLogin(TuCao_Publish_Activity.this);
							Toast.makeText(TuCao_Publish_Activity.this,
									"令牌无效（用户已改密码之类的）", Toast.LENGTH_LONG)
									.show();
							return;
						// token失效
						case "TOKEN_EXPIRED":
							contextUtil.dismissProcessDialog();
							fg_ask_quest_lv.onRefreshComplete();
							contextUtil.dismissProcessDialog();
							loseInvalidToLogin(TuCao_Publish_Activity.this);
							Toast.makeText(TuCao_Publish_Activity.this,
									"token失效", Toast.LENGTH_LONG).show();
							return;
						}

						// "[]" or an empty result string is treated as "no new data" and leaves
						// the list and the empty-state view unchanged.
						if (resultString.equals("[]") || resultString == null
								|| "".equals(resultString)) {
							// 没有数据，不做处理
						} else {
							job_st_rl_nodata.setVisibility(View.INVISIBLE);
							Log.e("tag", "--->Questioan111");
							MyQuestion myQuestion = JSON.parseObject(
									resultString, MyQuestion.class);
							myQuestion.getCount();
							Log.e("tag", "--->content111");
							// A non-zero count appends the page. A zero count shows the
							// empty-state view only when nothing has been loaded at all, so an
							// empty later page keeps the earlier items visible.
							if (myQuestion.getCount() != 0) {
								Log.e("tag",
										"--->content"
												+ myQuestion.getList().size());
								Log.e("tag", "--->content222");
								tList0.addAll(myQuestion.getList());
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
							} else {
								Log.e("tag", "--->content3");
								st_fg_AskQuestionAdapter.notifyDataSetChanged();
								if (tList0.size() == 0) {
									job_st_rl_nodata
											.setVisibility(View.VISIBLE);
								} else {
									job_st_rl_nodata
											.setVisibility(View.INVISIBLE);
								}
							}
						}
						contextUtil.dismissProcessDialog();
						fg_ask_quest_lv.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("tag", "--->" + error.getMessage());
						fg_ask_quest_lv.onRefreshComplete();
						contextUtil.dismissProcessDialog();
						if (!InternetCollectUtil
								.isMobileConnected(TuCao_Publish_Activity.this)) {

							Toast.makeText(TuCao_Publish_Activity.this,
									"网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(TuCao_Publish_Activity.this,
									"请求失败", Toast.LENGTH_LONG).show();
						}
					}
				});
		interfaceViaVolleys.stringRequest();
	}
}
