/*
 * Tests the registration flow end to end under Robolectric. The flow runs from the index screen
 * through the identity choice and the phone check to the code-and-details form, against the
 * in-process ApiServer, whose users, tokens and SMS codes the assertions read back. registerScreen
 * and checkCodeScreen chain those screens and keep the register screen in lastRegister, so a test
 * can later hand that screen a result. Screens opened from the form do not report back by
 * themselves: each test delivers their results with receiveResult, in the order the form expects
 * them.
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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import cn.jpush.android.api.JPushInterface;

public class RegisterTest extends AppTestBase {

    /**
     * A student registers; school and major are chosen through the search pickers, and the result
     * is checked on the server record, in preferences and on the leftover chat database.
     */
    @Test
    public void studentRegistersAndIsLoggedIn() throws IOException {
        // the last account on this phone left its chats
        File chat = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hanjikeji_cache/Chat.db");
        // The chat database is created before registering, so that the later assertFalse can show
        // that registration deletes the previous account's chats; createNewFile returns false,
        // failing the test, if the file already exists.
        chat.getParentFile().mkdirs();
        assertTrue(chat.createNewFile());
        // A different phone is stored under MYPHONE, so the phone being registered is not the one
        // the preferences already hold.
        prefs().edit().putString("MYPHONE", "13899999999").commit();
        Activity checkCode = checkCodeScreen("13800000001", R.id.student_layout);
        // checkCodeScreen has just set lastRegister; it is kept here because the register screen
        // only closes once it receives a result at the end of this test.
        Activity register = lastRegister;
        fillForm(checkCode, "secret1", "张三");

        click(checkCode, R.id.eidt_type);
        Activity schools = follow(checkCode);
        type(schools, R.id.searedit, "山东");
        click(schools, R.id.search_school_btn);
        pickFirst(schools, R.id.listView1);
        // The school picker's result is delivered with code 255 and no intent; the next assertion
        // shows that the form's school field is still filled with the first search row.
        shadowOf(checkCode).receiveResult(new Intent(checkCode, MatchingActivity.class), 255, null);
        assertEquals("山东大学", ((TextView) checkCode.findViewById(R.id.eidt_type)).getText().toString());

        click(checkCode, R.id.eidt_pro);
        Activity majors = follow(checkCode);
        type(majors, R.id.searedit, "软件");
        click(majors, R.id.search_school_btn);
        pickFirst(majors, R.id.listView1);
        ShadowActivity shadowMajors = shadowOf(majors);
        // Unlike the school picker, the major picker's own result code and intent are forwarded
        // unchanged.
        shadowOf(checkCode).receiveResult(new Intent(checkCode, ProfessionActivity.class),
                shadowMajors.getResultCode(), shadowMajors.getResultIntent());
        assertEquals("软件工程", ((TextView) checkCode.findViewById(R.id.eidt_pro)).getText().toString());

        click(checkCode, R.id.okBtn_checkCode);
        assertTrue(toastShown("用户注册成功"));
        assertTrue(idleUntil(startedActivity(checkCode, StudentIndexActivity.class)));
        // The server record must carry type 1 for a student, the typed name, and the ids of the
        // first school and major rows picked above.
        ApiServer.User user = server.users.get("13800000001");
        assertEquals(1, user.type);
        assertEquals("张三", user.fullName);
        assertEquals("3", user.schoolId);
        assertEquals("2", user.majorId);
        assertEquals("1", prefs().getString("usertype", ""));
        // The token saved in preferences must be one the server issued, not just any non-empty
        // string.
        assertTrue(server.tokens.containsKey(prefs().getString("tokenId", "")));
        assertEquals(JPushInterface.getRegistrationID(checkCode), user.registrationId);
        assertFalse(chat.exists());

        // the home screen answers 333 when it closes: the filled forms close with it
        shadowOf(checkCode).receiveResult(shadowOf(checkCode).getNextStartedActivity(), 333, null);
        // Result 333 from the home screen finishes the form screen with RESULT_OK; passing that
        // RESULT_OK on to the register screen then finishes it too, so both filled screens close.
        assertTrue(checkCode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkCode).getResultCode());
        shadowOf(register).receiveResult(new Intent(register, CheckCodeActivity.class), Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    /**
     * An HR user registers with a company name and category; the same phone is then refused under
     * both identities.
     */
    @Test
    public void hrRegistersWithCompanyAndCategoryThenThePhoneIsRefused() {
        Activity checkCode = checkCodeScreen("13800000002", R.id.hr_layout);
        fillForm(checkCode, "secret2", "李四");
        type(checkCode, R.id.company_name, "海边科技");
        click(checkCode, R.id.eidt_type);
        Activity categories = follow(checkCode);
        pickFirst(categories, R.id.company_lv);
        ShadowActivity shadowCategories = shadowOf(categories);
        // The category picker's result code and intent are forwarded to the form, which shows the
        // first category's name.
        shadowOf(checkCode).receiveResult(new Intent(checkCode, CompanyActivity.class),
                shadowCategories.getResultCode(), shadowCategories.getResultIntent());
        assertEquals("互联网/IT", ((TextView) checkCode.findViewById(R.id.eidt_type)).getText().toString());

        // a blank password is refused before anything is sent
        type(checkCode, R.id.eidt_password, "");
        click(checkCode, R.id.okBtn_checkCode);
        assertTrue(toastShown("密码不能为空!"));
        type(checkCode, R.id.eidt_password, "secret2");
        click(checkCode, R.id.okBtn_checkCode);
        assertTrue(idleUntil(startedActivity(checkCode, HRIndexActivity.class)));
        ApiServer.User user = server.users.get("13800000002");
        // Type 2 marks an HR account; industry "1" is the id of the first category row picked
        // above.
        assertEquals(2, user.type);
        assertEquals("海边科技", user.companyName);
        assertEquals("1", user.industry);

        // The same phone under the HR identity is refused with a toast on the register screen.
        Activity register = registerScreen(R.id.hr_layout);
        type(register, R.id.number_checkPhoneNumber, "13800000002");
        click(register, R.id.ok_checkPhoneNumber);
        assertTrue(toastShown("您填写的手机号已经被注册，请重新输入或返回登陆"));

        register = registerScreen(R.id.student_layout);
        type(register, R.id.number_checkPhoneNumber, "13800000002");
        click(register, R.id.ok_checkPhoneNumber);
        // Under the student identity the refusal comes as a dialog instead; the poll returns
        // false, rather than throwing, while no dialog or message view exists yet.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.txt_msg);
                return message != null && dialog.isShowing() && "hr不能注册学生账号".equals(message.getText().toString());
            }
        }));
        // Neither refusal changes the stored account type.
        assertEquals(2, server.users.get("13800000002").type);
        assertTrue(sentOverHttps("ckeck_account_is_exist"));
        assertTrue(sentOverHttps("send_code_sms"));
        assertTrue(sentOverHttps("user_register_submit"));
        assertTrue(sentOverHttps("user_registration"));
    }

    /**
     * Tapping the agreement link opens the protocol screen, whose text arrives from the server
     * after a wait.
     */
    @Test
    public void agreementShowsTheServersText() {
        Activity register = registerScreen(R.id.student_layout);
        click(register, R.id.tip_whether_view2);
        final Activity protocol = follow(register);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) protocol.findViewById(R.id.protocol_view)).getText().toString().startsWith("知友用户协议");
            }
        }));
    }

    /** IndexActivity → ChooseIdentityActivity (no choice first) → RegisterActivity. */
    private Activity registerScreen(int identity) {
        Activity index = open(IndexActivity.class);
        click(index, R.id.image_right);
        Activity choose = follow(index);
        // Submitting before any identity is chosen must show a toast; the identity radio is tapped
        // only after that.
        click(choose, R.id.subit_date_view);
        assertTrue(toastShown("请选择身份。"));
        click(choose, identity);
        click(choose, R.id.subit_date_view);
        return follow(choose);
    }

    /**
     * Only the register screen from the latest checkCodeScreen call is held here; each new call
     * overwrites it.
     */
    private Activity lastRegister;

    /**
     * Checks the phone, waits until CheckCodeActivity is started, and types in the code the server
     * recorded for that phone; the returned form still needs a password, a name and the identity's
     * extra fields.
     */
    private Activity checkCodeScreen(String phone, int identity) {
        Activity register = registerScreen(identity);
        lastRegister = register;
        type(register, R.id.number_checkPhoneNumber, phone);
        click(register, R.id.ok_checkPhoneNumber);
        assertTrue(idleUntil(startedActivity(register, CheckCodeActivity.class)));
        // Fails with this message if the server recorded no code for the phone.
        assertNotNull("the stand-in keeps the SMS code", server.smsCode(phone));
        Activity checkCode = follow(register);
        type(checkCode, R.id.number_checkCode, server.smsCode(phone));
        return checkCode;
    }

    private static void fillForm(Activity checkCode, String password, String name) {
        type(checkCode, R.id.eidt_password, password);
        type(checkCode, R.id.eidt_name, name);
    }

    /**
     * Polls until the list's adapter has at least one row, then clicks row 0 through a freshly
     * built row view with item id 0; pickers must finish on selection, which is asserted.
     */
    private static void pickFirst(final Activity activity, int listId) {
        final ListView list = (ListView) activity.findViewById(listId);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a condition for idleUntil: true once started(from) reports the given activity class
     * name.
     */
    static Callable<Boolean> startedActivity(final Activity from, final Class<? extends Activity> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.getName().equals(started(from));
            }
        };
    }
}
