/*
 * Stand-in for the WeChat SDK's WXWebpageObject (service not rebuilt): the web page a WeChat
 * share links to.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
