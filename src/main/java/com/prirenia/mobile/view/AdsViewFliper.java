package com.prirenia.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirenia.mobile.YXApplication;
import com.prirenia.mobile.activity.WebViewActivity;
import com.prirenia.mobile.app.OtherConfApp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位：轮流显示某个广告位保存的广告图片，点击打开广告地址
 */
public class AdsViewFliper extends ViewFlipper {

	public AdsViewFliper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param extra 未使用，可为 null
	 * @param handler 点击广告时收到 136，图片加载失败时收到 119
	 * @return 没有广告时返回 true
	 */
	public boolean initad(String place, final Activity activity, Object extra, final Handler handler) {
		removeAllViews();
		try {
			String ads = OtherConfApp.getADS(activity);
			JSONArray array = TextUtils.isEmpty(ads) ? null : new JSONObject(ads).optJSONArray(place);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject ad = array.getJSONObject(i);
				final String url = ad.optString("url");
				final boolean inner = "inner".equals(ad.optString("ad_type"));
				if (!YXApplication.main.isImageLoaderInit) {
					YXApplication.main.initImageLoader(activity);
				}
				ImageView iv = new ImageView(activity);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(ad.optString("img"), iv, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (handler != null) {
							handler.sendEmptyMessage(119);
						}
					}
				});
				iv.setOnClickListener(v -> {
					if (TextUtils.isEmpty(url)) {
						return;
					}
					handler.sendEmptyMessage(136);
					if (inner) {
						activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
					} else {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
				addView(iv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getChildCount() > 1) {
			setFlipInterval(3000);
			startFlipping();
		}
		return getChildCount() == 0;
	}

	public void onDestroy() {
		stopFlipping();
		removeAllViews();
	}
}
