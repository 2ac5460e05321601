/*
 * Starts GetInformationService for any broadcast this receiver gets, without checking the intent's
 * action or extras.
 */
package com.altavio.zhiyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intent2 = new Intent(context,GetInformationService.class);
        context.startService(intent2);
    }

}
