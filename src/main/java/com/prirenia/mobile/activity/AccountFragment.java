/*
 * Shows the signed-in user's account screen: phone id, nickname, avatar, exchanged amount, rank,
 * balance and valid date, all read from the shared OtherConfApp.actPojo. onCreate subscribes to
 * ActRefreshEvent and fetches the bank list, which is stored in the static bankList and announced
 * with a RcmdRefreshEvent. onCreateView builds the view once and reuses it on later calls.
 * onResume re-syncs the avatar and nickname, handles a pending login switch, and re-requests
 * account data once the refresh interval has passed. Pull-to-refresh and ActRefreshEvent both end
 * in updateUI, which redraws the figures from actPojo.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.mobile.YXApplication;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ActRefreshEvent;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.protocol.Account2Protocol;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.view.PullToRefreshView;

import java.util.List;

/**
 * 介绍：帐户信息界面
 */
public class AccountFragment extends BaseFragment implements Subscriber<ActRefreshEvent> {
    private View rootView;
    private PullToRefreshView mPullToRefreshView;
    private TextView tvPhone;
    private TextView tvNickName;
    private ImageView ivPhoto;
    private TextView newVersion;
    private ImageView ivNotice;
    /**
     * Shared by every instance and readable from other classes; null until an AccountProtocol
     * reply with code 0 arrives, and a failed request leaves the previous list in place.
     */
    public static List<AccountPojo.Accounts> bankList = null;
    private DisplayImageOptions options;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Avatar images are cached on disk and in memory; ic_photo is shown both for an empty URL
        // and for a failed load.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.ic_photo)
                .showImageOnFail(R.drawable.ic_photo).build();
        // Matched by the unsubscribe in onDestroy, so the subscription lasts for the fragment's
        // whole life, not just its view's.
        NotificationCenter.defaultCenter().subscriber(ActRefreshEvent.class, this);
        // Runs once per fragment creation; onResume calls it again only after a login switch.
        bankList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView survives view recreation, so it must be detached from its old parent first;
        // Android refuses to add a view that already has a parent.
        if (rootView != null) {
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_account, null);
            setTitle(rootView, R.string.rcmd_account_title, 0, 0, null);
            ivPhoto = (ImageView) rootView.findViewById(R.id.ic_user_icon);
            tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
            tvNickName = (TextView) rootView.findViewById(R.id.et_nikename);
            tvPhone.setText(UserConfApp.getUid(getActivity()));
            if (OtherConfApp.actPojo != null) {
                tvNickName.setText(OtherConfApp.actPojo.nickname);
                // The image loader is set up lazily, so this must run before the first
                // displayImage call.
                if (!YXApplication.main.isImageLoaderInit) {
                    YXApplication.main.initImageLoader(getActivity());
                }
                ImageLoader.getInstance().displayImage(OtherConfApp.actPojo.head, ivPhoto, options);
                // The tag records the URL now shown, letting onResume and onEvent skip reloading
                // when the avatar has not changed.
                ivPhoto.setTag(OtherConfApp.actPojo.head);
            }
            mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    request();
                }
            });
            newVersion = (TextView) rootView.findViewById(R.id.tv_about);
            ivNotice = (ImageView) rootView.findViewById(R.id.iv_msg);
            // All these views share the fragment as click listener, so onClick tells them apart by
            // view id.
            final int[] ids = { R.id.iv_msg, R.id.rlyt_recommend_info, R.id.rlyt_recommend_balance, R.id.ll_exchanged, R.id.ll_exchanged_rank,
                    R.id.tv_balance, R.id.tv_recharging, R.id.rlyt_recommend_wallet, R.id.ic_recommend_qr_code, R.id.tv_set, R.id.tv_about };
            for (final int id : ids) {
                rootView.findViewById(id).setOnClickListener(this);
            }
            // Called only on first inflation; after that, onEvent and a successful pull-to-refresh
            // keep the figures current.
            updateUI();
        }
        return rootView;
    }

    /**
     * When actPojo is null a blank Account2Pojo is used, so the format strings still render with
     * the object's default field values instead of failing. The balance string is parsed as HTML,
     * so its markup shows as styling.
     */
    private void updateUI() {
        Account2Pojo pojo = OtherConfApp.actPojo;
        if (pojo == null) {
            pojo = new Account2Pojo();
        }
        final TextView tvExchanged = (TextView) rootView.findViewById(R.id.tv_exchanged);
        tvExchanged.setText(getString(R.string.act_exchanged, pojo.money));
        final TextView tvExchanger = (TextView) rootView.findViewById(R.id.tv_exchanged_rank);
        tvExchanger.setText(getString(R.string.act_rank, pojo.ranking));
        final TextView tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        tvBalance.setText(Html.fromHtml(getString(R.string.act_balance2, pojo.balance)));
        final TextView tvValid = (TextView) rootView.findViewById(R.id.tv_valid_date);
        tvValid.setText(getString(R.string.act_valid_date, pojo.valid_date));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OtherConfApp.actPojo != null) {
            // Reloads the image only when the URL differs from the tag set at the last load.
            if (!OtherConfApp.actPojo.head.equals(ivPhoto.getTag())) {
                ImageLoader.getInstance().displayImage(OtherConfApp.actPojo.head, ivPhoto, options);
                ivPhoto.setTag(OtherConfApp.actPojo.head);
            }
            tvNickName.setText(OtherConfApp.actPojo.nickname);
        }
        //切换登陆自动刷新主页和推荐界面
        if (OtherConfApp.switchLogin) {
            // The flag is cleared right after use, so one login switch makes HomeFragment and
            // RecommendFragment refresh once and reloads the phone id and bank list once.
            HomeFragment.refresh = true;
            RecommendFragment.refresh = true;
            OtherConfApp.switchLogin = false;
            tvPhone.setText(UserConfApp.getUid(getActivity()));
            bankList();
        }
        // 超过刷新间隔时重新请求帐户信息
        if (OtherConfApp.refreshTime == 0 || (System.currentTimeMillis() - OtherConfApp.refreshTime) > OtherConfApp.refresh_limit_time) {
            new Account2Protocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), null).send();
        }
        if (OtherConfApp.haveNewVersion()) {
            // Only adds the new-version badge; nothing in this class removes it again.
            newVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about, 0, R.drawable.ic_new, 0);
        }
        // haveNewNotice returns a count; any positive value shows the unread icon, and zero
        // restores the plain one.
        if (OtherConfApp.haveNewNotice(getActivity()) > 0) {
            ivNotice.setImageResource(R.drawable.ic_msg_new);
        } else {
            ivNotice.setImageResource(R.drawable.ic_msg);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_set:
                gotoActivity(PasswordSetActivity.class);
                break;
            // 信息中心
            case R.id.iv_msg:
                final Intent intentt = new Intent(getActivity(), NoticeActivity.class);
                gotoActivity(intentt);
                break;
            // 个人信息
            case R.id.rlyt_recommend_info:
                gotoActivity(RcmdInfoActivity.class);
                break;
            case R.id.ic_recommend_qr_code:
                gotoActivity(QRCodeActivity.class);
                break;
            // 推荐金额
            case R.id.rlyt_recommend_balance:
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Opens a page bundled in the app's assets rather than a server URL.
                intent.putExtra("url", "file:///android_asset/desc.html");
                gotoActivity(intent);
                break;
            case R.id.tv_balance:
                gotoActivity(BalanceActivity.class);
                break;
            case R.id.tv_recharging:
                gotoActivity(RechargeActivity.class);
                break;
            // 我的钱包
            case R.id.rlyt_recommend_wallet:
                gotoActivity(WalletActivity.class);
                break;
            // 推荐成功
            case R.id.ll_exchanged:
                // The link comes from the loaded account data, so the tap does nothing until
                // actPojo exists.
                if (OtherConfApp.actPojo != null) {
                    final Intent intentd = new Intent(getActivity(), WebViewActivity.class);
                    intentd.putExtra("url", OtherConfApp.actPojo.account_order);
                    gotoActivity(intentd);
                }
                break;
            // 推荐成功排行
            case R.id.ll_exchanged_rank:
                // Same as above but opens the cash_order link.
                if (OtherConfApp.actPojo != null) {
                    final Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("url", OtherConfApp.actPojo.cash_order);
                    gotoActivity(intent2);
                }
                break;
            // 拨号设置
            case R.id.tv_set:
                gotoActivity(DialSetActivity.class);
                break;
            // 关于
            case R.id.tv_about:
                gotoActivity(AboutActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(ActRefreshEvent.class, this);
    }

    @Override
    public void onEvent(final ActRefreshEvent event) {
        NLog.d("AccountFragment", "onEvent %s", event);
        if (OtherConfApp.actPojo != null) {
            if (!OtherConfApp.actPojo.head.equals(ivPhoto.getTag())) {
                ImageLoader.getInstance().displayImage(OtherConfApp.actPojo.head, ivPhoto, options);
                ivPhoto.setTag(OtherConfApp.actPojo.head);
            }
            tvNickName.setText(OtherConfApp.actPojo.nickname);
            updateUI();
        }
    }

    /**
     * Handles pull-to-refresh, and every callback path stops the spinner. On code 0, updateUI
     * redraws from OtherConfApp.actPojo, not from the pojo argument, and refresh_success is shown;
     * any other code shows the server's msg; a null reply shows refresh_fail. Failure and cancel
     * show no toast.
     */
    private void request() {
        new Account2Protocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<Account2Pojo>() {
            @Override
            public void onSuccess(final Account2Pojo pojo) {
                mPullToRefreshView.setRefreshing(false);
                if (pojo != null) {
                    String msg = pojo.msg;
                    if (pojo.code == 0) {
                        updateUI();
                        msg = getString(R.string.refresh_success);
                    }
                    showToast(msg);
                } else {
                    showToast(R.string.refresh_fail);
                }
            }

            @Override
            public void onFailed(final int code, final String message, final Object extra) {
                mPullToRefreshView.setRefreshing(false);
            }

            @Override
            public void onCancel() {
                mPullToRefreshView.setRefreshing(false);
            }
        }).send();
    }

    /**
     * On code 0, stores the bank list and publishes a RcmdRefreshEvent with eventCode 200 to tell
     * subscribers it changed. Any other outcome is silently ignored.
     */
    private void bankList() {
        new AccountProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<AccountPojo>() {

            @Override
            public void onSuccess(final AccountPojo pojo) {
                if (pojo != null && pojo.code == 0) {
                    bankList = pojo.banks;
                    final RcmdRefreshEvent event = new RcmdRefreshEvent();
                    event.eventCode = 200;
                    NotificationCenter.defaultCenter().publish(event);
                }
            }

            @Override
            public void onFailed(final int code, final String message, final Object extra) {}

            @Override
            public void onCancel() {}
        }).send();

    }
}
