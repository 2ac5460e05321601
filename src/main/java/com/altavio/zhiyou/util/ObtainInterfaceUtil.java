/*
 * Turns an image-picker Uri into a file path. A file Uri, or one with no scheme, gives its path
 * directly; a content Uri is queried for the media DATA column of its first row. Any other scheme,
 * or a query that finds nothing, returns null.
 */
package com.altavio.zhiyou.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由选图返回的 Uri 得到图片文件的路径
 */
public class ObtainInterfaceUtil {

	/**
	 * @param context 上下文
	 * @param uri file:// 或 content:// 的 Uri
	 * @return 文件路径，找不到时为 null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		// A Uri with no scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the column is missing, which leaves the
					// result null.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}
}
