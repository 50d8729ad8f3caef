/*
 * Shows the recommendation QR code image and its tip text from the shared OtherConfApp.rcmdPojo.
 * When rcmdPojo is null, the screen keeps only its layout defaults.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.mobile.YXApplication;
import com.prirenia.mobile.app.OtherConfApp;

/**
 * 我的推荐二维码
 */
public class QRCodeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTitle(R.string.qr_title, R.drawable.ic_back, 0, this);
		if (OtherConfApp.rcmdPojo != null) {
			// The image loader is configured lazily here, so the ImageLoader singleton is ready
			// before displayImage is called on it below.
			if (!YXApplication.main.isImageLoaderInit) {
				YXApplication.main.initImageLoader(this);
			}
			ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.qr_code, (ImageView) findViewById(R.id.iv_qr_code));
			((TextView) findViewById(R.id.tv_qr_tip)).setText(OtherConfApp.rcmdPojo.qr_code_tip);
		}
	}
}
