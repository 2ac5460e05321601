/*
 * Drives the tucao screens end to end under Robolectric: each test logs a student in with roast,
 * which walks from the home screen to the post list, then publishes, opens, rates, replies to,
 * shares or deletes posts and checks what the screens show. One screen leads to the next by follow
 * on the started intent, and the result of an editor, reply or detail screen is handed back
 * explicitly with receiveResult or callOnActivityResult. Waits are Callable conditions polled by
 * idleUntil, or by imageUntil when images need the clock to run. Rows are found by their text
 * inside the ListView held by fg_ask_quest_lv.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Tucao posts: publish, read, like or oppose, reply, share, delete my own; a guest is sent to log in. */
public class TucaoTest extends AppTestBase {

    /**
     * Publishes twice, once with font colour 2 and preset background 4, once with a gallery photo
     * that passes through crop and upload, then checks each row's text colour, image and comment
     * count.
     */
    @Test
    public void postsWithAPresetBackgroundAndAnOwnPhotoShowInTheList() {
        Activity roast = roast("13130000001");

        Activity publish = openPublish(roast);
        type(publish, R.id.tutao_publish_et, "食堂的饭太咸了");
        pick(publish, R.id.tutao_ziti_color_gv, 2);
        pick(publish, R.id.tutao_img_gv, 4);
        // Background grid position 4 shows pic4 in the editor's preview at once, without any
        // loading.
        assertEquals(R.drawable.pic4, shadowOf(((ImageView) publish.findViewById(R.id.tu_cao_publish_img)).getDrawable()).getCreatedFromResId());
        published(roast, publish);

        publish = openPublish(roast);
        // Position 0 of the background grid is no preset: it opens a chooser whose item 1 starts
        // the gallery and item 0 the camera.
        pick(publish, R.id.tutao_img_gv, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(publish).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a 60x60 bitmap in the data extra, filled with rgb(0,200,0) so
        // isGreen can recognise it after upload and reload.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 200, 0));
        shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // the wait dialog holds the editor, and its 发布, until the photo is uploaded
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        final ImageView preview = (ImageView) publish.findViewById(R.id.tu_cao_publish_img);
        // The preview turns green only after the upload has been answered, which is also when the
        // wait dialog must be gone.
        assertTrue("the uploaded photo shows in the editor", imageUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getDrawable() instanceof BitmapDrawable && isGreen(preview.getDrawable());
            }
        }));
        assertFalse(wait.isShowing());
        type(publish, R.id.tutao_publish_et, "宿舍楼下的猫又胖了");
        published(roast, publish);

        ViewGroup own = row(roast, "宿舍楼下的猫又胖了");
        ViewGroup preset = row(roast, "食堂的饭太咸了");
        // The preset post keeps the colour at grid position 2, rgb(242,144,104); the photo post,
        // where no colour was picked, shows white.
        assertEquals(Color.rgb(242, 144, 104), ((TextView) preset.findViewById(R.id.tutao_item_two_que)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) own.findViewById(R.id.tutao_item_two_que)).getCurrentTextColor());
        // The preset row's image must come out near 0xFF9800; -1 asks for the green photo instead.
        assertTrue(imageUntil(imageShows(preset, Color.rgb(0xFF, 0x98, 0x00))));
        assertTrue(imageUntil(imageShows(own, -1)));
        assertEquals("评论 0", ((TextView) own.findViewById(R.id.tutao_item_two_comment)).getText().toString());
    }

    /**
     * A second student likes, opposes and unopposes the first student's post, replies and likes
     * the reply; the final counts and the liked icon must carry back to the list after leaving.
     */
    @Test
    public void likeOpposeAndReplyShowInTheDetailAndBackInTheList() {
        Activity roastA = roast("13130000011");
        publish(roastA, "图书馆的空调太冷", 5, 3);

        Activity roast = roast("13130000012");
        final Activity detail = openDetail(roast, "图书馆的空调太冷");
        final ListView replies = (ListView) detail.findViewById(R.id.question_detail_lv);
        // the list starts under the title bar, so its back arrow and share icon take their taps
        View bar = detail.findViewById(R.id.toutou_rl);
        // getLocationInWindow fills [x, y]; the list's top y must be at or below the bar's bottom
        // edge.
        int[] list = new int[2];
        int[] title = new int[2];
        replies.getLocationInWindow(list);
        bar.getLocationInWindow(title);
        assertTrue(list[1] >= title[1] + bar.getHeight());
        // Position 0 of the replies adapter is the post itself; replies follow from position 1, as
        // the count of 2 below shows.
        View head = replies.getAdapter().getView(0, null, replies);
        click(head, R.id.qes_praise_ll);
        // Counts are praise then oppose: like gives 1/0, oppose replaces it with 0/1, opposing
        // again withdraws it to 0/0, and a new like gives 1/0. Each click uses a row view built
        // anew from the adapter.
        assertTrue(idleUntil(counts(detail, 0, "1", "0")));
        click(replies.getAdapter().getView(0, null, replies), R.id.stamp_ll);
        assertTrue(idleUntil(counts(detail, 0, "0", "1")));
        click(replies.getAdapter().getView(0, null, replies), R.id.stamp_ll);
        assertTrue(idleUntil(counts(detail, 0, "0", "0")));
        click(replies.getAdapter().getView(0, null, replies), R.id.qes_praise_ll);
        assertTrue(idleUntil(counts(detail, 0, "1", "0")));

        // An empty reply is refused with a toast and the reply screen stays; a filled one succeeds
        // and finishes.
        click(detail, R.id.qes_detail_answer);
        Activity reply = follow(detail);
        click(reply, R.id.share_tv);
        assertTrue(toastShown("内容不能为空"));
        assertFalse(reply.isFinishing());
        type(reply, R.id.edit_declare3, "多带件外套");
        click(reply, R.id.share_tv);
        assertTrue(toastShown("回复成功"));
        assertTrue(reply.isFinishing());
        // The reply screen's result goes to the detail as the answer to a
        // StudentAnswerTheQuestionActivity request; the detail then lists the reply at position 1.
        shadowOf(detail).receiveResult(new Intent(detail, StudentAnswerTheQuestionActivity.class), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.getAdapter().getCount() == 2 && text(replies.getAdapter().getView(1, null, replies), R.id.expandable_text).equals("多带件外套");
            }
        }));
        click(replies.getAdapter().getView(1, null, replies), R.id.qes_praise_ll);
        assertTrue(idleUntil(counts(detail, 1, "1", "0")));

        // The list's row must then show one like, no opposes and the support_true icon.
        back(roast, detail);
        ViewGroup row = row(roast, "图书馆的空调太冷");
        assertEquals("1", text(row, R.id.praise_tv));
        assertEquals("0", text(row, R.id.stamp_tv));
        assertEquals(R.drawable.support_true, shadowOf(row.findViewById(R.id.praise_img).getBackground()).getCreatedFromResId());
        assertTrue(sentOverHttps("publish_tucao"));
        assertTrue(sentOverHttps("tucao_praise"));
        assertTrue(sentOverHttps("tucao_detail"));
    }

    /**
     * The WeChat request, read from LocalWXAPI.lastRequest, is a session share whose description
     * is the post text; its webpage URL is fetched and its page must contain that text. The QQ
     * share must use the same URL and the text as summary, and show the onComplete answer as a
     * toast.
     */
    @Test
    public void aPostIsSharedToWeChatAndQqWithItsTextAndLink() throws IOException {
        publish(roast("13130000021"), "考试周的自习室一座难求", 1, 7);
        Activity detail = openDetail(roast("13130000022"), "考试周的自习室一座难求");
        click(detail, R.id.share_img);
        // The share icon opens a popup window whose content view holds the share targets.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop, R.id.weixin_share);
        SendMessageToWX.Req req = LocalWXAPI.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("考试周的自习室一座难求", req.message.description);
        String url = req.message.mediaObject.webpageUrl;
        assertTrue(get(url).contains("考试周的自习室一座难求"));

        click(pop, R.id.qq_share);
        assertTrue(toastShown("onComplete: {\"ret\":0}"));
        assertEquals(Tencent.SHARED_TO_QQ, Tencent.lastSharedTo);
        assertEquals(url, Tencent.lastShared.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("考试周的自习室一座难求", Tencent.lastShared.getString(QQShare.SHARE_TO_QQ_SUMMARY));
    }

    @Test
    public void qzoneShareAnswerComingBackReachesItsListener() {
        publish(roast("13130000031"), "晚上十一点就断网", 0, 2);
        Activity detail = openDetail(roast("13130000032"), "晚上十一点就断网");
        click(detail, R.id.share_img);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.qqkj_share);
        assertEquals(Tencent.SHARED_TO_QZONE, Tencent.lastSharedTo);
        shadowOf(detail).callOnActivityResult(StudentTuCaoDetailActivity.REQUEST_QZONE_SHARE, Activity.RESULT_OK, new Intent());
        assertTrue(toastShown("onComplete: {}"));
    }

    /**
     * Only the logged-in student's two posts are listed, newest first; swiping the first row left
     * shows its delete button, and the deletion must still hold after the list is reopened.
     */
    @Test
    public void myPostsAreListedAndOneIsDeletedBySwiping() {
        Activity roast = roast("13130000041");
        publish(roast, "第一条吐槽", 0, 1);
        publish(roast, "第二条吐槽", 0, 2);
        publish(roast("13130000042"), "别人的吐槽", 0, 3);

        // The first student logs in again, since the last roast call left the second one logged
        // in.
        roast = roast("13130000041");
        final Activity own = openOwn(roast);
        final ListView list = (ListView) own.findViewById(R.id.example_lv_list2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第二条吐槽", text(list.getChildAt(0), R.id.my_tucao_tv));
        assertEquals("第一条吐槽", text(list.getChildAt(1), R.id.my_tucao_tv));
        swipeLeft(list, 0);
        View delete = list.getChildAt(0).findViewById(R.id.delete);
        assertTrue(delete.isShown());
        delete.performClick();
        assertTrue(toastShown("删除成功"));
        assertEquals(1, list.getAdapter().getCount());

        own.finish();
        Activity again = openOwn(roast);
        ListView left = (ListView) again.findViewById(R.id.example_lv_list2);
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("第一条吐槽", text(left.getChildAt(0), R.id.my_tucao_tv));
        assertTrue(sentOverHttps("my_tucao_list"));
        assertTrue(sentOverHttps("delete_tucao"));
    }

    /**
     * Deleting from the own list leaves the main list as it was, so clicking the row opens a post
     * the server no longer has: the not-found toast shows, a QQ share then sends nothing and the
     * detail stays open.
     */
    @Test
    public void aPostDeletedMeanwhileOpensWithoutDetailAndItsShareDoesNothing() {
        Activity roast = roast("13280000003");
        publish(roast, "明天就要交论文了", 0, 1);
        // The position is taken while the post still exists in the list.
        int at = rowAt(roast, "明天就要交论文了");
        Activity own = openOwn(roast);
        ListView mine = (ListView) own.findViewById(R.id.example_lv_list2);
        swipeLeft(mine, 0);
        mine.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(toastShown("删除成功"));
        own.finish();

        // the list behind still shows the post
        list(roast).performItemClick(null, at, at);
        Activity detail = follow(roast);
        assertTrue(toastShown("该吐槽或回复不存在或被删除"));
        // Cleared so that any value afterwards could only come from this share.
        Tencent.lastShared = null;
        click(detail, R.id.share_img);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.qq_share);
        assertEquals(null, Tencent.lastShared);
        assertFalse(detail.isFinishing());
    }

    /**
     * The delete goes out under the second student's login, so it is refused with a toast and the
     * post remains, both in the open list and when the first student reopens theirs.
     */
    @Test
    public void anotherStudentsPostCannotBeDeleted() {
        Activity roast = roast("13130000051");
        publish(roast, "不许删我的吐槽", 0, 4);
        Activity own = openOwn(roast);
        ListView list = (ListView) own.findViewById(R.id.example_lv_list2);
        // another student logs in on this phone while the first one's list is still open behind
        roast("13130000052");
        swipeLeft(list, 0);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(toastShown("该吐槽不存在或是他人发布的"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((ListView) openOwn(roast("13130000051")).findViewById(R.id.example_lv_list2)).getAdapter().getCount());
    }

    /**
     * Item 0 of the chooser starts the camera with EXTRA_OUTPUT naming a file; the test writes
     * plain text into it. After the camera and an empty crop answer the wrong-type toast shows,
     * the editor stays open, and a text-only post still publishes.
     */
    @Test
    public void aPhotoThatIsNoImageIsRefusedAndTheEditorStaysOpen() throws IOException {
        Activity roast = roast("13130000061");
        Activity publish = openPublish(roast);
        pick(publish, R.id.tutao_img_gv, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(shot);
        out.write("not a picture".getBytes(StandardCharsets.UTF_8));
        out.close();
        // The camera answers with no data, and the crop below with an Intent carrying no data
        // extra.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(toastShown("错误的图片类型"));
        assertFalse(publish.isFinishing());

        type(publish, R.id.tutao_publish_et, "换个背景再发");
        click(publish, R.id.share_tv);
        assertTrue(toastShown("吐槽成功"));
        assertTrue(publish.isFinishing());
    }

    /**
     * A student posts first; then, with tokenId blanked and usertype kept, the welcome screen,
     * after the clock is advanced 3 seconds, leads to the home screen as a guest, who sees the
     * post but no share_img, and whose publish tap opens a login dialog whose positive button
     * starts the index screen.
     */
    @Test
    public void aGuestIsAskedToLogInBeforePublishing() {
        open(WelcomeActivity.class);
        publish(roast("13130000071"), "游客也能看到的吐槽", 0, 5);
        // the app started again after logging out: the token is gone, the kind of user stays
        prefs().edit().putString("tokenId", "").commit();
        Activity welcome = open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity roast = roastFromHome(follow(welcome));
        row(roast, "游客也能看到的吐槽");
        assertEquals(View.GONE, roast.findViewById(R.id.share_img).getVisibility());
        click(roast, R.id.tucao_roast_publish_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("要登陆后才可以吐槽哦~", text(dialog.findViewById(R.id.txt_msg)));
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(IndexActivity.class.getName(), started(roast));
        assertTrue(roast.isFinishing());
    }

    // ---- walking the screens ----

    /** Logs the student in on this phone (a new account the first time) and walks from the home screen's 发现 tab to the tucao list. */
    private static Activity roast(String tel) {
        // whoever used the phone before logged out
        prefs().edit().putString("tokenId", "").commit();
        Activity login;
        // No stored user means no account yet, so signIn registers one with user type 1; otherwise
        // the login screen is used. Both derive the password from the number, e.g. 13130000041
        // uses pw13130000041.
        if (user(tel) == null) {
            login = signIn(tel, "pw" + tel, 1);
        } else {
            login = LoginTest.loginScreen();
            LoginTest.logIn(login, tel, "pw" + tel);
        }
        // Either way the login must start StudentIndexActivity, which follow then returns.
        assertTrue(idleUntil(RegisterTest.startedActivity(login, StudentIndexActivity.class)));
        return roastFromHome(follow(login));
    }

    /**
     * The looper is idled after clicking rb_4 so the tab's content exists before st_tucao_ll is
     * looked up; the list counts as loaded once the latest dialog is no longer showing.
     */
    private static Activity roastFromHome(Activity home) {
        ((RadioButton) home.findViewById(R.id.rb_4)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.st_tucao_ll);
        final Activity roast = follow(home);
        assertTrue("the list loads", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        assertFalse(roast.isFinishing());
        return roast;
    }

    private static Activity openPublish(Activity roast) {
        click(roast, R.id.tucao_roast_publish_img);
        return follow(roast);
    }

    /** Publishes through the editor with the font colour and the preset background at these grid positions. */
    private static void publish(Activity roast, String text, int colour, int background) {
        Activity publish = openPublish(roast);
        type(publish, R.id.tutao_publish_et, text);
        pick(publish, R.id.tutao_ziti_color_gv, colour);
        pick(publish, R.id.tutao_img_gv, background);
        published(roast, publish);
    }

    /** Sends the post and hands the editor's answer back to the list, which reloads. */
    private static void published(final Activity roast, Activity publish) {
        click(publish, R.id.share_tv);
        assertTrue(idleUntil(finishing(publish)));
        assertTrue(ShadowToast.showedToast("吐槽成功"));
        // Counted before the result is delivered, so the wait ends only once the reload adds a
        // row.
        final int before = list(roast).getAdapter().getCount();
        // Only the result code is passed; the result intent is null.
        shadowOf(roast).receiveResult(new Intent(roast, TuCao_Publish_Activity.class), shadowOf(publish).getResultCode(), null);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(roast).getAdapter().getCount() > before;
            }
        }));
    }

    /**
     * Clicks the post's row, with its position as id, and waits until the detail's reply list has
     * an adapter.
     */
    private static Activity openDetail(Activity roast, String text) {
        ListView list = list(roast);
        int at = rowAt(roast, text);
        list.performItemClick(null, at, at);
        final Activity detail = follow(roast);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView replies = (ListView) detail.findViewById(R.id.question_detail_lv);
                return replies.getAdapter() != null;
            }
        }));
        return detail;
    }

    /**
     * On the list screen share_img opens the student's own posts; after the adapter appears one
     * more idle runs the work it posted before rows are read with getChildAt.
     */
    private static Activity openOwn(Activity roast) {
        click(roast, R.id.share_img);
        final Activity own = follow(roast);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) own.findViewById(R.id.example_lv_list2)).getAdapter() != null;
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        return own;
    }

    /** Leaves the detail with its back key and hands its answer to the list. */
    private static void back(Activity roast, Activity detail) {
        // onKeyDown is called directly; the detail must then be finishing, and its result code and
        // intent go to the list as the answer to a StudentTuCaoDetailActivity request.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        shadowOf(roast).receiveResult(new Intent(roast, StudentTuCaoDetailActivity.class), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    // ---- reading the screens ----

    private static ListView list(Activity roast) {
        // Returns the first ListView child of fg_ask_quest_lv and fails with an AssertionError if
        // there is none.
        ViewGroup ptr = (ViewGroup) roast.findViewById(R.id.fg_ask_quest_lv);
        for (int i = 0; i < ptr.getChildCount(); i++) {
            if (ptr.getChildAt(i) instanceof ListView) {
                return (ListView) ptr.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** The list position of the post with this text. */
    private static int rowAt(Activity roast, String text) {
        ListView list = list(roast);
        // Positions are list positions, headers included, so they also suit performItemClick. The
        // search starts one past the headers and stops before the footers, e.g. with one header it
        // starts at 2; each row is built from the adapter with no recycled view and matched on
        // tutao_item_two_que.
        for (int i = list.getHeaderViewsCount() + 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(text(row, R.id.tutao_item_two_que))) {
                return i;
            }
        }
        throw new AssertionError("no post " + text);
    }

    private static ViewGroup row(Activity roast, String text) {
        ListView list = list(roast);
        return (ViewGroup) list.getAdapter().getView(rowAt(roast, text), null, list);
    }

    /**
     * Polls whether the activity has begun finishing.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Builds the reply row at this position afresh on each poll and compares praise_tv and
     * stamp_tv with the expected strings.
     */
    private static Callable<Boolean> counts(final Activity detail, final int position, final String praise, final String oppose) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView replies = (ListView) detail.findViewById(R.id.question_detail_lv);
                View row = replies.getAdapter().getView(position, null, replies);
                return praise.equals(text(row, R.id.praise_tv)) && oppose.equals(text(row, R.id.stamp_tv));
            }
        };
    }

    /** The row's image is a loaded picture of this colour (-1: the green photo), give or take the decoder's rounding. */
    private static Callable<Boolean> imageShows(final View row, final int colour) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = ((ImageView) row.findViewById(R.id.tu_cao_two_big_img)).getDrawable();
                // Not loaded yet: no bitmap, or still the tucaomorentu placeholder.
                if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() == R.drawable.tucaomorentu) {
                    return false;
                }
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                // Pixel (1,1) must be within 7 of the colour in every channel, e.g. (250,150,3)
                // passes for (255,152,0) since 5, 2 and 3 are under 8.
                int pixel = b.getPixel(1, 1);
                return colour == -1 ? isGreen(d) : Math.abs(Color.red(pixel) - Color.red(colour)) < 8
                        && Math.abs(Color.green(pixel) - Color.green(colour)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8;
            }
        };
    }

    /** Like idleUntil, letting the clock run: Volley's image loader hands its answers out in batches after 100 ms. */
    private static boolean imageUntil(Callable<Boolean> condition) {
        // At most 200 rounds of 50 ms looper time, so up to 10 s, each also sleeping 20 ms of real
        // time so work off the main thread can finish; any exception from the condition becomes an
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    private static boolean isGreen(Drawable d) {
        // Pixel (2,2) must have green above 150 and red and blue under 60, which the rgb(0,200,0)
        // photo meets.
        int pixel = ((BitmapDrawable) d).getBitmap().getPixel(2, 2);
        return Color.green(pixel) > 150 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void click(View parent, int id) {
        // Fails if the view is missing or has no click listener, as performClick returns false
        // then; the idle runs whatever the click posted.
        View view = parent.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Activity activity, int gridId, int position) {
        // Clicks the grid cell by position, with its position as id and no view, then runs what it
        // posted.
        GridView grid = (GridView) activity.findViewById(gridId);
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row at this child index from its right edge to its left. */
    private static void swipeLeft(ListView list, int child) {
        View row = list.getChildAt(child);
        // Starts 5 px inside the list's right edge at the row's middle and moves in ten steps 10
        // ms apart to x = 5, lifting at 120 ms. With width 480, right is 475 and step i moves to
        // 475 - 470*i/10, so 428, 381, and so on to 5.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, right - (right - 5) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String url) throws IOException {
        // Reads the whole body as UTF-8; the stream is closed even if reading fails.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = conn.getInputStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
