/*
 * Pager adapter for the guide pages shown by WelcomeActivity, one page per supplied View.
 * instantiateItem adds a page view to the ViewPager and returns that same View as the page key,
 * which isViewFromObject compares by identity; destroyItem removes it again. The last page also
 * gets a click listener that reads "tokenId" and "usertype" from the shared preferences at click
 * time and starts the matching home screen or IndexActivity for a result. Nothing is saved or
 * restored across state changes.
 */
package com.altavio.zhiyou.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.altavio.zhiyou.HRIndexActivity;
import com.altavio.zhiyou.IndexActivity;
import com.altavio.zhiyou.StudentIndexActivity;
import com.altavio.zhiyou.WelcomeActivity;

import java.util.ArrayList;

/**
 * 引导页ViewPager全局适配器
 */
public class CommonViewPaperAdapter extends PagerAdapter
{
    /**
     * Typed as WelcomeActivity so that activities started from the last page report their results
     * back to it, under request code 333 or 277.
     */
    private WelcomeActivity context = null;
    private ArrayList<View> arrayList = null;
    /**
     * Read on every click, so the login state used is the one at click time, not at construction.
     */
    private SharedPreferences share;
    public CommonViewPaperAdapter(WelcomeActivity context,ArrayList<View> arrayList,SharedPreferences share)
    {
        this.context = context;
        this.arrayList = arrayList;
        this.share=share;
    }


    @Override
    public void startUpdate(View arg0)
    {
    }


    @Override
    public Object instantiateItem(View view, int i)
    {

        // In-range positions map to their own view through i % size; for example, with 3 pages, i
        // = 1 adds and returns page 1.
        if (i <= arrayList.size())
        {
            ((ViewPager)view).addView(arrayList.get(i % arrayList.size()));
            // Only the final page navigates; with 3 pages that is index 2.
            if (i == arrayList.size()-1)
            {
                // 最后一页点击后：已登录按用户类型进入对应首页，否则进入登录页
                arrayList.get(i).setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // A missing token falls back to "", which counts as not logged in and
                        // leads to IndexActivity with request code 277.
                        if(!"".equals(share.getString("tokenId", ""))){
                            // Usertype "1" opens the student home and "2" the HR home, each with
                            // the type as an int extra; a token with any other usertype starts
                            // nothing.
                            if(share.getString("usertype", "").equals("1")){
                                context.startActivityForResult(new Intent(context,StudentIndexActivity.class).putExtra("usertype",1), 333);
                            }else if(share.getString("usertype", "").equals("2")){
                                context.startActivityForResult(new Intent(context,HRIndexActivity.class).putExtra("usertype",2), 333);
                            }
                        }else{
                            context.startActivityForResult(new Intent(context,IndexActivity.class), 277);
                        }

                    }
                });
            }
            // The returned object must be the added View itself, since isViewFromObject matches
            // pages by reference.
            return arrayList.get(i % arrayList.size());
        }
        else
        {
            if (i == arrayList.size()-1)
            {
                arrayList.get(i).setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if(!"".equals(share.getString("tokenId", ""))){
                            if(share.getString("usertype", "").equals("1")){
                                context.startActivityForResult(new Intent(context,StudentIndexActivity.class).putExtra("usertype",1), 333);
                            }else if(share.getString("usertype", "").equals("2")){
                                context.startActivityForResult(new Intent(context,HRIndexActivity.class).putExtra("usertype",2), 333);
                            }
                        }else{
                            context.startActivityForResult(new Intent(context,IndexActivity.class), 277);
                        }

                    }
                });
            }
            return arrayList.get(0);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(arrayList.get(position % arrayList.size()));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Identity works as the match because instantiateItem returns the page View it added.
        return arg0 == arg1;
    }

    @Override
    public int getCount()
    {
        return arrayList.size();
    }


    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {

    }


    @Override
    public Parcelable saveState()
    {
        // Returning null means the pager keeps no adapter state, which matches the empty
        // restoreState.
        return null;
    }

}
