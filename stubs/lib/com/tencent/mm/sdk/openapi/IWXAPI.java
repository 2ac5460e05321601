/*
 * Stand-in for the WeChat SDK's IWXAPI (service not rebuilt): registers the app and sends share
 * requests; WXAPIFactory hands out the implementation, LocalWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
