/*
 * Drives the login form through the real activities under Robolectric, as a user would, and checks
 * where each account type lands and what the app stores. Each test reaches the form from the index
 * screen with loginScreen, fills and submits it with logIn, and then checks the next started
 * activity, the saved preferences, toasts and the server's token table. Both helpers are static so
 * that other test classes can reuse them.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void studentAndHrLogInToTheirHomeScreens() {
        // The third argument is the account type: type 1 is expected to land on the student home
        // and type 2 on the HR home, and the usertype preference stores it as a string.
        addUser("13900000001", "pass-st", 1);
        addUser("13900000002", "pass-hr", 2);
        Activity login = loginScreen();
        logIn(login, "13900000001", "pass-st");
        assertTrue(idleUntil(RegisterTest.startedActivity(login, StudentIndexActivity.class)));
        assertEquals("1", prefs().getString("usertype", ""));
        assertEquals("13900000001", prefs().getString("MYPHONE", ""));
        // the login form closes when the home screen behind it answers 333
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), 333, null);
        assertTrue(login.isFinishing());

        // A fresh login screen is needed because the first one is finishing.
        login = loginScreen();
        logIn(login, "13900000002", "pass-hr");
        assertTrue(idleUntil(RegisterTest.startedActivity(login, HRIndexActivity.class)));
        assertEquals("2", prefs().getString("usertype", ""));
        // The saved tokenId must be one the server actually issued, not just any non-empty value.
        assertTrue(server.tokens.containsKey(prefs().getString("tokenId", "")));
        assertTrue(sentOverHttps("check_user_if_set_password"));
        assertTrue(sentOverHttps("user_token_apply"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        addUser("13900000003", "right", 1);
        Activity login = loginScreen();
        logIn(login, "", "right");
        assertTrue(toastShown("账号不能为空 "));
        logIn(login, "13900000003", "");
        assertTrue(toastShown("密码不能为空 "));
        logIn(login, "13900000003", "wrong");
        assertTrue(toastShown("密码错误"));
        logIn(login, "13900000009", "right");
        assertTrue(toastShown("用户不存在"));
        // None of the four refused attempts may start a screen, and none may leave a token in the
        // preferences.
        assertNull(started(login));
        assertEquals("", prefs().getString("tokenId", ""));
    }

    static Activity loginScreen() {
        Activity index = open(IndexActivity.class);
        click(index, R.id.image_left);
        return follow(index);
    }

    static void logIn(Activity login, String phone, String password) {
        type(login, R.id.edit_account, phone);
        type(login, R.id.edit_password, password);
        click(login, R.id.login_button);
    }
}
