package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

public class WelcomeTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideWithDotsAndLeadsToIndex() {
        final int runsBefore = server.runs.size();
        Activity welcome = open(WelcomeActivity.class);
        assertTrue("run_software reaches the stand-in", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.runs.size() > runsBefore;
            }
        }));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_welcome);
        LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.layout_containers);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(6, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());

        dots.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(dots.getChildAt(3).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        dots.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getCurrentItem());
        lastPage(pager).performClick();
        assertEquals(IndexActivity.class.getName(), started(welcome));
    }

    @Test
    public void laterStartShowsLogoThenTheScreenOfTheSavedUser() {
        assertEquals(IndexActivity.class.getName(), laterStart("", ""));
        assertEquals(StudentIndexActivity.class.getName(), laterStart("token-1", "1"));
        assertEquals(HRIndexActivity.class.getName(), laterStart("token-2", "2"));
    }

    private String laterStart(String token, String userType) {
        open(WelcomeActivity.class);
        prefs().edit().putString("tokenId", token).putString("usertype", userType).commit();
        Activity welcome = open(WelcomeActivity.class);
        assertEquals(View.GONE, welcome.findViewById(R.id.viewpager_welcome).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return started(welcome);
    }

    private static View lastPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof ImageView && shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId() == R.drawable.welcome_six) {
                return page;
            }
        }
        throw new AssertionError("the last guide page is not shown");
    }
}
