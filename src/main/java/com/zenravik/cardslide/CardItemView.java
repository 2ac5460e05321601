/*
 * Shows one job listing as a card: the constructor inflates a layout into this LinearLayout and
 * keeps references to its child views, and fillData copies a StudnetIndex record's logo URL and
 * text fields into them. fillData relies on those references, so it works only on a fully
 * constructed view. The logo is requested through the shared Volley image loader and fills in
 * later, while the text fields are set at once.
 */
package com.zenravik.cardslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.swipeview.StudnetIndex;
import com.altavio.zhiyou.R;
import com.altavio.zhiyou.custom.RoundImageViewTwo;
import com.altavio.zhiyou.volley.ImageCacheManager;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {
	public RoundImageViewTwo opptu_st_logo;
	public RelativeLayout fg_student_lllll;

	private TextView opptu_st_name;
	private TextView fg_student_company_indr;
	private TextView opptu_st_money;
	private TextView opptu_st_city;
	private TextView opptu_st_edu;
	private TextView opptu_st_quanzhi;
	private TextView opptu_st_num;
	private TextView opptu_st_times;

	public CardItemView(Context context) {
		// Both shorter constructors chain to the three-argument one, so inflation and view lookup
		// happen however the view is created.
		this(context, null);
	}

	public CardItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passing this as root attaches the layout's views as children, which the findViewById
		// calls below then search; they must come after this line.
		inflate(context, R.layout.fg_student_opportunity, this);
		opptu_st_logo = (RoundImageViewTwo) findViewById(R.id.opptu_st_imgs);

		fg_student_lllll = (RelativeLayout) findViewById(R.id.fg_student_lllll);
		opptu_st_name = (TextView) findViewById(R.id.opptu_st_name);

		fg_student_company_indr = (TextView) findViewById(R.id.fg_student_company_indr);

		opptu_st_money = (TextView) findViewById(R.id.opptu_st_money);

		opptu_st_city = (TextView) findViewById(R.id.opptu_st_city);

		opptu_st_edu = (TextView) findViewById(R.id.opptu_st_edu);

		opptu_st_quanzhi = (TextView) findViewById(R.id.opptu_st_quanzhi);

		opptu_st_num = (TextView) findViewById(R.id.opptu_st_num);
		opptu_st_times = (TextView) findViewById(R.id.opptu_st_times);
	}

	public void fillData(StudnetIndex itemData) {
		ImageLoader imageLoader = ImageCacheManager.getInstance()
				.getImageLoader();
		// The same placeholder drawable is used for both the loading state and a failed load.
		imageLoader.get(
				itemData.getCompany_logo(),
				ImageLoader.getImageListener(opptu_st_logo, R.drawable.company_morentwo,
						R.drawable.company_morentwo));

		opptu_st_name.setText(itemData.getJob_name());

		fg_student_company_indr.setText(itemData.getCompany_name());

		opptu_st_money.setText(itemData.getJob_salary());

		opptu_st_city.setText(itemData.getCity_name());

		opptu_st_edu.setText(itemData.getEdu_name());

		// "0" = internship, "1" = full-time
		if ("0".equals(itemData.getPosition_type())){
			opptu_st_quanzhi.setText("实习");
		} else if ("1".equals(itemData.getPosition_type())){
			opptu_st_quanzhi.setText("全职");
		} else {
			// Any other position type falls back to showing the education name.
			opptu_st_quanzhi.setText(itemData.getEdu_name());
		}

		// The count is concatenated with a suffix, so a total of 5 displays as "5人".
		opptu_st_num.setText(itemData.getTotal_num() + "人");

		opptu_st_times.setText(itemData.getActive_time());

	}
}
