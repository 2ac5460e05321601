/*
 * Launches the app the way a launcher would and prints its first screen as an indented view tree.
 * The launcher intent is resolved through the package manager, and its first match is built and
 * set up by Robolectric with that intent. The main looper then runs for half a second of simulated
 * time. After that, the server property, the size of the server's runs list, the application class
 * and the activity class are printed, and print walks the decor view depth first.
 */
package com.altavio.zhiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): starts the API stand-in, launches the manifest's MAIN/LAUNCHER
 * activity under Robolectric as Android does, through the application class the manifest names,
 * and prints what the first screen shows. Not a test: surefire runs it only when named.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException if no activity in the package answers
        // MAIN/LAUNCHER.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the intent explicit, so the activity receives the same component the package
        // manager resolved.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Lets posted and delayed main-thread work due within 500 ms run before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("API stand-in: " + System.getProperty("api.server") + ", runs reported: " + server.runs.size());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("First screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per visible view and recurses into groups; a view that is INVISIBLE or GONE
     * is skipped with its whole subtree. For example, a TextView with id entry title and text Hi,
     * one level down, prints as two spaces, then TextView #title "Hi".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up, so views without an id (NO_ID is -1) get no name.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a framework view without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // The drawable's name is printed only when the shadow reports a positive resource id it
        // was created from.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (image > 0) {
                line.append(" @drawable/").append(view.getResources().getResourceEntryName(image));
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child is printed two spaces deeper than its parent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
