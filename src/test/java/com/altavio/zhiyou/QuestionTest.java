/*
 * Drives the question-and-answer hub, with its ask, detail, answer, search and notice screens,
 * plus the feedback and report forms, through the real activities. Most tests seed a question with
 * askAs under one account, then act as another student through studentHome, which drops the token
 * and logs in again, so each call switches who the app sees. The helpers look up the hub's pager
 * fragments by the tag FragmentPagerAdapter gives them, pull the ListView out of pull-to-refresh
 * wrappers, and bind rows afresh from the adapter, offset past the header rows. Polling callables
 * wait for lists that fill from background requests.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Questions and answers: two students, one asks and one answers. */
public class QuestionTest extends AppTestBase {

    /**
     * Every student shares this password, so studentHome can log an already registered account
     * back in.
     */
    static final String PW = "pw-qa";

    @Test
    public void askAQuestionWithItsType() {
        Activity hub = hub(studentHome("13120000001"));
        click(hub, R.id.qestion_ask_img);
        Activity ask = follow(hub);
        // Position 2 of the type grid; the label asserted next is the one the app shows for that
        // position.
        pickType(2);
        assertEquals("面试技巧", text(ask, R.id.pro_type_tv));
        // With an empty question field, submitting is refused before any request is sent.
        click(ask, R.id.share_tv);
        assertTrue(toastShown("提问内容不能为空"));
        type(ask, R.id.ask_edit_declare, "群面时怎样发言才不冷场？");
        // The second field holds the question's extra detail, which the detail header shows below.
        type(ask, R.id.ask_edit_declare_add, "下周有一场群面");
        click(ask, R.id.share_tv);
        assertTrue(toastShown("提问成功"));
        assertTrue(ask.isFinishing());

        // the square lists the newest question; its detail shows the type the stand-in kept
        Activity detail = openQuestion(hub, 2, "群面时怎样发言才不冷场？");
        ListView rows = (ListView) detail.findViewById(R.id.question_detail_lv);
        assertTrue(idleUntil(rowCount(rows, 1)));
        // Row 0 of the detail list is the question itself; the answers follow from row 1.
        View head = row(rows, 0);
        assertEquals("面试技巧", text(head, R.id.activity_invitation_company_askque));
        assertEquals("下周有一场群面", text(head, R.id.activity_invitation_ask_item_question_tv_detail));
    }

    @Test
    public void theHubsPollingThreadEndsWhenTheHubCloses() throws InterruptedException {
        signIn("13320000001", PW, 1);
        // A snapshot of the live threads, so that a thread started by the hub's setup can be told
        // apart from existing ones.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<AnswerActivity> hub =
                org.robolectric.Robolectric.buildActivity(AnswerActivity.class).setup();
        Thread polling = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The polling thread is taken to be a new thread whose class name starts with
            // AnswerActivity's, such as an inner or anonymous Thread subclass.
            if (!before.contains(thread) && thread.getClass().getName().startsWith(AnswerActivity.class.getName())) {
                polling = thread;
            }
        }
        assertNotNull(polling);
        // Runs the lifecycle through to destroy, then gives the thread up to two seconds to end.
        hub.pause().stop().destroy();
        polling.join(2000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void browseOpenAnswerAndLikeAQuestion() {
        // Asked by one student and opened by another, so the detail is expected to show zero
        // answers and one view.
        askAs("13120000011", "实习期间可以请假去面试吗？");
        Activity hub = hub(studentHome("13120000012"));
        assertTrue(idleUntil(listed(list(page(hub, 2)), "实习期间可以请假去面试吗？")));
        // Page 1 is the hot list.
        Activity detail = openQuestion(hub, 1, "实习期间可以请假去面试吗？");
        ListView rows = (ListView) detail.findViewById(R.id.question_detail_lv);
        assertTrue(idleUntil(rowCount(rows, 1)));
        assertEquals("答案 0", text(row(rows, 0), R.id.activity_invitation_ask_item_answer));
        assertEquals("浏览 1", text(row(rows, 0), R.id.activity_invitation_ask_item_browse));

        click(detail, R.id.qes_detail_answer);
        Activity answer = follow(detail);
        assertEquals("我要回答...", text(answer, R.id.toutou_title));
        click(answer, R.id.share_tv);
        assertTrue(toastShown("内容不能为空"));
        type(answer, R.id.edit_declare3, "和带教老师说明情况，一般都可以。");
        click(answer, R.id.share_tv);
        assertTrue(toastShown("回答提交成功"));
        // Delivers result code 139, as the answer screen would on return, so the detail reloads
        // and the answer appears after the question row.
        shadowOf(detail).receiveResult(new Intent(detail, StudentAnswerTheQuestionActivity.class), 139, null);
        assertTrue(idleUntil(rowCount(rows, 2)));
        assertEquals("和带教老师说明情况，一般都可以。", ((TextView) row(rows, 1).findViewById(R.id.expandable_text)).getText().toString());

        // like, then step on (the like goes), take the step back and like again
        row(rows, 1).findViewById(R.id.qes_praise_ll).performClick();
        assertTrue(idleUntil(shows(rows, 1, R.id.praise_tv, "1")));
        // Stepping on the answer raises its stamp count to 1 and drops the like back to 0, so the
        // two are exclusive.
        row(rows, 1).findViewById(R.id.stamp_ll).performClick();
        assertTrue(idleUntil(shows(rows, 1, R.id.stamp_tv, "1")));
        assertEquals("0", text(row(rows, 1), R.id.praise_tv));
        // A second click on the stamp withdraws it.
        row(rows, 1).findViewById(R.id.stamp_ll).performClick();
        assertTrue(idleUntil(shows(rows, 1, R.id.stamp_tv, "0")));
        row(rows, 1).findViewById(R.id.qes_praise_ll).performClick();
        assertTrue(idleUntil(shows(rows, 1, R.id.praise_tv, "1")));

        // the answered question is now recommended, with its answer and its like
        Activity again = hub(studentHome("13120000012"));
        ListView recommended = list(page(again, 0));
        assertTrue(idleUntil(listed(recommended, "实习期间可以请假去面试吗？")));
        // indexOf locates the question because the recommended order is not fixed by this test.
        View best = row(recommended, indexOf(recommended, "实习期间可以请假去面试吗？"));
        assertEquals("和带教老师说明情况，一般都可以。", text(best, R.id.commend_question_tv_detail));
        ListView reopened = (ListView) openQuestion(again, 0, "实习期间可以请假去面试吗？").findViewById(R.id.question_detail_lv);
        assertTrue(idleUntil(rowCount(reopened, 2)));
        assertEquals("1", text(row(reopened, 1), R.id.praise_tv));
        assertEquals("0", text(row(reopened, 1), R.id.stamp_tv));
        assertTrue(sentOverHttps("answer_the_questions"));
        assertTrue(sentOverHttps("add_praise"));
    }

    @Test
    public void searchQuestionsByAWord() {
        askAs("13120000021", "应届生签三方要注意什么？");
        Activity hub = hub(studentHome("13120000022"));
        click(hub, R.id.search_img);
        Activity search = follow(hub);
        // Searching for a part of the question text finds it.
        type(search, R.id.etxtEmail, "三方");
        click(search, R.id.qes_search_btn);
        ListView found = list(search.findViewById(R.id.fg_ask_search_lv));
        assertTrue(idleUntil(rowCount(found, 1)));
        assertEquals("应届生签三方要注意什么？", text(row(found, 0), R.id.commend_question_tv));

        // A word that appears in no question leads to the no-data view.
        type(search, R.id.etxtEmail, "潜水艇");
        click(search, R.id.qes_search_btn);
        final View nothing = search.findViewById(R.id.st_search_st_rl_nodata);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nothing.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("没有找到相匹配的内容", text(search, R.id.nodatast_tv));

        // The search screen is opened again from the hub; its history is expected to list both
        // terms, newest first.
        click(hub, R.id.search_img);
        Activity next = follow(hub);
        ListView history = (ListView) next.findViewById(R.id.auto_listview);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("潜水艇", text(history.getAdapter().getView(0, null, history), R.id.auto_content));
        assertEquals("三方", text(history.getAdapter().getView(1, null, history), R.id.auto_content));
    }

    @Test
    public void myQuestionsAndAnswersWithTheirCounts() {
        // One question from another student for 0031 to answer, plus two of its own, gives two
        // asked and one answered.
        askAs("13120000032", "考研还是工作？");
        Activity hub = hub(studentHome("13120000031"));
        ask(hub, "简历要写几页？", -1);
        ask(hub, "面试迟到了怎么办？", -1);
        answer(hub, "考研还是工作？", "先工作两年再看。");

        click(hub, R.id.fg_my_question_ll);
        ListView mine = list(follow(hub).findViewById(R.id.fg_ask_quest_lv));
        assertTrue(idleUntil(rowCount(mine, 2)));
        // The newest question is expected first in the list.
        assertEquals("面试迟到了怎么办？", text(row(mine, 0), R.id.commend_question_tv));
        click(hub, R.id.fg_my_answer_ll);
        ListView answered = list(follow(hub).findViewById(R.id.fg_ask_quest_lv));
        assertTrue(idleUntil(rowCount(answered, 1)));
        assertEquals("考研还是工作？", text(row(answered, 0), R.id.commend_question_tv));
        // In the answered list, commend_name_tv carries the student's answer text.
        assertEquals("先工作两年再看。", text(row(answered, 0), R.id.commend_name_tv));

        // the counts: 我的问答 of the mine tab
        Activity home = studentHome("13120000031");
        tab(home, R.id.rb_3);
        home.findViewById(R.id.st_activity_ask).performClick();
        final Activity counts = follow(home);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each count carries a leading space and parentheses, as in " (2)" for two
                // questions.
                return " (2)".equals(text(counts, R.id.ask_number)) && " (1)".equals(text(counts, R.id.answer_number));
            }
        }));
        assertTrue(sentOverHttps("user_center"));
        assertTrue(sentOverHttps("my_question_list"));
        assertTrue(sentOverHttps("my_answer_list"));
    }

    @Test
    public void theAskerSeesTheAnswerAndClearsTheNotices() {
        askAs("13120000041", "第一份工作看重什么？");
        // Answered by a different student, so a notice goes to the asker.
        answer(hub(studentHome("13120000042")), "第一份工作看重什么？", "看成长空间。");

        Activity hub = hub(studentHome("13120000041"));
        click(hub, R.id.notificitaion_img_ll);
        Activity notices = follow(hub);
        ListView list = list(notices.findViewById(R.id.fg_ask_quest_notifi_lv));
        assertTrue(idleUntil(rowCount(list, 1)));
        View notice = row(list, 0);
        // The notice names the answerer by the fullName the server holds for them.
        assertEquals(user("13120000042").fullName, text(notice, R.id.queandnotification_name_tv));
        assertEquals("回答了你的问题：第一份工作看重什么？", text(notice, R.id.queandnotification_prompt));

        // On the notice screen, share_tv clears every notice.
        click(notices, R.id.share_tv);
        assertTrue(toastShown("清除成功"));
        // rows is read at once, so clearing must empty the list without waiting for a reload.
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.st_notifi_st_rl_nodata).getVisibility());
        synchronized (server) {
            // The server entry for the asker is expected to be removed, not just emptied.
            assertTrue(server.problemNotices.get("13120000041") == null);
        }
    }

    @Test
    public void feedbackFromMineAndAReportFromTheConsultTab() {
        Activity home = studentHome("13120000051");
        tab(home, R.id.rb_3);
        home.findViewById(R.id.st_yijian_rl).performClick();
        Activity feedback = follow(home);
        assertEquals("意见反馈", text(feedback, R.id.toutou_title));
        type(feedback, R.id.edit_declare3, "希望多一些北京的实习。");
        click(feedback, R.id.share_tv);
        assertTrue(toastShown("反馈成功"));
        assertTrue(feedback.isFinishing());

        tab(home, R.id.rb_5);
        home.findViewById(R.id.share_tv4).performClick();
        Activity report = follow(home);
        assertEquals("实习资讯举报", text(report, R.id.toutou_title));
        type(report, R.id.edit_declare3, "这条实习要求交培训费。");
        click(report, R.id.share_tv);
        // The report form closes once it is sent, so its finishing is awaited instead of a toast.
        assertTrue(idleUntil(finished(report)));
        assertTrue(sentOverHttps("send_feedback"));
    }

    // ---- rules and error paths ----

    @Test
    public void aThirdFeedbackWithinAnHourIsRefused() {
        studentHome("13120000061");
        // Two reports within the hour are allowed; the loop sends both.
        for (int i = 0; i < 2; i++) {
            Activity report = open(StudentConsultReportActivity.class);
            type(report, R.id.edit_declare3, "举报" + i);
            click(report, R.id.share_tv);
            assertTrue(idleUntil(finished(report)));
        }
        Activity report = open(StudentConsultReportActivity.class);
        type(report, R.id.edit_declare3, "再举报");
        click(report, R.id.share_tv);
        // The third report is refused with the rate-limit toast and the form stays open.
        assertTrue(toastShown("您说话太快了，坐下来喝一会儿茶吧（1小时内最多可发两条）"));
        assertTrue(!report.isFinishing());
    }

    @Test
    public void aQuestionWithoutATypeShowsNoType() {
        Activity hub = hub(studentHome("13120000071"));
        ask(hub, "没有类型的问题", -1);
        Activity detail = openQuestion(hub, 2, "没有类型的问题");
        ListView rows = (ListView) detail.findViewById(R.id.question_detail_lv);
        assertTrue(idleUntil(rowCount(rows, 1)));
        // Without a type, the label view in the question header is hidden rather than shown blank.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.activity_invitation_company_askque).getVisibility());
    }

    @Test
    public void answeringOwnQuestionLeavesNoNoticeAndAGoneQuestionIsRefused() {
        Activity hub = hub(studentHome("13120000081"));
        ask(hub, "自问自答", -1);
        // Answering one's own question must create no notice for the asker.
        answer(hub, "自问自答", "自己回答。");
        synchronized (server) {
            assertTrue(server.problemNotices.get("13120000081") == null);
        }
        // 99999 is expected to be an id that no question has.
        Activity answer = open(new Intent(hub, StudentAnswerTheQuestionActivity.class)
                .putExtra("problem_id", "99999"));
        type(answer, R.id.edit_declare3, "回答");
        click(answer, R.id.share_tv);
        assertTrue(toastShown("该问题不存在"));
    }

    @Test
    public void theNotificationScreenOpensWhenStartedDirectly() {
        askAs("13120000091", "有没有推荐的实习？");
        answer(hub(studentHome("13120000092")), "有没有推荐的实习？", "看看首页。");
        studentHome("13120000091");
        // Started directly rather than from the hub, the screen must still set up both of its
        // pages.
        FragmentActivity notices = (FragmentActivity) open(QuestionNotificitaionActivity.class);
        assertEquals("问答通知", text(notices, R.id.toutou_title));
        // Page 0 is expected to list the one answer notice, and page 1 to show that there are no
        // invitations.
        Fragment first = pagerFragment(notices, R.id.pager3, 0);
        assertTrue(idleUntil(rowCount(list(first.getView().findViewById(R.id.fg_ask_quest_lv)), 1)));
        Fragment second = pagerFragment(notices, R.id.pager3, 1);
        assertEquals("暂无邀请", text(second.getView(), R.id.nodatast_tv));
    }

    // ---- helpers ----

    /** Logs the student in (registering the account the first time) and opens the home screen. */
    static Activity studentHome(final String tel) {
        Activity login;
        // The token is removed first, so the wait below can only be satisfied by a token from this
        // login.
        prefs().edit().remove("tokenId").commit();
        // A null user means the account is not registered yet, so it is signed up rather than
        // logged in.
        if (user(tel) == null) {
            login = signIn(tel, PW, 1);
        } else {
            login = LoginTest.loginScreen();
            LoginTest.logIn(login, tel, PW);
            // A non-empty token is taken as proof that the login succeeded before following to the
            // home.
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !prefs().getString("tokenId", "").isEmpty();
                }
            }));
        }
        return follow(login);
    }

    /** Opens the Q&A hub from the 发现 tab. */
    static Activity hub(Activity home) {
        tab(home, R.id.rb_4);
        home.findViewById(R.id.st_ans_ll).performClick();
        return follow(home);
    }

    static void askAs(String tel, String description) {
        ask(hub(studentHome(tel)), description, -1);
    }

    /** Asks from the hub, with the type at this position of the dialog (none when negative). */
    static void ask(Activity hub, String description, int type) {
        click(hub, R.id.qestion_ask_img);
        Activity ask = follow(hub);
        // pickType uses the latest dialog, which is the type dialog the ask screen shows; a
        // negative type leaves it untouched.
        if (type >= 0) {
            pickType(type);
        }
        type(ask, R.id.ask_edit_declare, description);
        click(ask, R.id.share_tv);
        assertTrue(idleUntil(finished(ask)));
    }

    static void pickType(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.qes_grid);
        // Clicks the grid item with a view bound for that position, then the confirm button
        // commits the choice.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        dialog.findViewById(R.id.btn_pos_qes).performClick();
    }

    /** Answers a question found in the hub's square. */
    static void answer(Activity hub, String question, String content) {
        Activity detail = openQuestion(hub, 2, question);
        click(detail, R.id.qes_detail_answer);
        Activity answer = follow(detail);
        type(answer, R.id.edit_declare3, content);
        click(answer, R.id.share_tv);
        assertTrue(idleUntil(finished(answer)));
    }

    /** The view of the hub's list page at this position (0 recommended, 1 hot, 2 square). */
    static View page(Activity hub, int position) {
        // Position 0 is recommended, 1 is hot and 2 is the square.
        Fragment fragment = pagerFragment((FragmentActivity) hub, R.id.pager, position);
        return fragment.getView().findViewById(R.id.fg_ask_quest_lv);
    }

    static Fragment pagerFragment(FragmentActivity activity, int pager, int position) {
        // Idling first applies any pending fragment transactions before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + position);
        assertNotNull("no page " + position, fragment);
        return fragment;
    }

    /** The list inside a pull-to-refresh list. */
    static ListView list(View pullToRefresh) {
        // A plain ListView is returned as it is; otherwise only the direct children of the wrapper
        // are searched.
        if (pullToRefresh instanceof ListView) {
            return (ListView) pullToRefresh;
        }
        ViewGroup group = (ViewGroup) pullToRefresh;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + pullToRefresh);
    }

    /** The adapter's rows, without the list's header and footer rows. */
    static int rows(ListView list) {
        // getCount includes header and footer rows; for example, 3 items with one header and no
        // footer give 4 - 1 - 0 = 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The adapter's row at this position, bound afresh. */
    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Shifts past the headers, and passes a null convertView so a new view is bound and no
        // recycled row carries old text.
        return adapter.getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Opens the question with this description from a list page of the hub. */
    static Activity openQuestion(Activity hub, int page, String description) {
        ListView list = list(page(hub, page));
        assertTrue(idleUntil(listed(list, description)));
        // indexOf counts adapter rows, so the header count is added back for performItemClick; -1
        // cannot occur here because listed was awaited.
        int at = indexOf(list, description) + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return follow(hub);
    }

    /** The position of the row showing this question, or -1. */
    static int indexOf(ListView list, String description) {
        // A null adapter means the page has not loaded yet, which counts as no match.
        for (int i = 0; list.getAdapter() != null && i < rows(list); i++) {
            if (description.equals(text(row(list, i), R.id.commend_question_tv))) {
                return i;
            }
        }
        return -1;
    }

    static Callable<Boolean> listed(final ListView list, final String description) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return indexOf(list, description) >= 0;
            }
        };
    }

    static Callable<Boolean> rowCount(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checking the adapter for null keeps the poll from failing before the page's
                // first load.
                return list.getAdapter() != null && rows(list) == count;
            }
        };
    }

    static Callable<Boolean> shows(final ListView list, final int position, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is bound afresh on each poll, so updated counts are seen.
                return text.equals(text(row(list, position), id));
            }
        };
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

}
