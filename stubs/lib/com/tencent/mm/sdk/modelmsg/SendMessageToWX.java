/*
 * Stand-in for the WeChat SDK's SendMessageToWX (service not rebuilt): the share request handed
 * to IWXAPI.sendReq, to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		/** 标识一次请求 */
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
