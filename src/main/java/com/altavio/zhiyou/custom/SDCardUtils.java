package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具
 */
public class SDCardUtils {

	/**
	 * 把图片以 JPEG 存到应用在 SD 卡上的私有缓存目录（getExternalCacheDir）
	 * @param bitmap 图片
	 * @param fileName 文件名
	 * @param context 上下文
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToSDCardPrivateCacheDir(Bitmap bitmap,
			String fileName, Context context) {
		File dir = context.getExternalCacheDir();
		if (bitmap == null || dir == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
