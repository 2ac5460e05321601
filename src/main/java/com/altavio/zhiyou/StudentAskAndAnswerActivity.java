/*
 * Shows a two-page swipeable screen of question lists. Each page is a MyQuestionFragment that is
 * told its position through an "INDEX" argument. When a page is chosen, by swipe or by tapping a
 * header label, the header is recolored: the chosen tab's strip, label and count turn orange, and
 * the rest turn grey with transparent strips. setTitleNumber writes a count into the matching
 * count label. initView must run after setContentView because it looks up views in that layout.
 */
package com.altavio.zhiyou;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altavio.zhiyou.fragments.MyQuestionFragment;
import com.altavio.zhiyou.interfaces.AskandQuestionInterface;

import java.util.ArrayList;

public class StudentAskAndAnswerActivity extends BaseActivity implements View.OnClickListener, AskandQuestionInterface {

    /**
     * Pages in position order; the adapter reads its count and items from this list, so list order
     * decides which page sits at which position.
     */
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
    /**
     * The views ending in "in" only have their background color changed, marking the selected tab,
     * while the label and number views have their text color changed.
     */
    private TextView ask, answer, comment, askin, answerin, commentin, ask_number, answer_number, comment_number;
    private ViewPager pager2;
    /**
     * Last scroll state reported by the pager's listener.
     */
    private int viewPagerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_askandquestion);
        initView();
    }

    public void initView() {
        ((TextView) findViewById(R.id.toutou_title)).setText("我的问答");
        pager2 = (ViewPager) findViewById(R.id.pager2);
        askin = (TextView) findViewById(R.id.askin);
        answerin = (TextView) findViewById(R.id.answerin);
        commentin = (TextView) findViewById(R.id.commentin);
        ask = (TextView) findViewById(R.id.ask);
        answer = (TextView) findViewById(R.id.answer);
        comment = (TextView) findViewById(R.id.comment);
        ask_number = (TextView) findViewById(R.id.ask_number);
        answer_number = (TextView) findViewById(R.id.answer_number);
        comment_number = (TextView) findViewById(R.id.comment_number);
        ask.setOnClickListener(this);
        answer.setOnClickListener(this);
        comment.setOnClickListener(this);
        // Builds two pages with indices 0 and 1, each with its own Bundle so every fragment sees a
        // different INDEX.
        for (int i = 0; i < 2; i++) {
            MyQuestionFragment frag = new MyQuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            frag.setArguments(bundle);
            fragList.add(frag);
        }
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
        pager2.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive, so switching never recreates a
        // fragment.
        pager2.setOffscreenPageLimit(2);
        pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled; the comment label and count stay grey in
                // both cases.
                switch (position) {
                    case 0:
                        askin.setBackgroundColor(Color.parseColor("#f56e41"));
                        answerin.setBackgroundColor(Color.TRANSPARENT);
                        commentin.setBackgroundColor(Color.TRANSPARENT);
                        ask.setTextColor(Color.parseColor("#f56e41"));
                        answer.setTextColor(Color.parseColor("#999999"));
                        comment.setTextColor(Color.parseColor("#999999"));
                        ask_number.setTextColor(Color.parseColor("#f56e41"));
                        answer_number.setTextColor(Color.parseColor("#999999"));
                        comment_number.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 1:
                        askin.setBackgroundColor(Color.TRANSPARENT);
                        answerin.setBackgroundColor(Color.parseColor("#f56e41"));
                        commentin.setBackgroundColor(Color.TRANSPARENT);
                        ask.setTextColor(Color.parseColor("#999999"));
                        answer.setTextColor(Color.parseColor("#f56e41"));
                        comment.setTextColor(Color.parseColor("#999999"));
                        ask_number.setTextColor(Color.parseColor("#999999"));
                        answer_number.setTextColor(Color.parseColor("#f56e41"));
                        comment_number.setTextColor(Color.parseColor("#999999"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stored on every scroll state change (idle, dragging or settling).
                viewPagerState = state;
            }
        });
    }

    public void redback(View v) {
        // The View argument is not used; the screen simply finishes.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Recolors here as well as in onPageSelected because ViewPager does not report a page
        // selection when setCurrentItem targets the page already shown. The comment label has a
        // click listener but no case, so tapping it changes nothing.
        switch (v.getId()) {
            case R.id.ask:
                // Smooth scroll to page 0; the listener then repaints the same colors once the
                // page changes.
                pager2.setCurrentItem(0, true);
                askin.setBackgroundColor(Color.parseColor("#f56e41"));
                answerin.setBackgroundColor(Color.TRANSPARENT);
                commentin.setBackgroundColor(Color.TRANSPARENT);
                ask.setTextColor(Color.parseColor("#f56e41"));
                answer.setTextColor(Color.parseColor("#999999"));
                comment.setTextColor(Color.parseColor("#999999"));
                ask_number.setTextColor(Color.parseColor("#f56e41"));
                answer_number.setTextColor(Color.parseColor("#999999"));
                comment_number.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.answer:
                pager2.setCurrentItem(1, true);
                askin.setBackgroundColor(Color.TRANSPARENT);
                answerin.setBackgroundColor(Color.parseColor("#f56e41"));
                commentin.setBackgroundColor(Color.TRANSPARENT);
                ask.setTextColor(Color.parseColor("#999999"));
                answer.setTextColor(Color.parseColor("#f56e41"));
                comment.setTextColor(Color.parseColor("#999999"));
                ask_number.setTextColor(Color.parseColor("#999999"));
                answer_number.setTextColor(Color.parseColor("#f56e41"));
                comment_number.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * Returns the prebuilt fragments from fragList instead of creating new ones, so the instances
     * made in initView are the ones shown.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position comes from the pager and stays below getCount, so the lookup stays in
            // range.
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

    }

    @Override
    public void setTitleNumber(int flag, int titleNumber) {
        // Flag 0 writes the ask count and flag 1 the answer count; for example, flag 1 with
        // titleNumber 5 makes answer_number read " (5)". Any other flag is ignored.
        if (flag == 0) {
            ask_number.setText(" (" + titleNumber + ")");
        } else if (flag == 1) {
            answer_number.setText(" (" + titleNumber + ")");
        }
    }

}
