/*
 * Splash screen that decides which screen the app opens next. onCreate loads the welcome image and
 * starts the ad view with this activity's handler. It then posts message 153 two seconds later.
 * The handler uses the stored login and account flags to open LoginActivity, GuideActivity or
 * MainTabActivity, then finishes. Message 136 cancels the pending jump, 119 shows the background,
 * and onRestart fires the jump at once.
 */
package com.prirenia.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.AdsViewFliper;

/**
 * 启动页面
 */
public class LoadingActivity extends BaseActivity {
	/** 广告控件 */
	private AdsViewFliper adsview;
	private ImageView ivBottom,ivBg;
	
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==153){
				// The login flag is checked first: when it is set, the user goes to the login
				// screen even if the account is marked valid.
				if (OtherConfApp.getLogin(LoadingActivity.this)) {
                    gotoActivity(LoginActivity.class);
				} else {
					if (!UserConfApp.getAccountValid(LoadingActivity.this)) {// 首次启动
                        gotoActivity(GuideActivity.class);
					} else {
                        gotoActivity(MainTabActivity.class);
					}
				}
                finish();
            }else if(msg.what==136){
                handler.removeMessages(153);
            }else if(msg.what==119){//显示loading图片
                ivBg.setVisibility(View.VISIBLE);
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
        //取消状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The timestamp is taken before the base class setup runs.
        OtherConfApp.adSplashTime =System.currentTimeMillis();
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		if (!UserConfApp.hasAccount(LoadingActivity.this)) {//如果没有保存账号，清理会话
			SystemUtil.clearSession();
		}

        //2s 后跳转
        ivBg= (ImageView) findViewById(R.id.loading);
        // If decoding the welcome image runs out of memory, the image is cleared and a white
        // background is used so the screen still shows.
        try{
            ivBg.setImageResource(R.drawable.bg_welcome);
        }catch (OutOfMemoryError e){
            //内存不足，没办法加载图片背景，改成纯色背景色
            ivBg.setImageResource(0);
            ivBg.setBackgroundColor(Color.WHITE);
            e.printStackTrace();
        }
        adsview= (AdsViewFliper) findViewById(R.id.vf_ads_load);
        // The handler is passed in so the ad view can post messages back to this activity.
        if(adsview.initad("003",this,null, handler)){
            //显示loading背景图片
            ivBg.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(153, 2*1000);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		//从广告页面返回，继续跳转
		handler.removeMessages(153);
		handler.sendEmptyMessage(153);
	}
	@Override
	protected void onDestroy() {
        //移除loading背景图片
        ivBg.setImageResource(0);
        // Dropping all pending messages keeps the delayed jump from opening another screen after
        // the splash is gone.
        handler.removeCallbacksAndMessages(null);
		super.onDestroy();
        adsview.onDestroy();
	}
}
