/*
 * Shows and edits the logged-in user's profile: nickname, wechat id and avatar, filled from
 * OtherConfApp.actPojo when it is set. The rows open ProfileUpdateActivity, the QR code screen and
 * the password screen, and edited text comes back through onActivityResult under the same request
 * code. BasePhotoActivity calls the upload override here, which sends the picked file through
 * PhotoProtocol. On success it stores the new picture URL in actPojo and calls save. The switch
 * control clears the open activities and reopens login.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.PhotoProtocol;
import com.prirenia.mobile.protocol.pojo.PhotoPojo;
import com.prirenia.mobile.util.SystemUtil;

import java.io.File;

/**
 * 个人资料页
 */
public class RcmdInfoActivity extends BasePhotoActivity {

	private TextView tvNickName;
	private TextView tvWeixin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcmd_info);
		setTitle(R.string.info_title, R.drawable.ic_back, 0, this);

		// ivPhoto is an inherited field; the image loader draws the avatar into it.
		ivPhoto = (ImageView) findViewById(R.id.iv_user_icon);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvWeixin = (TextView) findViewById(R.id.tv_weixin);

		// Without actPojo, the fields keep their layout defaults and no image is requested.
		if (OtherConfApp.actPojo != null) {
			tvNickName.setText(OtherConfApp.actPojo.nickname);
			tvWeixin.setText(OtherConfApp.actPojo.wechat);

			// ic_photo is shown for an empty or failed URL, and loaded images are cached in memory
			// and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.ic_photo)
					.showImageOnFail(R.drawable.ic_photo).build();
			ImageLoader.getInstance().displayImage(
					OtherConfApp.actPojo.head, ivPhoto, options);
		}

		findViewById(R.id.rlyt_nickname).setOnClickListener(this);
		findViewById(R.id.rlyt_weixin).setOnClickListener(this);
		findViewById(R.id.rlyt_qr_code).setOnClickListener(this);
		findViewById(R.id.tv_swithc).setOnClickListener(this);

		findViewById(R.id.tv_pwd_set).setOnClickListener(this);

		initView();
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; then the ids below are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_swithc:
			// Clears the open activities, then starts LoginActivity in a new task with isSwitch
			// set, and sets the stored login flag to true.
			finishActivityStack();
			Intent intp = new Intent(this, LoginActivity.class);
			intp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intp.putExtra("isSwitch", true);
			gotoActivity(intp);
			OtherConfApp.setLogin(this, true);
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.rlyt_nickname:
			Intent inn = new Intent(this, ProfileUpdateActivity.class);
			inn.putExtra("profile", tvNickName.getText());
			// The request code equals profileType: 2002 for the nickname, 2000 for wechat; the
			// edited text comes back in the "profile" extra.
			inn.putExtra("profileType", 2002);
			gotoActivity(inn, 2002);
			break;
		case R.id.rlyt_weixin:
			Intent innw = new Intent(this, ProfileUpdateActivity.class);
			innw.putExtra("profile", tvWeixin.getText());
			innw.putExtra("profileType", 2000);
			gotoActivity(innw, 2000);
			break;
		case R.id.rlyt_qr_code:
			gotoActivity(QRCodeActivity.class);
			break;
		case R.id.tv_pwd_set:
			gotoActivity(PasswordSetActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called only for RESULT_OK, so the base class never sees cancelled results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2000: // 微信号
				if (data != null) {
					tvWeixin.setText(data.getStringExtra("profile"));
				}
				break;
			case 2002: // 昵称
				if (data != null) {
					tvNickName.setText(data.getStringExtra("profile"));
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void upload(Uri picdata) {
		try {
			loadingDialog = SystemUtil.createLoadingDialog(this,
					getString(R.string.net_request));
			loadingDialog.show();

			// The URI's path is used directly as the local file to send and later save.
			final File file = new File(picdata.getPath());
			
			UEManager.onHttpEvent("photo");

			new PhotoProtocol(UserConfApp.getUid(this),
					UserConfApp.getPwd(this), file,
					new IProviderCallback<PhotoPojo>() {
						public void onSuccess(PhotoPojo obj) {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog.cancel();
							}
							String message = null;
							if (obj != null) {
								message = obj.msg;
								// Only code 0 updates the cached head URL and hands the file and
								// URL to save.
								if (obj.code == 0) {
									if (OtherConfApp.actPojo != null) {
										OtherConfApp.actPojo.head = obj.pic;
									}
									save(file, obj.pic);
								}
								UEManager.onEventEnd("photo", obj.code);
							} else {
								showToast(R.string.net_request_err);
								UEManager.onEventEnd("photo", "null");
							}
							// The server message is shown for both success and non-zero codes.
							showToast(message);
						}

						@Override
						public void onFailed(int code, String msg, Object data) {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog.cancel();
							}
							// Code -6 shows the network error; other codes reuse the generic
							// convert_error string.
							if (code == -6) {
								showToast(R.string.net_error);
							} else {
								showToast(R.string.convert_error);
							}
							UEManager.onEventEnd("photo", "fail");
						}

						@Override
						public void onCancel() {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog.cancel();
							}
							UEManager.onEventEnd("photo", "cancel");
						}
					}).send();
		} catch (OutOfMemoryError oom) {
		} catch (Exception e) {
			// Any other exception during setup closes the dialog and shows the request-error
			// toast.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
			}
			showToast(R.string.net_request_err);
			e.printStackTrace();
		}
	}
}
