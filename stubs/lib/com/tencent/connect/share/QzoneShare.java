/*
 * Stand-in for the QQ SDK's QzoneShare (service not rebuilt): the Bundle keys of a share to
 * Qzone; title, summary, target URL and image URL use the same keys as QQShare.
 */
package com.tencent.connect.share;

public class QzoneShare {

	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

	public static final String SHARE_TO_QQ_TITLE = QQShare.SHARE_TO_QQ_TITLE;
	public static final String SHARE_TO_QQ_SUMMARY = QQShare.SHARE_TO_QQ_SUMMARY;
	public static final String SHARE_TO_QQ_TARGET_URL = QQShare.SHARE_TO_QQ_TARGET_URL;
	/** Qzone 的图片以 ArrayList<String> 放入 */
	public static final String SHARE_TO_QQ_IMAGE_URL = QQShare.SHARE_TO_QQ_IMAGE_URL;
}
