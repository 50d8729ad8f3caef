/*
 * Uploads a file together with the uid and a password digest as a multipart form to the head-set
 * path. It overrides writeBody to stream each part instead of form-encoding the parameters, and
 * the parsed PhotoPojo goes to the callback.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.PhotoPojo;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上传头像（multipart/form-data，文件字段名 file）
 */
public class PhotoProtocol extends BasePostEntityProvider<PhotoPojo> {

	private Map<String, String> mParams;

	private File mFile;

	public PhotoProtocol(String uid, String pwd, File file, IProviderCallback<PhotoPojo> callback) {
		super(callback);
		mFile = file;
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_HEAD_SET);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected void writeBody(HttpURLConnection conn) throws IOException {
		// The boundary is "----yx" followed by the current time in milliseconds; it must not occur
		// anywhere inside the part contents.
		String boundary = "----yx" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		StringBuilder sb = new StringBuilder();
		// Each parameter becomes a part: a boundary line, a Content-Disposition header naming the
		// field, a blank line, then the raw value followed by CRLF.
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
					.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
		}
		// The file part's headers give the file name and its MIME type from SystemUtil, and end
		// with a blank line so the file bytes follow directly.
		sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
				.append(mFile.getName()).append("\"\r\nContent-Type: ").append(SystemUtil.getMIMEType(mFile))
				.append("\r\n\r\n");
		out.write(sb.toString().getBytes("UTF-8"));
		InputStream in = new FileInputStream(mFile);
		byte[] buf = new byte[4096];
		int n;
		// The file is copied in 4 KB chunks, so it is never loaded into memory all at once.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The CRLF ends the file part, and the boundary followed by "--" closes the form.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, PhotoPojo.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}

}
