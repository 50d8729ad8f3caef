/*
 * Main screen holding five tab fragments in a FragmentTabHost, switched by separate layout buttons
 * rather than the host's own indicators. Tab clicks, hydh deeplinks passed to onNewIntent and
 * TabSwitchEvent messages all end in a button click or setCurrentTab. The dial button's tag makes
 * it toggle between the dial tab and the home tab. At creation, when online, it fires config, ads,
 * account, user info, update and message requests; offline, it waits for a NetEvent to send them.
 * The back key needs two presses within 2.3 seconds to send the task to the background.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.DialPadStateEvent;
import com.prirenia.mobile.data.NetEvent;
import com.prirenia.mobile.data.TabSwitchEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.Account2Protocol;
import com.prirenia.mobile.protocol.AdsConfProtocol;
import com.prirenia.mobile.protocol.ConfProtocol;
import com.prirenia.mobile.protocol.HomeProtocol;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.ServiceMsgProtocol;
import com.prirenia.mobile.protocol.UpdateProtocol;
import com.prirenia.mobile.protocol.pojo.ServiceMsgPojo;
import com.prirenia.mobile.protocol.pojo.SkipPojo;
import com.prirenia.mobile.protocol.pojo.UpdatePojo;
import com.prirenia.mobile.util.SystemUtil;

public class MainTabActivity extends BaseActivity implements Subscriber<BaseEvent>, TabHost.OnTabChangeListener {

	/**
	 * These indices match the order of fragments, the order tabs are added and the slots in
	 * tabButtons.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_DIAL = 1;
	public static final int TAB_CONTACT = 2;
	public static final int TAB_RECMD = 3;
	public static final int TAB_ACCOUNT = 4;

	/**
	 * Starts on the dial button even though the home tab is shown first; onCreate sets up the same
	 * pairing.
	 */
	private int mCurrentSelected = R.id.tv_dial;
	private boolean mIsDialpadShow=true;

	private View[] tabButtons;
    private FragmentTabHost tabHost;


	private Class<?>[] fragments = { HomeFragment.class, DialFragment.class, ContactFragment.class, RecommendFragment.class, AccountFragment.class };

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dial button's tag records which tab it shows: 0 means home, 1 means dial. Traced
			// from launch: tag 0, so a tap on the already selected dial button sets 1 and shows
			// the dial tab, and the next tap sets 0 and returns home. A tap on any other button
			// that is already selected does nothing.
			if (v.getId() == mCurrentSelected) {// 点击同一按钮
                if (mCurrentSelected == R.id.tv_dial) {// 当前是拨号页面
                    // String forms are compared, so a null tag reads as "null" and takes the else
                    // branch instead of throwing.
                    if (TextUtils.equals(String.valueOf(0), String.valueOf(v.getTag()))) {// 收起，显示拨号盘
                        v.setTag(1);
                        tabHost.setCurrentTab(TAB_DIAL);
                    } else {// 显示了拨号盘，在拨号页面上：收起拨号盘
                        v.setTag(0);
                        tabHost.setCurrentTab(TAB_HOME);// 切到首页
                    }
                }

			} else { // 点击不同按钮
				mCurrentSelected = v.getId();
				switch (v.getId()) {
					case R.id.tv_dial:
                        // Coming from another tab the tag is read but not changed, so the dial
                        // button returns to whichever of home or dial it last showed.
                        if (TextUtils.equals(String.valueOf(0), String.valueOf(v.getTag()))) {// 收起，点击拨号
                            tabHost.setCurrentTab(TAB_HOME);
                        } else {// 显示了拨号盘，切换到拨号
                            tabHost.setCurrentTab(TAB_DIAL);
                            dialpadShow(true);
                        }
						break;
					case R.id.tv_contact:
						tabHost.setCurrentTab(TAB_CONTACT);
						break;
					case R.id.tv_recmd:
						tabHost.setCurrentTab(TAB_RECMD);
						break;
					case R.id.tv_account:
						tabHost.setCurrentTab(TAB_ACCOUNT);
						break;
				}

				// 重置按钮状态
				for (View b : tabButtons) {
					b.setSelected(b.getId() == v.getId());
				}
			}
		}
	};
	private View vNewTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		vNewTip = findViewById(R.id.iv_more_new);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0; i < fragments.length; i++) {
			// Tab tags are "0" to "4" and each indicator is an empty View, since the visible
			// buttons live in the layout.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(new View(this));
			tabHost.addTab(tabSpec, fragments[i], null);
		}
		tabHost.setOnTabChangedListener(this);

		tabButtons = new View[fragments.length];
		// Home has no button in the layout; a detached TextView fills the slot so loops over
		// tabButtons work, and clicks on it never reach the listener.
		tabButtons[TAB_HOME] = new TextView(this);
		tabButtons[TAB_DIAL] = findViewById(R.id.tv_dial);
		tabButtons[TAB_CONTACT] = findViewById(R.id.tv_contact);
		tabButtons[TAB_RECMD] = findViewById(R.id.tv_recmd);
		tabButtons[TAB_ACCOUNT] = findViewById(R.id.tv_account);
		for (View b : tabButtons) {
			b.setOnClickListener(tabClickListener);
			b.setSelected(false);
		}
		// The dial button starts selected while the home tab is shown, and tag 0 below records
		// that home is showing, matching mCurrentSelected.
		tabButtons[TAB_DIAL].setSelected(true);
		tabHost.setCurrentTab(TAB_HOME);

		tabButtons[TAB_DIAL].setTag(0);

		NotificationCenter.defaultCenter().subscriber(DialPadStateEvent.class, this);
		NotificationCenter.defaultCenter().subscriber(TabSwitchEvent.class, this);

        // Runs the deeplink handling for the launching intent, after the buttons exist, because it
        // may click them.
        onNewIntent(getIntent());


		// Requests here pass null callbacks, so this screen does not act on their results.
		if (SystemUtil.isNetworkAvailable()) {
            if(UserConfApp.hasAccount(MainTabActivity.this)) {
                new ConfProtocol(UserConfApp.getUid(MainTabActivity.this), null).send();
            }

            new AdsConfProtocol(UserConfApp.getUid(MainTabActivity.this), null).send();// 广告,轮播图
            //集团账户信息
            new Account2Protocol(UserConfApp.getUid(MainTabActivity.this), UserConfApp.getPwd(MainTabActivity.this), null).send();
            //刷新 用户信息
            new RcmdUserInfoProtocol(UserConfApp.getUid(MainTabActivity.this),UserConfApp.getPwd(MainTabActivity.this),null).send();

            //检测升级信息
            checkVersion();
            //拉取最近服务消息
            queryMsg();
		}else{
			showToastLong(getString(R.string.net_error));
			// NetEvent is subscribed only when startup finds no network; onEvent then repeats the
			// startup requests.
			NotificationCenter.defaultCenter().subscriber(NetEvent.class, this);
		}

	}
	/**
	 * Updates the dial icon and publishes the new state to DialPadStateEvent subscribers; onEvent
	 * applies the same icon change for incoming events without publishing again.
	 */
	void dialpadShow(boolean isShow){
		mIsDialpadShow=isShow;
		TextView tv=(TextView) tabButtons[TAB_DIAL];
		if (mIsDialpadShow) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sl_tab_dial_show, 0, 0);
        }else{
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sl_tab_dial_gone, 0, 0);
        }
        // 是否显示拨号盘事件
        DialPadStateEvent event = new DialPadStateEvent();
        event.dialpadState = mIsDialpadShow;
        NotificationCenter.defaultCenter().publish(event);
	}
    /**
     * 处理Deeplink跳转
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {// Deeplink
            String scheme = intent.getScheme();
            // Example: a hydh data string ending in "data/skip?classname=AccountFragment&video=v"
            // is cut to "classname=AccountFragment&video=v", rewritten to
            // {"classname":"AccountFragment","video":"v"} and parsed into SkipPojo.
            if ("hydh".equals(scheme)) {
                String classname = intent.getDataString();
                if (classname != null) {
                    // If "data/" is absent, indexOf gives -1 and the cut starts at index 4.
                    classname = classname.substring(classname.indexOf("data/") + 5);
                    if (classname.startsWith("skip")) {
                        try {
                            // Any Gson parse error lands in the catch blocks below and the link is
                            // ignored.
                            classname = classname.substring((classname.indexOf("skip?") + 5)).replaceAll("=", "\":\"").replaceAll("&", "\",\"");
                            classname = "{\"" + classname + "\"}";
                            SkipPojo sd = new Gson().fromJson(classname, SkipPojo.class);
                            if (!TextUtils.isEmpty(sd.classname)) {
                                // Known fragment names click their tab button, and WebViewActivity
                                // receives the video field as its url. Any other name is loaded as
                                // a class in this package and opened; a name with no such class is
                                // caught below.
                                if (sd.classname.equals(DialFragment.class.getSimpleName())) {
                                    tabButtons[TAB_DIAL].performClick();
                                }else if (sd.classname.equals(RecommendFragment.class.getSimpleName())) {
                                    tabButtons[TAB_RECMD].performClick();
                                }else if (sd.classname.equals(AccountFragment.class.getSimpleName())) {
                                    tabButtons[TAB_ACCOUNT].performClick();
                                } else if (sd.classname.equals(WebViewActivity.class.getSimpleName())) {
                                    Intent intent2 = new Intent();
                                    intent2.setClass(this, WebViewActivity.class);
                                    intent2.putExtra("url", sd.video);
                                    gotoActivity(intent2);
                                } else {
                                    gotoActivity(Class.forName("com.prirenia.mobile.activity." + sd.classname));
                                    if ("FlowActivity".equals(sd.classname)) {
                                        UEManager.onClickEvent("flow1");
                                    }
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    @Override
	public void onEvent(BaseEvent event) {
		// A dial pad event only stores the state and repaints the dial icon; it never switches
		// tabs.
		if (event instanceof DialPadStateEvent) {
			// 是否显示拨号盘事件
			mIsDialpadShow = ((DialPadStateEvent) event).dialpadState;
			TextView tv = (TextView) tabButtons[TAB_DIAL];// 拨号盘按钮
			if (mIsDialpadShow) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sl_tab_dial_show, 0, 0);
			} else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sl_tab_dial_gone, 0, 0);
			}
		} else if (event instanceof TabSwitchEvent) {
			int tabIndex = ((TabSwitchEvent) event).tabIndex;

			// TAB_HOME has no case and falls to default, so a request to switch to home does
			// nothing.
			switch (tabIndex) {
				case TAB_DIAL:
					tabButtons[TAB_DIAL].performClick();
					break;
				case TAB_CONTACT:
					tabButtons[TAB_CONTACT].performClick();
					break;
				case TAB_RECMD:
					tabButtons[TAB_RECMD].performClick();
					break;
				case TAB_ACCOUNT:
					tabButtons[TAB_ACCOUNT].performClick();
					break;
                default:
                    break;
			}
		} else if (event instanceof NetEvent) {// 网络连接事件
			//刷新一次用户配置
            if(UserConfApp.hasAccount(MainTabActivity.this)) {
                new ConfProtocol(UserConfApp.getUid(MainTabActivity.this), null).send();
            }
            //刷新一次广告
            new AdsConfProtocol(UserConfApp.getUid(MainTabActivity.this), null).send();
            //刷新一次首页配置
            new HomeProtocol(UserConfApp.getUid(MainTabActivity.this),UserConfApp.getPwd(MainTabActivity.this), null).send();
            //账户信息
            new Account2Protocol(UserConfApp.getUid(MainTabActivity.this), UserConfApp.getPwd(MainTabActivity.this), null).send();

            //个人信息
            new RcmdUserInfoProtocol(UserConfApp.getUid(MainTabActivity.this),UserConfApp.getPwd(MainTabActivity.this),null).send();

            checkVersion();
            queryMsg();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	/**
	 * Event time of the last back press that showed the exit toast; 0 until the first press.
	 */
	long time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, presses at 1000 and 3000 ms differ by 2000, under 2300, so the second
			// press sends the task back without finishing; a press at 3500 after one at 1000 shows
			// the toast again and resets time.
			if (event.getEventTime() - time < 2300) {
				moveTaskToBack(true);
			} else {
				Toast.makeText(this, getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
				time = event.getEventTime();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// All three are removed, including NetEvent, which is subscribed only when startup found
		// no network.
		NotificationCenter.defaultCenter().unsubscribe(DialPadStateEvent.class, this);
		NotificationCenter.defaultCenter().unsubscribe(TabSwitchEvent.class, this);
		NotificationCenter.defaultCenter().unsubscribe(NetEvent.class, this);
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
        //检查新版本提示
        vNewTip.setVisibility(OtherConfApp.haveNewVersion()?View.VISIBLE:View.GONE);
        if (OtherConfApp.switchLogin&&vNewTip.getTag()!=null) {
        }
        if(vNewTip.getTag()==null) {
            vNewTip.setTag(true);
        }
    }

    /**
	 * 获取消息 联网
	 */
	private void queryMsg() {
		new ServiceMsgProtocol(UserConfApp.getUid(this), OtherConfApp.getSMGLastTime(this), new IProviderCallback<ServiceMsgPojo>() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onFailed(int code, String msg, Object data) {
			}

			@Override
			public void onSuccess(ServiceMsgPojo pojo) {
				if (pojo != null ){
					if(pojo.code==0){

					}
				}
			}
		}).send();
	}

	/**
	 * 版本升级信息查询
	 */
	private void checkVersion() {
		new UpdateProtocol(UserConfApp.getUid(this), new IProviderCallback<UpdatePojo>() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onSuccess(UpdatePojo obj) {
				try {
					if (obj != null && obj.code == 0) {
						if (obj.data != null) {
							UpdatePojo.Data data = obj.data;
							// A download link must be longer than 10 characters before the version
							// dialog and badge are shown.
							if (data != null && data.down_url != null && data.down_url.length() > 10) {
								showNewVersion(data.version, data.tips, data.down_url, data.forced_flag);
								vNewTip.setVisibility(View.VISIBLE);

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(int errCode, String errMsg, Object data) {
			}
		}).send();
	}

	// 分享回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Umeng share SDK can complete its share callbacks.
		UMShareAPI.get(MainTabActivity.this).onActivityResult(requestCode, resultCode, data);
	}
}
