/*
 * Checks that a stored token the server does not accept makes the resume list screen show a dialog
 * and blank tokenId, and that the dialog's negative button starts the index screen and finishes
 * the list.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TokenTest extends AppTestBase {

    @Test
    public void unknownTokenShowsTheLoginDialogAndLeadsBackToIndex() {
        prefs().edit().putString("tokenId", "not-a-token").putString("usertype", "1").commit();
        Activity screen = open(StResumeListActivity.class);
        // The dialog depends on the screen's request being answered, so the looper is idled until
        // it is showing with its btn_neg present.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_neg) != null;
            }
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("其他设备登录"));
        // Expecting "" rather than null means the key is overwritten with an empty string, not
        // removed.
        assertEquals("", prefs().getString("tokenId", null));
        dialog.findViewById(R.id.btn_neg).performClick();
        assertEquals(IndexActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }
}
