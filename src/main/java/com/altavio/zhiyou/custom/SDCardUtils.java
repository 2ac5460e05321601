/*
 * Static file helpers: saving a Bitmap as JPEG to the external cache directory, copying an asset
 * to a path, deleting the chat database files, and closing a stream. The save method reports
 * failure through its return value and copyAssetToFile throws. The last two methods print any
 * exception and carry on.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
		// getExternalCacheDir returns null when external storage isn't available; that case and a
		// null bitmap both return false before any file is opened.
		if (bitmap == null || dir == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// An existing file with the same name is overwritten.
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// true means no IOException was thrown while writing and flushing.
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

	/**
	 * 把 assets 里的文件复制到 path；复制失败时删掉写了一半的文件，再抛出异常
	 * @param context 上下文
	 * @param assetName assets 里的文件名
	 * @param path 目标文件路径
	 */
	public static void copyAssetToFile(Context context, String assetName,
			String path) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			// Passing false truncates any existing file at path, so no old bytes are left past the
			// copied data.
			FileOutputStream out = new FileOutputStream(path, false);
			try {
				byte[] buff = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Any IOException after the asset was opened, including a failure to create the output
			// file, deletes the target and rethrows. The asset stream is still closed by the
			// finally block. If opening the asset fails, the exception escapes before this try, so
			// nothing is deleted.
			new File(path).delete();
			throw e;
		} finally {
			in.close();
		}
	}

	/**
	 * 删掉应用私有目录里的聊天库（Chat.db、Chat_message.db 和它们的 journal）；没有 Chat.db 时什么也不删，出错只打印
	 */
	public static void deleteChatDatabases(Context context) {
		try {
			// All four files live in this subdirectory of the app's private files directory.
			String dir = context.getFilesDir().getAbsolutePath() + "/hanjikeji_cache/";
			File chat = new File(dir + "Chat.db");
			// The two journals and Chat_message.db are only deleted when Chat.db exists as a file.
			if (chat.isFile() && chat.exists()) {
				chat.delete();
				new File(dir + "Chat.db-journal").delete();
				new File(dir + "Chat_message.db-journal").delete();
				new File(dir + "Chat_message.db").delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭流；流为 null 时什么也不做，关闭出错只打印
	 */
	public static void closeQuietly(Closeable c) {
		// Passing null is allowed and does nothing.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
