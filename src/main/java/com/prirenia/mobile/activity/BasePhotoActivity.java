/*
 * Base for screens with a tappable photo: a tap opens the system image picker, the picked image is
 * copied to head.jpg in the cache dir, and that file's Uri goes to the subclass's upload. After a
 * successful upload the subclass calls save, which stores the file in the image loader's disk
 * cache under the new url and shows it.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像并上传的页面基类
 */
public abstract class BasePhotoActivity extends BaseActivity {
	private static final int REQUEST_PICK = 3001;
	protected ImageView ivPhoto;

	/**
	 * Subclasses must assign ivPhoto before calling this.
	 */
	protected void initView() {
		ivPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivPhoto) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a content Uri, does nothing.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The file name is always the same, so each pick overwrites the previous copy.
			File file = new File(getCacheDir(), "head.jpg");
			try {
				copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
				// upload runs only after the copy has completed; any exception skips it.
				upload(Uri.fromFile(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 上传本地图片文件 */
	protected abstract void upload(Uri picdata);

	/** 上传成功：图片存入缓存（新地址）并显示 */
	protected void save(File file, String url) {
		try {
			InputStream in = new FileInputStream(file);
			// Saving under the server url lets later loads of that url come from the disk cache.
			ImageLoader.getInstance().getDiskCache().save(url, in, null);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[8192];
			// Stops when read returns -1 at the end of the stream; both streams are closed even if
			// a read or write throws.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
