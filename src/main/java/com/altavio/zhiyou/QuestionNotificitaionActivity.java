/*
 * Hosts two pages of MyQuestionNotificationFragment, told apart by an INDEX argument of 0 or 1,
 * behind two tab labels. Each label has a matching indicator view. The active tab gets #f56e41 for
 * its text and indicator; the other gets #999999 text and a transparent indicator. Tapping a label
 * moves the pager and restyles the tabs, and swiping restyles them through the page-change
 * listener, so both routes keep the labels in step with the pages.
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

import com.altavio.zhiyou.fragments.MyQuestionNotificationFragment;

import java.util.ArrayList;

public class QuestionNotificitaionActivity extends BaseActivity implements View.OnClickListener {
    private TextView qes_notification, qes_invite, qes_notificationin, qes_invitein;
    private ViewPager pager2;
    /**
     * Filled once in initView before the adapter is created; the adapter reads it by position, so
     * its order fixes which page is which.
     */
    private ArrayList<Fragment> fragList = new ArrayList<>();
    private int viewPagerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_notification);
        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.toutou_title)).setText("问答通知");
        ((TextView) findViewById(R.id.share_tv)).setText("清空");

        qes_notification = (TextView) findViewById(R.id.qes_notification);
        qes_invite = (TextView) findViewById(R.id.qes_invite);
        qes_invitein = (TextView) findViewById(R.id.qes_invitein);
        qes_notificationin = (TextView) findViewById(R.id.qes_notificationin);

        qes_notification.setOnClickListener(this);
        qes_invite.setOnClickListener(this);

        pager2 = (ViewPager) findViewById(R.id.pager3);

        // INDEX 0 and 1 tell each fragment instance which of the two pages it is.
        for (int i = 0; i < 2; i++) {
            MyQuestionNotificationFragment frag = new MyQuestionNotificationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            frag.setArguments(bundle);
            fragList.add(frag);
        }

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        //为ViewPager绑定适配器
        pager2.setAdapter(myFragmentAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild a page.
        pager2.setOffscreenPageLimit(2);

        pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int currentItem) {
                //选中页面后同步导航下划线和文字颜色
                switch (currentItem) {
                    // Case 0 is the notification tab and case 1 the invite tab, matching the order
                    // in which fragList was filled.
                    case 0:
                        qes_notificationin.setBackgroundColor(Color.parseColor("#f56e41"));
                        qes_invitein.setBackgroundColor(Color.TRANSPARENT);
                        qes_notification.setTextColor(Color.parseColor("#f56e41"));
                        qes_invite.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 1:
                        qes_notificationin.setBackgroundColor(Color.TRANSPARENT);
                        qes_invitein.setBackgroundColor(Color.parseColor("#f56e41"));
                        qes_notification.setTextColor(Color.parseColor("#999999"));
                        qes_invite.setTextColor(Color.parseColor("#f56e41"));
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerState = state;
            }
        });
    }
    public void redback(View v){
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The styles are also set here because tapping the tab of the page already shown moves
            // nothing, so onPageSelected does not fire.
            case R.id.qes_notification:
                pager2.setCurrentItem(0, true);
                qes_notificationin.setBackgroundColor(Color.parseColor("#f56e41"));
                qes_invitein.setBackgroundColor(Color.TRANSPARENT);
                qes_notification.setTextColor(Color.parseColor("#f56e41"));
                qes_invite.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.qes_invite:
                pager2.setCurrentItem(1, true);
                qes_notificationin.setBackgroundColor(Color.TRANSPARENT);
                qes_invitein.setBackgroundColor(Color.parseColor("#f56e41"));
                qes_notification.setTextColor(Color.parseColor("#999999"));
                qes_invite.setTextColor(Color.parseColor("#f56e41"));
                break;
        }
    }

    /**
     * Serves fragments from fragList. FragmentPagerAdapter keeps the fragments it has added in the
     * FragmentManager, so getItem is only asked for a page that is not there yet.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }
    }

}
