/*
 * Robolectric tests drive the HR profile screen and its editors against ApiServer, checking both
 * the text the profile shows and what the server's User record holds afterwards. Each test signs a
 * user in through the base class, reaches the profile from the Mine tab, then opens editors from
 * profile rows. The static helpers share one pattern: click, take the started intent, open it,
 * wait with idleUntil until a condition holds, then hand the editor's result code and intent back
 * to the profile with receiveResult. Each test that signs in uses its own phone number, so the
 * users it creates on the server stay separate.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** The HR user's and the company's profile. */
public class HrProfileTest extends AppTestBase {

    @Test
    public void profileFieldsChangeAndShowOnReturn() {
        // The Mine tab sends a fresh, incomplete user to this screen, so the prompt banner is
        // expected to be visible here; opened from its own row in the completeness test, it is
        // hidden.
        Activity profile = profileScreen("13180000001");
        assertTrue(shows(profile, R.id.hr_nameview, "用户0001"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.titleLayout_prompt).getVisibility());

        // Name and job share one editor layout and so one field id, and the five company text
        // fields all type into company_shortname_edit; each call opens the row's editor, types,
        // saves and waits for the profile view to show the value.
        editText(profile, R.id.hr_name_layout, R.id.hr_name_edittext, "李雷", R.id.hr_nameview);
        editText(profile, R.id.hr_job_layout, R.id.hr_name_edittext, "招聘经理", R.id.hr_jobview);
        editText(profile, R.id.company_layout, R.id.company_shortname_edit, "知友", R.id.hr_companyview);
        editText(profile, R.id.company_allname_layout, R.id.company_shortname_edit, "知友网络科技有限公司",
                R.id.company_nameview);
        editText(profile, R.id.company_brief_introduction_layout, R.id.company_shortname_edit, "大学生求职平台",
                R.id.hr_troduceview);
        editText(profile, R.id.company_addaress_layout, R.id.company_shortname_edit, "青岛市崂山区",
                R.id.company_addrasview);
        editText(profile, R.id.company_html, R.id.company_shortname_edit, "http://zhiyou.example",
                R.id.company_html_view);

        // a bad email is refused with the code's message and the editor stays open
        Intent request = clickRow(profile, R.id.hr_email_layout);
        // The email editor is opened by hand rather than through editText so a refused save can be
        // checked before the valid save reuses the same request and editor.
        Activity editor = open(request);
        type(editor, R.id.hr_name_edittext, "not-an-email");
        click(editor, R.id.share_tv);
        assertTrue(toastShown("邮箱格式错误"));
        assertFalse(editor.isFinishing());
        type(editor, R.id.hr_name_edittext, "hr@zhiyou.example");
        save(profile, request, editor, R.id.hr_emailview, "hr@zhiyou.example");

        // Positions are zero-based rows of the editor's list; as the final assertions show,
        // position 1 of the size list is stored as scale "2" and position 2 of the industry list
        // as industry "3", one more than the row index.
        pick(profile, R.id.company_size_layout, 1, R.id.hr_company_allview, "15-50人");
        pick(profile, R.id.stage_layout, 3, R.id.hr_expandview, "已上市");
        pick(profile, R.id.company_xingzhi_layout, 0, R.id.hr_company_xingzhi, "民营企业");
        pick(profile, R.id.company_belong_layout, 2, R.id.company_with_view, "教育培训");
        // Province 3, city 0 is the first city of the fourth province group; pickCity turns that
        // pair into the list's flat position.
        pickCity(profile, 3, 0, "青岛");

        // The server's User is read after all edits, so these checks confirm that the saves
        // reached ApiServer and not only the screen.
        ApiServer.User hr = user("13180000001");
        assertEquals("李雷", hr.fullName);
        assertEquals("知友网络科技有限公司", hr.companyName);
        assertEquals("3", hr.industry);
        assertEquals("2", hr.info.getString("scale"));
    }

    @Test
    public void avatarIsUploadedAndShown() throws IOException {
        Activity profile = profileScreen("13180000002");
        assertTrue(shows(profile, R.id.hr_nameview, "用户0002"));
        click(profile, R.id.headimageview);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the avatar opens a chooser dialog; item 1 is the entry that starts a gallery
        // pick, as the ACTION_GET_CONTENT check confirms.
        shadowOf(choice).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // The test never writes this file; it only supplies a URI for the gallery result, after
        // which the screen asks for a crop.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 30 by 30 bitmap in the "data" extra; that width is what the
        // final check looks for in the ImageView.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        assertTrue(toastShown("保存成功！"));
        // The saved avatar id names the uploaded file, which the server keeps in files under the
        // "header/" prefix.
        String avatar = user("13180000002").info.getString("avatar_image_id");
        byte[] uploaded;
        // The files map is read while holding the server object's lock.
        synchronized (server) {
            uploaded = server.files.get("header/" + avatar);
        }
        // the cropped picture, as the screen saved it, is what the stand-in now serves
        assertArrayEquals(Files.readAllBytes(new File(profile.getExternalCacheDir(), "touxiang.jpg").toPath()), uploaded);
        final ImageView head = (ImageView) profile.findViewById(R.id.headimageview);
        // Volley's ImageLoader hands the decoded image over 100 ms later (by the main looper's clock)
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return head.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30;
            }
        }));
    }

    @Test
    public void companyTagsTakeOneCustomTagAndNoNinth() {
        Activity profile = profileScreen("13180000003");
        assertTrue(shows(profile, R.id.hr_nameview, "用户0003"));
        Intent request = clickRow(profile, R.id.hr_advantagelayout);
        final Activity tags = open(request);
        final ViewGroup flow = (ViewGroup) tags.findViewById(R.id.companyadvantage);
        // The tag screen fills its flow after loading; nine children are expected, children 0 to 7
        // being tag buttons and child 8 the add-custom-tag entry.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.getChildCount() == 9;
            }
        }));
        // Choosing children 0 to 6 selects seven tags, leaving room for exactly one more under the
        // limit of eight.
        for (int i = 0; i < 7; i++) {
            flow.getChildAt(i).performClick();
        }
        // the last one adds a custom tag
        assertEquals("添加个性标签", ((TextView) flow.getChildAt(8)).getText().toString());
        // The add entry opens a dialog whose view is an EditText; confirming it puts the chosen
        // custom tag at index 8, bringing the count to eight.
        flow.getChildAt(8).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("下午茶");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click handling finish before the flow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下午茶", ((TextView) flow.getChildAt(8)).getText().toString());
        // eight are chosen: a ninth is refused
        flow.getChildAt(7).performClick();
        assertTrue(toastShown("标签只能选8个。"));

        // Saving finishes the tag screen; its result code, with no data, is handed back so the
        // profile can refresh its tag count.
        click(tags, R.id.share_tv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.isFinishing();
            }
        }));
        shadowOf(profile).receiveResult(request, shadowOf(tags).getResultCode(), null);
        assertTrue(shows(profile, R.id.hr_advantagesview, "8个标签"));
        // Only tags with state 1 count as chosen; the custom tag comes last with tag_id "0", and
        // the system tags are expected to have been requested over HTTPS.
        JSONArray chosen = chosenTags(user("13180000003"));
        assertEquals(8, chosen.size());
        assertEquals("下午茶", chosen.getJSONObject(7).getString("tag_name"));
        assertEquals("0", chosen.getJSONObject(7).getString("tag_id"));
        assertTrue(sentOverHttps("get_system_tag"));
    }

    /**
     * The Mine tab reads data_integrity from user_center (MinePages.dataIntegrityCode), the same
     * value that get_talents reports.
     */
    @Test
    public void completeProfileNoLongerSendsTheUserHere() {
        // The user is signed in but the home is not followed yet, so every profile field except
        // the company tags can be written into the server's record first.
        Activity login = signIn("13180000004", "pw", 2);
        ApiServer.User hr = user("13180000004");
        // all but the tags, as the profile's screens leave them
        hr.companyName = "知友网络科技有限公司";
        hr.industry = "1";
        String[][] fields = {{"user_job", "HR"}, {"email", "hr@zhiyou.example"}, {"name_short", "知友"},
                {"brief", "求职平台"}, {"address", "青岛"}, {"website", "http://zhiyou.example"}, {"scale", "1"},
                {"stage", "1"}, {"nature", "1"}, {"city_id", "4"}, {"avatar_image_id", "9.jpg"}};
        for (String[] field : fields) {
            hr.info.put(field[0], field[1]);
        }
        // With only the tags missing, the Mine tab still sends the user to the profile and passes
        // data_integrity "0".
        Activity home = follow(login);
        Intent sent = nextStarted(mineTab(home), HrMessageActivity.class);
        assertEquals("0", sent.getStringExtra("data_integrity"));
        Activity profile = open(sent);
        assertTrue(shows(profile, R.id.hr_nameview, "用户0004"));

        Intent request = clickRow(profile, R.id.hr_advantagelayout);
        final Activity tags = open(request);
        final ViewGroup flow = (ViewGroup) tags.findViewById(R.id.companyadvantage);
        // One tag completes the profile, so the wait only needs a tag button besides the add
        // entry.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.getChildCount() > 1;
            }
        }));
        flow.getChildAt(0).performClick();
        click(tags, R.id.share_tv);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.isFinishing();
            }
        }));
        shadowOf(profile).receiveResult(request, shadowOf(tags).getResultCode(), null);
        assertTrue(shows(profile, R.id.hr_advantagesview, "1个标签"));

        // the Mine tab of a new home, as the login starts it, no longer sends the user there, and
        // its profile row opens the profile without the prompt
        Activity next = mineTab(open(new Intent(home, HRIndexActivity.class).putExtra("usertype", 2)));
        assertTrue(shows(next, R.id.username_text, "用户0004"));
        // The loop pops every intent the new home started and fails if any of them targets
        // HrMessageActivity.
        for (Intent intent = shadowOf(next).getNextStartedActivity(); intent != null;
                intent = shadowOf(next).getNextStartedActivity()) {
            assertFalse(HrMessageActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
        // Opened from its row, the profile gets no data_integrity extra, and without it the prompt
        // banner stays hidden.
        click(next, R.id.geren_rl);
        Intent opened = nextStarted(next, HrMessageActivity.class);
        assertEquals(null, opened.getStringExtra("data_integrity"));
        assertEquals(View.GONE, open(opened).findViewById(R.id.titleLayout_prompt).getVisibility());
    }

    @Test
    public void listFieldNeedsAChoiceAndEditsKeepTheTags() {
        Activity profile = profileScreen("13180000005");
        assertTrue(shows(profile, R.id.hr_nameview, "用户0005"));
        // saving a list field with no row chosen is refused and changes nothing
        Intent request = clickRow(profile, R.id.company_size_layout);
        // The size editor's list starts with no row chosen, so saving at once hits the refusal.
        Activity editor = open(request);
        click(editor, R.id.share_tv);
        assertTrue(toastShown("请您选择公司规模才能提交"));
        assertFalse(editor.isFinishing());
        // The refused save leaves scale absent on the server, so getString returns null.
        assertEquals(null, user("13180000005").info.getString("scale"));

        // every field's save sends the company tags along: they are kept
        JSONArray tags = new JSONArray();
        // A chosen custom tag is planted straight into the server's user record, bypassing the tag
        // screen.
        tags.add(JSONObject.parseObject("{\"tag_id\":\"0\",\"tag_name\":\"下午茶\",\"state\":1}"));
        user("13180000005").info.put("company_tag", tags);
        request = clickRow(profile, R.id.hr_job_layout);
        // A result is delivered for the job row without opening its editor; the next check expects
        // the profile to show the planted tag, so this result makes it pick up the server's
        // current data.
        shadowOf(profile).receiveResult(request, 367, null);
        assertTrue(shows(profile, R.id.hr_advantagesview, "1个标签"));
        // Saving another field afterwards must send along the tags the profile now holds, so the
        // planted tag survives on the server and on screen.
        editText(profile, R.id.hr_name_layout, R.id.hr_name_edittext, "韩梅梅", R.id.hr_nameview);
        assertEquals("下午茶", chosenTags(user("13180000005")).getJSONObject(0).getString("tag_name"));
        assertTrue(shows(profile, R.id.hr_advantagesview, "1个标签"));
        // the refused save sent nothing, so no answer to it came back
        assertFalse(ShadowToast.showedToast("类型错误"));
    }

    @Test
    public void companyEmailScreenOpensWhenStartedDirectly() {
        // Started with no extras, the company email screen still builds its title, and its back
        // button finishes it.
        Activity screen = open(HRCompanyEmailActivity.class);
        assertEquals("认证", ((TextView) screen.findViewById(R.id.titleInfo)).getText().toString());
        click(screen, R.id.activityBack);
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    /** The company tags the stand-in holds as chosen for this HR user. */
    static JSONArray chosenTags(ApiServer.User hr) {
        // A user with no company_tag array yields an empty result, since the loop condition checks
        // for null; a tag with no state reads as 0 through getIntValue and is skipped.
        JSONArray chosen = new JSONArray();
        JSONArray tags = hr.info.getJSONArray("company_tag");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.getJSONObject(i).getIntValue("state") == 1) {
                chosen.add(tags.getJSONObject(i));
            }
        }
        return chosen;
    }

    /**
     * Signs a new HR user in and opens the Mine tab of the home screen, which sends a user whose
     * profile is incomplete to the profile screen; returns that screen.
     */
    static Activity profileScreen(String tel) {
        // The password is derived from the phone number and the user type is 2; the home screen is
        // followed from the login before the Mine tab is opened.
        Activity home = follow(signIn(tel, "pw-" + tel, 2));
        return followTo(mineTab(home), HrMessageActivity.class);
    }

    static Activity mineTab(Activity home) {
        // The Mine tab is selected through the rb_3 button.
        return tab(home, R.id.rb_3);
    }

    /** Waits for the activity to start one of this type and opens it. */
    static Activity followTo(Activity from, Class<? extends Activity> type) {
        return open(nextStarted(from, type));
    }

    /** Waits for the activity to start one of this type (passing over others) and returns its intent. */
    static Intent nextStarted(final Activity from, final Class<? extends Activity> type) {
        // The one-element array lets the anonymous Callable pass the matching intent out; each
        // poll pops one started intent, so intents of other types are discarded for good, and if
        // idleUntil gives up an AssertionError names both classes.
        final Intent[] next = new Intent[1];
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
            }
        })) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
        }
        return next[0];
    }

    static boolean shows(final Activity activity, final int id, final String text) {
        // The view is re-read on each poll until it shows exactly this text; idleUntil's answer is
        // returned, so callers assert on it.
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Clicks a row of the profile and returns the intent it started. */
    static Intent clickRow(Activity profile, int row) {
        click(profile, row);
        // The started intent is popped from the activity's queue, so it cannot be taken again; a
        // row that starts nothing fails at once without waiting.
        Intent next = shadowOf(profile).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the row started nothing");
        }
        return next;
    }

    /** Saves in the editor and hands its result back to the profile, which shows the new value. */
    static void save(Activity profile, Intent request, final Activity editor, int view, String expected) {
        click(editor, R.id.share_tv);
        // The editor finishes only after a save it accepts, so this wait also fails on a refused
        // save; the result is then copied from the editor's shadow and delivered to the profile
        // with receiveResult.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        }));
        shadowOf(profile).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(shows(profile, view, expected));
    }

    static void editText(Activity profile, int row, int field, String value, int view) {
        // The common path for text fields: open the row's editor, type, save, and check the
        // profile shows exactly what was typed.
        Intent request = clickRow(profile, row);
        Activity editor = open(request);
        type(editor, field, value);
        save(profile, request, editor, view, value);
    }

    /** Picks the row at this position of the editor's list. */
    static void pick(Activity profile, int row, int position, int view, String expected) {
        Intent request = clickRow(profile, row);
        Activity editor = open(request);
        final ListView list = (ListView) editor.findViewById(R.id.develop_people_lv);
        // The list's adapter fills after loading, so the click waits until it has rows; the
        // clicked item's view is built by the adapter itself, and its position doubles as the id.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        save(profile, request, editor, view, expected);
    }

    /** Picks a city of a province in the city screen, which saves it at once. */
    static void pickCity(Activity profile, int province, int city, String expected) {
        Intent request = clickRow(profile, R.id.company_city_layout);
        // The city row must pass type "hrmessage" to the city screen.
        assertEquals("hrmessage", request.getStringExtra("type"));
        final Activity cities = open(request);
        final ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.st_indusy_ev5);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        }));
        // Expanding the province puts its cities into the flat list; performItemClick takes flat
        // positions that count group headers, so with groups 0 to 2 collapsed, province 3 city 0
        // sits at flat position 4, and the city index is passed as the id.
        list.expandGroup(province);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, city));
        list.performItemClick(null, flat, city);
        // Picking a city saves at once, so the wait is for the city screen to finish, with no save
        // click.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.isFinishing();
            }
        }));
        shadowOf(profile).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(shows(profile, R.id.company_citysview, expected));
    }
}
