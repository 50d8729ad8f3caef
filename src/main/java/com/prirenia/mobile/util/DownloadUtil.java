package com.prirenia.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.activity.DownloadedActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级文件下载：后台线程下载到外部存储，完成后打开 DownloadedActivity（result 0 成功，1 无存储卡，2 失败）
 */
public class DownloadUtil {

	private static final DownloadUtil INSTANCE = new DownloadUtil();

	private DownloadInfo mInfo;

	public static DownloadUtil getInstance() {
		return INSTANCE;
	}

	public DownloadInfo getDownloadInfo() {
		return mInfo;
	}

	public void download(final String url) {
		new Thread() {
			@Override
			public void run() {
				final int result = load(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Context ctx = AppConfigure.getAppContext();
						Intent intent = new Intent(ctx, DownloadedActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("result", result);
						ctx.startActivity(intent);
					}
				});
			}
		}.start();
	}

	private int load(String url) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 1;
		}
		DownloadInfo di = new DownloadInfo();
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			name = "update.apk";
		}
		int dot = name.lastIndexOf('.');
		di.fileName = dot > 0 ? name.substring(0, dot) : name;
		di.fileExt = dot > 0 ? name.substring(dot + 1) : "apk";
		di.savePath = AppConfigure.getAppContext().getExternalFilesDir(null) + "/";
		mInfo = di;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			di.fileLength = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(di.savePath + di.fileName + "." + di.fileExt);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				di.curLength += n;
			}
			in.close();
			out.close();
			// 未给出长度时以实际下载的长度为准
			if (di.fileLength <= 0) {
				di.fileLength = di.curLength;
			}
			return di.curLength > 0 && di.curLength >= di.fileLength ? 0 : 2;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	public static class DownloadInfo {
		public long fileLength, curLength;
		public String savePath, fileName, fileExt;
	}
}
