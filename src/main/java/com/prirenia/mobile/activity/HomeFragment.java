/*
 * Shows the home screen: an ad banner read from stored JSON, two ring charts with medal rows, a
 * task notice and a star line, plus buttons that share an invite, exchange or recharge.
 * onCreateView inflates the layout once and fires request. The HomeProtocol callbacks only stop
 * the pull-to-refresh spinner and toast. The data itself arrives as a HomeEvent through
 * NotificationCenter, and onEvent hands it to updateUI. If no ads are stored yet, initBanner
 * subscribes to AdsEvent and onEvent rebuilds the banner once they arrive. The share task count is
 * kept per uid through OtherConfApp, reset each new day from the server value and decreased after
 * each completed share.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.prirenia.hydh.R;
import com.prirenia.libshare.UMShare;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.AdsEvent;
import com.prirenia.mobile.data.HomeEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.HomeProtocol;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.protocol.pojo.HomePojo;
import com.prirenia.mobile.util.DateUtil;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Subscriber so NotificationCenter can deliver HomeEvent and AdsEvent to onEvent.
 * Subscriptions are added in onCreate and initBanner and removed in onDestroy.
 */
public class HomeFragment extends BaseFragment implements Subscriber<BaseEvent> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Root view kept across onCreateView calls, so the layout, listeners and first request are set
     * up only on the first inflation.
     */
    private View group;
    /**
     * Static, so it is shared by every instance. When it is true, the next onResume clears it and
     * reloads the data once in non-auto mode.
     */
    public static boolean refresh = false;
    private ImageIndicatorView imageIndicatorView;
    private PullToRefreshView mPullToRefreshView;
    private TextView tvNoticeHome, tvNoticeNum;
    private PieChart mChart1;
    private PieChart mChart2;
    /**
     * Filled by updateUI from the HomeEvent data. While inviteMsg is empty, the share buttons only
     * toast share_null.
     */
    private String inviteMsg, inviteUrl;
    private ScrollView sl;

    public HomeFragment() {
    }

    /**
     * Stores both strings in the argument bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Subscribed in onCreate, not onCreateView, so HomeEvent is received for the whole
        // fragment lifetime; this matches the unsubscribe in onDestroy.
        NotificationCenter.defaultCenter().subscriber(HomeEvent.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // reuse the already inflated view, detaching it from its old parent
        if (group != null) {
            // Android throws if a view that already has a parent is added again, so the detach
            // must happen before group is returned to the new container.
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            // Inflated without a parent; the system attaches the returned view to the container
            // itself.
            group = inflater.inflate(R.layout.fragment_home, null);
            sl = group.findViewById(R.id.sl_home);
            mPullToRefreshView = group.findViewById(R.id.pull_to_refresh);
            // A user pull reloads with auto false, so the outcome is toasted.
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    request(false);
                }
            });
            tvNoticeHome = group.findViewById(R.id.tv_notice_home);
            tvNoticeNum = group.findViewById(R.id.tv_notice_num);
            initBanner();
            mChart1 = group.findViewById(R.id.chart1);
            mChart2 = group.findViewById(R.id.chart2);

            initPie(mChart1);
            initPie(mChart2);


            group.findViewById(R.id.rl_home_notice).setOnClickListener(this);
            group.findViewById(R.id.tv_tip_star).setOnClickListener(this);
            group.findViewById(R.id.tv_home_recharge).setOnClickListener(this);
            group.findViewById(R.id.tv_home_recommend).setOnClickListener(this);
            // The initial load uses auto true, so no toast appears and only the spinner callbacks
            // run.
            request(true);
        }
        return group;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scrolls to the bottom of the page on every resume; updateUI does the same after new data
        // is shown.
        sl.fullScroll(View.FOCUS_DOWN);

        // The flag is cleared before the request, so a single resume triggers at most one reload.
        if (refresh) {
            refresh = false;
            request(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The notice row and the recommend button share one path. Sharing needs both a non-empty
        // invite message and a non-empty getWxAppid value; otherwise a toast names which one is
        // missing.
        switch (view.getId()) {
            case R.id.rl_home_notice:
            case R.id.tv_home_recommend:
                if (!TextUtils.isEmpty(inviteMsg)) {
                    if (TextUtils.isEmpty(OtherConfApp.getWxAppid(getActivity()))) {
                        showToast(R.string.share_appid_null);
                    } else {
                        // umShareListener updates the task counter when the share completes.
                        UMShare.getInstance(OtherConfApp.getWxAppid(getActivity()), OtherConfApp.getWxKey(getActivity()), OtherConfApp.getShareQqId(getActivity()), OtherConfApp.getQqKey(getActivity())).share(getActivity(), getString(R.string.app_name), inviteUrl, inviteMsg, R.drawable.ic_logo, umShareListener);
                    }
                } else {
                    showToast(R.string.share_null);
                }
                break;
            case R.id.tv_tip_star:
                gotoActivity(ExchangeActivity.class);
                break;
            case R.id.tv_home_recharge:
                gotoActivity(RechargeActivity.class);
                break;
        }
    }

    private void initBanner() {
        imageIndicatorView = group.findViewById(R.id.ad_home);
        // Final so the item click listener can look up the tapped entry by position.
        final List<BusinessPojo> listBusinessBanner = new ArrayList<>();

        String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
        if (!TextUtils.isEmpty(ads)) {
            try {
                JSONObject json = new JSONObject(ads);
                // Only the array under key "001" is read. Each element becomes one BusinessPojo,
                // and any missing field is stored as an empty string.
                if (!json.isNull("001")) {
                    JSONArray array = json.getJSONArray("001");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject adjson = array.getJSONObject(i);
                            BusinessPojo bp = new BusinessPojo();

                            bp.top_flag = adjson.isNull("ad_type") ? "" : adjson.getString("ad_type");
                            bp.url = adjson.isNull("url") ? "" : adjson.getString("url");
                            bp.icon = adjson.isNull("img") ? "" : adjson.getString("img");

                            listBusinessBanner.add(bp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No stored ads yet, so wait for AdsEvent. Its handler calls this method again and
            // then unsubscribes.
            NotificationCenter.defaultCenter().subscriber(AdsEvent.class, this);
        }
        if (listBusinessBanner != null && listBusinessBanner.size() > 0) {
            imageIndicatorView.setVisibility(View.VISIBLE);
            imageIndicatorView.setUrlDial(listBusinessBanner);
            imageIndicatorView.show();

            AutoPlayManager autoPlayManager = new AutoPlayManager(imageIndicatorView);
            autoPlayManager.setBroadcastEnable(true);
            // Three seconds for both intervals, in milliseconds.
            autoPlayManager.setBroadcastTimeInterval(3 * 1000L, 3 * 1000L);
            autoPlayManager.loop();

            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener2() {
                @Override
                public void onItemClick(View v, int position) {
                    BusinessPojo bp = listBusinessBanner.get(position);
                    // URLs shorter than 10 characters are ignored and the click is not counted. An
                    // ad_type of "inner" opens the URL in WebViewActivity; any other value hands
                    // it to the system with ACTION_VIEW.
                    if (!TextUtils.isEmpty(bp.url) && bp.url.length() >= 10) {
                        if ("inner".equals(bp.top_flag)) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", bp.url);
                            gotoActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bp.url));
                            gotoActivity(intent);
                        }
                        UEManager.onClickEvent("ad");
                    }
                }
            });
        } else {
            imageIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Configures a chart as a thin ring that does not respond to touch. Values, entry labels,
     * centre text and legend are hidden, and touch rotation and tap highlighting are off.
     */
    private void initPie(PieChart chart) {
        chart.setUsePercentValues(false);
        chart.setDrawEntryLabels(false);
        chart.setDescription("");
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // A hole radius of 83 percent leaves only the outer 17 percent visible as the ring.
        chart.setHoleRadius(83f);
        chart.setTransparentCircleRadius(61f);

        // A rotation of 180 starts the first slice on the left side.
        chart.setRotationAngle(180);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        chart.setDrawCenterText(false);

        chart.setDrawEntryLabels(false);

        // Each ring starts full at 100 until updateUI supplies real percentages.
        setData(chart, 100);

        Legend l = chart.getLegend();

        l.setEnabled(false);

        chart.setDrawEntryLabels(false);
    }

    /**
     * Builds a two-slice ring: the first slice is percent and the second is the remainder up to
     * 100. For example, percent 40 gives a 40 blue slice and a 60 grey slice, and percent 100
     * leaves the grey slice at 0.
     */
    private void setData(PieChart chart, float percent) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(percent, ""));
        entries.add(new PieEntry(100 - percent, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(ColorTemplate.rgb("#3A9BDD"));
        colors.add(ColorTemplate.rgb("#E0E0E0"));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();

        // The chart is redrawn and animated over 1400 ms every time data is set, so each update
        // replays the growth animation.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }

    private void updateUI(HomePojo pojo) {
        inviteMsg = pojo.invite_msg;
        inviteUrl = pojo.invite_url;
        // Each percentage is a medal count divided by all_medal, scaled to 100 and truncated by
        // the int cast. The same integers feed both the rings and the number labels.
        int percent1 = (int) (pojo.reg_medal / pojo.all_medal * 100.0);
        int percent2 = (int) (pojo.pay_medal / pojo.all_medal * 100.0);

        setData(mChart1, percent1);
        setData(mChart2, percent2);
        TextView tvPercent1 = group.findViewById(R.id.tv_percent_num1);
        tvPercent1.setText(String.valueOf(percent1));
        TextView tvPercent2 = group.findViewById(R.id.tv_percent_num2);
        tvPercent2.setText(String.valueOf(percent2));

        LinearLayout medalRe = group.findViewById(R.id.tv_lot_lib4);
        LinearLayout medalRc = group.findViewById(R.id.tv_lib_3);
        // Both layouts must hold at least five ImageView children. Child i shows ic_gold_p while i
        // is below the medal count, so a count of 3 fills the first three and leaves two as
        // ic_gold_n.
        for (int i = 0; i < 5; i++) {
            ((ImageView) medalRe.getChildAt(i)).setImageResource(i < pojo.reg_medal ? R.drawable.ic_gold_p : R.drawable.ic_gold_n);
            ((ImageView) medalRc.getChildAt(i)).setImageResource(i < pojo.pay_medal ? R.drawable.ic_gold_p : R.drawable.ic_gold_n);
        }
        // Within the same day the stored task count wins, so shares made today keep their
        // decrements. On the first update of a new day, the count is replaced by task_num and the
        // date is stamped with the current time.
        int task = OtherConfApp.getShareTask(getActivity(), UserConfApp.getUid(getActivity()));
        long taskTime = OtherConfApp.getShareTaskDate(getActivity(), UserConfApp.getUid(getActivity()));
        if (!DateUtil.isToday(taskTime)) {
            task = pojo.task_num;
            OtherConfApp.saveShareTask(getActivity(), UserConfApp.getUid(getActivity()), task);
            OtherConfApp.saveShareTaskDate(getActivity(), UserConfApp.getUid(getActivity()), System.currentTimeMillis());
        }
        updateTask(task);

        TextView tvTipStar = group.findViewById(R.id.tv_tip_star);
        String msgStar = getString(R.string.tab_home_medal);
        int countStar = pojo.star;
        SpannableString spanStr = null;
        // The resource text must carry its star placeholder at index 5. Counts 0 and 1 replace
        // that single character with one image; larger counts widen the placeholder first.
        if (countStar == 0) {
            spanStr = new SpannableString(msgStar);
            spanStr.setSpan(new ImageSpan(getActivity(), R.drawable.ic_star_n), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (countStar == 1) {
            spanStr = new SpannableString(msgStar);
            spanStr.setSpan(new ImageSpan(getActivity(), R.drawable.ic_star_home), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // repeat the star placeholder once per star, each shown as an image
            String cStar = "";
            for (int c = 0; c < countStar; c++) {
                cStar = cStar + "★";
            }
            msgStar = msgStar.replace("★", cStar);
            spanStr = new SpannableString(msgStar);
            int startPo = 5;
            int endPo = startPo + 1;
            // For example, countStar 3 turns the placeholder into three stars, and the spans cover
            // [5,6), [6,7) and [7,8).
            for (int i = 0; i < countStar; i++) {
                ImageSpan span = new ImageSpan(getActivity(), R.drawable.ic_star_home);
                spanStr.setSpan(span, startPo, endPo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPo = endPo;
                endPo = startPo + 1;
            }
        }

        // Whatever the star count, the last character becomes the help icon and the first a
        // transparent image.
        spanStr.setSpan(new ImageSpan(getActivity(), R.drawable.ic_help_home), spanStr.length() - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ImageSpan(getActivity(), R.drawable.transparent2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTipStar.setText(spanStr);

        sl.fullScroll(View.FOCUS_DOWN);

    }

    private void updateTask(int task) {
        // A positive count shows the badge with the number and red notice text. Zero or below
        // hides the badge and shows tab_home_done in dark text.
        if (task > 0) {
            tvNoticeNum.setVisibility(View.VISIBLE);
            tvNoticeNum.setText(String.valueOf(task));
            tvNoticeHome.setText(R.string.tab_home_task);
            tvNoticeHome.setTextColor(Color.parseColor("#FF3B30"));
        } else {
            tvNoticeNum.setVisibility(View.GONE);
            tvNoticeHome.setText(R.string.tab_home_done);
            tvNoticeHome.setTextColor(Color.parseColor("#1E1E1E"));
        }
    }

    private void request(boolean auto) {
        // The callbacks stop the refresh indicator and, unless auto, toast the outcome. The screen
        // is filled from HomeEvent, which onCreate subscribes to.
        HomeProtocol protocol = new HomeProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<HomePojo>() {
            @Override
            public void onSuccess(HomePojo pojo) {
                mPullToRefreshView.setRefreshing(false);
                if (pojo != null) {
                    String msg = pojo.msg;
                    // Code 0 swaps the server message for refresh_success; any other code shows
                    // the server's own message. Either way it is toasted only for user-started
                    // refreshes.
                    if (pojo.code == 0) {
                        msg = getString(R.string.refresh_success);
                    }
                    if (!auto) {
                        showToast(msg);
                    }
                } else if (!auto) {
                    showToast(R.string.refresh_fail);
                }

            }

            @Override
            public void onFailed(int code, String message, Object data) {
                // Failures and cancels only stop the spinner, with no toast even when auto is
                // false.
                mPullToRefreshView.setRefreshing(false);
            }

            @Override
            public void onCancel() {
                mPullToRefreshView.setRefreshing(false);
            }
        });
        protocol.send();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are dropped so NotificationCenter stops delivering events to a
        // destroyed fragment.
        NotificationCenter.defaultCenter().unsubscribe(AdsEvent.class, this);
        NotificationCenter.defaultCenter().unsubscribe(HomeEvent.class, this);

    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        NLog.d("HomeFragment", "" + baseEvent);
        // AdsEvent is handled at most once: the banner is rebuilt from the newly stored ads and
        // the subscription is removed.
        if (baseEvent instanceof AdsEvent) {
            initBanner();
            NotificationCenter.defaultCenter().unsubscribe(AdsEvent.class, this);
        } else if (baseEvent instanceof HomeEvent) {
            HomeEvent homeEvent = (HomeEvent) baseEvent;
            updateUI(homeEvent.pojo);
        }

    }

    /**
     * Share outcome handler: every result, error or cancel shows a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Each completed share decrements the stored per-uid task count and redisplays it.
            // Once the count reaches zero or below, updateTask shows the done state.
            int curTask = OtherConfApp.getShareTask(getActivity(), UserConfApp.getUid(getActivity()));
            OtherConfApp.saveShareTask(getActivity(), UserConfApp.getUid(getActivity()), curTask - 1);
            updateTask(curTask - 1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                NLog.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
