/*
 * Drives the app's internship, part-time and campus-talk lists end to end against the test
 * ApiServer. Each of the first three tests opens a list from a home screen, narrows it by keyword,
 * by city and through the 筛选 panel, checks the rows and the detail intent of a tapped row, and
 * then reaches an empty result. The last test finds the same three lists as pages of the home
 * screen's 咨询 tab. Screen moves come from JobListsTest (home, pickCity, answer, tapRow, layout)
 * and AppTestBase (follow, click, idleUntil). waitFor compares the whole title list in order, so
 * an extra, missing or reordered row fails.
 */
package com.altavio.zhiyou;

import static com.altavio.zhiyou.JobListsTest.answer;
import static com.altavio.zhiyou.JobListsTest.home;
import static com.altavio.zhiyou.JobListsTest.idle;
import static com.altavio.zhiyou.JobListsTest.next;
import static com.altavio.zhiyou.JobListsTest.pickCity;
import static com.altavio.zhiyou.JobListsTest.rowTexts;
import static com.altavio.zhiyou.JobListsTest.tab;
import static com.altavio.zhiyou.JobListsTest.tapRow;
import static com.altavio.zhiyou.JobListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Internships, part-time posts and campus talks, as lists of their own and in the 咨询 tab. */
public class ChanceListsTest extends AppTestBase {

    @Test
    public void internshipsFilterByKeywordCityCategoryDaysGradeAndFlagsAndTellOfNewOnes() {
        // A separate phone number per test keeps each account apart in the server's user map,
        // which lives for the whole sandbox.
        Activity home = home("13090000101");
        click(home, R.id.img_prastice);
        // follow takes the intent the home screen just started and builds that activity through
        // setup, so the list is already created and resumed.
        final Activity list = follow(home);
        assertEquals("实习", text(list, R.id.toutou_title));
        ListView rows = list(list);
        // The unfiltered list holds these three internships in this order; waitFor also lays the
        // rows out so later taps can reach them.
        waitFor(rows, "UI设计实习生", "市场推广实习生", "Java开发实习生");

        // A keyword matched against the titles leaves only the Java post.
        type(list, R.id.consult_exit, "Java");
        click(list, R.id.consult_btn);
        waitFor(rows, "Java开发实习生");
        // The keyword is emptied before the city is picked, so the next result shows the city
        // filter on its own: two 北京 posts.
        type(list, R.id.consult_exit, "");
        click(list, R.id.select_city_ll);
        Activity cities = follow(list);
        pickCity(cities, "北京");
        // The city screen's choice reaches the list only once answer hands it over; until then the
        // list keeps its old rows.
        answer(list, cities);
        waitFor(rows, "UI设计实习生", "Java开发实习生");

        // openFilter returns the popup's content view, and this same view is read again after the
        // category screen returns.
        View filter = openFilter(list);
        filter.findViewById(R.id.conslut_title_rl).performClick();
        final Activity categories = follow(list);
        final ListView kinds = (ListView) categories.findViewById(R.id.dialog_lv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The category screen loads its entries after it opens, so the test waits for all
                // three before touching a row.
                return kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3;
            }
        }));
        // Rows exist as children only after a layout pass; without it getChildAt(2) would return
        // null.
        JobListsTest.layout(kinds);
        // Position 2 is the third category, which the list then shows as 设计.
        kinds.performItemClick(kinds.getChildAt(2), 2, 0);
        answer(list, categories);
        assertEquals("设计", text(list, R.id.st_consult_industy_tv));
        // Each chip is toggled by a click and counts only once consult_ok_ll applies the panel.
        chip(filter, R.id.st_consult_mul_time, "一周工作最少5天").performClick();
        chip(filter, R.id.st_consult_mul_age, "研究生(非毕业)").performClick();
        chip(filter, R.id.st_consult_mul_other, "只看名企").performClick();
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitFor(rows, "UI设计实习生");
        // Position 1 is the first data row, as in opens below.
        tapRow(rows, 1);
        Intent detail = next(list);
        assertEquals(StConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the post's server id as the intern_id extra, here the id of
        // UI设计实习生.
        assertEquals("3", detail.getStringExtra("intern_id"));

        filter = openFilter(list);
        // With 公司留用 chosen as well, no internship is left and the list turns to its no-data view.
        chip(filter, R.id.st_consult_mul_other, "公司留用").performClick();
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitForNoData(list);

        filter = openFilter(list);
        // Reset clears the panel's choices but not the city picked on the city screen, so the two
        // 北京 posts come back.
        filter.findViewById(R.id.consult_se_reset).performClick();
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitFor(rows, "UI设计实习生", "Java开发实习生");

        // a new internship in the city: the poll tells of it, a tap on the banner shows it
        JSONObject added = JSONObject.parseObject("{\"intern_id\":\"90\",\"title\":\"数据分析实习生\",\"content\":\"整理报表\","
                + "\"email\":\"data@bank.example\",\"create_time\":\"1765300000\",\"city_id\":\"1\",\"city_name\":\"北京\","
                + "\"cate_id\":\"1\",\"day\":\"3\",\"grade\":\"1\",\"if_stay\":\"0\",\"if_famous\":\"0\"}");
        // reference() hands out the server's own array, so adding to it changes what the server
        // answers; the lock keeps the server's thread from reading it mid-change.
        JSONArray internships = server.reference().getJSONArray("internships");
        synchronized (server) {
            internships.add(added);
        }
        // The finally block takes the added post out again even when an assertion fails, so later
        // tests in the same sandbox see the original three.
        try {
            // The new-post check runs on a timer, so looper time has to pass for the banner to
            // show; idleUntil alone would not advance the clock.
            assertTrue(passTimeUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.findViewById(R.id.search_tale_ll).getVisibility() == View.VISIBLE;
                }
            }));
            // The banner counts the posts added since the last load, one here.
            assertEquals("又有1条新增实习信息，点此查看~", text(list, R.id.search_tale_tv));
            click(list, R.id.search_tale_ll);
            // After the banner is tapped the list reloads with the added post first, and the
            // banner hides again.
            waitFor(rows, "数据分析实习生", "UI设计实习生", "Java开发实习生");
            assertEquals(View.GONE, list.findViewById(R.id.search_tale_ll).getVisibility());
            back(list);
        } finally {
            synchronized (server) {
                internships.remove(added);
            }
        }
    }

    @Test
    public void partTimePostsFilterByKeywordCityCategorySalaryAndFlags() {
        // A separate phone number keeps this account apart from the other tests' accounts.
        Activity home = home("13090000111");
        click(home, R.id.img_partime);
        Activity list = follow(home);
        assertEquals("找兼职", text(list, R.id.toutou_title));
        ListView rows = list(list);
        // The unfiltered part-time list holds these three posts in this order.
        waitFor(rows, "校园代理", "商场周末促销员", "初中数学家教");

        type(list, R.id.consult_exit, "家教");
        click(list, R.id.consult_btn);
        waitFor(rows, "初中数学家教");
        type(list, R.id.consult_exit, "");
        click(list, R.id.select_city_ll);
        Activity cities = follow(list);
        pickCity(cities, "北京");
        answer(list, cities);
        // Only two of the three posts are in 北京.
        waitFor(rows, "校园代理", "初中数学家教");

        View filter = openFilter(list);
        filter.findViewById(R.id.conslut_title_rl).performClick();
        final Activity categories = follow(list);
        // Part-time categories sit in classify_morelist, with two entries this time.
        final ListView more = (ListView) categories.findViewById(R.id.classify_morelist);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return more.getAdapter() != null && more.getAdapter().getCount() == 2;
            }
        }));
        JobListsTest.layout(more);
        // Picking position 1 finishes the category screen by itself. The test hands over no
        // result: after idle, the list already shows 校园代理.
        more.performItemClick(more.getChildAt(1), 1, 0);
        assertTrue(categories.isFinishing());
        idle();
        assertEquals("校园代理", text(list, R.id.st_consult_industy_tv));
        chip(filter, R.id.st_consult_mul_time, "按月结算").performClick();
        ((TextView) filter.findViewById(R.id.salary_start_et)).setText("1000");
        ((TextView) filter.findViewById(R.id.salary_end_et)).setText("3000");
        chip(filter, R.id.st_consult_mul_other, "有电话").performClick();
        chip(filter, R.id.st_consult_mul_other, "有邮箱").performClick();
        // The category, the 按月结算 chip, the salary range and both contact chips together leave one
        // post.
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitFor(rows, "校园代理");
        tapRow(rows, 1);
        Intent detail = next(list);
        assertEquals(StJianZhiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The part-time detail screen also takes the post id under intern_id.
        assertEquals("3", detail.getStringExtra("intern_id"));

        filter = openFilter(list);
        ((TextView) filter.findViewById(R.id.salary_start_et)).setText("3000");
        ((TextView) filter.findViewById(R.id.salary_end_et)).setText("");
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitForNoData(list);
        back(list);
    }

    @Test
    public void campusTalksFilterByKeywordCitySchoolAndDate() {
        Activity home = home("13090000121");
        click(home, R.id.img_teach);
        Activity list = follow(home);
        assertEquals("宣讲会", text(list, R.id.toutou_title));
        ListView rows = list(list);
        // The unfiltered talks list holds these three talks in this order.
        waitFor(rows, "海风制造专场宣讲会", "蓝海银行校园招聘宣讲", "星辰科技2027校园宣讲会");

        // Searching for 银行 leaves only the bank's talk.
        type(list, R.id.consult_exit, "银行");
        click(list, R.id.consult_btn);
        waitFor(rows, "蓝海银行校园招聘宣讲");
        type(list, R.id.consult_exit, "");
        click(list, R.id.select_city_ll);
        Activity cities = follow(list);
        pickCity(cities, "北京");
        answer(list, cities);
        waitFor(rows, "蓝海银行校园招聘宣讲", "星辰科技2027校园宣讲会");

        View filter = openFilter(list);
        filter.findViewById(R.id.conslut_school_rl).performClick();
        final Activity schools = follow(list);
        // The school screen searches by name, and 清华 gives exactly one match.
        type(schools, R.id.searedit, "清华");
        click(schools, R.id.search_school_btn);
        final ListView found = (ListView) schools.findViewById(R.id.listView1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() == 1;
            }
        }));
        JobListsTest.layout(found);
        // Position 0 is used here because the school list has no header row.
        found.performItemClick(found.getChildAt(0), 0, 0);
        answer(list, schools);
        // The school label in the panel changes only after the returned result has been handled on
        // the looper.
        idle();
        assertEquals("清华大学", ((TextView) filter.findViewById(R.id.consult_school_tv)).getText().toString());
        // With 清华大学 and 2027-03-12 chosen, one talk is left.
        pickDate(list, filter, 2027, 3, 12);
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitFor(rows, "蓝海银行校园招聘宣讲");
        tapRow(rows, 1);
        Intent detail = next(list);
        assertEquals(StConsultDetailTwoActivity.class.getName(), detail.getComponent().getClassName());
        // Talks open StConsultDetailTwoActivity, again with intern_id.
        assertEquals("2", detail.getStringExtra("intern_id"));

        filter = openFilter(list);
        // A date of 2027-03-10 leaves no talk.
        pickDate(list, filter, 2027, 3, 10);
        filter.findViewById(R.id.consult_ok_ll).performClick();
        waitForNoData(list);
        back(list);
    }

    @Test
    public void consultTabShowsTheThreeListsAsChildPages() {
        final Activity home = home("13090000131");
        // rb_5 is the 咨询 tab, whose pager holds the three lists as child pages.
        tab(home, R.id.rb_5);
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pages are added after the tab opens, so the test waits until all three
                // exist.
                return ((ViewGroup) home.findViewById(R.id.pager)).getChildCount() == 3;
            }
        }));
        ListView interns = null;
        ListView partimes = null;
        ListView talks = null;
        View internPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // PullToRefreshListView wraps the real ListView as its child 0, which holds the rows.
            final ListView rows = (ListView) ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.fg_hr_talent_lv)).getChildAt(0);
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each page is given time to load its three rows before its titles are read.
                    return rowTexts(rows, R.id.stconsult_name).size() == 3;
                }
            }));
            // the pages show no 返回 and no city row of their own: the tab has its city above them
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.toutou_rl).getVisibility());
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.select_city_ll).getVisibility());
            List<String> names = rowTexts(rows, R.id.stconsult_name);
            // Pages are told apart by a title they hold, not by their place in the pager, since
            // that order is not checked.
            if (names.contains("Java开发实习生")) {
                interns = rows;
                internPage = pager.getChildAt(i);
            } else if (names.contains("校园代理")) {
                partimes = rows;
            } else if (names.contains("海风制造专场宣讲会")) {
                talks = rows;
            }
        }
        // All three kinds must have been found, each once.
        assertTrue(interns != null && partimes != null && talks != null);

        ((TextView) internPage.findViewById(R.id.consult_exit)).setText("设计");
        internPage.findViewById(R.id.consult_btn).performClick();
        waitFor(interns, "UI设计实习生");
        // opens taps position 1 of each page; the intent comes from the home screen, since the
        // pages live inside it.
        opens(home, interns, StConsultDetailActivity.class, "3");
        opens(home, partimes, StJianZhiDetailActivity.class, "3");
        opens(home, talks, StConsultDetailTwoActivity.class, "3");

        // 青岛 has a campus talk and no internship
        home.findViewById(R.id.back_index_new_city).performClick();
        Intent asked = next(home);
        Activity cities = open(asked);
        pickCity(cities, "青岛");
        // The city screen's result code and intent are passed to the home screen by hand, as
        // Android would on return.
        shadowOf(home).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // In 青岛 the talks page keeps one talk, while the internship page has nothing to show.
        waitFor(talks, "海风制造专场宣讲会");
        final View page = internPage;
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.fg_hr_talent_tishi).getVisibility() == View.VISIBLE;
            }
        }));
        // The tab's city label follows the pick.
        assertEquals("青岛", text(home, R.id.consult_city_tv));
    }

    // ---- helpers ----

    /** 返回 in the list screen's title bar closes it. */
    private static void back(Activity list) {
        ((ViewGroup) list.findViewById(R.id.toutou_rl)).getChildAt(0).performClick();
        // isFinishing shows that finish() was called; the activity is not destroyed here.
        assertTrue(list.isFinishing());
    }

    /** A tap on a tab page's first row opens its detail screen with the row's id. */
    private static void opens(Activity home, ListView rows, Class<?> screen, String id) {
        // Lay out first, since tapRow works on the drawn children.
        JobListsTest.layout(rows);
        tapRow(rows, 1);
        Intent detail = next(home);
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("intern_id"));
    }

    private static ListView list(Activity activity) {
        // listOf from JobListsTest finds the ListView inside the PullToRefreshListView with this
        // id.
        return JobListsTest.listOf(activity, R.id.fg_hr_talent_lv);
    }

    /** Waits until the list shows exactly these titles, in this order. */
    private static void waitFor(final ListView rows, final String... titles) {
        // On failure the message shows the wanted titles beside the ones shown.
        assertTrue(Arrays.asList(titles) + " vs " + rowTexts(rows, R.id.stconsult_name), idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(rows, R.id.stconsult_name).equals(Arrays.asList(titles));
            }
        }));
        // A final layout leaves the rows drawn for a tapRow that follows.
        JobListsTest.layout(rows);
    }

    /** Waits for the list's own no-data view. */
    private static void waitForNoData(final Activity list) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.fg_hr_talent_tishi).getVisibility() == View.VISIBLE;
            }
        }));
        // An empty adapter is checked as well as the visible no-data view, so stale rows behind
        // that view would also fail.
        assertEquals(0, rowTexts(list(list), R.id.stconsult_name).size());
    }

    /** Taps 筛选 and returns the panel it drops down. */
    private static View openFilter(Activity list) {
        click(list, R.id.consult_pop);
        // The latest popup window that the shadow application recorded is the one 筛选 just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static View chip(View panel, int group, String label) {
        FlowLayout chips = (FlowLayout) panel.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Chips are TextViews, matched by their label; a missing label throws instead of
            // returning null.
            if (label.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /** Picks the talk date in DialogActivityThree from the talks' filter panel. */
    private static void pickDate(Activity list, View filter, int year, int month, int day) {
        filter.findViewById(R.id.conslut_time_rl).performClick();
        Activity dates = follow(list);
        ((DatePicker) dates.findViewById(R.id.timepicker)).updateDate(year, month - 1, day);
        click(dates, R.id.btnSubmit);
        // The date screen's result only reaches the list through answer.
        answer(list, dates);
    }

    /** Lets time pass on the main looper, half a second at a time, until the condition holds (at most 20 s). */
    private static boolean passTimeUntil(Callable<Boolean> condition) {
        for (int i = 0; i < 200; i++) {
            // idleFor moves the looper's clock ahead, so timed posts such as the new-post check
            // run at once. The real 20 ms sleep leaves time for the server's thread to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
