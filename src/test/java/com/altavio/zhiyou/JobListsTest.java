/*
 * Robolectric tests that drive the student side of the app: sign in through the login screen, land
 * on the home screen, then exercise its tabs, the new-message dot, the full-time job list with its
 * filter screens, paging by pulling up, an unknown token, job-type chip recycling, and the list
 * and card feeds hosted as fragments. Jobs are seeded straight into the in-process server's job
 * list by publish and then passed through its review, so each list test starts from known rows.
 * Started activities are popped from the Robolectric shadow queue with next, and results from
 * child screens are handed back by hand with answer or receiveResult. The static helpers at the
 * bottom run the main looper, force a 480x800 layout so rows exist as child views, and synthesize
 * drag gestures for pull-to-refresh.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.fragments.IndexFragment;
import com.altavio.zhiyou.fragments.IndexFragmentTwo;
import com.altavio.zhiyou.util.SendBroadCastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenravik.cardslide.CardSlidePanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The student's home, its 机会 tab and the full-time job list with its filters. */
public class JobListsTest extends AppTestBase {

    /**
     * Counter for seeded job ids; publish pre-increments it, so the first job gets "9001", and
     * being static and never reset it keeps ids distinct across every test in the same JVM.
     */
    private static int lastJobId = 9000;

    /**
     * Each of the four image buttons must start its own list activity; next pops starts in order,
     * so one unexpected extra start would make every later class check compare the wrong intent.
     */
    @Test
    public void homeTabsSwitchAndTheChanceTabOpensTheFourLists() {
        Activity home = home("13090000001");
        assertEquals("机会", ((TextView) home.findViewById(R.id.toutou_title)).getText().toString());
        click(home, R.id.img_prastice);
        assertEquals(Job_List_PrasticeActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.img_partime);
        assertEquals(Job_List_JianZhiActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.img_teach);
        assertEquals(Job_List_TeachActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.img_fulltime);
        assertEquals(Job_List_PartTimeActivity.class.getName(), next(home).getComponent().getClassName());

        // rb_5 shows the pager and hides the 机会 page, while rb_4, rb_2 and rb_3 hide both.
        tab(home, R.id.rb_5);
        assertTrue(home.findViewById(R.id.pager).isShown());
        assertFalse(home.findViewById(R.id.img_fulltime).isShown());
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.index_fragment);
        int[] tabs = {R.id.rb_4, R.id.rb_2, R.id.rb_3};
        for (int id : tabs) {
            tab(home, id);
            assertFalse(home.findViewById(R.id.pager).isShown());
            assertFalse(home.findViewById(R.id.img_fulltime).isShown());
        }
        // After visiting every tab the fragment container holds five children with exactly one
        // visible, which checks that switching hides the previous page rather than stacking pages.
        assertEquals(5, pages.getChildCount());
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        tab(home, R.id.rb_1);
        assertTrue(home.findViewById(R.id.img_fulltime).isShown());
        assertFalse(home.findViewById(R.id.pager).isShown());

        // a guest is asked to log in first
        prefs().edit().putString("tokenId", "").commit();
        // With an empty token the tap counts as a guest tap, so a dialog with the login prompt
        // appears instead of the list.
        click(home, R.id.img_fulltime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没登陆小知账号,请登陆后查看哦!", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // Drains every start still queued and checks none is the job list, so the guest tap was
        // blocked rather than started alongside the dialog.
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null;
                started = shadowOf(home).getNextStartedActivity()) {
            assertFalse(Job_List_PartTimeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // The dialog's positive button leads the guest to IndexActivity.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(IndexActivity.class.getName(), started(home));
    }

    @Test
    public void newMessageDotFollowsTheBroadcast() {
        Activity home = home("13090000002");
        View dot = home.findViewById(R.id.dels_view);
        assertEquals(View.GONE, dot.getVisibility());
        SendBroadCastUtil.getInstance().sendBroadCast(home, new Intent().putExtra("HAVEMESSAGE", "YES"), "action.people.newmessage");
        idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        SendBroadCastUtil.getInstance().sendBroadCast(home, new Intent().putExtra("HAVEMESSAGE", "NO"), "action.people.newmessage");
        idle();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void fullTimeJobsFilterByTypeCategoryCityAndKeywordAndOpenTheirDetail() {
        // Seeds five jobs for one HR: two of type 101 in city "1" with position types "1" and "0",
        // one of type 103 in city "2", and two more of type 101 that are then altered after
        // review, one closed and one set back to job_examine "0"; the list must show the first
        // three and neither altered job.
        String hr = hr("13090000011", "北辰软件");
        publish(hr, "Java后端工程师", "1", "1", "101");
        String java = publish(hr, "Java实习生", "0", "1", "101");
        publish(hr, "Android开发", "1", "2", "103");
        // job returns the very object held in server.jobs, so these puts change what the server
        // serves next.
        JSONObject closed = job(publish(hr, "已关闭的Java岗位", "1", "1", "101"));
        closed.put("state", "closed");
        JSONObject unapproved = job(publish(hr, "审核中的Java岗位", "1", "1", "101"));
        unapproved.put("job_examine", "0");
        Activity home = home("13090000012");
        click(home, R.id.img_fulltime);
        final Activity list = follow(home);
        ListView rows = listOf(list, R.id.pull_refresh_listview);
        // Waits until the type 103 row has arrived, so the name checks below read a loaded list.
        waitForRow(rows, "Android开发");
        List<String> names = jobNames(rows);
        assertTrue(names.contains("Java后端工程师") && names.contains("Java实习生"));
        assertFalse(names.contains("已关闭的Java岗位") || names.contains("审核中的Java岗位"));

        // 实习, Java, 北京, keyword in the company's name
        click(list, R.id.toutou_rl);
        // The intent is kept because receiveResult later needs the intent the list used to start
        // the filter.
        Intent asked = next(list);
        Activity filter = open(asked);
        // Each filter row opens a picker screen; answer checks the picker finished itself and
        // hands its result back, after which the filter's text view shows the choice.
        click(filter, R.id.select_one_rl);
        Activity kind = follow(filter);
        click(kind, R.id.select_job_type_rl);
        answer(filter, kind);
        assertEquals("实习", text(filter, R.id.select_one_oritv));
        click(filter, R.id.select_two_rl);
        Activity types = follow(filter);
        ListView more = (ListView) types.findViewById(R.id.classify_morelist);
        // Six rows must be laid out before chip reads row 0, since chip walks child views, not
        // adapter data.
        waitForRows(more, 6);
        chip(more, 0, "Java").performClick();
        answer(filter, types);
        assertEquals("Java", text(filter, R.id.select_two_tv));
        click(filter, R.id.select_three_rl);
        Activity cities = follow(filter);
        pickCity(cities, "北京");
        answer(filter, cities);
        assertEquals("北京", text(filter, R.id.select_three_tv));
        // The keyword is part of the HR's company name and of no job name, so it filters by
        // company.
        type(filter, R.id.tlent_exit2, "北辰");
        click(filter, R.id.select_job_btn);
        // The filter's result reaches the list by hand; the reload must narrow the rows to the
        // single internship matching type, type 101 and keyword.
        shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitForRows(rows, 1);
        assertEquals("Java实习生", jobNames(rows).get(0));
        // The list's title takes the name of the chosen job type.
        assertEquals("Java", text(list, R.id.toutou_title));

        // the choice comes back when the filter opens again
        click(list, R.id.toutou_rl);
        Activity again = open(next(list));
        assertEquals("实习", text(again, R.id.select_one_oritv));

        // Position 1 is the first job row, since the pull indicator sits at position 0; the detail
        // intent carries that job's id and the person "student".
        tapRow(rows, 1);
        Intent detail = next(list);
        assertEquals(StudentJobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(java, detail.getStringExtra("job_id"));
        assertEquals("student", detail.getStringExtra("person"));

        // a company no job names leaves none: the list's own no-data view
        Activity filter2 = open(new Intent(list, Select_job_Activity.class));
        type(filter2, R.id.tlent_exit2, "没有这家公司");
        click(filter2, R.id.select_job_btn);
        shadowOf(list).receiveResult(new Intent(list, Select_job_Activity.class),
                shadowOf(filter2).getResultCode(), shadowOf(filter2).getResultIntent());
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.job_st_rl_nodata).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("目前没有职位发布哦", text(list, R.id.nodatast_tv));
        assertTrue(sentOverHttps("index_job_list"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilNoneIsLeft() {
        String hr = hr("13090000021", "南山网络");
        for (int i = 1; i <= 12; i++) {
            publish(hr, "南山职位" + i, "1", "3", "201");
        }
        Activity home = home("13090000022");
        click(home, R.id.img_fulltime);
        Activity list = follow(home);
        final ListView rows = listOf(list, R.id.pull_refresh_listview);
        waitForRow(rows, "南山职位12");
        final int first = count(rows);
        assertEquals(10, first);
        pullUp(list, R.id.pull_refresh_listview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(rows) > first;
            }
        }));
        List<String> names = jobNames(rows);
        assertTrue(names.contains("南山职位1") && names.contains("南山职位12"));
        final int all = count(rows);
        // Each pass pulls once and waits until either the toast shows or the count grows; if
        // idleUntil reports false the assertion fails, which ends the loop instead of letting it
        // pull forever.
        while (!ShadowToast.showedToast("没有数据了")) {
            final int before = count(rows);
            pullUp(list, R.id.pull_refresh_listview);
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.showedToast("没有数据了") || count(rows) > before;
                }
            }));
        }
        // Reaching the end must not drop rows already loaded.
        assertTrue(count(rows) >= all);
    }

    @Test
    public void unknownTokenOnTheJobListAsksToLogInAgain() {
        home("13090000031");
        prefs().edit().putString("tokenId", "stale-token").commit();
        open(Job_List_PartTimeActivity.class);
        assertTrue(toastShown("找不到该令牌"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("其他设备登录"));
        assertEquals("", prefs().getString("tokenId", null));
    }

    @Test
    public void jobTypeRowsKeepOnlyTheirOwnChipsWhenRecycled() {
        home("13090000041");
        Activity types = open(InsertJobSelectResumeListActivity.class);
        ListView more = (ListView) types.findViewById(R.id.classify_morelist);
        waitForRows(more, 6);
        // another big category through DialogActivity, then back
        click(types, R.id.inser_title_rl);
        Activity big = follow(types);
        ListView bigs = (ListView) big.findViewById(R.id.dialog_lv);
        // Laying out first makes getChildAt(1) a real row view to hand to performItemClick.
        layout(bigs);
        bigs.performItemClick(bigs.getChildAt(1), 1, 0);
        answer(types, big);
        assertEquals("市场(单选)", text(types, R.id.insert_job_type_tv));
        waitForRows(more, 1);
        assertEquals("市场推广", ((TextView) chip(more, 0, "市场推广")).getText().toString());
        click(types, R.id.inser_title_rl);
        big = follow(types);
        bigs = (ListView) big.findViewById(R.id.dialog_lv);
        layout(bigs);
        bigs.performItemClick(bigs.getChildAt(0), 0, 0);
        answer(types, big);
        waitForRows(more, 6);
        more.scrollListBy(2000);
        more.scrollListBy(-2000);
        for (int i = 0; i < more.getChildCount(); i++) {
            View row = more.getChildAt(i);
            String three = ((TextView) row.findViewById(R.id.job_listtwo_tv)).getText().toString();
            int chips = ((ViewGroup) row.findViewById(R.id.job_listtwo_mul)).getChildCount();
            assertEquals(three, "后端".equals(three) || "数据".equals(three) || "运维".equals(three) ? 2 : 1, chips);
        }
    }

    @Test
    public void jobFeedAsListAndAsCardsInAFragmentActivity() {
        String hr = hr("13090000051", "东海科技");
        String older = publish(hr, "东海测试工程师", "1", "4", "107");
        String newest = publish(hr, "东海运维工程师", "1", "4", "108");
        Activity home = home("13090000052");
        // the feed checks the version: a newer one on the server offers the update
        JSONObject version = server.reference().getJSONObject("version");
        String code = version.getString("version_code");
        version.put("version_code", "2");
        version.put("version_name", "1.1");
        IndexFragment list = new IndexFragment();
        try {
            ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(R.id.index_fragment, list).commit();
            ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
                }
            }));
            assertEquals("当前版本为：1.0，发现新版本：1.1，是否更新？",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        } finally {
            version.put("version_code", code);
            version.put("version_name", "1.0");
        }
        ListView rows = listOf(list.getView(), R.id.pull_refresh_listview);
        waitForRow(rows, "东海测试工程师");
        assertEquals("东海运维工程师", jobNames(rows).get(0));
        tapRow(rows, 2);
        Intent detail = next(home);
        assertEquals(StudentJobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(older, detail.getStringExtra("job_id"));

        // A second student hosts the card fragment; the top card is the panel's last child and
        // must be the newest job.
        Activity home2 = home("13090000053");
        IndexFragmentTwo cards = new IndexFragmentTwo();
        ((FragmentActivity) home2).getSupportFragmentManager().beginTransaction().add(R.id.index_fragment, cards).commit();
        ((FragmentActivity) home2).getSupportFragmentManager().executePendingTransactions();
        final CardSlidePanel panel = (CardSlidePanel) cards.getView().findViewById(R.id.image_slide_panel);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        }));
        View top = panel.getChildAt(panel.getChildCount() - 1);
        assertEquals("东海运维工程师", ((TextView) top.findViewById(R.id.opptu_st_name)).getText().toString());
        top.performClick();
        Intent card = next(home2);
        assertEquals(StudentJobDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(newest, card.getStringExtra("job_id"));
    }

    // ---- helpers ----

    /** Signs a student in through the login screen and opens the home screen it starts. */
    static Activity home(String tel) {
        prefs().edit().putString("tokenId", "").commit();
        Activity login = signIn(tel, "pass-" + tel.substring(7), 1);
        Activity home = follow(login);
        assertEquals(StudentIndexActivity.class, home.getClass());
        idle();
        return home;
    }

    /** An HR account with its company. */
    static String hr(String tel, String company) {
        addUser(tel, "pass", 2);
        user(tel).companyName = company;
        return tel;
    }

    /** A job as publish_new_job leaves it, passed by the back office; returns its job_id. */
    static String publish(String hr, String name, String positionType, String city, String typeId) {
        JSONObject job = new JSONObject();
        job.put("city", city);
        job.put("position_type", positionType);
        job.put("unit", "1");
        job.put("job_type_id", typeId);
        job.put("job_name", name);
        job.put("job_salary", "200");
        job.put("job_edu_id", "1");
        job.put("job_manifesto", "欢迎加入");
        job.put("address", "科技园");
        job.put("total_num", "2");
        job.put("job_tag", new JSONArray());
        job.put("job_id", String.valueOf(++lastJobId));
        job.put("hr", hr);
        job.put("job_examine", "0");
        job.put("state", "open");
        job.put("publish_time", "2026-12-16");
        // Adding here and scanning in job lock the same server monitor, so the two never overlap.
        synchronized (server) {
            server.jobs.add(job);
        }
        server.review(job.getString("job_id"), true);
        return job.getString("job_id");
    }

    /**
     * Linear scan by job_id that returns the first match, or null when no job has that id.
     */
    static JSONObject job(String id) {
        synchronized (server) {
            for (JSONObject job : server.jobs) {
                if (id.equals(job.getString("job_id"))) {
                    return job;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Pops the oldest started intent; an empty queue fails the test with the starting screen's
     * class name instead of returning null.
     */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    /** Hands the result the child screen set back to the screen that started it. */
    static void answer(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /**
     * The inner ListView is the pull-to-refresh view's first child; the overload below does the
     * same from a fragment's root view.
     */
    static ListView listOf(Activity activity, int id) {
        return (ListView) ((PullToRefreshListView) activity.findViewById(id)).getChildAt(0);
    }

    static ListView listOf(View root, int id) {
        return (ListView) ((PullToRefreshListView) root.findViewById(id)).getChildAt(0);
    }

    /** The rows the list's adapter holds (without the pull indicators). */
    static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Waits for exactly n rows, so overshooting fails as surely as falling short, then lays the
     * list out so its rows exist as children.
     */
    static void waitForRows(final ListView list, final int n) {
        assertTrue("rows: " + count(list), idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) == n;
            }
        }));
        layout(list);
    }

    static void waitForRow(final ListView list, final String name) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobNames(list).contains(name);
            }
        }));
        layout(list);
    }

    static List<String> jobNames(ListView list) {
        return rowTexts(list, R.id.st_fg_job_name);
    }

    /** The text each row of the list shows in the given view, as its adapter draws the row. */
    static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row at this list position (the pull indicator is position 0). */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // position 3 with position 1 at the top is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /**
     * Measures the whole window root at exactly 480x800 and lays it out, which makes lists create
     * their row views; the list takes whatever size that layout gives it.
     */
    static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The chip with this text in the given row of the job type list. */
    static View chip(ListView more, int row, String name) {
        FlowLayout chips = (FlowLayout) more.getChildAt(row).findViewById(R.id.job_listtwo_mul);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (name.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + name);
    }

    /** Picks a city on StudentIndusySelectCityActivity once get_city_list has answered. */
    static void pickCity(Activity cities, String name) {
        final ExpandableListView groups = (ExpandableListView) cities.findViewById(R.id.st_indusy_ev5);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getExpandableListAdapter() != null;
            }
        }));
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < groups.getExpandableListAdapter().getChildrenCount(g); c++) {
                com.example.swipeview.CityList.ResultEntity.ListEntity city =
                        (com.example.swipeview.CityList.ResultEntity.ListEntity) groups.getExpandableListAdapter().getChild(g, c);
                if (name.equals(city.getCity_name())) {
                    groups.expandGroup(g);
                    int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    layout(groups);
                    groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no city " + name);
    }

    /** Drags the pull-to-refresh list up from its bottom, as a finger would, once it shows its end. */
    static void pullUp(Activity activity, int id) {
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(id);
        ListView list = (ListView) pull.getChildAt(0);
        layout(pull);
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        drag(pull, pull.getHeight() - 20, -40);
    }

    /** Drags the pull-to-refresh list down from its top, as a finger would. */
    static void pullDown(Activity activity, int id) {
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(id);
        layout(pull);
        drag(pull, 20, 40);
    }

    /**
     * Sends one down, ten moves 10 ms apart each offset by step, and an up at 120 ms on the last
     * move's point, all at x 100 and sharing the down time t.
     */
    private static void drag(View pull, float y, float step) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 100;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }
}
