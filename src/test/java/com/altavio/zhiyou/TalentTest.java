/*
 * Robolectric tests of the HR user's talent features against the in-process API server, plus
 * static helpers that other tests reuse. Tests seed students through student(), which writes
 * resume fields into the server's user record under the server's lock. They then sign an HR user
 * in and reach a screen through helpers that tap tabs, rows and popup entries and follow the
 * activity that the tap started. Lists fill only after server replies, so checks poll with
 * idleUntil over a Callable. Server state such as collectedTalents and invitations is read or
 * changed inside synchronized (server). The list helpers unwrap a header adapter and shift item
 * clicks by one to step past the pull-to-refresh header.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** The HR user's talents: search, a job's talents, preview, collect, invite, and their lists. */
public class TalentTest extends AppTestBase {

    /**
     * Both students' names contain the keyword, but only the first has city_id "4". The city
     * filter is therefore expected to keep just her, and a city matching neither student empties
     * the list and shows the hint view.
     */
    @Test
    public void talentsAreSearchedByKeywordAndCity() {
        student("13170000001", "柯青青", "3", "2", "4", "202", true);
        student("13170000002", "柯京京", "1", "1", "1", "202", false);
        Activity home = HrJobsTest.hrHome("13170000003");
        type(home, R.id.tlent_exit, "柯");
        click(home, R.id.talent_btn);
        Activity search = follow(home);
        assertEquals(Screen_Talent_Activity.class, search.getClass());
        showsRows(search, R.id.fg_hr_talent_lv, R.id.hr_talent_name, "柯青青", "柯京京");
        // the matched keyword is coloured in the name
        TextView name = (TextView) row(search, R.id.fg_hr_talent_lv, 0).findViewById(R.id.hr_talent_name);
        // Spans are read over the first character only, where the keyword sits; exactly one colour
        // span is expected there.
        ForegroundColorSpan[] spans = ((Spanned) name.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("山东大学", rowText(search, R.id.fg_hr_talent_lv, 0, R.id.hr_talent_school_name));

        pickCity(search, 3); // 山东 → 青岛
        assertEquals("青岛", ResumeTest.text(search, R.id.city_tv));
        click(search, R.id.screen_btn);
        showsRows(search, R.id.fg_hr_talent_lv, R.id.hr_talent_name, "柯青青");

        pickCity(search, 2); // 广东 → 深圳
        click(search, R.id.screen_btn);
        showsRows(search, R.id.fg_hr_talent_lv, R.id.hr_talent_name);
        assertEquals(View.VISIBLE, search.findViewById(R.id.fg_hr_talent_tishi).getVisibility());
    }

    /**
     * The job's type is "110": 岑一, 岑二 ("108,110") and 岑三 match it, and 岑四 ("201") does not.
     * Education 本科 keeps the two at level "2", since 岑三 is raised to "3". Adding internship
     * experience then leaves only 岑一. Resetting education to 默认 while keeping the experience
     * filter brings back 岑三, who also has an internship.
     */
    @Test
    public void aJobsTalentsAreFilteredByEducationAndExperience() {
        student("13170000011", "岑一", "3", "2", "4", "110", true);
        student("13170000012", "岑二", "1", "2", "1", "108,110", false);
        ApiServer.User master = student("13170000013", "岑三", "2", "1", "2", "110", true);
        // Server records are changed only while holding the server's monitor, as everywhere in
        // these tests.
        synchronized (server) {
            master.info.put("education_level", "3");
        }
        student("13170000014", "岑四", "2", "1", "2", "201", true);
        Activity talents = talentsOfMyJob(HrJobsTest.hrHome("13170000015"), "架构师", "110");
        assertEquals("架构师", ResumeTest.text(talents, R.id.toutou_title));
        showsRows(talents, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "岑一", "岑二", "岑三");
        assertEquals("山东大学 | 本科", rowText(talents, R.id.fg_hr_opportunity_lv, 0, R.id.fg_hr_constellation));

        // the levels offered start at the job's own (大专)
        List<String> levels = choose(talents, R.id.btn2, "本科");
        assertEquals(Arrays.asList("默认", "大专", "本科", "硕士研究生", "博士研究生"), levels);
        showsRows(talents, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "岑一", "岑二");
        choose(talents, R.id.btn3, "有实习经验");
        showsRows(talents, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "岑一");
        choose(talents, R.id.btn2, "默认");
        showsRows(talents, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "岑一", "岑三");
        assertTrue(sentOverHttps("get_talents"));
    }

    @Test
    public void aTalentsResumeIsPreviewedInFullAndCollectedThenLetGo() {
        ApiServer.User student = student("13170000021", "甄预览", "3", "2", "4", "111", true);
        Activity home = HrJobsTest.hrHome("13170000022");
        Activity talents = talentsOfMyJob(home, "安全工程师", "111");
        // Android writes System.out to the system log too
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Activity preview;
        Activity full;
        try {
            preview = openRow(talents, R.id.fg_hr_opportunity_lv, 0);
            assertTrue(ResumeTest.waitText(preview, R.id.fg_hr_name, "甄预览"));
            full = ResumeTest.go(preview, R.id.hr_bott_ll3);
            assertTrue(ResumeTest.waitText(full, R.id.fg_hr_detail_name, "甄预览"));
        } finally {
            System.setOut(out);
        }
        // the resume's answers, with the talent's phone, stay out of the log
        assertFalse(printed.toString().contains("13170000021"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("13170000021"));
        }
        assertEquals(HR_Talent_previewActivity.class, preview.getClass());
        assertEquals("目标地区：青岛", ResumeTest.text(preview, R.id.fg_hr_school_name));
        assertEquals("最高学历：本科", ResumeTest.text(preview, R.id.fg_hr_personal_profile));
        assertEquals("海信", ResumeTest.rowText(preview, R.id.lv_exp, 0, R.id.fg_hr_company));

        assertEquals(HR_Talent_previewSecondActivity.class, full.getClass());
        // the school shows where the school belongs
        assertEquals("山东大学", ResumeTest.text(full, R.id.fg_hr_detail_school_name));

        assertEquals("收藏", ResumeTest.text(preview, R.id.chat_to_chat_tv));
        click(preview, R.id.chat_to_chat);
        assertTrue(ResumeTest.waitText(preview, R.id.chat_to_chat_tv, "取消收藏"));
        // Collecting is expected to store the student's id, as a string, in the list kept under
        // the HR user's phone.
        synchronized (server) {
            assertEquals(Arrays.asList(String.valueOf(student.id)), server.collectedTalents.get("13170000022"));
        }
        // the job's list marks the talent as collected
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(talents, R.id.fg_hr_opportunity_lv, 0);
                android.widget.ImageView mark = (android.widget.ImageView) row.findViewById(R.id.fg_hr_personal_collect);
                return mark.getDrawable() != null
                        && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.yishoucang;
            }
        }));

        // Uncollecting from the reopened preview is expected to empty this list and the server's
        // list (the key stays with an empty list), and to show the hint view.
        Activity collected = mineRow(home, R.id.st_collection_rl);
        assertEquals(HrCollectionResumeActivity.class, collected.getClass());
        showsRows(collected, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "甄预览");
        Activity again = openRow(collected, R.id.fg_hr_opportunity_lv, 0);
        assertTrue(ResumeTest.waitText(again, R.id.chat_to_chat_tv, "取消收藏"));
        click(again, R.id.chat_to_chat);
        assertTrue(ResumeTest.waitText(again, R.id.chat_to_chat_tv, "收藏"));
        showsRows(collected, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name);
        assertEquals(View.VISIBLE, collected.findViewById(R.id.fg_hr_tishi).getVisibility());
        synchronized (server) {
            assertTrue(server.collectedTalents.get("13170000022").isEmpty());
        }
        assertTrue(sentOverHttps("user_resume"));
        assertTrue(sentOverHttps("get_resume_detail"));
    }

    @Test
    public void aTalentIsInvitedOnceAndTheInvitedListAndTheStudentSeeIt() {
        student("13170000031", "甄邀请", "3", "2", "4", "109", false);
        Activity home = HrJobsTest.hrHome("13170000032");
        Activity talents = talentsOfMyJob(home, "DBA", "109");
        Activity preview = openRow(talents, R.id.fg_hr_opportunity_lv, 0);
        assertTrue(ResumeTest.waitText(preview, R.id.send_invitation_tv, "发邀请"));
        // The invite button opens a job picker; choosing the job's row sends the invitation, and
        // returning turns the preview's label into the invited text.
        Activity jobs = ResumeTest.go(preview, R.id.send_invitation);
        assertEquals(HrSelect_Position_Activity.class, jobs.getClass());
        assertTrue(idleUntil(ResumeTest.rowTextIs(jobs, R.id.st_indusy_lv, 0, R.id.select_resume_tv2, "DBA")));
        ResumeTest.clickRow(jobs, R.id.st_indusy_lv, 0);
        assertTrue(toastShown("邀请成功"));
        ResumeTest.back(jobs);
        assertTrue(ResumeTest.waitText(preview, R.id.send_invitation_tv, "已邀请"));
        // A second tap on the same preview is refused with a toast, and the server still holds one
        // invitation for this HR user.
        click(preview, R.id.send_invitation);
        assertTrue(toastShown("您已经邀请过了"));
        synchronized (server) {
            assertEquals(1, invitationsOf("13170000032").size());
        }

        Activity invited = mineRow(home, R.id.st_comm_rl);
        assertEquals(HrCommResumeActivity.class, invited.getClass());
        showsRows(invited, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "甄邀请");

        // Clearing the stored token lets the student log in next, with the password student() gave
        // her ("pw" plus the phone).
        prefs().edit().putString("tokenId", "").commit();
        LoginTest.logIn(LoginTest.loginScreen(), "13170000031", "pw13170000031");
        // A stored usertype of "1" is taken as the student's login having completed.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(prefs().getString("usertype", ""));
            }
        }));
        // The student's notice list is expected to show exactly the job she was invited to.
        Activity notices = open(PositionNoticeActivity.class);
        ListView list = JobListsTest.listOf(notices, R.id.position_lv);
        JobListsTest.waitForRows(list, 1);
        assertEquals(Arrays.asList("DBA"), JobListsTest.rowTexts(list, R.id.title_namess));
    }

    @Test
    public void anHrUserWithAnIncompleteProfileIsSentToCompleteIt() {
        student("13170000041", "甄门槛", "3", "2", "4", "106", false);
        // signIn with type 2 makes this an HR user; the job is published before the home screen is
        // followed, so talentsOfMyJob is given nulls and publishes nothing.
        Activity login = signIn("13170000042", "pw", 2);
        JobListsTest.publish("13170000042", "数据分析师", "1", "1", "106");
        Activity home = follow(login);
        // Discards whatever the home screen started on arrival, so that the next follow picks up
        // the talents screen.
        drain(home);
        Activity talents = talentsOfMyJob(home, null, null);
        showsRows(talents, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "甄门槛");
        // Position 1 is the first data row, past the list's header.
        HrJobsTest.listIn((android.view.ViewGroup) talents.findViewById(R.id.fg_hr_opportunity_lv))
                .performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的个人资料未完善，请您去完善资料后执行此操作！",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(talents).getNextStartedActivity();
        assertEquals(HrMessageActivity.class.getName(), next.getComponent().getClassName());
        // The intent is expected to flag the profile as incomplete with data_integrity "0".
        assertEquals("0", next.getStringExtra("data_integrity"));

        // back with the profile complete, a tap opens the talent
        HrJobsTest.completeProfile("13170000042");
        // The count of completed get_talents calls is taken before the result is delivered.
        // Waiting for it to grow makes sure the second tap runs after the list was fetched again
        // with the completed profile.
        final int asked = finished("get_talents");
        shadowOf(talents).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished("get_talents") > asked;
            }
        }));
        HrJobsTest.listIn((android.view.ViewGroup) talents.findViewById(R.id.fg_hr_opportunity_lv))
                .performItemClick(null, 1, 0);
        assertEquals(HR_Talent_previewActivity.class.getName(), started(talents));
    }

    // ---- rules and error paths ----

    @Test
    public void theTalentGuideShowsOnTheFirstVisitOnly() {
        // The first visit to the HR home starts the guide, and closing it finishes the guide. A
        // fresh HRIndexActivity opened afterwards is expected to start nothing.
        Activity home = follow(signIn("13170000051", "pw", 2));
        assertEquals(Step_One_Activity.class.getName(), started(home));
        Activity guide = follow(home);
        click(guide, R.id.step_right_Ac);
        click(guide, R.id.step_close_img);
        assertTrue(guide.isFinishing());
        Activity again = open(HRIndexActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, started(again));
    }

    @Test
    public void aSecondInvitationToTheSameJobIsRefused() {
        student("13170000061", "甄重复", "3", "2", "4", "104", false);
        Activity talents = talentsOfMyJob(HrJobsTest.hrHome("13170000062"), "iOS工程师", "104");
        Activity preview = openRow(talents, R.id.fg_hr_opportunity_lv, 0);
        assertTrue(ResumeTest.waitText(preview, R.id.send_invitation_tv, "发邀请"));
        // tapped twice before the first choice came back: two job pickers
        Activity first = ResumeTest.go(preview, R.id.send_invitation);
        Activity second = ResumeTest.go(preview, R.id.send_invitation);
        assertTrue(idleUntil(ResumeTest.countAtLeast(first, R.id.st_indusy_lv, 1)));
        assertTrue(idleUntil(ResumeTest.countAtLeast(second, R.id.st_indusy_lv, 1)));
        ResumeTest.clickRow(first, R.id.st_indusy_lv, 0);
        assertTrue(toastShown("邀请成功"));
        ResumeTest.clickRow(second, R.id.st_indusy_lv, 0);
        assertTrue(toastShown("已经邀请过"));
        synchronized (server) {
            assertEquals(1, invitationsOf("13170000062").size());
        }
    }

    @Test
    public void aCollectedTalentWhoStoppedLookingShowsAClosedResume() {
        ApiServer.User student = student("13170000071", "甄关闭", "3", "2", "4", "202", false);
        Activity home = HrJobsTest.hrHome("13170000072");
        // The closed status and the collection are seeded directly on the server, under its lock,
        // so no screen is needed to set them up.
        synchronized (server) {
            student.info.put("job_status", "3"); // 暂时不想找工作
            server.collectedTalents.put("13170000072", new ArrayList<String>(Arrays.asList(String.valueOf(student.id))));
        }
        Activity collected = mineRow(home, R.id.st_collection_rl);
        showsRows(collected, R.id.fg_hr_opportunity_lv, R.id.fg_hr_name, "甄关闭");
        HrJobsTest.listIn((android.view.ViewGroup) collected.findViewById(R.id.fg_hr_opportunity_lv))
                .performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("简历已关闭", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Confirming the closed-resume dialog is expected to drop the collection, toast, and leave
        // the list empty with its hint.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(toastShown("取消收藏成功"));
        assertEquals(View.VISIBLE, collected.findViewById(R.id.fg_hr_tishi).getVisibility());
    }

    @Test
    public void aTalentWhoseResumeDidNotLoadIsNeitherCollectedNorChatted() {
        signIn("13280000004", "pw-hr", 2);
        Activity preview = open(new Intent(RuntimeEnvironment.getApplication(), HR_Talent_previewActivity.class)
                .putExtra("user_id", "987654"));
        // Waits until the latest dialog has closed, taken as the preview's load having ended.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        // Drains every activity started so far, so the final check sees only what the two taps
        // would start.
        while (shadowOf(preview).getNextStartedActivity() != null) {
            // what the login started
        }
        // the HR user taps collect and chat on the empty preview: nothing is sent or opened
        click(preview, R.id.chat_to_chat);
        click(preview, R.id.start_chat);
        assertEquals(null, shadowOf(preview).getNextStartedActivity());
    }

    // ---- helpers ----

    /**
     * A registered student who filled in a resume: school and major (registration's), intended
     * city and job types, 本科, born 2001-03-01, optionally an internship.
     */
    static ApiServer.User student(String tel, String name, String school, String major, String city, String types,
            boolean internship) {
        // Each student's password is "pw" followed by the phone, and type 1 makes the account a
        // student.
        addUser(tel, "pw" + tel, 1);
        ApiServer.User student = user(tel);
        synchronized (server) {
            student.fullName = name;
            student.schoolId = school;
            student.majorId = major;
            student.info.put("gender", "2");
            student.info.put("birthday", "2001-03-01");
            // Level "2" is the one expected to show as 本科 in the lists and the preview.
            student.info.put("education_level", "2");
            student.info.put("city_id", city);
            student.info.put("job_type_id", types);
            student.info.put("job_status", "1");
            student.info.put("declaration", "认真负责");
            if (internship) {
                // One internship at 海信 is stored as a fastjson array; the preview test reads the
                // company from its experience list.
                student.info.put("work_experienced", JSONArray.parseArray("[{\"work_id\":\"1\",\"company_name\":\"海信\","
                        + "\"job_name\":\"实习生\",\"department\":\"研发部\",\"achievement\":\"\","
                        + "\"start_date\":\"2021-07-01\",\"end_date\":\"2021-09-01\"}]"));
            }
        }
        return student;
    }

    /** Publishes the HR user's job of this type (name given) and opens its talents from the 推荐 tab. */
    static Activity talentsOfMyJob(final Activity home, String jobName, String typeId) {
        // A null jobName means the job was already published, and typeId is then unused.
        if (jobName != null) {
            // Publishes under the phone of whoever signed in last.
            JobListsTest.publish(prefsTel(), jobName, "1", "1", typeId);
        }
        HrJobsTest.tab(home, R.id.rb_1);
        // The job list exists only after the tab's content is built, so its container is awaited
        // first.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.st_indusy_lv6) != null;
            }
        }));
        final ListView jobs = HrJobsTest.listIn((android.view.ViewGroup) home.findViewById(R.id.st_indusy_lv6));
        // This is the raw adapter, which unlike data() also counts any header and footer views, so
        // the threshold sits above the bare row count.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return jobs.getAdapter() != null && jobs.getAdapter().getCount() > 2;
            }
        }));
        // Position 1 taps the first job row past the header.
        jobs.performItemClick(null, 1, 0);
        Activity talents = follow(home);
        assertEquals(HrIndex_StudentListActivity.class, talents.getClass());
        return talents;
    }

    /** The phone of the user signed in last. */
    private static String prefsTel() {
        // Maps the stored tokenId to a phone through server.tokens, under the server's lock.
        String token = prefs().getString("tokenId", "");
        synchronized (server) {
            return server.tokens.get(token);
        }
    }

    /** 我的 → a row of the HR user's Mine tab, opened. */
    static Activity mineRow(final Activity home, final int id) {
        HrJobsTest.tab(home, R.id.rb_3);
        // The click is inside the poll, so it is retried until the row exists and is shown. The
        // poll ends once home has started an activity, which is then followed.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = home.findViewById(id);
                if (row != null && row.isShown()) {
                    row.performClick();
                }
                return started(home) != null;
            }
        }));
        return follow(home);
    }

    /** Taps the filter button and the entry of its popup list with this text; returns the entries. */
    static List<String> choose(Activity list, int buttonId, String entry) {
        click(list, buttonId);
        // Runs the main looper so the popup opened by the click exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            entries.add((String) lv.getAdapter().getItem(i));
        }
        int at = entries.indexOf(entry);
        // A missing entry fails with the list of entries offered as the message.
        assertTrue(entries.toString(), at >= 0);
        // The item is tapped at its index in the popup's adapter, which has no header to step
        // past.
        lv.performItemClick(null, at, at);
        return entries;
    }

    /** Picks the first city of this province group in the city screen the city row opens. */
    static void pickCity(Activity search, int group) {
        Activity cities = ResumeTest.go(search, R.id.city_ll);
        final ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.st_indusy_ev5);
        // The province groups load after the screen opens, so the adapter is awaited before
        // expanding.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        }));
        list.expandGroup(group);
        // Converts the group's first child to a flat list position. For example, with groups 0 to
        // 2 collapsed and group 3 expanded, group 3 sits at position 3 and its first child at
        // position 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(null, flat, 0);
        ResumeTest.back(cities);
    }

    /** The adapter rows of a pull-to-refresh list. */
    static ListAdapter data(Activity activity, int listId) {
        ListView lv = HrJobsTest.listIn((android.view.ViewGroup) activity.findViewById(listId));
        ListAdapter adapter = lv.getAdapter();
        // Unwrapping the header adapter makes positions index data rows only, so position 0 is the
        // first talent.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(Activity activity, int listId, int position) {
        ListView lv = HrJobsTest.listIn((android.view.ViewGroup) activity.findViewById(listId));
        // Builds a new row view from the adapter with no view to reuse, so it reflects the
        // adapter's current data rather than what is on screen.
        return data(activity, listId).getView(position, null, lv);
    }

    static String rowText(Activity activity, int listId, int position, int id) {
        return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
    }

    /** Whether the list shows exactly these texts in this view of its rows, in order. */
    static Callable<Boolean> rows(final Activity activity, final int listId, final int id, final String... expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = data(activity, listId);
                // Any difference in count fails at once, before texts are compared; an adapter
                // that is not yet set counts as not matching.
                if (adapter == null || adapter.getCount() != expected.length) {
                    return false;
                }
                for (int i = 0; i < expected.length; i++) {
                    if (!expected[i].equals(rowText(activity, listId, i, id))) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /** Waits for the list to show exactly these texts in this view of its rows, in order. */
    static void showsRows(Activity activity, int listId, int id, String... expected) {
        // Only on timeout are the shown texts collected. The assertEquals that follows always
        // fails then, and it reports the expected and shown lists side by side.
        if (!idleUntil(rows(activity, listId, id, expected))) {
            List<String> shown = new ArrayList<String>();
            ListAdapter adapter = data(activity, listId);
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                shown.add(rowText(activity, listId, i, id));
            }
            assertEquals(Arrays.asList(expected), shown);
        }
    }

    /** Taps the row of a pull-to-refresh list and opens the screen it started. */
    static Activity openRow(final Activity activity, final int listId, final int position) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the data row at this position exists.
                return data(activity, listId).getCount() > position;
            }
        }));
        // The clicked position is one past the data index because of the pull-to-refresh header.
        HrJobsTest.listIn((android.view.ViewGroup) activity.findViewById(listId))
                .performItemClick(null, position + 1, position);
        return ResumeTest.next(activity);
    }

    static void drain(Activity home) {
        // Runs pending main-thread work first, so that activities it starts are queued before the
        // loop discards them all.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static List<JSONObject> invitationsOf(String hr) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Matches on each invitation's "hr" field; the callers hold the server's lock while it
        // iterates.
        for (JSONObject invitation : server.invitations) {
            if (hr.equals(invitation.getString("hr"))) {
                found.add(invitation);
            }
        }
        return found;
    }
}
