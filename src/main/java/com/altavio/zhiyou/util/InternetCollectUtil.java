/*
 * Reports whether the device has an active network that Android marks available, using the system
 * connectivity service; any network type counts, not only mobile data.
 */
package com.altavio.zhiyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络的链接情况
 */

public class InternetCollectUtil {
	public static boolean isMobileConnected(Context context) {  
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
          
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
        // With no active network, getActiveNetworkInfo gives null, which is read as not connected.
        return networkInfo!=null?networkInfo.isAvailable():false;  
    }  
}
