/*
 * Tests the app's messaging against the test ApiServer: chats between a student and an HR account,
 * resume and job cards, deletion by swipe, blocking and reports, system notices, push
 * notifications and the polling GetInformationService. Several accounts take turns on one emulated
 * phone. logInAgain first drops the pending posts of any running poller, then empties the token
 * and logs in through the login screen. poll starts a fresh service and moves the looper ten
 * seconds, so one poll goes out. Results are checked both in the app's lists and in the server's
 * cards, which are read under the server's lock.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.altavio.zhiyou.fragments.HInformationFragment;
import com.braririx.main.FeedbackActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Messages: conversations between a student and an HR user, cards, blocking, reports, notices and push. */
public class ChatTest extends AppTestBase {

    @Test
    public void aStudentAndAnHrUserTalkAndThePollingBringsTheTextsIn() {
        // JobListsTest.hr sets up an HR account with this company; such accounts log in with the
        // password pass.
        String hr = JobListsTest.hr("13140000001", "知友科技");
        // publish returns the new job's id as the server gives it, and detail screens take it as
        // job_id.
        String job = JobListsTest.publish(hr, "安卓开发", "1", "1", "101");
        String student = "13140000002";
        signIn(student, "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        // The job has to be loaded before start_chat has a contact to open a chat with.
        waitForText(detail, R.id.job_st_jobs, "安卓开发");
        click(detail, R.id.start_chat);
        Activity chat = open(JobListsTest.next(detail));
        // The chat title names the other side by the name the server holds for that account.
        assertEquals("与用户0001对话", text(chat, R.id.titleInfo));
        say(chat, "您好");
        say(chat, "我想应聘安卓开发");
        // say waits until the server holds each text, so both cards to the HR account exist by
        // now.
        assertEquals(2, cardsTo(hr).size());

        // The HR user, on the same phone, opens the chat from the student's talent preview.
        Activity hrLogin = logInAgain(hr, "pass");
        Activity preview = open(new Intent(app(), HR_Talent_previewActivity.class)
                .putExtra("user_id", String.valueOf(user(student).id)));
        // addUser names an account 用户 plus the phone number from index 7 on, so 13140000002
        // becomes 用户0002.
        waitForText(preview, R.id.fg_hr_name, "用户0002");
        click(preview, R.id.start_chat);
        chat = open(JobListsTest.next(preview));
        assertEquals("与用户0002对话", text(chat, R.id.titleInfo));
        say(chat, "欢迎");
        say(chat, "明天来面试");

        // The login screen's next started activity is the HR account's home screen.
        Activity home = follow(hrLogin);
        ListView conversations = messagesTab(home);
        poll();
        // The row's last text is the last one the student sent, not the HR account's own later
        // lines.
        waitForConversation(conversations, "我想应聘安卓开发");
        // Both sides' messages fall into a single conversation.
        assertEquals(1, count(conversations));
        // The show mark flags an unread conversation, and it hides once the chat has been opened
        // and left.
        assertEquals(View.VISIBLE, row(conversations, 0).findViewById(R.id.show).getVisibility());
        chat = openConversation(home, conversations, 0);
        // The HR account's own two messages come first, and the student's texts, brought in by the
        // poll, follow.
        assertEquals(listOf("欢迎", "明天来面试", "您好", "我想应聘安卓开发"), texts(chat));
        back(home, chat);
        assertEquals(View.GONE, row(conversations, 0).findViewById(R.id.show).getVisibility());

        home = follow(logInAgain(student, "pw"));
        conversations = messagesTab(home);
        poll();
        waitForConversation(conversations, "明天来面试");
        // On the student's side the row names the HR account.
        assertEquals("用户0001", text(row(conversations, 0), R.id.textname_view));
        assertEquals(View.VISIBLE, row(conversations, 0).findViewById(R.id.show).getVisibility());
        chat = openConversation(home, conversations, 0);
        // The student's chat lists only the HR account's two texts.
        assertEquals(listOf("欢迎", "明天来面试"), texts(chat));
        back(home, chat);
        assertEquals(View.GONE, row(conversations, 0).findViewById(R.id.show).getVisibility());
        // Every get_new_card poll went out over https.
        assertTrue(sentOverHttps("get_new_card"));
        // the chats stay in the app's own files, none on the shared storage
        assertTrue(new java.io.File(app().getFilesDir(), "hanjikeji_cache/Chat_message.db").exists());
        assertFalse(new java.io.File(Environment.getExternalStorageDirectory(), "hanjikeji_cache").exists());
    }

    @Test
    public void theStopCommandEndsThePollingForGood() throws InterruptedException {
        signIn("13320000011", "pw", 1);
        // startCommand(0, 1) runs the service as Android would after a start, so its polling is
        // scheduled.
        org.robolectric.android.controller.ServiceController<GetInformationService> service =
                Robolectric.buildService(GetInformationService.class).create().startCommand(0, 1);
        // The broadcast with cmd 0 is the stop command the service listens for.
        app().sendBroadcast(new Intent("com.altavio.zhiyou.GetInformationService").putExtra("cmd", 0));
        // Thirty seconds of looper time would let several polls go out if any were still
        // scheduled. The real sleep gives a request already sent time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // finished counts only requests since @Before cleared the record, so 0 means no poll
        // reached the queue.
        assertEquals(0, finished("get_new_card"));
        // Clearing the recorded starts first makes any service started by destroy the only one
        // left to see.
        shadowOf(app()).clearStartedServices();
        service.destroy();
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theChatShowsTheAvatarsBothUsersUploaded() {
        String hr = JobListsTest.hr("13250000001", "红枫家居");
        String student = "13250000002";
        addUser(student, "pw", 1);
        // Sizes 36 and 44 tell the two avatars apart in the chat rows.
        avatar(hr, 36);
        avatar(student, 44);
        logInAgain(hr, "pass");
        Activity preview = open(new Intent(app(), HR_Talent_previewActivity.class)
                .putExtra("user_id", String.valueOf(user(student).id)));
        waitForText(preview, R.id.fg_hr_name, "用户0002");
        click(preview, R.id.start_chat);
        say(open(JobListsTest.next(preview)), "欢迎");

        Activity home = follow(logInAgain(student, "pw"));
        // The rb_3 tab loads the student's profile, which stores userPhoto in the preferences; the
        // chat reads the user's own avatar from there.
        tab(home, R.id.rb_3);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs().getString("userPhoto", "").isEmpty();
            }
        }));
        ListView conversations = messagesTab(home);
        poll();
        waitForConversation(conversations, "欢迎");
        Activity chat = openConversation(home, conversations, 0);
        say(chat, "您好");
        // Two messages: the HR account's 欢迎, then the student's 您好.
        waitForMessages(chat, 2);
        // the other side's avatar on the answer, the user's own on what they sent
        assertTrue(showsAvatar(chat, 0, R.id.iv_userheads, 36));
        assertTrue(showsAvatar(chat, 1, R.id.iv_userhead, 44));
    }

    @Test
    public void theResumeCardAndTheJobCardOpenTheResumeAndTheJob() {
        String hr = JobListsTest.hr("13140000011", "青禾科技");
        String job = JobListsTest.publish(hr, "产品经理", "1", "1", "101");
        String student = "13140000012";
        signIn(student, "pw", 1);
        synchronized (server) {
            // Server fields are written under its lock, since the server's thread reads them while
            // answering.
            user(student).schoolId = "1";
            user(student).info.put("education_level", "2");
        }
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "产品经理");
        click(detail, R.id.start_chat);
        Activity chat = open(JobListsTest.next(detail));
        // A student's card button sends a resume, and an HR account's sends a job (see 发送职位
        // below).
        assertEquals("发送简历", text(chat, R.id.send_paerson_invitation_tv));
        click(chat, R.id.send_personal_invitation);
        View card = waitForMessages(chat, 1).get(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.st_seume_layout).getVisibility());
        assertEquals("用户0012", text(card, R.id.st_chat_name));
        // The card shows education level 2 as 本科 and school 1 as 北京大学, as the server names them.
        assertEquals("本科", text(card, R.id.st_chat_edu_content));
        assertEquals("北京大学", text(card, R.id.st_chat_school_content));
        // The card sent to the HR account carries the resume field.
        assertEquals("1", cardsTo(hr).get(0).getString("resume"));

        Activity home = follow(logInAgain(hr, "pass"));
        ListView conversations = messagesTab(home);
        poll();
        // A card carries no text, so the conversation row's last text is empty.
        waitForConversation(conversations, "");
        chat = openConversation(home, conversations, 0);
        card = waitForMessages(chat, 1).get(0);
        assertEquals("本科", text(card, R.id.st_chat_edu_content));
        // Tapping the resume card opens the student's talent preview with the server id of the
        // student.
        card.findViewById(R.id.st_seume_layout).performClick();
        Intent resume = JobListsTest.next(chat);
        assertEquals(HR_Talent_previewActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(String.valueOf(user(student).id), resume.getStringExtra("user_id"));

        assertEquals("发送职位", text(chat, R.id.send_paerson_invitation_tv));
        click(chat, R.id.send_personal_invitation);
        Activity picker = open(JobListsTest.next(chat));
        final ListView jobs = (ListView) picker.findViewById(R.id.st_indusy_lv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(jobs) == 1;
            }
        }));
        // Position 0 with a null view is enough here, since the picker's list has no header row.
        jobs.performItemClick(null, 0, 0);
        // The picked job comes back to the chat as the picker's result, and the chat then sends
        // the job card.
        JobListsTest.answer(chat, picker);
        card = waitForMessages(chat, 2).get(1);
        assertEquals("产品经理", text(card, R.id.yaoqing_view));
        // The job card sent to the student carries the job's id.
        assertEquals(job, cardsTo(student).get(0).getString("job_id"));

        home = follow(logInAgain(student, "pw"));
        conversations = messagesTab(home);
        poll();
        // For a job card the conversation row shows 您有份职位邀请 in place of a text.
        waitForConversation(conversations, "您有份职位邀请");
        chat = openConversation(home, conversations, 0);
        card = waitForMessages(chat, 1).get(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.job_layout).getVisibility());
        assertEquals("产品经理", text(card, R.id.yaoqing_view));
        assertEquals("青禾科技", text(card, R.id.gongsi_ming));
        card.findViewById(R.id.job_layout).performClick();
        Intent opened = JobListsTest.next(chat);
        assertEquals(job, opened.getStringExtra("job_id"));
        Activity jobDetail = open(opened);
        waitForText(jobDetail, R.id.job_st_jobs, "产品经理");
    }

    @Test
    public void anInvitationShowsAsAJobNoticeInTheChat() {
        String hr = JobListsTest.hr("13140000021", "远山咨询");
        String job = JobListsTest.publish(hr, "咨询顾问", "1", "1", "101");
        String student = "13140000022";
        Activity login = signIn(student, "pw", 1);
        JSONObject invitation = new JSONObject();
        invitation.put("job_id", job);
        invitation.put("hr", hr);
        invitation.put("student", student);
        invitation.put("time", "2026-12-16 09:30");
        // The invitation is written straight into the server's invitations with state 0; the next
        // poll turns it into a card.
        invitation.put("state", "0");
        synchronized (server) {
            server.invitations.add(invitation);
        }
        Activity home = follow(login);
        ListView conversations = messagesTab(home);
        poll();
        waitForConversation(conversations, "您有份职位邀请");
        Activity chat = openConversation(home, conversations, 0);
        View card = waitForMessages(chat, 1).get(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.job_layout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.job_view_hit).getVisibility());
        // An invitation shows as a job card whose text starts with 职位邀请, followed by the job name.
        assertEquals("职位邀请咨询顾问", text(card, R.id.yaoqing_view));
    }

    @Test
    public void aSwipedConversationIsDeleted() {
        String hr = JobListsTest.hr("13140000031", "白石物流");
        String job = JobListsTest.publish(hr, "调度员", "1", "1", "101");
        Activity login = signIn("13140000032", "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "调度员");
        click(detail, R.id.start_chat);
        say(open(JobListsTest.next(detail)), "请问还招人吗");

        Activity home = follow(login);
        ListView conversations = messagesTab(home);
        // No poll runs here: the student's own new conversation is already listed, with an empty
        // last text.
        waitForConversation(conversations, "");
        assertEquals("用户0031", text(row(conversations, 0), R.id.textname_view));
        View front = conversations.getChildAt(0).findViewById(R.id.front);
        // Only a drag of the front view reveals the row's action buttons.
        swipeLeft(conversations, front);
        // A negative translationX shows the front view has moved left.
        assertTrue(front.getTranslationX() < 0);
        // The first hidden action deletes the conversation.
        conversations.getChildAt(0).findViewById(R.id.example_row_b_action_1).performClick();
        assertEquals(0, count(conversations));
        // After logging in again the list is still empty, so the deletion has outlived the
        // session.
        assertEquals(0, count(messagesTab(follow(logInAgain("13140000032", "pw")))));
    }

    @Test
    public void aBlockedUsersMessageIsRefusedAndAReportIsTakenOnceInTenMinutes() {
        String hr = JobListsTest.hr("13140000041", "黑石贸易");
        String job = JobListsTest.publish(hr, "外贸专员", "1", "1", "101");
        String student = "13140000042";
        signIn(student, "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "外贸专员");
        click(detail, R.id.start_chat);
        Activity chat = open(JobListsTest.next(detail));
        click(chat, R.id.three_del);
        Activity more = open(JobListsTest.next(chat));
        assertEquals("聊天设置", text(more, R.id.toutou_title));
        // Each click on the switch flips the block: on, off, on. The server's blocked map keeps
        // the list of accounts each user has blocked.
        more.findViewById(R.id.sb_default).performClick();
        assertTrue(toastShown("添加成功"));
        assertEquals(listOf(hr), server.blocked.get(student));
        more.findViewById(R.id.sb_default).performClick();
        assertTrue(toastShown("取消成功"));
        assertTrue(server.blocked.get(student).isEmpty());
        more.findViewById(R.id.sb_default).performClick();
        assertTrue(toastShown("添加成功"));

        click(more, R.id.layout_moreoperation);
        // The first report is accepted.
        pick("骚扰信息");
        assertTrue(toastShown("举报成功"));
        click(more, R.id.layout_moreoperation);
        pick("虚假职位");
        // A second report on the same account right after is refused; the test name gives the gap
        // as ten minutes.
        assertTrue(toastShown("对同一个用户举报间隔时间太短"));
        more.finish();
        // The settings screen's result code is passed back to the chat by hand, and the chat then
        // shows its blocked banner.
        shadowOf(chat).receiveResult(new Intent(chat, MoreOperationActivity.class), shadowOf(more).getResultCode(), null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.black_layout).getVisibility());

        logInAgain(hr, "pass");
        Activity preview = open(new Intent(app(), HR_Talent_previewActivity.class)
                .putExtra("user_id", String.valueOf(user(student).id)));
        waitForText(preview, R.id.fg_hr_name, "用户0042");
        click(preview, R.id.start_chat);
        chat = open(JobListsTest.next(preview));
        // a tap beside the input, before anything has the focus
        assertFalse(chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        type(chat, R.id.et_sendmessage, "在吗");
        click(chat, R.id.btn_send);
        // settle gives the refused send time to come back before the checks.
        settle();
        // No card reached the student, the chat shows 发送失败, and the text is not added to the list.
        assertEquals(0, cardsTo(student).size());
        assertTrue(toastShown("发送失败"));
        assertFalse(texts(chat).contains("在吗"));
        assertTrue(sentOverHttps("user_report"));
        assertTrue(sentOverHttps("add_prevent_harassment"));
        assertTrue(sentOverHttps("remove_prevent_harassment"));

        // with the server out of reach, the switch says that nothing changed there
        String api = System.getProperty("api.server");
        // Port 1 on the loopback address gives a refused connection, so the switch's request
        // fails.
        System.setProperty("api.server", "http://127.0.0.1:1");
        try {
            more.findViewById(R.id.sb_default).performClick();
            assertTrue(toastShown("请求失败"));
        } finally {
            // The setting is put back in the finally block, so later tests still reach the server.
            System.setProperty("api.server", api);
        }
    }

    @Test
    public void aChatReturnedToFromAnotherBlocksItsOwnContact() {
        String first = JobListsTest.hr("13340000001", "松涛物流");
        String second = JobListsTest.hr("13340000002", "云帆传媒");
        String student = "13340000003";
        signIn(student, "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class)
                .putExtra("job_id", JobListsTest.publish(first, "仓管", "1", "1", "101")));
        waitForText(detail, R.id.job_st_jobs, "仓管");
        click(detail, R.id.start_chat);
        // The first chat is kept as a controller, paused and stopped, as if another screen had
        // covered it.
        org.robolectric.android.controller.ActivityController<? extends Activity> chat =
                Robolectric.buildActivity(FeedbackActivity.class, JobListsTest.next(detail)).setup().pause().stop();
        detail = open(new Intent(app(), StudentJobDetailActivity.class)
                .putExtra("job_id", JobListsTest.publish(second, "编辑", "1", "1", "101")));
        waitForText(detail, R.id.job_st_jobs, "编辑");
        click(detail, R.id.start_chat);
        // A second chat, with the other HR account, is opened and closed in between.
        follow(detail).finish();
        // Back in the first chat, blocking must hit its own contact, not the last chat's.
        chat.restart().resume();
        click(chat.get(), R.id.three_del);
        open(JobListsTest.next(chat.get())).findViewById(R.id.sb_default).performClick();
        assertTrue(toastShown("添加成功"));
        assertEquals(listOf(first), server.blocked.get(student));
    }

    @Test
    public void systemNoticesListTheAnswersToWhatTheUserSent() {
        String hr = JobListsTest.hr("13140000051", "晨星教育");
        user(hr).fullName = "李主管";
        String job = JobListsTest.publish(hr, "课程顾问", "1", "1", "101");
        String student = "13140000052";
        Activity login = signIn(student, "pw", 1);
        Activity home = follow(login);
        messagesTab(home);
        click(home, R.id.click_layout);
        Activity notices = open(JobListsTest.next(home));
        assertEquals("通知", text(notices, R.id.toutou_title));
        // A new account has no notices, so the screen shows its empty text.
        waitForText(notices, R.id.nodatast_tv, "暂无通知哦");

        JSONObject application = new JSONObject();
        application.put("job_id", job);
        application.put("student", student);
        application.put("time", "2026-12-16 10:00");
        // An application answered with agree, written straight into the server, is what the notice
        // check reports.
        application.put("state", "agree");
        synchronized (server) {
            server.applications.add(application);
        }
        final Activity later = follow(logInAgain(student, "pw"));
        messagesTab(later);
        // The notice check runs on a timer; a thousand seconds of looper time let it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dot on the notices entry shows once an unread notice has been counted.
                return later.findViewById(R.id.fg_title_circle).getVisibility() == View.VISIBLE;
            }
        }));
        // The count is also kept in the preferences under NOTICE.
        assertEquals(1, prefs().getInt("NOTICE", 0));
        home = later;
        click(home, R.id.click_layout);
        // Opening the notices entry resets its label to 有0个通知.
        assertEquals("有0个通知", text(home, R.id.fg_title_count));
        notices = open(JobListsTest.next(home));
        final ListView rows = (ListView) notices.findViewById(R.id.notice_lv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(rows) == 1;
            }
        }));
        // Each notice row names the HR person and the company of the job applied for.
        assertEquals("李主管", text(row(rows, 0), R.id.textname_view));
        assertEquals("晨星教育", text(row(rows, 0), R.id.compay_name_view));
        assertTrue(sentOverHttps("get_latest_notice"));
    }

    @Test
    public void anOpenedPushNotificationOpensItsScreenAndTheRegistrationIdReachesTheServer() {
        String hr = JobListsTest.hr("13140000061", "海风传媒");
        String job = JobListsTest.publish(hr, "新媒体运营", "1", "1", "101");
        final String student = "13140000062";
        signIn(student, "pw", 1);
        // The registration id is cleared on the server, so the wait below sees it sent again.
        user(student).registrationId = null;

        // type 1 in the extras opens the job detail screen for the job in pushid.
        JPushInterface.openNotification(app(), "新职位", "{\"extras\":{\"type\":\"1\",\"pushid\":\"" + job + "\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(StudentJobDetailActivity.class.getName(), opened.getComponent().getClassName());
        waitForText(open(opened), R.id.job_st_jobs, "新媒体运营");
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the notification has been opened, the app's push registration id is stored
                // on the student's account.
                return JPushInterface.getRegistrationID(app()).equals(user(student).registrationId);
            }
        }));

        // type 2 opens ZhiYouActivityActivity, with pushid passed on as job_id.
        JPushInterface.openNotification(app(), "知友校园求职季", "{\"extras\":{\"type\":\"2\",\"pushid\":\"1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(ZhiYouActivityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("job_id"));
        waitForText(open(opened), R.id.activity_title, "知友校园求职季");

        // type 0 with an empty pushid opens the student home screen.
        JPushInterface.openNotification(app(), "知友", "{\"extras\":{\"type\":\"0\",\"pushid\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StudentIndexActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAnOlderConversationDoesNotBringNewerCardsAgain() {
        String student = "13140000072";
        addUser(student, "pw", 1);
        for (String hr : new String[] {"13140000071", "13140000073"}) {
            // The company name comes from index 9 on, so 13140000071 gives 公司71.
            JobListsTest.hr(hr, "公司" + hr.substring(9));
            logInAgain(hr, "pass");
            Activity preview = open(new Intent(app(), HR_Talent_previewActivity.class)
                    .putExtra("user_id", String.valueOf(user(student).id)));
            waitForText(preview, R.id.fg_hr_name, "用户0072");
            click(preview, R.id.start_chat);
            // The text comes from index 7 on, so the first HR account sends 来自0071.
            say(open(JobListsTest.next(preview)), "来自" + hr.substring(7));
        }
        Activity home = follow(logInAgain(student, "pw"));
        ListView conversations = messagesTab(home);
        poll();
        waitForConversation(conversations, "来自0071");
        // Each HR account makes a conversation of its own.
        assertEquals(2, count(conversations));
        back(home, openConversation(home, conversations, 0));
        // Ten more seconds let another poll run after the first chat has been left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        // The second conversation holds only its own text; opening the first one has not pulled a
        // card into it.
        assertEquals(listOf("来自0073"), texts(openConversation(home, conversations, 1)));
    }

    @Test
    public void theNextAccountOnThePhoneStillGetsItsOlderMessages() {
        String hr = JobListsTest.hr("13320000031", "知友科技");
        String[] students = {"13320000032", "13320000033"};
        logInAgain(hr, "pass");
        for (String student : students) {
            addUser(student, "pw", 1);
            Activity preview = open(new Intent(app(), HR_Talent_previewActivity.class)
                    .putExtra("user_id", String.valueOf(user(student).id)));
            waitForText(preview, R.id.fg_hr_name, "用户" + student.substring(7));
            click(preview, R.id.start_chat);
            // From index 9 on, the two students get 给32 and 给33.
            say(open(JobListsTest.next(preview)), "给" + student.substring(9));
        }
        // the second student reads the newer message on this phone, then the first logs in
        ListView conversations = messagesTab(follow(logInAgain(students[1], "pw")));
        poll();
        waitForConversation(conversations, "给33");
        conversations = messagesTab(follow(logInAgain(students[0], "pw")));
        poll();
        // The first student still gets the older message on this phone after the other account has
        // polled.
        waitForConversation(conversations, "给32");
    }

    @Test
    public void theQuestionHubShowsADotForUnreadQuestionNotices() {
        String tel = "13140000081";
        addUser(tel, QuestionTest.PW, 1);
        JSONObject notice = new JSONObject();
        notice.put("full_name", "用户0082");
        notice.put("avatar_image_id", "");
        notice.put("create_time", "1765000000");
        notice.put("content", "好问题");
        notice.put("problem_id", "1");
        // notice_state 0 marks the notice as unread, which is what lights the dot.
        notice.put("notice_state", "0");
        synchronized (server) {
            server.problemNotices.put(tel, new ArrayList<JSONObject>(java.util.Arrays.asList(notice)));
        }
        final Activity hub = QuestionTest.hub(QuestionTest.studentHome(tel));
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hub.findViewById(R.id.notificitaion_point_img).getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void theHrMessagesFragmentShowsAnEmptyListInAFragmentActivity() {
        // The fragment is placed in a bare FragmentActivity, with no home screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HInformationFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) host.findViewById(R.id.example_lv_list);
        JobListsTest.layout(list);
        // count also covers a list that has no adapter.
        assertEquals(0, count(list));
    }

    // ---- helpers ----

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs this existing account in again through the login screen; returns the login screen. The user
     * before has a phone of their own: its GetInformationService polls no more here.
     */
    private static Activity logInAgain(String tel, String password) {
        // Pending polls are dropped before the token is emptied, so an earlier account's poller
        // does not keep polling under the next login.
        stopPolling();
        // An empty token and a removed one both pass the isEmpty check in the wait below.
        prefs().edit().putString("tokenId", "").commit();
        Activity login = LoginTest.loginScreen();
        LoginTest.logIn(login, tel, password);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs().getString("tokenId", "").isEmpty();
            }
        }));
        return login;
    }

    /** Drops the pending polls of every GetInformationService started so far. */
    private static void stopPolling() {
        List<Handler> pollers = new ArrayList<Handler>();
        // Walks the main looper's MessageQueue as a linked list through its private mMessages and
        // next fields. Matching on the class-name prefix also catches the service's inner and
        // anonymous Runnable classes.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(GetInformationService.class.getName())) {
                // Handlers are gathered first and cleared after the walk, so the queue being
                // walked does not change under it.
                pollers.add(m.getTarget());
            }
        }
        for (Handler poller : pollers) {
            // A null token removes every callback and message pending on that handler.
            poller.removeCallbacksAndMessages(null);
        }
    }

    /** Types a text into the chat and sends it; waits until the stand-in holds it. */
    private static void say(Activity chat, final String text) {
        type(chat, R.id.et_sendmessage, text);
        click(chat, R.id.btn_send);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    // Any card with this text counts, whoever sent it.
                    for (JSONObject card : server.cards) {
                        if (text.equals(card.getString("text"))) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }));
    }

    private static List<JSONObject> cardsTo(String tel) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (server) {
            for (JSONObject card : server.cards) {
                // Cards are matched on their to field, the receiving account's phone number.
                if (tel.equals(card.getString("to"))) {
                    found.add(card);
                }
            }
        }
        return found;
    }

    /** Shows the messages tab of the home screen and returns its conversation list. */
    private static ListView messagesTab(Activity home) {
        // rb_2 is the messages tab.
        tab(home, R.id.rb_2);
        return (ListView) home.findViewById(R.id.example_lv_list);
    }

    /** Runs GetInformationService as Android would once it was started, and lets one poll go out. */
    private static void poll() {
        // Each call builds a new service instance and starts it as Android would.
        Robolectric.buildService(GetInformationService.class).create().startCommand(0, 1);
        // Ten seconds of looper time let the first scheduled poll go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static void waitForConversation(final ListView conversations, final String lastText) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row builds a fresh view from the adapter, so the text is read even before the
                // list has been drawn.
                return count(conversations) > 0 && lastText.equals(text(row(conversations, 0), R.id.tv_chatcontent));
            }
        }));
        // Laid out, the row children exist for openConversation and swipeLeft.
        JobListsTest.layout(conversations);
    }

    /** Taps a conversation and opens the chat it starts. */
    private static Activity openConversation(Activity home, ListView conversations, int position) {
        JobListsTest.layout(conversations);
        // The front view takes the tap, since a row holds a front view over its swipe actions.
        conversations.getChildAt(position).findViewById(R.id.front).performClick();
        return open(JobListsTest.next(home));
    }

    /** Leaves the chat: the messages tab gets the result the chat set. */
    private static void back(Activity home, Activity chat) {
        click(chat, R.id.activityBack);
        // The chat is a FeedbackActivity, so the result is delivered as if it came from one.
        shadowOf(home).receiveResult(new Intent(home, FeedbackActivity.class), shadowOf(chat).getResultCode(),
                shadowOf(chat).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // A layout after the result lets row checks see the refreshed list.
        JobListsTest.layout((View) home.findViewById(R.id.example_lv_list));
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // With no adapter, the count is 0.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row view, whether or not the list has
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Drags the row's front view to the left, as a finger would, and lets go. */
    private static void swipeLeft(ListView list, View front) {
        int[] at = new int[2];
        front.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // Touch y is the row's middle, measured in the list's own coordinates.
        float y = at[1] - listAt[1] + front.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The finger runs from x 440 to x 20, four move steps 20 ms apart, then lifts at 200 ms.
        float[] xs = {440, 400, 300, 150, 20};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps this reason in the report sheet that shows. */
    private static void pick(String reason) {
        // The report reasons are TextViews inside lLayout_content of the newest dialog.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup items = (android.view.ViewGroup) sheet.findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && reason.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no reason " + reason);
    }

    /** Runs the main looper for a moment, long enough for an answer of the stand-in to come back. */
    private static void settle() {
        // One hundred rounds with a 20 ms sleep give about two seconds of real time for a request
        // to come back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the chat shows n messages; returns their rows as the list draws them. */
    private static List<View> waitForMessages(Activity chat, final int n) {
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) == n;
            }
        }));
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < n; i++) {
            // Rows are built through row, not read from the drawn children.
            rows.add(row(list, i));
        }
        return rows;
    }

    /** Gives this user an uploaded avatar, which the stand-in serves under /file/header/: a square picture of this size. */
    private static void avatar(String tel, int size) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A square bitmap of this size is stored as PNG, so the width decoded later equals size.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (server) {
            // The file is stored under header/ with the phone number as its name, and the
            // account's avatar_image_id names that file.
            server.files.put("header/" + tel + ".png", png.toByteArray());
            user(tel).info.put("avatar_image_id", tel + ".png");
        }
    }

    /**
     * Waits until this image of the chat's row shows the avatar of this size. The size tells the avatars apart: the
     * corners that the chat rounds are drawn blank under the tests' graphics.
     */
    private static boolean showsAvatar(Activity chat, final int position, final int image, final int size) {
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = ((ImageView) row(list, position).findViewById(image)).getDrawable();
                // Only a bitmap of the right width passes; any other drawable keeps the wait
                // going.
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == size;
            }
        });
    }

    /** The texts of the chat's messages, in order. */
    private static List<String> texts(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listview);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < count(list); i++) {
            // Each message's text is read from tv_chatcontent of its row; a card row gives
            // whatever that view holds.
            texts.add(text(row(list, i), R.id.tv_chatcontent));
        }
        return texts;
    }

    private static List<String> listOf(String... items) {
        return java.util.Arrays.asList(items);
    }
}
