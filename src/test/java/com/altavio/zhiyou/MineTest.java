/*
 * Exercises the Mine tab and the settings, blocking, update, password, log-out, invitation and
 * career-test screens behind it, through the real activities. Test data is written straight into
 * the in-process server inside synchronized blocks on it. Each test signs in, reaches a screen
 * through the private helpers mineTab, settings and inviteScreen, and waits with idleUntil polls
 * because the screens fill from background requests. followTo drains the started-activity queue so
 * that unrelated launches do not derail navigation. The update test changes the shared version
 * record and puts it back in a finally block whatever the outcome.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

/** The Mine tab of both homes, the settings behind it, the invitation code and the career test. */
public class MineTest extends AppTestBase {

    @Test
    public void mineSummaryCountsWhatTheUserHasDone() {
        Activity login = signIn("13150000001", "pw-st", 1);
        // Every direct read or write of server state in these tests happens inside synchronized
        // (server), so the seeding holds the same monitor.
        synchronized (server) {
            // gender, education_level and birthday feed the degree and constellation labels that
            // are asserted once the tab loads.
            user("13150000001").info.put("gender", "1");
            user("13150000001").info.put("education_level", "2");
            user("13150000001").info.put("birthday", "2001-05-01");
            // Two collected jobs and one application are expected to show as the two counts, 2 and
            // 1, on the tab.
            server.collectedJobs.put("13150000001", new ArrayList<String>(Arrays.asList("101", "102")));
            server.applications.add(record("job_id", "101", "student", "13150000001"));
        }
        Activity home = mineTab(follow(login));
        // shows is polled because the counts arrive from a request after the tab opens. The later
        // checks read the views at once and depend on the same response having filled them.
        assertTrue(shows(home, R.id.collection_job_text_number, "2个"));
        assertEquals("1个", text(home, R.id.line_job_textnumber));
        assertEquals("收藏过的职位", text(home, R.id.collent_all));
        // The display name is built from the phone number; this expects the last four digits,
        // 0001.
        assertEquals("用户0001", text(home, R.id.username_text));
        assertEquals("本科", text(home, R.id.major_text));
        assertEquals("金牛座", text(home, R.id.xingzuo_text));

        login = signIn("13150000002", "pw-hr", 2);
        user("13150000002").companyName = "知友科技";
        addUser("13150000003", "pw", 1);
        addUser("13150000004", "pw", 1);
        synchronized (server) {
            // For an HR account the collection holds talents, given as the two students' numeric
            // ids as strings, and the single invitation is expected to be the second count.
            server.collectedTalents.put("13150000002", new ArrayList<String>(Arrays.asList(
                    String.valueOf(user("13150000003").id), String.valueOf(user("13150000004").id))));
            server.invitations.add(record("job_id", "7", "hr", "13150000002", "student", "13150000003"));
        }
        home = mineTab(follow(login));
        assertTrue(shows(home, R.id.collection_job_text_number, "2个"));
        assertEquals("1个", text(home, R.id.line_job_textnumber));
        assertEquals("收藏过的人才", text(home, R.id.collent_all));
        assertEquals("知友科技", text(home, R.id.company_text));
    }

    @Test
    public void settingsShowAndRemoveBlockedUsers() {
        // The HR user publishes a job so that the student has someone to open a chat with and then
        // block.
        String job = JobListsTest.publish(JobListsTest.hr("13150000012", "骚扰公司"), "电话销售", "1", "1", "101");
        Activity home = follow(signIn("13150000011", "pw", 1));
        // blocked from the chat's settings
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "电话销售");
        click(detail, R.id.start_chat);
        Activity chat = open(JobListsTest.next(detail));
        click(chat, R.id.three_del);
        // The next started activity from the chat is its settings screen, and sb_default is the
        // block switch there.
        open(JobListsTest.next(chat)).findViewById(R.id.sb_default).performClick();
        assertTrue(toastShown("添加成功"));
        // The block time is compared against today's date, formatted in the default locale and
        // time zone, so the row must read today followed by HH:mm.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Activity settings = settings(home);
        click(settings, R.id.black_firend);
        final Activity prevent = followTo(settings, PreventHarassActivity.class);
        final ListView list = (ListView) prevent.findViewById(R.id.example_lv_list);
        // The blocked list fills from a request, so the row count is polled rather than read at
        // once.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        }));
        View row = list.getChildAt(0);
        assertEquals("用户0012", ((TextView) row.findViewById(R.id.textname_view)).getText().toString());
        assertEquals("骚扰公司", ((TextView) row.findViewById(R.id.form_view)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.matches(today + " \\d\\d:\\d\\d"));

        // Unblocking must show the no-data view, empty the list, and leave the student's blocked
        // list on the server empty.
        row.findViewById(R.id.example_row_b_action_1).performClick();
        assertTrue(toastShown("取消成功"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prevent.findViewById(R.id.nodate_view).getVisibility() == View.VISIBLE
                        && list.getChildCount() == 0;
            }
        }));
        synchronized (server) {
            // get must return a list here, so the student's entry is expected to remain as an
            // empty list rather than be removed.
            assertTrue(server.blocked.get("13150000011").isEmpty());
        }
    }

    @Test
    public void aboutChecksForAnUpdate() throws IOException {
        Activity login = signIn("13150000021", "pw", 2);
        Activity settings = settings(follow(login));
        click(settings, R.id.textView_about);
        Activity about = followTo(settings, AbuoutAsZhiYou.class);
        // With the version record unchanged, the check reports that the app is already up to date.
        click(about, R.id.chat_new_version);
        assertTrue(toastShown("您已经是最新版本！"));

        // a newer version and its APK (the app's own resource package) published on the stand-in
        final byte[] apk = Files.readAllBytes(Paths.get("target", "resources.ap_"));
        JSONObject version = server.reference().getJSONObject("version");
        // The clone lets the finally block restore the record in place. Clearing and refilling
        // keeps the same JSONObject that the server returns from reference().
        JSONObject before = (JSONObject) version.clone();
        try {
            synchronized (server) {
                server.files.put("apk/zhiyou-1.1.apk", apk);
                version.put("version_code", "2");
                version.put("version_name", "1.1");
                version.put("url", server.fileUrl("apk/zhiyou-1.1.apk"));
            }
            click(about, R.id.chat_new_version);
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            }));
            final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The message is expected to join the installed version name, 1.0, with the published
            // 1.1.
            assertEquals("当前版本为：1.0，发现新版本：1.1，是否更新？", shadowOf(offer).getMessage().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the APK downloads in full; this host can't check its signature against the installed
            // app, so the app refuses to install it and says so
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    // Waits for an alert that is neither the offer nor the download progress
                    // dialog, which is the failure message checked next.
                    return dialog != offer && !(dialog instanceof ProgressDialog);
                }
            }));
            assertEquals("下载失败，请稍后再试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ProgressDialog progress = null;
            // Keeps the last ProgressDialog among the shown dialogs; its max and progress both
            // equal the APK length, so the whole file was received.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog) {
                    progress = (ProgressDialog) dialog;
                }
            }
            assertEquals(apk.length, progress.getMax());
            assertEquals(apk.length, progress.getProgress());
        } finally {
            synchronized (server) {
                version.clear();
                version.putAll(before);
                server.files.remove("apk/zhiyou-1.1.apk");
            }
        }
    }

    @Test
    public void passwordChangedFromSettingsLogsIn() {
        Activity login = signIn("13150000031", "old-pw", 1);
        Activity settings = settings(follow(login));
        click(settings, R.id.replace_password);
        Activity change = followTo(settings, RetrievepassActivity.class);
        // The phone field is expected to be filled in from the signed-in account.
        assertEquals("13150000031", text(change, R.id.phonenumbers));
        click(change, R.id.reSend_checkCodes);
        // The SMS code exists on the server only after the resend request, so it is polled before
        // being typed.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCode("13150000031") != null;
            }
        }));
        type(change, R.id.phonecode_text, server.smsCode("13150000031"));
        type(change, R.id.newpassword_text, "new-pw");
        click(change, R.id.sendmessagebutton);
        assertTrue(toastShown("修改成功."));

        login = LoginTest.loginScreen();
        // After the change, the old password must be refused and the new one must reach the
        // student home.
        LoginTest.logIn(login, "13150000031", "old-pw");
        assertTrue(toastShown("密码错误"));
        LoginTest.logIn(login, "13150000031", "new-pw");
        assertTrue(idleUntil(RegisterTest.startedActivity(login, StudentIndexActivity.class)));
    }

    @Test
    public void cacheClearsAndLogOutDropsTheTokenAndShowsIndex() {
        Activity login = signIn("13150000041", "pw", 2);
        Activity settings = settings(follow(login));
        click(settings, R.id.clear_cache_layout);
        assertTrue(toastShown("缓存已清除"));
        click(settings, R.id.exit_loding);
        // Log-out is expected to leave tokenId as an empty string rather than remove it; with a
        // removed key the null default would fail this equality.
        assertEquals("", prefs().getString("tokenId", null));
        assertEquals(IndexActivity.class.getName(), started(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void invitationCodeOfAnotherUserIsTaken() {
        Activity login = signIn("13150000051", "pw", 1);
        Activity invite = inviteScreen(follow(login));
        // The first student's own code, read from the button after asking for it, becomes the code
        // the second student submits.
        String code = myCode(invite);

        login = signIn("13150000052", "pw", 1);
        invite = inviteScreen(follow(login));
        click(invite, R.id.school_edit_btn);
        assertTrue(toastShown("验证码不能为空"));
        type(invite, R.id.school_edit, code);
        click(invite, R.id.school_edit_btn);
        assertTrue(toastShown("提交成功"));

        // Reopening the screen must show the accepted code and hide the submit button, so no
        // second submission is offered.
        final Activity again = open(StudentSchoolInviteActivity.class);
        assertTrue(shows(again, R.id.school_edit, code));
        assertEquals(View.GONE, again.findViewById(R.id.school_edit_btn).getVisibility());
    }

    @Test
    public void ownUnknownAndMalformedInvitationCodesAreRefused() {
        Activity login = signIn("13150000061", "pw", 1);
        Activity invite = inviteScreen(follow(login));
        String code = myCode(invite);
        type(invite, R.id.school_edit, code);
        click(invite, R.id.school_edit_btn);
        assertTrue(toastShown("不能提交自己的验证码"));
        // Picks a six-digit code that differs from the user's own, 000000 or else 000001, and that
        // is expected to belong to nobody.
        type(invite, R.id.school_edit, code.equals("000000") ? "000001" : "000000");
        click(invite, R.id.school_edit_btn);
        assertTrue(toastShown("邀请码不存在"));
        // Three characters including a letter fail the six-digit format check before any lookup.
        type(invite, R.id.school_edit, "12a");
        click(invite, R.id.school_edit_btn);
        assertTrue(toastShown("格式错误（6位数字）"));
    }

    @Test
    public void careerTestLoadsWithTheTokenAndAsksAGuestToLogIn() {
        Activity login = signIn("13150000071", "pw", 1);
        Activity home = follow(login);
        tab(home, R.id.rb_4);
        click(home, R.id.st_shixi_ll);
        Activity test = followTo(home, StudentTestActivity.class);
        WebView web = (WebView) test.findViewById(R.id.student_wv);
        // The page is loaded with the saved token appended as the token query parameter.
        assertEquals("http://wx.service.example/tester_app/?token=" + prefs().getString("tokenId", ""),
                shadowOf(web).getLastLoadedUrl());

        // a guest: the app started again (not for the first time) after logging out
        prefs().edit().putString("tokenId", "").commit();
        // The first opening goes through the first-run path, so that the second behaves as an
        // ordinary later start.
        open(WelcomeActivity.class);
        Activity welcome = open(WelcomeActivity.class);
        // Advancing the main looper by three seconds runs the welcome screen's delayed launch of
        // the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home = followTo(welcome, StudentIndexActivity.class);
        tab(home, R.id.rb_4);
        click(home, R.id.st_shixi_ll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没登陆小知账号,请登陆后查看哦!", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // Confirming the login prompt sends the guest to the index screen.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(IndexActivity.class.getName(), started(home));
    }

    // ---- helpers ----

    /** Opens the Mine tab of a home screen. */
    private static Activity mineTab(Activity home) {
        return tab(home, R.id.rb_3);
    }

    /** Opens the settings from the Mine tab of a home screen. */
    private static Activity settings(Activity home) {
        // The Mine tab is selected first, because the settings row is reached from it.
        mineTab(home);
        click(home, R.id.set_person_layout);
        return followTo(home, SetPersonActivity.class);
    }

    /** Opens the invitation code screen from its (hidden) row of the student's Mine tab. */
    private static Activity inviteScreen(Activity home) {
        mineTab(home);
        // The row is expected to be hidden, but it is clicked anyway so the screen can be reached.
        assertEquals(View.GONE, home.findViewById(R.id.st_school_invite_rl).getVisibility());
        click(home, R.id.st_school_invite_rl);
        return followTo(home, StudentSchoolInviteActivity.class);
    }

    /** Asks for the user's own code and returns what the button shows. */
    private static String myCode(final Activity invite) {
        click(invite, R.id.school_invi_btn);
        // Polls until the button shows exactly six digits, the code returned by the request.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(invite, R.id.school_invi_btn).matches("\\d{6}");
            }
        }));
        return text(invite, R.id.school_invi_btn);
    }

    /** Starts, as Android would, the activity of this class that this one started, skipping others. */
    private static Activity followTo(Activity from, Class<? extends Activity> type) {
        // Up to 50 rounds, each idling the main looper and sleeping 20 ms when nothing has started
        // yet, before failing.
        for (int i = 0; i < 50; i++) {
            // Each call takes one intent off the queue, so intents for other classes are consumed
            // and skipped.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else if (type.getName().equals(next.getComponent().getClassName())) {
                return open(next);
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
    }

    /**
     * Polls until the view with this id shows exactly the expected text, and returns whatever
     * idleUntil returns, so callers assert on it.
     */
    private static boolean shows(final Activity activity, final int id, final String expected) {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /**
     * Builds a flat JSON object from alternating keys and values; for example, record("job_id",
     * "7", "hr", "x") gives job_id 7 and hr x. An odd count throws on the last key.
     */
    private static JSONObject record(String... keysAndValues) {
        JSONObject record = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }
}
