/*
 * Base for POST requests. send queues the work on a shared pool of three threads, posts the
 * subclass's parameters as a form (or as the body a subclass writes), and passes the response text
 * to onResponse on the worker thread. Subclasses call setResult to deliver a result to the
 * callback's onSuccess on the main thread. Non-200 statuses go to onFailed with their status code.
 * Network errors go to onFailed with -6, after one retry if HttpURLManager switches to a different
 * address.
 */
package com.prirenia.mobile.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST 接口基类：工作线程发送，onResponse 在工作线程解析，结果回到主线程
 */
public abstract class BasePostEntityProvider<T> {

	/**
	 * Shared by all instances, so at most three requests run at once and the rest wait in the
	 * queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private final IProviderCallback<T> mCallback;

	public BasePostEntityProvider(IProviderCallback<T> callback) {
		mCallback = callback;
	}

	/**
	 * Builds a new map each call holding the platform and the app's versionName; version is "" if
	 * the lookup fails.
	 */
	public Map<String, String> getBaseParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		String version = "";
		try {
			Context ctx = AppConfigure.getAppContext();
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("version", version);
		return params;
	}

	public abstract String getURL();

	public abstract Map<String, String> getParams();

	public abstract void onResponse(String resp);

	public void send() {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String url = getURL();
				try {
					// The URL is read once before posting, so the retry check can tell whether
					// switchURL actually changed the address.
					post(url);
				} catch (IOException e) {
					// 连不上服务器：切换一次地址，换到别的地址才重试一次
					if (HttpURLManager.getInstance().switchURL() && !getURL().equals(url)) {
						try {
							post(getURL());
							return;
						} catch (IOException e2) {
							// Keeps the retry's exception so the failure reports the latest
							// message.
							e = e2;
						}
					}
					// -6 marks a connection error, both when no retry happens and when the retry
					// also fails.
					failed(-6, e.getMessage());
				}
			}
		});
	}

	private void post(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			writeBody(conn);
			int status = conn.getResponseCode();
			// A non-200 status is reported with its code and message, and onResponse is not
			// called.
			if (status != HttpURLConnection.HTTP_OK) {
				failed(status, conn.getResponseMessage());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream; the loop also stops if it returns 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered and decoded as UTF-8 before parsing, and subclass parsing
			// runs on this worker thread.
			onResponse(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** 写请求体，默认表单编码；上传文件的接口覆盖它 */
	protected void writeBody(HttpURLConnection conn) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : getParams().entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Null values are sent empty; for example, a null vcode becomes "vcode=".
			String value = e.getValue() == null ? "" : e.getValue();
			// For example, key "a b" with value "x&y" is encoded as "a+b=x%26y", and pairs are
			// joined with '&'.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(sb.toString().getBytes("UTF-8"));
		os.close();
	}

	protected void setResult(final T result) {
		if (mCallback != null) {
			// A Handler on the main looper makes the callback run on the UI thread whichever
			// worker thread finished the request.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mCallback.onSuccess(result);
				}
			});
		}
	}

	private void failed(final int code, final String msg) {
		if (mCallback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mCallback.onFailed(code, msg, null);
				}
			});
		}
	}
}
