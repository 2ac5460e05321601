/*
 * Feeds a list with one header row built from the first recommended entry, followed by one row per
 * entry of tucao_list, using two layouts whose view holders are cached in each row's tag. getCount
 * records whether a recommended entry exists, and getView reads that flag, so getCount must run
 * before rows are bound, which is the order a ListView uses. Each regular row shows counts, tinted
 * text and an image fetched through the shared Volley ImageLoader. Its two buttons send a signed
 * request that toggles a like or a dislike. On success the matching tucao_list entry is changed in
 * place and the host activity is asked to refresh, while token errors go to the activity's login
 * handling.
 */
package com.altavio.zhiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.example.swipeview.TuCao_Index.ResultEntity.RecommListEntity;
import com.example.swipeview.TuCao_Index.ResultEntity.TucaoListEntity;
import com.altavio.zhiyou.BaseActivity;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.RoastActivity;
import com.altavio.zhiyou.StudentTuCaoDetailActivity;
import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.util.InternetCollectUtil;
import com.altavio.zhiyou.volley.ImageCacheManager;
import com.altavio.zhiyou.volley.InterfaceViaVolleys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuCaoListAdapter extends BaseAdapter {
    private List<RecommListEntity> recomm_list;
    private List<TucaoListEntity> tucao_list;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Login token written into the body of every like and dislike request.
     */
    private String tooken;
    Bitmap iconBitmap;
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    int maxDescripLine = 3;// 最多显示的行数
    private QuestionDetail questionDetail;

    private InterfaceViaVolleys interfaceViaVolleys;
    private ImageLoader imageLoader;
    /**
     * Rebuilt on each click; holds the request JSON text under "request" and its digest under
     * "sign".
     */
    private HashMap<String, String> map;
    private RoastActivity activity;
    /**
     * Set by getCount and read by getView: true when recomm_list has at least one entry.
     */
    private boolean isHasFirstItem;
    /**
     * Kept as a field and reassigned by getView for every regular row it binds; the click
     * listeners do not read it, they use the position captured at bind time.
     */
    ViewHolder2 holder2 = null;

    private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();// 这里用来保存展开/收缩状态

    /**
     * The lists are stored as given, and recomm_list must be non-null because size() is called at
     * once. The activity is used for inflating, toasts and starting screens, and later as a
     * BaseActivity for token errors.
     */
    public TuCaoListAdapter(List<RecommListEntity> recomm_list, List<TucaoListEntity> tucao_list, RoastActivity roastActivity, String tooken) {
        super();
        this.recomm_list = recomm_list;
        this.tooken = tooken;
        Log.e("eee","aa"+recomm_list.size());
        this.tucao_list = tucao_list;
        mContext = roastActivity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = roastActivity;
    }

    @Override
    public int getCount() {
        // Both branches return tucao_list.size() + 1, so the header row is always reserved, even
        // with no recommendation. For example, 4 entries give 5 rows: row 0 is the header and rows
        // 1 to 4 show tucao_list[0] to tucao_list[3].
        if (recomm_list.size() > 0) {
            isHasFirstItem = true;
            return tucao_list.size() + 1;
        } else {
            isHasFirstItem = false;
            return tucao_list.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 uses the header layout; every other row uses the regular layout.
        return position == 0 ? TYPE_1 : TYPE_2;
    }

    /**
     * 此项表示有多少种布局类型.
     */
    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list recycles each layout only
        // into rows of the same type and the getTag casts below get the holder class they expect.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a data entry, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passed to refreshFirstItem when the header's small image is tapped; it holds 0 as
     * initialized.
     */
    private int ps = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        int type = getItemViewType(position);
        // A new row is inflated against the parent without being attached (false), since the list
        // attaches it; its holder is stored as the tag for later reuse.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = mInflater.inflate(R.layout.tucao_item_one, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.tu_cao_one_big_img = (ImageView) convertView.findViewById(R.id.tu_cao_one_big_img);
                    holder1.tutao_item_one_img = (ImageView) convertView.findViewById(R.id.tutao_item_one_img);
                    holder1.tutao_item_one_que = (TextView) convertView.findViewById(R.id.tutao_item_one_que);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = mInflater.inflate(R.layout.tucao_item_two, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.tu_cao_two_big_img = (ImageView) convertView.findViewById(R.id.tu_cao_two_big_img);
                    holder2.tutao_item_two_que = (TextView) convertView.findViewById(R.id.tutao_item_two_que);
                    holder2.tutao_item_two_comment = (TextView) convertView.findViewById(R.id.tutao_item_two_comment);
                    holder2.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);
                    holder2.stamp_tv = (TextView) convertView.findViewById(R.id.stamp_tv);
                    holder2.praise_img = (ImageView) convertView.findViewById(R.id.praise_img);
                    holder2.stamp_img = (ImageView) convertView.findViewById(R.id.stamp_img);
                    holder2.qes_praise_ll = (LinearLayout) convertView.findViewById(R.id.qes_praise_ll);
                    holder2.stamp_ll = (LinearLayout) convertView.findViewById(R.id.stamp_ll);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // A recycled row already carries a holder of the type matching its layout, so only the
            // tag lookup is needed.
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        // 创建ImageLoader
        imageLoader = ImageCacheManager.getInstance().getImageLoader();
        // The loader comes from the ImageCacheManager singleton on every call, so all rows share
        // its cache.
        switch (type) {
            case TYPE_1:
                // Without a recommended entry the header is left unbound, showing the layout
                // defaults or whatever a recycled header held before.
                if (isHasFirstItem) {
                    imageLoader.get(recomm_list.get(0).getImage_url(), ImageLoader.getImageListener(holder1.tu_cao_one_big_img, R.drawable.tucaomorentu, R.drawable.tucaomorentu));
                    // The font colour is decimal "R,G,B" text; for example "51,102,153" splits
                    // into three parts and gives argb(255, 51, 102, 153), fully opaque. Fewer than
                    // three parts throws ArrayIndexOutOfBoundsException and non-numeric parts
                    // throw NumberFormatException, both out of getView.
                    String[] fcolor = recomm_list.get(0).getFont_color().split(",");
                    holder1.tutao_item_one_que.setText(recomm_list.get(0).getContent());
                    holder1.tutao_item_one_que.setTextColor(Color.argb(255, Integer.valueOf(fcolor[0]), Integer.valueOf(fcolor[1]), Integer.valueOf(fcolor[2])));
                    holder1.tu_cao_one_big_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, StudentTuCaoDetailActivity.class);
                            // For the header, position is always 0, so this opens the detail
                            // screen for the first recommended entry's id.
                            intent.putExtra("tucao_id", recomm_list.get(position).getTucao_id());
                            activity.startActivity(intent);
                        }
                    });

                    holder1.tutao_item_one_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks the activity to refresh the header, passing the ps value.
                            activity.refreshFirstItem(ps);
                        }
                    });
                }
                break;
            case TYPE_2:
                // Regular rows are offset by one because of the header: row n shows tucao_list[n -
                // 1].
                holder2.praise_tv.setText(tucao_list.get(position - 1).getPraise_num() + "");
                String[] fcolor2 = tucao_list.get(position - 1).getFont_color().split(",");
                // Same "R,G,B" parsing as the header, with the same exceptions on malformed text.
                holder2.tutao_item_two_que.setTextColor(Color.argb(255, Integer.valueOf(fcolor2[0]), Integer.valueOf(fcolor2[1]), Integer.valueOf(fcolor2[2])));
                holder2.tutao_item_two_que.setText(tucao_list.get(position - 1).getContent() + "");
                holder2.tutao_item_two_comment.setText("评论 " + tucao_list.get(position - 1).getReply_num());
                holder2.stamp_tv.setText(tucao_list.get(position - 1).getOppose_num() + "");
                // A recycled row may still have an image load pending for its previous entry;
                // cancelling it stops a late bitmap from landing on the entry now shown.
                if (holder2.imageContainer != null) {
                    holder2.imageContainer.cancelRequest();
                }
                holder2.imageContainer = imageLoader.get(tucao_list.get(position - 1).getImage_url(), ImageLoader.getImageListener(holder2.tu_cao_two_big_img, R.drawable.tucaomorentu, R.drawable.tucaomorentu));

                // Praise and oppose flags are 1 or 0. Any other value leaves the background set by
                // whichever entry this recycled row showed before.
                if (1 == tucao_list.get(position - 1).getPraise()) {
                    holder2.praise_img.setBackgroundResource(R.drawable.support_true);
                } else if (tucao_list.get(position - 1).getPraise() == 0) {
                    holder2.praise_img.setBackgroundResource(R.drawable.support_false);
                }
                if (1 == tucao_list.get(position - 1).getOppose()) {
                    holder2.stamp_img.setBackgroundResource(R.drawable.stamp_true);
                } else if (tucao_list.get(position - 1).getOppose() == 0) {
                    holder2.stamp_img.setBackgroundResource(R.drawable.stamp_false);
                }
                // Listeners are replaced on every bind so that a recycled row acts on its current
                // position; each captures the final position parameter.
                holder2.qes_praise_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A JSONException while filling the body is only printed, and the request
                        // is still sent with whatever fields were added.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("page", "tucao_praise");
                            obj.put("token", tooken);
                            Log.e("tucao_praise", tucao_list.get(position - 1).getTucao_id());
                            Log.e("position", position + "");
                            obj.put("id", tucao_list.get(position - 1).getTucao_id());
                            obj.put("obj", "tucao");
                            obj.put("type", "praise");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The signature is the MD5 of the exact JSON text followed by a fixed
                        // string. The same obj.toString() text is sent as "request", so the digest
                        // matches what the server receives.
                        String testmd5 = obj.toString() + "SIGN_SECRET_PLACEHOLDER";
                        String md5 = Md5.MD5(testmd5);
                        map = new HashMap<String, String>();
                        map.put("request", obj.toString());
                        map.put("sign", md5);

                        // Building the object does not send anything; the request goes out only
                        // when stringRequest is called below.
                        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.api.example/api_1_1_6/", null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("tag", "--->aaa222" + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // getString throws JSONException when "result" is missing,
                                    // which lands in the catch below and shows the failure toast.
                                    String resultString = obj.getString("result");
                                    Log.e("tag", "--->resultString" + resultString);
                                    switch (resultString) {
                                        case "ACTION_OK":

                                            // Mirrors the server-side toggle locally. Liking also
                                            // clears an existing dislike. For example, praise 0
                                            // with 5 likes and oppose 1 with 2 dislikes becomes
                                            // praise 1 with 6 likes and oppose 0 with 1 dislike.
                                            // Un-liking, from praise 1 with 6 likes, gives praise
                                            // 0 with 5 likes.
                                            if (1 == tucao_list.get(position - 1).getPraise()) {
                                                tucao_list.get(position - 1).setPraise(0);
                                                tucao_list.get(position - 1).setPraise_num(tucao_list.get(position - 1).getPraise_num() - 1);
                                                if (1 == tucao_list.get(position - 1).getOppose()) {
                                                    tucao_list.get(position - 1).setOppose(0);
                                                    tucao_list.get(position - 1).setOppose_num(tucao_list.get(position - 1).getOppose_num() - 1);
                                                }

                                            } else if (tucao_list.get(position - 1).getPraise() == 0) {
                                                tucao_list.get(position - 1).setPraise(1);
                                                tucao_list.get(position - 1).setPraise_num(tucao_list.get(position - 1).getPraise_num() + 1);

                                                if (1 == tucao_list.get(position - 1).getOppose()) {
                                                    tucao_list.get(position - 1).setOppose(0);
                                                    tucao_list.get(position - 1).setOppose_num(tucao_list.get(position - 1).getOppose_num() - 1);
                                                }
                                            }
                                            // The activity redraws from the updated entries; this
                                            // adapter does not call notifyDataSetChanged itself.
                                            activity.toRefreshData();
                                            break;
                                        // The token cases cast mContext to BaseActivity and
                                        // Activity, so they require the RoastActivity given to the
                                        // constructor to be a BaseActivity; each case hands off to
                                        // a different login routine.
                                        case "TOKEN_NOT_FOUND":
                                            Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
                                            ((BaseActivity) mContext).repeatToLogin((Activity)mContext);
                                            break;
                                        case "TOKEN_CHECK_FAILED":
                                            ((BaseActivity) mContext).invalidToLogin((Activity)mContext);
                                            Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                                            break;
                                        case "TOKEN_EXPIRED":
                                            ((BaseActivity) mContext).loseInvalidToLogin((Activity)mContext);
                                            Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
                                            break;
                                        case "TUCAO_IS_NOT_FOUND":
                                            Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
                                            break;
                                        case "ACTION_FAILED":
                                            Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    // A malformed response body gets a toast. Any other exception
                                    // from the handling above is only printed.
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
                                // The error text depends only on whether the mobile network
                                // reports as connected, not on the kind of VolleyError.
                                if (!InternetCollectUtil.isMobileConnected(mContext)) {
                                    Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Sends the signed request; its listeners run later, after the row may
                        // already have been recycled, which is why they index tucao_list by the
                        // captured position.
                        interfaceViaVolleys.stringRequest();
                    }
                });

                // 踩一下
                holder2.stamp_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("page", "tucao_praise");
                            obj.put("token", tooken);
                            Log.e("oppose", tucao_list.get(position - 1).getTucao_id());
                            obj.put("id", tucao_list.get(position - 1).getTucao_id());
                            Log.e("position", position + "");
                            obj.put("obj", "tucao");
                            obj.put("type", "oppose");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Signed the same way as the like request: MD5 over the JSON text plus the
                        // same fixed string.
                        String testmd5 = obj.toString() + "SIGN_SECRET_PLACEHOLDER";
                        String md5 = Md5.MD5(testmd5);
                        map = new HashMap<String, String>();
                        map.put("request", obj.toString());
                        map.put("sign", md5);

                        // Same endpoint and listener structure as the like request.
                        interfaceViaVolleys = new InterfaceViaVolleys(map, "https://a.api.example/api_1_1_6/", null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("tag", "--->aaa222" + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String resultString = obj.getString("result");
                                    Log.e("tag", "--->resultString" + resultString);

                                    switch (resultString) {
                                        case "ACTION_OK":
                                            // Mirror of the like toggle. Disliking also clears an
                                            // existing like. For example, oppose 0 with 2 dislikes
                                            // and praise 1 with 6 likes becomes oppose 1 with 3
                                            // dislikes and praise 0 with 5 likes.
                                            if (1 == tucao_list.get(position - 1).getOppose()) {
                                                tucao_list.get(position - 1).setOppose(0);
                                                tucao_list.get(position - 1).setOppose_num(tucao_list.get(position - 1).getOppose_num() - 1);
                                                if (1 == tucao_list.get(position - 1).getPraise()) {
                                                    tucao_list.get(position - 1).setPraise(0);
                                                    tucao_list.get(position - 1).setPraise_num(tucao_list.get(position - 1).getPraise_num() - 1);
                                                }

                                            } else if (tucao_list.get(position - 1).getOppose() == 0) {
                                                tucao_list.get(position - 1).setOppose(1);
                                                tucao_list.get(position - 1).setOppose_num(tucao_list.get(position - 1).getOppose_num() + 1);

                                                if (1 == tucao_list.get(position - 1).getPraise()) {
                                                    tucao_list.get(position - 1).setPraise(0);
                                                    tucao_list.get(position - 1).setPraise_num(tucao_list.get(position - 1).getPraise_num() - 1);
                                                }
                                            }
                                            // As with liking, the screen is refreshed through the
                                            // activity.
                                            activity.toRefreshData();

                                            break;
                                        // These casts need the same BaseActivity precondition as
                                        // in the like handler.
                                        case "TOKEN_NOT_FOUND":
                                            Toast.makeText(mContext, "找不到该令牌", Toast.LENGTH_LONG).show();
                                            ((BaseActivity) mContext).repeatToLogin((Activity)mContext);
                                            break;
                                        case "TOKEN_CHECK_FAILED":
                                            ((BaseActivity) mContext).invalidToLogin((Activity)mContext);
                                            Toast.makeText(mContext, "令牌无效（用户已改密码之类）", Toast.LENGTH_LONG).show();
                                            break;
                                        case "TOKEN_EXPIRED":
                                            ((BaseActivity) mContext).loseInvalidToLogin((Activity)mContext);
                                            Toast.makeText(mContext, "token失效", Toast.LENGTH_LONG).show();
                                            break;
                                        case "TUCAO_IS_NOT_FOUND":
                                            Toast.makeText(mContext, "回答的问题没找到", Toast.LENGTH_LONG).show();
                                            break;
                                        case "ACTION_FAILED":
                                            Toast.makeText(mContext, "点赞/踩一下失败", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(mContext, "回答失败", Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                } catch (JSONException e) {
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
                                // Chooses the message by mobile connectivity, as in the like
                                // handler.
                                if (!InternetCollectUtil.isMobileConnected(mContext)) {
                                    Toast.makeText(mContext, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Only now is the dislike request sent.
                        interfaceViaVolleys.stringRequest();

                    }

                });

                break;

        }
        // The same view is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /**
     * Holds the header row's two images and its text, looked up once when the row is inflated.
     */
    public class ViewHolder1 {
        private ImageView tu_cao_one_big_img;
        private ImageView tutao_item_one_img;
        private TextView tutao_item_one_que;
    }

    /**
     * Holds the regular row's views plus the pending image request, so a recycled row can cancel a
     * load meant for the entry it showed before.
     */
    public class ViewHolder2 {
        private ImageView tu_cao_two_big_img;
        private TextView tutao_item_two_que;
        private TextView tutao_item_two_comment;
        private TextView praise_tv;
        private ImageView praise_img;
        private TextView stamp_tv;
        private ImageView stamp_img;
        private LinearLayout qes_praise_ll;
        private LinearLayout stamp_ll;
        /**
         * Null until the first bind; after that it is the container returned by the most recent
         * imageLoader.get for this row.
         */
        private ImageLoader.ImageContainer imageContainer;
    }

    /**
     * Formats a time given in seconds as yyyy-MM-dd in the device's default time zone.
     */
    public String getTime2(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Non-numeric or null text throws NumberFormatException to the caller.
        long lcc_time = Long.valueOf(user_time);

        // Seconds are scaled to milliseconds for Date; for example "86400" gives 86400000 ms,
        // which prints as 1970-01-02 in a UTC zone.
        String times = sdf.format(new Date(lcc_time * 1000L));
        return times;
    }

}
