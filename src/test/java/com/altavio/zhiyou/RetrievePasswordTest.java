/*
 * Drives the forgotten-password screen end to end against the test API server. A user is seeded
 * and the screen is reached from the login screen, an SMS code is requested and awaited, and then
 * a wrong code, an empty password and finally a valid pair are submitted, each checked by its
 * toast. Afterwards the old password fails, the new one reaches the student home, and the password
 * update is checked to have gone over HTTPS.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class RetrievePasswordTest extends AppTestBase {

    @Test
    public void forgottenPasswordIsReplacedByTheNewOne() {
        addUser("13700000001", "old-pass", 1);
        Activity login = LoginTest.loginScreen();
        click(login, R.id.forgotpassword);
        Activity retrieve = follow(login);
        type(retrieve, R.id.phonenumbers, "13700000001");
        click(retrieve, R.id.reSend_checkCodes);
        // Waits until the server holds a code for the number, so that the later reads of smsCode
        // see it.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCode("13700000001") != null;
            }
        }));
        // Always types a code unlike the one sent: if the server's code is "000000" it types
        // "111111", otherwise it types "000000".
        type(retrieve, R.id.phonecode_text, "000000".equals(server.smsCode("13700000001")) ? "111111" : "000000");
        type(retrieve, R.id.newpassword_text, "new-pass");
        click(retrieve, R.id.sendmessagebutton);
        assertTrue(toastShown("验证码错误"));

        type(retrieve, R.id.phonecode_text, server.smsCode("13700000001"));
        type(retrieve, R.id.newpassword_text, "");
        click(retrieve, R.id.sendmessagebutton);
        assertTrue(toastShown("新密码不能为空!"));
        type(retrieve, R.id.newpassword_text, "new-pass");
        click(retrieve, R.id.sendmessagebutton);
        assertTrue(toastShown("修改成功."));
        assertTrue(retrieve.isFinishing());

        // The login activity stays open under the retrieve screen, so it is reused here rather
        // than opened again.
        LoginTest.logIn(login, "13700000001", "old-pass");
        assertTrue(toastShown("密码错误"));
        LoginTest.logIn(login, "13700000001", "new-pass");
        assertTrue(idleUntil(RegisterTest.startedActivity(login, StudentIndexActivity.class)));
        assertTrue(sentOverHttps("user_update_password"));
    }
}
