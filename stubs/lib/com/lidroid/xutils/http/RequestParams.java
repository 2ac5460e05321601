/*
 * Stand-in for xUtils' RequestParams (library not served as a jar): the body fields of an
 * HttpUtils request, plain text fields and files, written as a form (urlencoded) or, when a file
 * is present, as multipart/form-data.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/**
	 * The charset is fixed to UTF-8 here, whereas xUtils' RequestParams can be constructed with
	 * another charset.
	 */
	private static final String CHARSET = "UTF-8";

	/** 参数按加入的顺序保存 */
	private final List<Param> params = new ArrayList<Param>();

	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value, null, null));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		params.add(new Param(name, null, file, mimeType));
	}

	/** 含文件时须以 multipart/form-data 发送 */
	public boolean hasFile() {
		for (Param param : params) {
			if (param.file != null) {
				return true;
			}
		}
		return false;
	}

	/** 文本参数编码为 name=value&name=value（application/x-www-form-urlencoded） */
	public String toFormString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Param param : params) {
			if (param.file != null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.name, CHARSET)).append('=')
					.append(URLEncoder.encode(param.value, CHARSET));
		}
		return sb.toString();
	}

	/** 按 multipart/form-data 写出全部参数，文件以其内容写入 */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Param param : params) {
			write(out, "--" + boundary + "\r\n");
			if (param.file == null) {
				write(out, "Content-Disposition: form-data; name=\"" + param.name + "\"\r\n");
				write(out, "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n");
				write(out, param.value);
			} else {
				String type = param.mimeType != null ? param.mimeType : "application/octet-stream";
				write(out, "Content-Disposition: form-data; name=\"" + param.name
						+ "\"; filename=\"" + param.file.getName() + "\"\r\n");
				write(out, "Content-Type: " + type + "\r\n\r\n");
				InputStream in = new FileInputStream(param.file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	private static class Param {
		final String name;
		final String value;
		final File file;
		final String mimeType;

		Param(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
