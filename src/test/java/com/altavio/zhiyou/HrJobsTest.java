/*
 * Robolectric tests that drive an HR user's job screens the way a person would and then check both
 * the UI and the job records held by the stub `ApiServer`. Each test signs in through `hrHome` or
 * `studentHome`, moves between screens with `next` or `follow`, and acts on each form. It must
 * call `back` once a child screen finishes, which hands that screen's result to the caller before
 * the test goes on. Checks wait on `Callable` conditions (`shows`, `listSize`, `rowShows`,
 * `adapterShows`) passed to `idleUntil`, or read the records directly through `jobsOf`. Every
 * direct read or write of `server` state happens under the server's lock.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.altavio.zhiyou.adapter.FlowLayout;
import com.altavio.zhiyou.custom.SegmentControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** The HR user's jobs: publishing, my jobs, editing, closing, the 推荐 tab. */
public class HrJobsTest extends AppTestBase {

    @Test
    public void hrPublishesAFullTimeJobAndAnInternship() {
        Activity jobs = myJobs(hrHome("13160000001"));
        Activity form = publishForm(jobs);
        // An empty form must be refused with the work-location toast before any field is filled.
        submit(form, R.id.share_tv, "请您选择工作地点，为空不能提交！");

        // with no network the job tags don't load, and their screen still closes on its back arrow
        String api = System.getProperty("api.server");
        // The API base is pointed at an unreachable local address so the tag request fails; the
        // `finally` block restores it so later steps and tests reach the stub again.
        System.setProperty("api.server", "http://127.0.0.1:1");
        Activity tags;
        try {
            tags = next(form, R.id.edit_jobrequest_hr_ll);
            assertTrue(toastShown("请求失败"));
        } finally {
            System.setProperty("api.server", api);
        }
        ((android.view.ViewGroup) tags.findViewById(R.id.toutou_title).getParent()).getChildAt(0).performClick();
        back(form, tags);

        // 全职 is shown chosen and left so; the monthly range comes from the salary list
        fill(form, "Java工程师");
        pickSalaryRange(form);
        // `fill` taps the first chip of the first type row, and that chip reads Java.
        assertEquals("Java", text(form, R.id.job_typed));
        submit(form, R.id.share_tv, "发布成功");
        back(jobs, form);

        form = publishForm(jobs);
        // Index 0 of each two-part `SegmentControl` is tapped, which `tapSegment` turns into a
        // touch in the left half.
        tapSegment(form, R.id.segment_controltwo, 0); // 实习
        tapSegment(form, R.id.segment_control, 0);    // 日薪
        fill(form, "测试实习生");
        // With a daily wage the salary is typed rather than picked, so the number is stored as
        // typed.
        type(form, R.id.edit_salary, "150");
        submit(form, R.id.share_tv, "发布成功");
        back(jobs, form);

        // `jobsOf` keeps server order, so index 0 is the full-time job and index 1 is the
        // internship.
        List<JSONObject> mine = jobsOf("13160000001");
        assertEquals(2, mine.size());
        JSONObject fullTime = mine.get(0);
        // Worked example: full-time gives position_type 1, a picked range gives unit 2 and
        // job_salary 2 (the pay_id of range row 1). The internship gives 0, unit 1 and the raw
        // 150.
        assertEquals("1", fullTime.getString("position_type"));
        assertEquals("2", fullTime.getString("unit"));
        assertEquals("2", fullTime.getString("job_salary"));
        JSONObject intern = mine.get(1);
        assertEquals("0", intern.getString("position_type"));
        assertEquals("1", intern.getString("unit"));
        assertEquals("150", intern.getString("job_salary"));
        // These values come from the same `fill` choices in both jobs; job_examine 0 means neither
        // has been reviewed yet.
        for (JSONObject job : mine) {
            assertEquals("1", job.getString("city"));
            assertEquals("101", job.getString("job_type_id"));
            assertEquals("2", job.getString("job_edu_id"));
            assertEquals(1, job.getJSONArray("job_tag").size());
            assertEquals("0", job.getString("job_examine"));
        }
    }

    @Test
    public void aJobWaitsForReviewIsEditedAndOnceItPassesAStudentFindsIt() {
        Activity jobs = myJobs(hrHome("13160000002"));
        Activity form = publishForm(jobs);
        fill(form, "前端工程师");
        pickSalaryRange(form);
        submit(form, R.id.share_tv, "发布成功");
        back(jobs, form);
        JSONObject job = jobsOf("13160000002").get(0);
        assertEquals("0", job.getString("job_examine"));
        // under review: my jobs shows it so and its row opens the editor
        assertTrue(idleUntil(rowShows(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv3, "正在审核")));
        assertEquals("全职", rowText(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv1));
        // While a job is under review, tapping its row opens the editor, filled from the stored
        // record.
        form = openRow(jobs, R.id.st_indusy_lv2, 0);
        assertEquals("编辑职位", text(form, R.id.toutou_title));
        assertEquals("前端工程师", text(form, R.id.edit_jobname_hr_ll));
        assertEquals("北京", text(form, R.id.insert_job_cityname));
        assertEquals("2000-4000元", text(form, R.id.edit_salary));
        type(form, R.id.edit_jobname_hr_ll, "高级前端工程师");
        submit(form, R.id.send_invitation, "修改职位成功");
        back(jobs, form);
        // `job` is the very object `jobsOf` returned, so these checks pass only if the server
        // updates that record in place. After an edit it must still be unreviewed and keep its
        // salary and tag.
        assertEquals("高级前端工程师", job.getString("job_name"));
        assertEquals("0", job.getString("job_examine"));
        assertEquals("2", job.getString("job_salary"));
        assertEquals(1, job.getJSONArray("job_tag").size());
        assertTrue(idleUntil(rowShows(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv2, "高级前端工程师")));

        // the back office refuses it: the row opens the editor again
        server.review(job.getString("job_id"), false);
        jobs = reopen(jobs);
        assertTrue(idleUntil(rowShows(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv3, "审核失败")));
        assertEquals(HrInsertJobActivity.class, openRow(jobs, R.id.st_indusy_lv2, 0).getClass());

        // passed, the row opens the job's detail, and students find it
        server.review(job.getString("job_id"), true);
        jobs = reopen(jobs);
        // A passed job shows an empty status text, and its row leads to the student-facing detail.
        assertTrue(idleUntil(rowShows(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv3, "")));
        assertEquals(StudentJobDetailActivity.class, openRow(jobs, R.id.st_indusy_lv2, 0).getClass());
        // `studentHome` clears the HR token first, so the student session starts clean on the same
        // device.
        Activity detail = openJob(fullTimeList(studentHome("13160000012")), "高级前端工程师");
        assertTrue(idleUntil(shows(detail, R.id.job_st_jobs, "高级前端工程师")));
        assertTrue(sentOverHttps("publish_new_job"));
        assertTrue(sentOverHttps("update_job"));
    }

    @Test
    public void aClosedJobMovesToPastJobsAndTakesNoMoreResumes() {
        Activity jobs = myJobs(hrHome("13160000003"));
        publish(jobs, "市场专员");
        publish(jobs, "销售代表");
        JSONObject closing = jobsOf("13160000003").get(0);
        // `publish` appends and approves each job in turn, and 市场专员 is the older one. Finding it
        // at row 1 shows the list puts the newest job first.
        assertEquals("市场专员", rowText(jobs, R.id.st_indusy_lv2, 1, R.id.select_resume_tv2));

        // an approved job opens its detail, which offers 关闭职位
        Activity detail = openRow(jobs, R.id.st_indusy_lv2, 1);
        assertEquals(StudentJobDetailActivity.class, detail.getClass());
        assertTrue(idleUntil(shows(detail, R.id.job_st_jobs, "市场专员")));
        click(detail, R.id.activity_tail2);
        // Toasts are reset only after the confirm dialog is up, so only the close action's toast
        // is counted.
        org.robolectric.shadows.ShadowToast.reset();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(toastShown("关闭职位成功"));
        back(jobs, detail);
        assertEquals("closed", closing.getString("state"));
        // Once the job is closed the list must drop to exactly one row, the job that is still
        // open.
        assertTrue(idleUntil(listSize(jobs, R.id.st_indusy_lv2, 1)));
        assertEquals("销售代表", rowText(jobs, R.id.st_indusy_lv2, 0, R.id.select_resume_tv2));

        // This button on my jobs opens the past-jobs list, which must hold only the closed job.
        click(jobs, R.id.share_tv);
        Activity past = follow(jobs);
        assertTrue(idleUntil(rowShows(past, R.id.st_indusy_lv, 0, R.id.select_resume_tv2, "市场专员")));
        assertEquals(1, ((ListView) past.findViewById(R.id.st_indusy_lv)).getAdapter().getCount());

        // the chat's job picker offers only the open job
        Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), Hr_MyResume_Select_Activity.class)
                .putExtra("flag", "1"));
        assertTrue(idleUntil(listSize(picker, R.id.st_indusy_lv, 1)));
        ((ListView) picker.findViewById(R.id.st_indusy_lv)).performItemClick(null, 0, 0);
        assertEquals(0x378, shadowOf(picker).getResultCode());
        assertEquals("销售代表", shadowOf(picker).getResultIntent().getStringExtra("job_name"));

        // a student who kept the job open finds no way to send a resume
        studentHome("13160000013");
        // The detail is opened straight from the closed job's id, as a student who still had it
        // open would see it.
        Activity seen = open(new Intent(RuntimeEnvironment.getApplication(), StudentJobDetailActivity.class)
                .putExtra("person", "student").putExtra("job_id", closing.getString("job_id")));
        assertTrue(idleUntil(shows(seen, R.id.job_st_jobs, "市场专员")));
        assertFalse(seen.findViewById(R.id.send_invitation).isShown());
    }

    @Test
    public void aStudentFindsThePublishedJobInTheFullTimeList() {
        publish(myJobs(hrHome("13160000006")), "数据分析师");
        Activity list = fullTimeList(studentHome("13160000016"));
        Activity detail = openJob(list, "数据分析师");
        assertTrue(idleUntil(shows(detail, R.id.job_st_jobs, "数据分析师")));
        assertEquals("全职", text(detail, R.id.st_fg_job_state_detail));
        assertEquals("2000-4000元", text(detail, R.id.job_st_money));
        assertTrue(detail.findViewById(R.id.send_invitation).isShown());
    }

    @Test
    public void theRecommendTabListsMyOpenJobsAndOffersANewerVersion() {
        Activity home = hrHome("13160000004");
        Activity jobs = myJobs(home);
        publish(jobs, "后端工程师");
        // The stub's version record is edited in place so the upgrade check finds a newer build;
        // the `finally` block puts back the code, the name 1.0 and an empty url.
        JSONObject version = server.reference().getJSONObject("version");
        String code = version.getString("version_code");
        version.put("version_code", "2");
        version.put("version_name", "2.0");
        version.put("url", server.fileUrl("app.apk"));
        try {
            tab(home, R.id.rb_1);
            // `updateDialog` returns null until the dialog appears, so it serves directly as the
            // wait condition.
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return updateDialog() != null;
                }
            }));
            assertEquals("当前版本为：1.0，发现新版本：2.0，是否更新？", updateDialog());
        } finally {
            version.put("version_code", code);
            version.put("version_name", "1.0");
            version.put("url", "");
        }
        // The recommend tab's pull-to-refresh container holds the actual `ListView` as a direct
        // child.
        ListView list = listIn((android.view.ViewGroup) home.findViewById(R.id.st_indusy_lv6));
        assertTrue(idleUntil(adapterShows(list, "后端工程师")));
        assertTrue(sentOverHttps("get_published_job_list"));
        assertTrue(sentOverHttps("upgrade_version"));

        // once that only job is closed, a pull down leaves the tip and no row
        synchronized (server) {
            // The job is closed straight on the server, not through the UI, so only a refresh can
            // reveal the change.
            jobsOf("13160000004").get(0).put("state", "closed");
        }
        JobListsTest.pullDown(home, R.id.st_indusy_lv6);
        final View tip = home.findViewById(R.id.fg_hr_tishi);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both must hold at once: the empty tip shows and no row still names the closed
                // job.
                return tip.getVisibility() == View.VISIBLE && !adapterShows(list, "后端工程师").call();
            }
        }));
    }

    @Test
    public void aPublishWithAnExpiredSessionSendsTheUserToLogIn() {
        Activity jobs = myJobs(hrHome("13160000005"));
        Activity form = publishForm(jobs);
        fill(form, "运营专员");
        pickSalaryRange(form);
        synchronized (server) {
            // Removing the device's stored token from the server's token table makes the next
            // request fail as if the session had expired. No job may be recorded afterwards.
            server.tokens.remove(prefs().getString("tokenId", ""));
        }
        submit(form, R.id.share_tv, "找不到该令牌");
        assertTrue(jobsOf("13160000005").isEmpty());
    }

    /** The message of the update dialog shown, or null. */
    static String updateDialog() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                CharSequence message = shadowOf((android.app.AlertDialog) dialog).getMessage();
                if (message != null && message.toString().contains("发现新版本")) {
                    return message.toString();
                }
            }
        }
        return null;
    }

    /** The list inside the pull-to-refresh view. */
    static ListView listIn(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void theNewMessageDotFollowsTheBroadcast() {
        Activity home = hrHome("13160000007");
        View dot = home.findViewById(R.id.dels_view_two);
        assertEquals(View.GONE, dot.getVisibility());
        home.sendBroadcast(new Intent("action.people.newmessage").putExtra("HAVEMESSAGE", "YES"));
        // The broadcast is delivered only once the main looper runs, so the dot's visibility is
        // read after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        home.sendBroadcast(new Intent("action.people.newmessage").putExtra("HAVEMESSAGE", "NO"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** HAddFragment, HrJobPreviewActivity and EditPositionItemActivity: nothing starts them; started directly they work. */
    @Test
    public void screensNothingStartsOpenDirectly() {
        android.support.v4.app.FragmentActivity home = (android.support.v4.app.FragmentActivity) hrHome("13160000008");
        com.altavio.zhiyou.fragments.HAddFragment add = new com.altavio.zhiyou.fragments.HAddFragment();
        // A fragment commit is applied later, so the looper is idled before checking that the
        // fragment built its view.
        home.getSupportFragmentManager().beginTransaction().add(R.id.index_fragment, add).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(add.getView());

        Activity preview = open(HrJobPreviewActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.activity_tail).getVisibility());

        Activity cities = open(new Intent(RuntimeEnvironment.getApplication(), EditPositionItemActivity.class)
                .putExtra("type", "1"));
        // Type 1 shows a list of four cities; row 1 must come back with result code 11 and 上海.
        assertTrue(idleUntil(listSize(cities, R.id.editresumitem_lv, 4)));
        ((ListView) cities.findViewById(R.id.editresumitem_lv)).performItemClick(null, 1, 1);
        assertEquals(11, shadowOf(cities).getResultCode());
        assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("city_name"));

        Activity kinds = open(new Intent(RuntimeEnvironment.getApplication(), EditPositionItemActivity.class)
                .putExtra("type", "0"));
        assertEquals("岗位类型", text(kinds, R.id.toutou_title));
        ((ListView) kinds.findViewById(R.id.editresumitem_lv)).performItemClick(null, 0, 0);
        // Type 0 is the job-kind list; row 0 must come back with result code 259 and 实习.
        assertEquals(259, shadowOf(kinds).getResultCode());
        assertEquals("实习", shadowOf(kinds).getResultIntent().getStringExtra("job_type_name"));
    }

    // ---- the HR user's way through the app ----

    /** Signs an HR user in, with a complete company profile; returns the home screen. */
    static Activity hrHome(String tel) {
        // The profile is completed after sign-in but before the started screen is opened, so it is
        // already in place when that screen first loads.
        Activity login = signIn(tel, "pw-" + tel, 2);
        completeProfile(tel);
        Activity home = follow(login);
        // the first visit's guide (Step_One_Activity) is left at once
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drains every pending started-activity intent, such as the first-visit guide, so later
        // `next` and `follow` calls see only starts made after this point.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    /** Fills in every field of this HR user's company profile. */
    static void completeProfile(String tel) {
        ApiServer.User hr = user(tel);
        // Every listed info key is set to 1 and a single active tag is added, so no profile field
        // is left empty.
        synchronized (server) {
            hr.companyName = "知友科技";
            hr.industry = "1";
            for (String key : new String[] {"user_job", "email", "name_short", "brief", "address", "website",
                    "scale", "stage", "nature", "city_id", "avatar_image_id"}) {
                hr.info.put(key, "1");
            }
            JSONObject tag = new JSONObject();
            tag.put("tag_id", "1");
            tag.put("tag_name", "五险一金");
            tag.put("state", 1);
            com.alibaba.fastjson.JSONArray tags = new com.alibaba.fastjson.JSONArray();
            tags.add(tag);
            hr.info.put("company_tag", tags);
        }
    }

    /** 我的 → 我的职位. */
    static Activity myJobs(final Activity home) {
        tab(home, R.id.rb_3);
        // Each poll taps the 我的职位 row once it is visible, and stops as soon as some activity has
        // been started.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = home.findViewById(R.id.jianli_rl);
                if (row != null && row.isShown()) {
                    row.performClick();
                }
                return started(home) != null;
            }
        }));
        assertEquals(HrCenter_MyResume_Activity.class.getName(), started(home));
        return follow(home);
    }

    /** Signs a student in (after the HR user's session on this device) and opens the home screen. */
    static Activity studentHome(String tel) {
        // The HR user's token is cleared so the student's sign-in does not reuse it.
        prefs().edit().putString("tokenId", "").commit();
        Activity home = follow(signIn(tel, "pw-" + tel, 1));
        assertEquals(StudentIndexActivity.class, home.getClass());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** 机会 → 全职. */
    static Activity fullTimeList(Activity home) {
        // Leftover started intents from sign-in are drained first, so `follow` opens the screen
        // started by this click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        click(home, R.id.img_fulltime);
        return follow(home);
    }

    /** Waits for the job in the student's list and opens its detail. */
    static Activity openJob(Activity list, final String name) {
        final ListView rows = listIn((android.view.ViewGroup) list.findViewById(R.id.pull_refresh_listview));
        // A one-element array carries the matching row index out of the anonymous class; it stays
        // -1 only if the wait fails.
        final int[] at = {-1};
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each row view is built from the adapter and matched on its job-name text, so the
                // job's position in the list does not matter.
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    View row = rows.getAdapter().getView(i, null, rows);
                    TextView job = row == null ? null : (TextView) row.findViewById(R.id.st_fg_job_name);
                    if (job != null && name.equals(job.getText().toString())) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        }));
        rows.performItemClick(null, at[0], 0);
        return follow(list);
    }

    static Callable<Boolean> shows(final Activity activity, final int id, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        };
    }

    /** My jobs opened again, as after coming back to it. */
    static Activity reopen(Activity jobs) {
        // A new instance is opened from the old intent; the old instance stays as it was.
        return open(jobs.getIntent());
    }

    static Activity publishForm(Activity jobs) {
        click(jobs, R.id.insert_job_ll);
        return follow(jobs);
    }

    /** Publishes a full-time job with a monthly range through the form; the back office passes it. */
    static void publish(Activity jobs, String name) {
        Activity form = publishForm(jobs);
        fill(form, name);
        pickSalaryRange(form);
        submit(form, R.id.share_tv, "发布成功");
        // The newest entry in `server.jobs` is taken to be the job this form just published, and
        // it is approved at once.
        synchronized (server) {
            server.review(server.jobs.get(server.jobs.size() - 1).getString("job_id"), true);
        }
        back(jobs, form);
    }

    /** City 北京, type Java, the first job tag, 本科, the name, statement, head-count and address. */
    static void fill(Activity form, String name) {
        Activity city = next(form, R.id.edit_city_hr_ll);
        final ExpandableListView cities = (ExpandableListView) city.findViewById(R.id.st_indusy_ev5);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getExpandableListAdapter() != null;
            }
        }));
        // After group 0 is expanded, flat position 0 is the group header, so position 1 is the
        // first city inside that group.
        cities.expandGroup(0);
        cities.performItemClick(null, 1, 0);
        back(form, city);

        Activity types = next(form, R.id.edit_jobtype_hr_ll);
        final ListView threes = (ListView) types.findViewById(R.id.classify_morelist);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return threes.getAdapter() != null && threes.getAdapter().getCount() > 0;
            }
        }));
        // The first type row's view is built and the first chip in its `FlowLayout` is tapped.
        View row = threes.getAdapter().getView(0, null, threes);
        ((FlowLayout) row.findViewById(R.id.job_listtwo_mul)).getChildAt(0).performClick();
        back(form, types);

        final Activity tags = next(form, R.id.edit_jobrequest_hr_ll);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((FlowLayout) tags.findViewById(R.id.companyadvantage)).getChildCount() > 0;
            }
        }));
        ((FlowLayout) tags.findViewById(R.id.companyadvantage)).getChildAt(0).performClick();
        click(tags, R.id.share_tv);
        back(form, tags);

        Activity edu = next(form, R.id.edit_school_hr_ll);
        final ListView levels = (ListView) edu.findViewById(R.id.major_listview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait lasts until there is a second row, because row 1 is the one chosen
                // below.
                return levels.getAdapter().getCount() > 1;
            }
        }));
        levels.performItemClick(null, 1, 1);
        back(form, edu);

        type(form, R.id.edit_jobname_hr_ll, name);
        type(form, R.id.edit_declare, "加入我们");
        type(form, R.id.edit_job_number, "3");
        type(form, R.id.edit_address_hr, "北京市海淀区");
    }

    /** The monthly range 2000-4000元 (pay_id 2). */
    static void pickSalaryRange(Activity form) {
        Activity salary = next(form, R.id.edit_money_hr_ll);
        final ListView ranges = (ListView) salary.findViewById(R.id.public_job_salary_lv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranges.getAdapter() != null;
            }
        }));
        // Row 1 of the salary list is the range 2000-4000元 with pay_id 2.
        ranges.performItemClick(null, 1, 1);
        back(form, salary);
    }

    /** Clicks the view and waits for this toast, counting only toasts shown from now on. */
    static void submit(Activity activity, int id, String toast) {
        // Resetting first means an identical toast from an earlier step cannot satisfy this check.
        org.robolectric.shadows.ShadowToast.reset();
        click(activity, id);
        assertTrue(toastShown(toast));
    }

    /**
     * Holds the intent most recently opened by `next`.
     */
    private static Intent lastStarted;

    /** Clicks the view and opens, as Android would, the screen that it started. */
    static Activity next(Activity from, int id) {
        click(from, id);
        lastStarted = shadowOf(from).getNextStartedActivity();
        assertNotNull(lastStarted);
        return open(lastStarted);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity caller, Activity finished) {
        // The failure message names the screen and the latest toast, which usually says why the
        // screen did not finish.
        assertTrue(finished.getClass().getSimpleName() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), finished.isFinishing());
        // This delivers the finished screen's result code and intent to the caller as its activity
        // result; the looper is then idled so any work that follows can run.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Activity openRow(final Activity list, final int listId, final int position) {
        // The wait lasts until the list has more rows than the position, so the click below lands
        // on a real row.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) list.findViewById(listId);
                return lv.getAdapter() != null && lv.getAdapter().getCount() > position;
            }
        }));
        ListView lv = (ListView) list.findViewById(listId);
        lv.performItemClick(null, position, position);
        return follow(list);
    }

    static void tapSegment(Activity form, int id, int index) {
        SegmentControl segments = (SegmentControl) form.findViewById(id);
        // An unlaid-out control has zero width, which would put every tap at x 0. It is measured
        // without limits and laid out at its own size first.
        if (segments.getWidth() == 0) {
            segments.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            segments.layout(0, 0, segments.getMeasuredWidth(), segments.getMeasuredHeight());
        }
        long now = SystemClock.uptimeMillis();
        // The control is treated as two equal halves and the tap goes to the middle of one. For a
        // width of 200, index 0 gives x 50 and index 1 gives x 150.
        float x = segments.getWidth() * (index + 0.5f) / 2;
        float y = segments.getHeight() / 2f;
        // Down and up are sent at the same point and time, so the control sees a tap and not a
        // drag.
        segments.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        segments.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String rowText(final Activity list, final int listId, final int position, int viewId) {
        // `listSize` demands an exact count, so the wait holds only when `position` is the last
        // row. For example, position 1 needs exactly two rows.
        assertTrue(idleUntil(listSize(list, listId, position + 1)));
        ListView lv = (ListView) list.findViewById(listId);
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    static Callable<Boolean> listSize(final Activity list, final int listId, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) list.findViewById(listId);
                // Holds only for an exact count, so a list that is still growing or shrinking
                // fails until it settles.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == size;
            }
        };
    }

    static Callable<Boolean> rowShows(final Activity list, final int listId, final int position, final int viewId,
            final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = (ListView) list.findViewById(listId);
                // The condition is false until the row exists, so polling before the data loads is
                // harmless.
                if (lv.getAdapter() == null || lv.getAdapter().getCount() <= position) {
                    return false;
                }
                View row = lv.getAdapter().getView(position, null, lv);
                return expected.equals(((TextView) row.findViewById(viewId)).getText().toString());
            }
        };
    }

    static Callable<Boolean> adapterShows(final ListView lv, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked on every pass of the loop, so a list without an adapter
                // yields false instead of throwing.
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    View row = lv.getAdapter().getView(i, null, lv);
                    // Rows lacking the name view, or null rows, are skipped instead of failing.
                    TextView name = row == null ? null : (TextView) row.findViewById(R.id.select_resume_tv2);
                    if (name != null && expected.equals(name.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** The jobs this HR user published, oldest first. */
    static List<JSONObject> jobsOf(String tel) {
        // The search filters on each record's hr field, keeps server order, and returns the
        // server's own record objects, so later reads see later server changes.
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (server) {
            for (JSONObject job : server.jobs) {
                if (tel.equals(job.getString("hr"))) {
                    found.add(job);
                }
            }
        }
        return found;
    }
}
