package com.altavio.zhiyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import apistub.ApiServer;

import com.altavio.zhiyou.custom.Md5;
import com.altavio.zhiyou.volley.RequestManagers;

/**
 * Base of the app's tests: starts the API stand-in once per sandbox on a free port and points the
 * app at it through the api.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    /** The address as the app wrote it, and the decoded form, of each request the app's queue finished. */
    private static final List<String[]> sent = new ArrayList<String[]>();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new ApiServer(0);
            server.start();
        }
        // A class with its own @Config runs in another sandbox, with its own server: each class
        // points the app at the server its sandbox holds.
        System.setProperty("api.server", "http://127.0.0.1:" + server.getPort());
    }

    /** Watches the queue that the application of this test has built. */
    @Before
    public void watchRequests() {
        synchronized (sent) {
            sent.clear();
        }
        RequestManagers.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                    byte[] body = request.getBody();
                    String form = body == null ? "" : URLDecoder.decode(new String(body, "UTF-8"), "UTF-8");
                    synchronized (sent) {
                        sent.add(new String[] {request.getUrl(), form});
                    }
                } catch (AuthFailureError | UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Whether the app sent this page, each time over https. */
    protected static boolean sentOverHttps(String page) {
        int https = 0;
        synchronized (sent) {
            for (String[] request : sent) {
                if (request[1].contains("\"page\":\"" + page + "\"") && request[0].startsWith("https://")) {
                    https++;
                }
            }
        }
        return https > 0 && https == finished(page);
    }

    /** How many requests of this page the app's queue has finished. */
    protected static int finished(String page) {
        int count = 0;
        synchronized (sent) {
            for (String[] request : sent) {
                if (request[1].contains("\"page\":\"" + page + "\"")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** An account as registration leaves it in the stand-in. */
    protected static void addUser(String tel, String password, int type) {
        ApiServer.User user = new ApiServer.User();
        user.tel = tel;
        user.passwordMd5 = Md5.MD5(password);
        user.type = type;
        user.fullName = "用户" + tel.substring(7);
        synchronized (server) {
            server.users.put(tel, user);
        }
    }

    /**
     * Registers an account in the stand-in and logs it in through the login screen, as a user
     * would; returns the login screen, whose next started activity is the home screen.
     */
    protected static Activity signIn(String tel, String password, int type) {
        addUser(tel, password, type);
        prefs().edit().remove("tokenId").commit();
        Activity login = LoginTest.loginScreen();
        LoginTest.logIn(login, tel, password);
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs().getString("tokenId", "").isEmpty();
            }
        })) {
            throw new AssertionError("no token for " + tel);
        }
        return login;
    }

    /** The stand-in's account of this phone. */
    protected static ApiServer.User user(String tel) {
        synchronized (server) {
            return server.users.get(tel);
        }
    }

    /** Runs the main looper until the condition holds or about thirty seconds pass. */
    protected static boolean idleUntil(Callable<Boolean> condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Runs the main looper until the given toast text shows. */
    protected static boolean toastShown(final String text) {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    /** Starts, as Android would, the activity that this one started last. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open(next);
    }

    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Activity open(Class<? extends Activity> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The class of the activity that this one started last, without consuming it. */
    protected static String started(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the view with this id shows this text. */
    protected static void waitForText(final Activity activity, final int id, final String text) {
        assertTrue(text + " / " + text(activity, id), idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        }));
    }

    /** Taps a tab of a home screen's bottom bar: a radio button, whose group switches the page. */
    protected static Activity tab(Activity home, int id) {
        RadioButton tab = (RadioButton) home.findViewById(id);
        tab.performClick();
        assertTrue(tab.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
    }
}
