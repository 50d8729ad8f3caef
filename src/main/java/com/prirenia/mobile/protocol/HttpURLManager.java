/*
 * Builds request URLs from the base address stored in SystemConfApp and can switch to another
 * stored base. getURLPath joins the base and a path with exactly one added slash when the base
 * lacks one. switchURL first probes the current base; if that fails, it splits the comma-separated
 * list from getHttpUrls, skips the entry equal to the current base, and saves and accepts the
 * first entry whose probe succeeds, returning false when none does. Each probe blocks for up to
 * the 10-second connect timeout plus the 10-second read timeout.
 */
package com.prirenia.mobile.protocol;

import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.app.SystemConfApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLManager {
	
	/**
	 * The separator used to split the stored list of alternative base addresses.
	 */
	private static String sSeparator = ",";
	
	public static HttpURLManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The holder class is loaded only on the first getInstance call, which creates the single
	 * instance.
	 */
	private static class InstanceHolder {
		public static volatile HttpURLManager INSTANCE = new HttpURLManager();
	}
	
	private HttpURLManager() {
		
	}
	
	public String getURLPath(String path) {
		String url = SystemConfApp.getHttpUrl(AppConfigure.getAppContext());
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url + path;
	}
	
	public boolean switchURL() {
		String url = SystemConfApp.getHttpUrl(AppConfigure.getAppContext());
		if (checkURL(url)) {
			return true;
		}
		String urls = SystemConfApp.getHttpUrls(AppConfigure.getAppContext());
		String[] urlArr = urls.split(sSeparator);
		if (urlArr == null || urlArr.length == 0) {
			return false;
		}
		
		// Entries are tried in stored order, so the earliest reachable one wins.
		for (String tempUrl : urlArr) {
			if (url.equals(tempUrl)) {
				continue;
			}
			if (checkURL(tempUrl)) {
				SystemConfApp.saveHttpUrl(AppConfigure.getAppContext(), tempUrl);
				return true;
			}
		}
		return false;
	}
	
	// 请求 app_test 接口，返回 200 视为地址可用
	private boolean checkURL(String httpUrl) {
		
		// Stays false for an empty address, a thrown exception or any status other than 200.
		boolean result = false;
		
		if(!TextUtils.isEmpty(httpUrl)) {

			if (!httpUrl.endsWith("/")) {
				httpUrl = httpUrl + "/";
			}
			
			try {
				
				httpUrl = httpUrl + "app_test";
				URL url = new URL(httpUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.connect();
                int code = conn.getResponseCode();
                
                if (code == HttpURLConnection.HTTP_OK) {
                	result = true;
                }
			} catch(Exception ex) {
				
				ex.printStackTrace();
			}
		}
		return result;
	}

}
