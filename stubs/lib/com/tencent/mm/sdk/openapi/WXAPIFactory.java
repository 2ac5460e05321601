/*
 * Stand-in for the WeChat SDK's WXAPIFactory (service not rebuilt): creates the IWXAPI of an app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}
}
