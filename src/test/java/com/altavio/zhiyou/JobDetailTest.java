/*
 * Robolectric tests for the student's job, internship, part-time and talk detail screens, the
 * collected and contacted job lists, the invitation and application notices, and the screens an HR
 * user reaches from them. Each test seeds the shared ApiServer (users, jobs, invitations,
 * applications, files), signs in a student or HR user, opens screens through intents or by tapping
 * rows, and then checks view texts, started intents, toasts and the server's lists. The private
 * helpers below build that seed data, poll the main looper until a condition holds, and read state
 * through Robolectric shadows or reflection. Writes to the server's lists are made while holding
 * the server's lock.
 */
package com.altavio.zhiyou;

import static com.altavio.zhiyou.JobListsTest.home;
import static com.altavio.zhiyou.JobListsTest.hr;
import static com.altavio.zhiyou.JobListsTest.job;
import static com.altavio.zhiyou.JobListsTest.jobNames;
import static com.altavio.zhiyou.JobListsTest.layout;
import static com.altavio.zhiyou.JobListsTest.listOf;
import static com.altavio.zhiyou.JobListsTest.next;
import static com.altavio.zhiyou.JobListsTest.publish;
import static com.altavio.zhiyou.JobListsTest.rowTexts;
import static com.altavio.zhiyou.JobListsTest.tapRow;
import static com.altavio.zhiyou.JobListsTest.text;
import static com.altavio.zhiyou.JobListsTest.waitForRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.braririx.main.FeedbackActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** Job, internship, part-time and talk details, the student's job lists and the notices. */
public class JobDetailTest extends AppTestBase {

    @Test
    public void readApplyToAndCollectJobsThenTheCollectedListDropsOne() {
        // Two jobs from the same HR user: the full-time list must show both, and the detail screen
        // must tell a full-time job from an internship.
        String hr = hr("13100000001", "星辰科技");
        String java = publish(hr, "Java工程师", "1", "1", "101");
        String intern = publish(hr, "产品经理实习生", "0", "2", "103");
        Activity home = home("13100000002");
        // The resume is completed before applying; the next test leaves this step out and expects
        // the complete-your-resume dialog instead.
        completeResume("13100000002");
        click(home, R.id.img_fulltime);
        Activity list = follow(home);
        ListView rows = listOf(list, R.id.pull_refresh_listview);
        JobListsTest.waitForRow(rows, "Java工程师");

        Activity first = detailFrom(list, rows, "Java工程师");
        assertEquals(java, first.getIntent().getStringExtra("job_id"));
        assertEquals("全职", text(first, R.id.st_fg_job_state_detail));
        assertEquals("星辰科技 | 公司简称", text(first, R.id.job_st_company));
        assertEquals("200元", text(first, R.id.job_st_money));
        Activity second = detailFrom(list, rows, "产品经理实习生");
        assertEquals(intern, second.getIntent().getStringExtra("job_id"));
        assertEquals("实习", text(second, R.id.st_fg_job_state_detail));
        assertEquals("上海 科技园", text(second, R.id.job_st_city));

        // A second detail of the same job is opened before applying, so its button still offers to
        // apply; clicking it shows that the server, not the screen, rejects the duplicate, and the
        // application count stays at 1.
        Activity again = detailFrom(list, rows, "Java工程师");
        click(first, R.id.send_invitation);
        assertTrue(toastShown("投递简历成功"));
        assertEquals("已发简历", text(first, R.id.send_invitation_tv));
        assertEquals(1, applicationsOf("13100000002").size());
        click(again, R.id.send_invitation);
        assertTrue(toastShown("该职位已经投递过了"));
        assertEquals(1, applicationsOf("13100000002").size());

        // The same button collects and uncollects: its label reads 取消收藏 while the job is collected
        // and 收藏 after it is uncollected.
        click(first, R.id.chat_to_chat);
        waitForText(first, R.id.chat_to_chat_tv, "取消收藏");
        assertTrue(server.collectedJobs.get("13100000002").contains(java));
        Activity collected = open(StCollectResumeListActivity.class);
        ListView saved = listOf(collected, R.id.resume_lvtwo);
        waitForRows(saved, 1);
        assertEquals("Java工程师", rowTexts(saved, R.id.resume_st_resumes).get(0));
        // Uncollecting from a detail opened out of the collected list must also drop the row from
        // that list and show its empty view.
        tapRow(saved, 1);
        Activity fromList = open(next(collected));
        waitForText(fromList, R.id.chat_to_chat_tv, "取消收藏");
        click(fromList, R.id.chat_to_chat);
        waitForText(fromList, R.id.chat_to_chat_tv, "收藏");
        waitForRows(saved, 0);
        assertTrue(server.collectedJobs.get("13100000002").isEmpty());
        waitForVisible(collected, R.id.resume_rl_nodata);
        assertTrue(sentOverHttps("get_job_detailed"));
        assertTrue(sentOverHttps("send_resume"));
        assertTrue(sentOverHttps("collect_job"));
    }

    @Test
    public void aJobBackUnderReviewOpensWithoutDetailAndItsButtonsDoNothing() {
        String hr = hr("13320000021", "知友科技");
        String job = publish(hr, "前端", "1", "1", "101");
        signIn("13320000022", "pw", 1);
        // With job_examine set to "0" the detail request finds no job, so the screen shows its
        // not-found toast and keeps no job data.
        job(job).put("job_examine", "0"); // as the HR user's edit leaves it
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        assertTrue(toastShown("没有找到相关职位"));
        // The sign-in leaves a started home screen queued on this activity; draining it first
        // means started(detail) below reports only what the two clicks start.
        TalentTest.drain(detail); // the home screen that the login opened
        click(detail, R.id.start_chat);
        click(detail, R.id.job_st_number);
        assertEquals(null, started(detail));
        click(detail, R.id.share_img);
        // The share popup is read by reflection; it must not open when no job was loaded.
        assertFalse(((PopupWindow) field(detail, "pop")).isShowing());
    }

    @Test
    public void aStudentWithoutAResumeIsToldToCompleteIt() {
        String hr = hr("13100000011", "蓝海银行");
        String job = publish(hr, "柜员", "1", "1", "101");
        // The student is signed in but their resume is never completed, so applying has to stop at
        // the dialog.
        signIn("13100000012", "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class)
                .putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "柜员");
        click(detail, R.id.send_invitation);
        // The dialog is found by polling every shown dialog for a visible one whose message starts
        // with the prompt, because it appears only after the server answers.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    if (dialog.isShowing() && msg != null && msg.getText().toString().startsWith("除实习经历、社会实践、能力爱好外")) {
                        return true;
                    }
                }
                return false;
            }
        }));
        // Neither a server-side application nor the button label may change while the resume is
        // incomplete.
        assertTrue(applicationsOf("13100000012").isEmpty());
        assertEquals("发简历", text(detail, R.id.send_invitation_tv));
    }

    @Test
    public void theVMarkShowsOnTheJobOfAnHrUserWithACompleteProfile() {
        // Only the first HR user gets a complete profile, so one job must show the vip drawable
        // and the other the notvip drawable.
        String complete = hr("13100000111", "云帆科技");
        HrJobsTest.completeProfile(complete);
        String marked = publish(complete, "架构师", "1", "1", "101");
        String plain = publish(hr("13100000112", "小溪工作室"), "美工", "1", "1", "101");
        signIn("13100000113", "pw", 1);
        assertEquals(R.drawable.vip, vipMark(marked, "架构师"));
        assertEquals(R.drawable.notvip, vipMark(plain, "美工"));
    }

    @Test
    public void readAnInternshipAPartTimePostAndATalkAndMailMyPdfResume() throws Exception {
        Activity home = home("13100000021");
        // The PDF resume needs a school, a major and a completed resume, which pdfReady sets
        // before any mail is sent.
        pdfReady("13100000021");
        click(home, R.id.img_prastice);
        Activity interns = follow(home);
        ListView rows = listOf(interns, R.id.fg_hr_talent_lv);
        // Each list is checked for three rows before its first row is tapped.
        waitForRows(rows, 3);
        tapRow(rows, 1);
        Activity intern = open(next(interns));
        waitForText(intern, R.id.stconsult_name, "UI设计实习生");
        assertEquals("design@studio.example", text(intern, R.id.stconsult_email_tv));
        assertEquals("北京", text(intern, R.id.stconsult_city_tv));
        // Mailing from an internship fills the recipient with the internship's address and
        // downloads the PDF to attach.
        Intent mail = mailFrom(intern);
        assertArrayEquals(new String[] {"design@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertPdfDownloaded("13100000021");

        click(home, R.id.img_partime);
        Activity partimes = follow(home);
        rows = listOf(partimes, R.id.fg_hr_talent_lv);
        waitForRows(rows, 3);
        tapRow(rows, 1);
        Activity partime = open(next(partimes));
        waitForText(partime, R.id.stconsult_name, "校园代理");
        assertEquals("agent@brand.example", text(partime, R.id.stconsult_email_tv));

        click(home, R.id.img_teach);
        Activity talks = follow(home);
        rows = listOf(talks, R.id.fg_hr_talent_lv);
        waitForRows(rows, 3);
        tapRow(rows, 1);
        Activity talk = open(next(talks));
        waitForText(talk, R.id.stconsult_name, "海风制造专场宣讲会");
        assertEquals("中国海洋大学", text(talk, R.id.stconsult_email_tv));
        assertEquals("中国海洋大学学术交流中心", text(talk, R.id.stconsult_city_tv));
        // The PDF from the internship is deleted first, so the check after the talk's mail proves
        // a second download instead of finding the earlier file.
        new File(Environment.getExternalStorageDirectory(), "MyResumeDownload/我的简历.pdf").delete();
        mailFrom(talk);
        assertPdfDownloaded("13100000021");
        assertTrue(sentOverHttps("intern_detail"));
        assertTrue(sentOverHttps("recruit_detail"));
        assertTrue(sentOverHttps("get_pdf_resume"));
    }

    @Test
    public void aGonePartTimePostKeepsTheStudentLoggedInAndSharesNothing() {
        signIn("13280000001", "pw", 1);
        // The token is read before the failing request so that the test can show the not-found
        // answer leaves the session in place.
        String token = prefs().getString("tokenId", "");
        Activity partime = open(new Intent(app(), StJianZhiDetailActivity.class).putExtra("intern_id", "99999")
                .putExtra("consult", new com.example.swipeview.Partime.ResultEntity()));
        assertTrue(toastShown("该兼职不存在"));
        assertEquals(token, prefs().getString("tokenId", ""));
        // Clearing the last WeChat request makes a null after the click mean that this share sent
        // nothing.
        LocalWXAPI.lastRequest = null;
        click(partime, R.id.share_img);
        PopupWindow pop = field(partime, "pop");
        pop.getContentView().findViewById(R.id.weixin_share).performClick();
        assertTrue(LocalWXAPI.lastRequest == null);
    }

    @Test
    public void aTalksResumeMailLeavesTheAddressToTheStudent() {
        home("13280000002");
        pdfReady("13280000002");
        com.example.swipeview.Preach.ResultEntity talkRow = new com.example.swipeview.Preach.ResultEntity();
        talkRow.setRecruit_intro("技术与产品岗位宣讲。");
        Activity talk = open(new Intent(app(), StConsultDetailTwoActivity.class).putExtra("intern_id", "1")
                .putExtra("consult", talkRow));
        waitForText(talk, R.id.stconsult_name, "星辰科技2027校园宣讲会");
        Intent mail = mailFrom(talk);
        // A talk has no mail address, so the chooser's send intent carries an empty recipient
        // array, and the student fills it in themselves.
        assertArrayEquals(new String[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void shareAJobAnInternshipAPartTimePostAndATalkToWeChatAndQq() {
        String hr = hr("13100000031", "海风制造");
        String job = publish(hr, "机械工程师", "1", "1", "101");
        signIn("13100000032", "pw", 1);
        // The same share check runs on all four detail screens; each gets its title from the
        // server, and each shared link must lead to a served page that names that title.
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "机械工程师");
        assertShared(detail, "机械工程师");

        Activity intern = open(new Intent(app(), StConsultDetailActivity.class).putExtra("intern_id", "1")
                .putExtra("consult", internRow()));
        waitForText(intern, R.id.stconsult_name, "Java开发实习生");
        assertShared(intern, "Java开发实习生");

        com.example.swipeview.Partime.ResultEntity post = new com.example.swipeview.Partime.ResultEntity();
        post.setContent("每周两次，辅导初二数学。");
        Activity partime = open(new Intent(app(), StJianZhiDetailActivity.class).putExtra("intern_id", "1")
                .putExtra("consult", post));
        waitForText(partime, R.id.stconsult_name, "初中数学家教");
        assertShared(partime, "初中数学家教");

        com.example.swipeview.Preach.ResultEntity talkRow = new com.example.swipeview.Preach.ResultEntity();
        talkRow.setRecruit_intro("技术与产品岗位宣讲。");
        Activity talk = open(new Intent(app(), StConsultDetailTwoActivity.class).putExtra("intern_id", "1")
                .putExtra("consult", talkRow));
        waitForText(talk, R.id.stconsult_name, "星辰科技2027校园宣讲会");
        assertShared(talk, "星辰科技2027校园宣讲会");
    }

    @Test
    public void jobsInContactAPublishersOtherJobsRecommendedJobsAndPlatformActivities() {
        String hr = hr("13100000041", "北辰软件");
        String first = publish(hr, "测试工程师", "1", "1", "101");
        publish(hr, "运维工程师", "1", "1", "101");
        signIn("13100000042", "pw", 1);
        // Marking the invitation agree is what puts the job in the student's contacted list.
        invite(first, hr, "13100000042").put("state", "agree");

        Activity comm = open(StCommResumeListActivity.class);
        ListView rows = listOf(comm, R.id.resume_lvtwo);
        waitForRows(rows, 1);
        assertEquals("测试工程师", rowTexts(rows, R.id.resume_st_resumes).get(0));
        tapRow(rows, 1);
        Activity detail = open(next(comm));
        waitForText(detail, R.id.job_st_jobs, "测试工程师");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_tail2).getVisibility());
        // The count covers every job this HR user has published, here the two above.
        assertEquals("2个职位", text(detail, R.id.job_st_number));

        click(detail, R.id.job_st_number);
        Activity others = open(next(detail));
        // The title uses the last four digits of the HR user's number: substring(7) of the
        // eleven-digit number 13100000041 is 0041, giving 用户0041.
        assertEquals("用户" + hr.substring(7), text(others, R.id.toutou_title));
        ListView jobs = listOf(others, R.id.resume_lvtwo);
        waitForRows(jobs, 2);
        // The publisher's other jobs come back with the later job first.
        assertEquals("运维工程师", rowTexts(jobs, R.id.resume_st_resumes).get(0));
        assertEquals("200元", rowTexts(jobs, R.id.resume_st_money).get(0));

        Activity recommended = open(StudentJobrecommendActivity.class);
        final ListView pushed = (ListView) recommended.findViewById(R.id.student_job_commend_lv);
        // The recommended list loads after the screen opens, so the test waits for at least one
        // item before laying it out and clicking.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushed.getAdapter().getCount() > 0;
            }
        });
        layout(pushed);
        assertTrue(texts(pushed, R.id.title__View).contains("运维工程师"));
        pushed.performItemClick(pushed.getChildAt(0), 0, 0);
        assertEquals(StudentJobDetailActivity.class.getName(), started(recommended));

        Activity activities = open(MineActivityActivity.class);
        final ListView listed = (ListView) activities.findViewById(R.id.student_job_commend_lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two platform activities are expected, with 简历大赛 first; its page is
                // loaded into a WebView from the server's files.
                return listed.getAdapter().getCount() == 2;
            }
        });
        layout(listed);
        assertEquals("简历大赛", texts(listed, R.id.title__View).get(0));
        listed.performItemClick(listed.getChildAt(0), 0, 0);
        Activity activity = open(next(activities));
        waitForText(activity, R.id.activity_title, "简历大赛");
        String page = shadowOf((WebView) activity.findViewById(R.id.activity_content)).getLastLoadedUrl();
        // The page must be the served activity/2.html, checked both by the file content and by the
        // end of the URL the WebView loaded last.
        assertTrue(page, new String(server.files.get("activity/2.html"), java.nio.charset.StandardCharsets.UTF_8)
                .contains("上传你的简历") && page.endsWith("/file/activity/2.html"));
        assertTrue(sentOverHttps("get_published_job_list_big"));
    }

    @Test
    public void aStudentAnswersInvitationsAndSeesTheHandledOnes() throws InterruptedException {
        String hr = hr("13100000051", "云帆教育");
        // The HR user's full name is what the chat intent and the saved heid/hename preferences
        // must carry.
        user(hr).fullName = "王经理";
        String teacher = publish(hr, "英语老师", "1", "1", "101");
        String tutor = publish(hr, "课程顾问", "1", "1", "101");
        signIn("13100000052", "pw", 1);
        JSONObject refused = invite(teacher, hr, "13100000052");
        JSONObject agreed = invite(tutor, hr, "13100000052");
        // The chat screens read and write the local chat table, so it must exist before a notice
        // row opens a chat.
        chatTable();

        Activity notices = open(PositionNoticeActivity.class);
        assertEquals("收到的邀请", text(notices, R.id.toutou_title));
        ListView rows = listOf(notices, R.id.position_lv);
        waitForRows(rows, 2);
        // The later invitation is listed first, so getChildAt(2) below is the earlier one (英语老师)
        // and is declined, while getChildAt(1) after that removal is the agreed job.
        assertEquals("课程顾问", rowTexts(rows, R.id.title_namess).get(0));
        rows.getChildAt(2).findViewById(R.id.notinterested).performClick();
        waitForRows(rows, 1);
        assertEquals("refuse", refused.getString("state"));
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.chat_user_view).performClick();
        Intent chat = next(notices);
        assertEquals(FeedbackActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("王经理", chat.getStringExtra("hename"));
        assertEquals(String.valueOf(user(hr).id), chat.getStringExtra("heid"));
        // Opening the chat also saves the other side's id under heid in the preferences.
        assertEquals(user(hr).id, prefs().getInt("heid", 0));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The invitation turns agree only after the server answers, so the state is polled
                // rather than read once.
                return "agree".equals(agreed.getString("state"));
            }
        });

        // the chat sends the acceptance once, and not again when the screen turns
        org.robolectric.android.controller.ActivityController<FeedbackActivity> talk =
                org.robolectric.Robolectric.buildActivity(FeedbackActivity.class, chat).setup();
        // Building and setting up FeedbackActivity with the notice's intent sends one
        // post_new_card call; recreating it must not send a second.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished("post_new_card") == 1;
            }
        });
        talk.recreate();
        // The sleep and the idle give any request started by the recreated activity time to reach
        // the server before the count is read again.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, finished("post_new_card"));

        click(notices, R.id.share);
        Activity handled = open(next(notices));
        ListView done = listOf(handled, R.id.position_lv);
        waitForRows(done, 2);
        layout(done);
        // Handled rows hide their answer buttons.
        assertEquals(View.GONE, done.getChildAt(1).findViewById(R.id.if_show_layout).getVisibility());
        assertTrue(sentOverHttps("received_invitation"));

        // a session ended elsewhere leaves both lists open, without rows
        synchronized (server) {
            // Removing the token while holding the server's lock ends the session from the
            // server's side.
            server.tokens.remove(prefs().getString("tokenId", ""));
        }
        // The call count is taken first so that the wait below counts exactly the two list
        // requests, one from the notices and one from the handled list.
        final int asked = finished("received_invitation");
        Activity stale = open(PositionNoticeActivity.class);
        click(stale, R.id.share);
        open(next(stale));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished("received_invitation") == asked + 2;
            }
        });
        // With the session gone, both screens stay open and show no rows.
        assertTrue(rowTexts(listOf(stale, R.id.position_lv), R.id.title_namess).isEmpty());
    }

    @Test
    public void anHrUserSeesApplicationsAndAnswersThemTheSameWay() {
        String hr = hr("13100000061", "星河传媒");
        String job = publish(hr, "新媒体运营", "1", "1", "101");
        addUser("13100000062", "pw", 1);
        // These ids make the row show the school and major texts checked below.
        user("13100000062").schoolId = "3";
        user("13100000062").majorId = "3";
        JSONObject application = apply(job, "13100000062");
        // Role 2 signs in as the HR user, so the same notices screen shows applications instead of
        // invitations.
        signIn(hr, "pass", 2);
        chatTable();

        Activity notices = open(PositionNoticeActivity.class);
        assertEquals("职位申请", text(notices, R.id.toutou_title));
        ListView rows = listOf(notices, R.id.position_lv);
        waitForRows(rows, 1);
        assertEquals("求职：新媒体运营", rowTexts(rows, R.id.title_namess).get(0));
        assertEquals("：山东大学", rowTexts(rows, R.id.company_name).get(0));
        assertEquals("专业：市场营销", rowTexts(rows, R.id.job_salary).get(0));
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.chat_user_view).performClick();
        Intent chat = next(notices);
        assertEquals("用户0062", chat.getStringExtra("hename"));
        assertEquals(String.valueOf(user("13100000062").id), chat.getStringExtra("heid"));
        // Opening the chat accepts the application: the row leaves the pending list and shows up
        // in the handled one.
        waitForRows(rows, 0);
        assertEquals("agree", application.getString("state"));
        Activity handled = open(HandlePositionActivity.class);
        waitForRows(listOf(handled, R.id.position_lv), 1);
        assertTrue(sentOverHttps("resumes_received"));
    }

    @Test
    public void anHrUserClosesTheirOwnJobFromItsDetail() {
        String hr = hr("13100000071", "远山物流");
        String job = publish(hr, "仓储主管", "1", "1", "101");
        signIn(hr, "pass", 2);
        // as HrCenter_MyResume_Activity opens its rows
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job)
                .putExtra("reply", "4").putExtra("isShow", "yes").putExtra("isShowTitle", "yes"));
        waitForText(detail, R.id.job_st_jobs, "仓储主管");
        assertEquals("关闭职位", text(detail, R.id.reply_state_st));
        click(detail, R.id.activity_tail2);
        // The close must be confirmed in the dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(toastShown("关闭职位成功"));
        assertEquals("closed", job(job).getString("state"));
        // The screen finishes with result code 666 once the job is closed.
        assertEquals(666, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertTrue(sentOverHttps("close_job"));
    }

    // ---- the rules and error paths these rest on ----

    @Test
    public void theQqShareAnswerReachesItsListenerOnEachDetailScreen() {
        String hr = hr("13100000081", "青禾农业");
        String job = publish(hr, "农艺师", "1", "1", "101");
        signIn("13100000082", "pw", 1);
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        ((StudentJobDetailActivity) detail).onActivityResult(StudentJobDetailActivity.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        assertTrue(toastShown("onComplete: {}"));
        Activity intern = open(new Intent(app(), StConsultDetailActivity.class).putExtra("intern_id", "1"));
        ((StConsultDetailActivity) intern).onActivityResult(StConsultDetailActivity.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertTrue(toastShown("onCancel:test "));
    }

    @Test
    public void anOpenChatKeepsTheOtherSidesNameAndId() {
        String hr = hr("13100000091", "金石律所");
        user(hr).fullName = "赵律师";
        String job = publish(hr, "法务助理", "1", "1", "101");
        signIn("13100000092", "pw", 1);
        invite(job, hr, "13100000092");
        chatTable();
        // A chat row that already exists for the HR user, with LastId 7, must be reused when the
        // chat is opened.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(chatFile(), null);
        db.execSQL("insert into chat(UserId,UserName,Date,UserHead,MyName,LastId,UserMessage,HaveNewMessage,BlackFriend,WhereForm)"
                + " values(?,?,?,?,?,?,?,?,?,?)", new Object[] {String.valueOf(user(hr).id), "赵律师", 1L, "", "我", 7, "你好", "NO",
                "NO", "金石律所"});
        db.close();
        // heid and hename are cleared first, so any values found afterwards must have been written
        // by the chat click.
        prefs().edit().putInt("heid", 0).putString("hename", "").commit();

        Activity notices = open(PositionNoticeActivity.class);
        ListView rows = listOf(notices, R.id.position_lv);
        waitForRows(rows, 1);
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.chat_user_view).performClick();
        Intent chat = next(notices);
        assertEquals("赵律师", chat.getStringExtra("hename"));
        // The last id comes from the existing chat row and is passed on as a string.
        assertEquals("7", chat.getStringExtra("lastid"));
        assertEquals(user(hr).id, prefs().getInt("heid", 0));
        assertEquals("赵律师", prefs().getString("hename", ""));

        // heid is cleared again so that the check after start_chat shows the job detail's chat
        // button writes it too.
        prefs().edit().putInt("heid", 0).commit();
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "法务助理");
        click(detail, R.id.start_chat);
        assertEquals("赵律师", next(detail).getStringExtra("hename"));
        assertEquals(user(hr).id, prefs().getInt("heid", 0));
    }

    @Test
    public void aResumeWithoutTheNeededFieldsMakesNoPdfAndAClosedJobCantBeCollected() {
        String hr = hr("13100000101", "晨光出版");
        String job = publish(hr, "编辑", "1", "1", "101");
        // The job is closed on the server before the student opens it.
        job(job).put("state", "closed");
        signIn("13100000102", "pw", 1);
        Activity intern = open(new Intent(app(), StConsultDetailActivity.class).putExtra("intern_id", "2"));
        waitForText(intern, R.id.stconsult_name, "市场推广实习生");
        click(intern, R.id.report_btn);
        // The toast lists every field the PDF resume is missing, and no PDF file is created on the
        // server.
        assertTrue(toastShown("用户资料不完整：真实姓名、性别、手机号码、学校、专业、教育经历、就业方向"));
        assertTrue(server.files.get("resume/" + user("13100000102").id + ".pdf") == null);

        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, "编辑");
        // A closed job shows the layout_tail_rl bar, and its collect button is turned down with a
        // toast.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_tail_rl).getVisibility());
        click(detail, R.id.chat_to_chat);
        assertTrue(toastShown("该职位已关闭，不能收藏"));
    }

    // ---- helpers ----

    private static android.app.Application app() {
        // The application Robolectric runs these tests in, used to build explicit intents and find
        // the private files directory.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Taps the row of the full-time list that shows this job and opens the detail it starts. */
    private static Activity detailFrom(Activity list, ListView rows, String name) {
        // The list is laid out first so its row views exist. Row positions count from 1 for the
        // first job, as with tapRow(rows, 1) elsewhere, hence the +1 on the index; a name that is
        // not listed gives position 0.
        layout(rows);
        tapRow(rows, jobNames(rows).indexOf(name) + 1);
        Activity detail = open(next(list));
        waitForText(detail, R.id.job_st_jobs, name);
        return detail;
    }

    /** A resume as the resume screens leave it, with all but the optional parts. */
    private static void completeResume(String tel) {
        // Both arrays are read by the same index, so a key added to one needs a value at the same
        // place in the other.
        JSONObject info = user(tel).info;
        String[] keys = {"gender", "education_level", "student_no", "email", "birthday", "avatar_image_id",
                "job_type_id", "city_id", "job_status", "declaration"};
        String[] values = {"1", "2", "2023001", "me@school.example", "2004-05-06", "1.jpg", "101", "1", "1", "踏实肯干"};
        for (int i = 0; i < keys.length; i++) {
            info.put(keys[i], values[i]);
        }
        // Tags and education are stored as JSON arrays, each with one entry.
        info.put("student_tags", JSONArray.parseArray("[{\"tag_id\":\"1\",\"tag_name\":\"认真\"}]"));
        info.put("edu_experienced", JSONArray.parseArray("[{\"edu_id\":\"1\",\"school_id\":\"1\",\"major_id\":\"1\","
                + "\"edu\":\"2\",\"start_date\":\"2022-09\",\"end_date\":\"2026-06\"}]"));
    }

    /** What the PDF resume needs: name, gender, school, major, an education and wished job types. */
    private static void pdfReady(String tel) {
        ApiServer.User student = user(tel);
        // The school and major ids are set before the resume fields, which pdfReady checks for in
        // addition to completeResume's.
        student.schoolId = "2";
        student.majorId = "1";
        completeResume(tel);
    }

    private static Intent mailFrom(final Activity detail) {
        // The button both makes the PDF and starts a chooser. Each poll takes the next started
        // intent and keeps only a chooser, so intents started before the chooser are dropped.
        click(detail, R.id.report_btn);
        final Intent[] chooser = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(detail).getNextStartedActivity();
                if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    chooser[0] = next;
                }
                return chooser[0] != null;
            }
        });
        // The chooser wraps the send intent in EXTRA_INTENT, and the attached PDF has to be in
        // EXTRA_STREAM.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        return mail;
    }

    private static void assertPdfDownloaded(final String tel) throws Exception {
        final File file = new File(Environment.getExternalStorageDirectory(), "MyResumeDownload/我的简历.pdf");
        // The wait ends only when the local file has as many bytes as the server's copy, so a
        // download still being written is not read too early.
        final byte[] served = server.files.get("resume/" + user(tel).id + ".pdf");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return file.exists() && Files.readAllBytes(file.toPath()).length == served.length;
            }
        });
        // ISO-8859-1 turns each byte into exactly one char, so the binary PDF can be searched as
        // text without losing bytes.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.endsWith("%%EOF\n"));
        // the student's name, in the PDF's UCS-2 text
        StringBuilder name = new StringBuilder();
        for (char c : user(tel).fullName.toCharArray()) {
            // Each char of the name becomes four uppercase hex digits, so a name holding 'A' (65)
            // is searched for as 0041.
            name.append(String.format("%04X", (int) c));
        }
        assertTrue(pdf.contains(name));
    }

    /** Opens the share popup, shares to WeChat friends and QQ, and checks what the stand-ins got. */
    private static void assertShared(Activity detail, final String title) {
        click(detail, R.id.share_img);
        // The popup is a private field named pop, read by reflection because the screen offers no
        // getter.
        PopupWindow pop = field(detail, "pop");
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.weixin_share).performClick();
        SendMessageToWX.Req req = LocalWXAPI.lastRequest;
        assertEquals(title, req.message.title);
        // The WeChat share must go to a chat session, not to the timeline, and must link to a page
        // that names the title.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertServed(link, title);
        pop.getContentView().findViewById(R.id.qq_share).performClick();
        // The QQ share is waited for, and it must carry the same title and link as the WeChat
        // share.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Tencent.lastShared != null && title.equals(Tencent.lastShared.getString("title"));
            }
        });
        assertEquals(Tencent.SHARED_TO_QQ, Tencent.lastSharedTo);
        assertEquals(title, Tencent.lastShared.getString("title"));
        assertEquals(link, Tencent.lastShared.getString("targetUrl"));
    }

    /** The link is a page of the stand-in that names the title. */
    private static void assertServed(String link, String title) {
        // The path is taken after the "/file/" segment (six chars) and looked up in the server's
        // files; a link ending in /file/activity/2.html gives activity/2.html.
        String path = link.substring(link.indexOf("/file/") + 6);
        assertTrue(link, new String(server.files.get(path), java.nio.charset.StandardCharsets.UTF_8).contains(title));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so the field must be
            // declared there and not in a superclass.
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static com.example.swipeview.ShiXi_Index.ResultEntity.ListEntity internRow() {
        // Only the content is set; the rest of the internship comes from the server's detail
        // answer.
        com.example.swipeview.ShiXi_Index.ResultEntity.ListEntity row = new com.example.swipeview.ShiXi_Index.ResultEntity.ListEntity();
        row.setContent("参与后台服务开发，熟悉Java。");
        return row;
    }

    /** An invitation as job_invite leaves it. */
    private static JSONObject invite(String job, String hr, String student) {
        // The object returned is the same one added to the server's list, so a test can read its
        // state after the app changes it, from "0" to agree or refuse.
        JSONObject invitation = new JSONObject();
        invitation.put("job_id", job);
        invitation.put("hr", hr);
        invitation.put("student", student);
        invitation.put("time", "2026-12-16 10:00");
        invitation.put("state", "0");
        synchronized (server) {
            server.invitations.add(invitation);
        }
        return invitation;
    }

    /** An application as send_resume leaves it. */
    private static JSONObject apply(String job, String student) {
        // As with invite, the returned object is the server's own entry, and its state starts at
        // "0".
        JSONObject application = new JSONObject();
        application.put("job_id", job);
        application.put("student", student);
        application.put("time", "2026-12-16 09:00");
        application.put("state", "0");
        synchronized (server) {
            server.applications.add(application);
        }
        return application;
    }

    private static java.util.List<JSONObject> applicationsOf(String student) {
        // The matches are copied into a new list while holding the lock, so the caller can count
        // them after releasing it.
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        synchronized (server) {
            for (JSONObject application : server.applications) {
                if (student.equals(application.getString("student"))) {
                    found.add(application);
                }
            }
        }
        return found;
    }

    private static String chatFile() {
        // The database sits in the app's private files directory, under hanjikeji_cache.
        return app().getFilesDir().getAbsolutePath() + "/hanjikeji_cache/Chat.db";
    }

    /** The chat table the app keeps in its private files (a copy of assets/database/Chat.db). */
    private static void chatTable() {
        // The parent directory is created first, because opening the database does not create it.
        // The if-not-exists guard lets a test call this more than once, and the columns match the
        // insert in anOpenChatKeepsTheOtherSidesNameAndId.
        new File(chatFile()).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(chatFile(), null);
        db.execSQL("create table if not exists chat(UserId text, UserName text, Date text, UserHead text, MyName text,"
                + " LastId text, UserMessage text, HaveNewMessage text, BlackFriend text, WhereForm text)");
        db.close();
    }

    private static java.util.List<String> texts(ListView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        // Views are built straight from the adapter for every item, so items that do not fit on
        // screen are included as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The V mark that the job's detail shows. */
    private static int vipMark(String job, String name) {
        Activity detail = open(new Intent(app(), StudentJobDetailActivity.class).putExtra("job_id", job));
        waitForText(detail, R.id.job_st_jobs, name);
        // The ImageView's drawable is traced back to the resource id it was created from, so it
        // can be compared with R.drawable.vip or R.drawable.notvip.
        return shadowOf(((ImageView) detail.findViewById(R.id.fg_st_vip)).getDrawable()).getCreatedFromResId();
    }

    private static void waitForVisible(final Activity activity, final int id) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view must exist in the activity, since findViewById's result is used without
                // a null check.
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitUntil(Callable<Boolean> condition) {
        // Fails the test when idleUntil reports that the condition never held.
        assertTrue(idleUntil(condition));
    }
}
