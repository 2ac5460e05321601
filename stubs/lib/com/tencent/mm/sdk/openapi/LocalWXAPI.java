/*
 * Stand-in implementation of the WeChat SDK's IWXAPI (service not rebuilt): WeChat is not on this
 * device, so sendReq keeps the request it was given in lastRequest (where a test or a run can read
 * it) and reports it as sent. Nothing leaves the device.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class LocalWXAPI implements IWXAPI {

	/** 最近一次发出的分享请求 */
	public static SendMessageToWX.Req lastRequest;

	private String appId;

	LocalWXAPI(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		lastRequest = req;
		return true;
	}
}
