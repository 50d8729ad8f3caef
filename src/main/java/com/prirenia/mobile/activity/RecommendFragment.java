/*
 * Shows a referral dashboard: three registration counts and three payment counts as numbers and as
 * two bar charts, an ad banner, a two-column mall list, a balance and an invite link that can be
 * opened, copied or shared. All figures come from the cached OtherConfApp.rcmdPojo and are painted
 * by updateUI, which runs when the view is first built, after a successful pull-to-refresh
 * request, and on a RcmdRefreshEvent. The root view is inflated once and reused across view
 * recreations, so fields bound in onCreateView stay valid for the fragment's life. Event
 * subscriptions are added in onCreate and removed in onDestroy.
 */
package com.prirenia.mobile.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.libshare.UMShare;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives events from NotificationCenter through the Subscriber interface; onClick is wired to
 * this fragment for every clickable control.
 */
public class RecommendFragment extends BaseFragment implements Subscriber<BaseEvent> {

    private TextView tv1,tv2,tv3,tvp1,tvp2,tvp3,tvUrl,tvRcmdInfo,tvGole;
    private View rootView;
    private BarChart mChart1,mChart2;
    private ImageIndicatorView imageIndicatorView;
    private PullToRefreshView mPullToRefreshView;
    private LinearLayout llMall;
    private GridView gvMall;
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscriptions are registered here rather than in onCreateView, so events arrive
        // even while the view is detached; onDestroy removes exactly these two.
        NotificationCenter.defaultCenter().subscriber(ConfEvent.class, this);
        NotificationCenter.defaultCenter().subscriber(RcmdRefreshEvent.class, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view can have only one parent, so a cached root must be detached from its old
        // container before it is returned again; otherwise adding it would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            imageIndicatorView = (ImageIndicatorView) rootView.findViewById(R.id.ad_rcmd);

            mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener()
            {
                @Override
                public void onRefresh() {
                    // A manual pull always reloads from the server; the spinner is stopped by
                    // whichever callback of request runs.
                    request(false);

                }
            });

            tv1 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_1);
            tv2 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_2);
            tv3 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_3);
            tvp1 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_1);
            tvp2 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_2);
            tvp3 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_3);
            tvUrl = (TextView) rootView.findViewById(R.id.tv_rcmd_url);
            tvRcmdInfo = (TextView) rootView.findViewById(R.id.tv_rcmd_info);
            // The same listener handles every control; onClick tells them apart by view id.
            tvRcmdInfo.setOnClickListener(this);
            tvGole = (TextView) rootView.findViewById(R.id.tv_gole);

            llMall = (LinearLayout) rootView.findViewById(R.id.ll_mall_content);

            rootView.findViewById(R.id.tv_rcmd_url).setOnClickListener(this);
            tvUrl.setOnClickListener(this);
            rootView.findViewById(R.id.tv_rcmd_copy).setOnClickListener(this);
            rootView.findViewById(R.id.tv_rcmd_share).setOnClickListener(this);
            rootView.findViewById(R.id.tv_recommend).setOnClickListener(this);
            rootView.findViewById(R.id.tv_recommend_info).setOnClickListener(this);
            rootView.findViewById(R.id.rl_exchange_rc).setOnClickListener(this);
            rootView.findViewById(R.id.tv_recommend_lower).setOnClickListener(this);
            mChart1 = (BarChart) rootView.findViewById(R.id.chart1);
            mChart2 = (BarChart) rootView.findViewById(R.id.chart2);

            initChart(mChart1);
            initChart(mChart2);

            initBanner();
            // Paints whatever is already cached, so the screen shows stale or default values until
            // a request succeeds.
            updateUI();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only acts once gvMall has been set; the grid is redrawn immediately and again 100 ms
        // later when the page becomes visible.
        if (isVisibleToUser && gvMall != null){
            gvMall.invalidate();
            gvMall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gvMall.invalidate();
                }
            },100);
        }

    }

    /**
     * Static, so any code can set it to force a reload the next time this fragment resumes; it is
     * reset before the request so a single set causes a single reload.
     */
    public static boolean refresh = false;

    @Override
    public void onResume() {
        super.onResume();

        if(refresh) {
            refresh = false;
            request(false);
        }
    }

    /**
     * Strips axes, legend, description, grid and touch handling so only the bars remain; called
     * once per chart before any data is set.
     */
    private void initChart(BarChart mChart){
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setTouchEnabled(false);
        mChart.setDescription("");

        mChart.setMaxVisibleValueCount(60);

        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Scales three counts to bar heights out of 30 in proportion to their total, with a zero count
     * drawn as a height-1 stub. Example: 2, 1, 1 gives total 4, so heights (int)(2/4*30)=15,
     * (int)(7.5)=7 and 7; truncation means heights need not add to 30.
     */
    private void setData(BarChart mChart, int one,int two,int three) {
        mChart.getXAxis().setAxisMinimum(0f);
        mChart.getXAxis().setAxisMaximum(4f);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        final int count = 3;
        int reference = 0;
        // Held as a double so the divisions below are floating point; integer division would give
        // 0 for every share below the total.
        double total = one + two + three;
        int[] colors = new int[count + 1];
        int p1 = 0;
        int p2 = 0;
        int p3 = 0;
        // Colour order matches entry order: index 0 belongs to the reference entry at x = -1,
        // indexes 1 to 3 to the three bars.
        colors[0] = ColorTemplate.rgb("#ffffff");

        // bars with a zero value are drawn grey
        colors[1] = ColorTemplate.rgb(one==0?"#E2E2E2":"#3FA9F5");
        colors[2] = ColorTemplate.rgb(two == 0 ? "#E2E2E2" : "#11C796");
        colors[3] = ColorTemplate.rgb(three == 0 ? "#E2E2E2" : "#F9B769");


        // With no data each bar is height 1 and the reference entry is 30, so the stubs stay short
        // relative to a full scale; with data the reference stays 0.
        if(total == 0) {
            p1 = 1;
            p2 = 1;
            p3 = 1;
            reference = 30;
        } else {
            p1 = one==0 ? 1: (int)(one / total * 30);
            p2 = two==0 ? 1: (int)(two / total * 30);
            p3 = three==0 ? 1: (int)(three / total * 30);
        }
        // hidden reference bar fixes the scale when all values are zero
        yVals1.add(new BarEntry(-1, reference));
        yVals1.add(new BarEntry(1, p1));
        yVals1.add(new BarEntry(2, p2));
        yVals1.add(new BarEntry(3, p3));

        // Reusing an existing data set only swaps values and keeps the colours chosen when it was
        // created; request clears both charts first so a refresh rebuilds the set and recomputes
        // colours.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet)mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "");

            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setDrawValues(false);
            data.setBarWidth(0.8f);

            mChart.setData(data);
            // New data is animated over 600 ms; the update branch above redraws without animation.
            mChart.setFitBars(true);
            mChart.animateY(600);
        }
    }

    //广告
    private void initBanner(){

        // Filled from the JSON stored by OtherConfApp.getADS, reading only the array under the
        // "010" key; absent ad_type, url or img fields become empty strings.
        final List<BusinessPojo> listBusinessBanner = new ArrayList<BusinessPojo>();
        String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
        if (!TextUtils.isEmpty(ads)) {
            try {
                JSONObject json = new JSONObject(ads);
                if(!json.isNull("010")){
                    JSONArray array = json.getJSONArray("010");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0;i < size; i++) {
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
        }
        if(listBusinessBanner!=null&&listBusinessBanner.size()>0) {
            imageIndicatorView.setVisibility(View.VISIBLE);
            imageIndicatorView.setUrlDial(listBusinessBanner);
            imageIndicatorView.show();
            //轮播开启
            AutoPlayManager autoPlayManager = new AutoPlayManager(imageIndicatorView);
            autoPlayManager.setBroadcastEnable(true);
            // Auto-plays the banner with a 3000 ms interval once the pages are shown.
            autoPlayManager.setBroadcastTimeInterval(3000, 3000);
            autoPlayManager.loop();
            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener2() {
                @Override
                public void onItemClick(View v, int position) {
                    BusinessPojo bp = listBusinessBanner.get(position);
                    // Links shorter than 10 characters are ignored; "inner" ads open in
                    // WebViewActivity, any other type goes to whatever app handles ACTION_VIEW,
                    // and the "ad" click event is recorded only when a page is opened.
                    if(!TextUtils.isEmpty(bp.url) && bp.url.length()>=10) {
                        if("inner".equals(bp.top_flag)){
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", bp.url);
                            gotoActivity(intent);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bp.url));
                            gotoActivity(intent);
                        }
                        UEManager.onClickEvent("ad");
                    }
                }
            });
        }else{
            imageIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the cached pojo into every widget; a null cache falls back to a default RcmdUserPojo
     * so the text views and charts still get values.
     */
    private void updateUI(){

        try {
            RcmdUserPojo pojo = OtherConfApp.rcmdPojo;
            if(pojo==null) pojo = new RcmdUserPojo();
            tvGole.setText(String.valueOf(pojo.money));
            tv1.setText(String.valueOf(pojo.reg_one));
            tv2.setText(String.valueOf(pojo.reg_two));
            tv3.setText(String.valueOf(pojo.reg_three));
            tvp1.setText(String.valueOf(pojo.pay_one));
            tvp2.setText(String.valueOf(pojo.pay_two));
            tvp3.setText(String.valueOf(pojo.pay_three));
            setData(mChart1,pojo.reg_one,pojo.reg_two,pojo.reg_three);
            setData(mChart2,pojo.pay_one,pojo.pay_two,pojo.pay_three);
            tvUrl.setText(pojo.invite_url);
            // Each occurrence of the nickname inside tips is replaced by the formatted rcmd_info
            // string, and the result is rendered as HTML so markup in those strings takes effect.
            String tips = pojo.tips.replace(pojo.nickname, getString(R.string.rcmd_info, pojo.nickname));
            // The second line is appended when either the father uid or the father nickname is
            // present, even if the other is empty.
            if(!TextUtils.isEmpty(pojo.father_uid)||!TextUtils.isEmpty(pojo.father_nickname))
                tips += getString(R.string.rcmd_info2, pojo.father_nickname, pojo.father_uid);
            tvRcmdInfo.setText(Html.fromHtml(tips));
            updateMall(pojo.mall_list);
        } catch (Exception e){
            e.printStackTrace();
        }
        // With an invite message the share, copy and divider controls are shown and the method
        // returns; without one tv_active becomes a clickable prompt and the code falls through to
        // hide those controls. With no cached pojo tv_active is left unchanged.
        if(OtherConfApp.rcmdPojo!=null) {
            String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
            if (!TextUtils.isEmpty(appshare_content)) {
                rootView.findViewById(R.id.tv_active).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_rcmd_copy).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.v_rcmd_li).setVisibility(View.VISIBLE);
                return;
            }else{
                View active = rootView.findViewById(R.id.tv_active);
                active.setVisibility(View.VISIBLE);
                active.setOnClickListener(this);
            }
        }
        // INVISIBLE rather than GONE keeps their space in the layout.
        rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_rcmd_copy).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.v_rcmd_li).setVisibility(View.INVISIBLE);
    }

    private DisplayImageOptions options;

    /**
     * A null list leaves the current rows untouched, while an empty list clears them. Items are
     * laid out two per row: 5 items give rows for 0-1, 2-3 and 4, with the second slot of the last
     * row made INVISIBLE.
     */
    private void updateMall(ArrayList<RcmdUserPojo.MallItems> dblist){
        if(dblist!=null) {
            llMall.removeAllViews();
            int count = dblist.size();
            if(count!=0){
                // The image options are built once and reused for every later call.
                if (options == null) {
                    options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true).cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.bg_default_banner)
                            .showImageOnFail(R.drawable.bg_default_banner)
                            .build();
                }
                // two mall items per row
                for (int i = 0; i < count; i += 2) {
                    View item = RelativeLayout.inflate(getActivity(), R.layout.item_my_gridviewl, null);
                    RcmdUserPojo.MallItems itemData = dblist.get(i);
                    TextView tvTitle = (TextView) item.findViewById(R.id.tv_mall_title_1);
                    ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_mall_1);
                    tvTitle.setText(itemData.title);
                    if(tvTitle.getText().length() == 0) tvTitle.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(itemData.icon, ivIcon, options);
                    View vItem = item.findViewById(R.id.item_1);
                    // The item URL travels in the view tag and is read back by myItemClickLis.
                    vItem.setTag(itemData.url);
                    vItem.setOnClickListener(myItemClickLis);

                    if(i + 1 < count){
                        RcmdUserPojo.MallItems itemData1 = dblist.get(i + 1);
                        TextView tvTitle1 = (TextView) item.findViewById(R.id.tv_mall_title_2);
                        ImageView ivIcon1 = (ImageView) item.findViewById(R.id.iv_mall_2);
                        tvTitle1.setText(itemData1.title);
                        if(tvTitle1.getText().length() == 0) tvTitle1.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(itemData1.icon, ivIcon1, options);
                        vItem = item.findViewById(R.id.item_2);
                        vItem.setTag(itemData1.url);
                        vItem.setOnClickListener(myItemClickLis);
                    }
                    else{
                        item.findViewById(R.id.item_2).setVisibility(View.INVISIBLE);
                    }
                    llMall.addView(item);
                }
            }
        }
    }

    View.OnClickListener myItemClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // String.valueOf turns a missing tag into the text "null" instead of throwing.
            intent.putExtra("url", String.valueOf(v.getTag()));
            gotoActivity(intent);
        }
    };

    /**
     * A ViewHolder-based adapter for mall items that shows each item's icon and title.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<RcmdUserPojo.MallItems> mall_list;
        private DisplayImageOptions options= new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_default_banner)
                .showImageOnFail(R.drawable.bg_default_banner)
                .build();

        public MyAdapter() {

        }

        public void setData(ArrayList<RcmdUserPojo.MallItems> dblist){
            // Keeps the caller's list reference and asks the attached view to redraw.
            mall_list = dblist;
            notifyDataSetChanged();

        }

        class ViewHolder {
            TextView tvName;
            ImageView ivMall;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem is not reached before setData supplies a
            // list.
            return mall_list == null?0:mall_list.size();
        }

        @Override
        public RcmdUserPojo.MallItems getItem(int position) {
            return mall_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_mall, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_mall_name);

                holder.ivMall = (ImageView) convertView.findViewById(R.id.iv_mall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(getItem(position).icon, holder.ivMall, options);
            String title = getItem(position).title;
            // Visibility is set in both branches because a recycled view may carry a hidden title
            // from an earlier item.
            if(TextUtils.isEmpty(title)) {
                holder.tvName.setVisibility(View.GONE);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(title);
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rcmd_info:
                gotoActivity(NoticeActivity.class);
                break;
            case R.id.tv_recommend_lower:
                if(OtherConfApp.rcmdPojo != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", OtherConfApp.rcmdPojo.stat_detail);
                    gotoActivity(intent);
                }
                break;
            case R.id.rl_exchange_rc:
                // With no bank entries the user is sent to RcmdSetFragment with a hint instead of
                // the conversion screen.
                if (AccountFragment.bankList == null || AccountFragment.bankList.size() == 0){
                    gotoActivity(RcmdSetFragment.class);
                    showToast(R.string.bank_add_tip);
                    break;
                }
                gotoActivity(RcmdConvertActivity.class);
                break;
            case R.id.tv_recommend:
                gotoActivity(Recommend1Activity.class);
                break;
            case R.id.tv_recommend_info:
                if(OtherConfApp.rcmdPojo != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", OtherConfApp.rcmdPojo.help_desc);
                    gotoActivity(intent);
                }
                break;
            case R.id.tv_rcmd_copy://复制
                try {
                    // Copying needs a non-empty invite message but copies the invite URL text; a
                    // null cached pojo throws here and the exception is only printed.
                    if (!TextUtils.isEmpty(OtherConfApp.rcmdPojo.invite_msg)) {
                        // Above HONEYCOMB the content ClipboardManager with ClipData is used;
                        // older releases only have the text-based manager.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager c = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setPrimaryClip(ClipData.newPlainText("Label", tvUrl.getText()));
                        } else {
                            android.text.ClipboardManager copy = (android.text.ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(tvUrl.getText());
                        }
                        showToast(R.string.copy_clipboard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_rcmd_share:
                if(OtherConfApp.rcmdPojo != null) {
                    String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
                    if(!TextUtils.isEmpty(appshare_content)) {
                        // Sharing is blocked with a toast when no WeChat app id is configured; the
                        // four configured ids and keys are passed to UMShare along with the app
                        // name, invite URL, message and logo.
                        if(TextUtils.isEmpty(OtherConfApp.getWxAppid(getActivity())))
                        {
                            showToast(R.string.share_appid_null);
                            return;
                        }
                        UMShare.getInstance(OtherConfApp.getWxAppid(getActivity()), OtherConfApp.getWxKey(getActivity())
                                , OtherConfApp.getShareQqId(getActivity()), OtherConfApp.getQqKey(getActivity()))
                                .share(getActivity(), getString(R.string.app_name), OtherConfApp.rcmdPojo.invite_url
                                        , appshare_content, R.drawable.ic_logo, null);
                        // Leaving through this break skips the share_null toast, which is reached
                        // only when there is no cached pojo or no invite message.
                        break;
                    }
                }
                showToast(R.string.share_null);
                break;
            case R.id.tv_rcmd_url:
                try {
                    // Opens the displayed invite URL in an external viewer; a null cached pojo or
                    // a failed launch lands in the catch and shows an error toast.
                    if(!TextUtils.isEmpty(OtherConfApp.rcmdPojo.invite_msg)){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(tvUrl.getText().toString()));
                        gotoActivity(intent);
                    }
                } catch (Exception e){
                    showToast(R.string.goto_webview_error);
                }
                break;
            case R.id.tv_active:
                gotoActivity(RechargeActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(ConfEvent.class, this);
        NotificationCenter.defaultCenter().unsubscribe(RcmdRefreshEvent.class, this);
    }

    @Override
    public void onEvent(BaseEvent event) {
        NLog.d("RecommendFragment", "onEvent %s", event);
        // Only RcmdRefreshEvent is acted on; ConfEvent is subscribed to but is ignored by this
        // test.
        if (!(event instanceof ConfEvent) && event instanceof RcmdRefreshEvent){
            RcmdRefreshEvent e = (RcmdRefreshEvent)event;
            // 201: recommend info refreshed
            if (e.eventCode == 201 && OtherConfApp.rcmdPojo != null) {
                updateUI();
            }
        }
    }

    /**
     * Sends the stored uid and password through RcmdUserInfoProtocol; each of the three callbacks
     * stops the refresh spinner, so it cannot stay spinning after a reply, failure or cancel.
     */
    private void request(boolean auto){
        RcmdUserInfoProtocol rcmdUserInfoProtocol = new RcmdUserInfoProtocol(
                UserConfApp.getUid(getActivity()),
                UserConfApp.getPwd(getActivity()),
                new IProviderCallback<RcmdUserPojo>() {
                    @Override
                    public void onSuccess(RcmdUserPojo pojo) {
                        mPullToRefreshView.setRefreshing(false);
                        if(pojo != null){
                            String msg = pojo.msg;
                            // On code 0 the charts are cleared so setData builds fresh data sets,
                            // then updateUI repaints from OtherConfApp.rcmdPojo rather than from
                            // the pojo passed here; any other code shows the server message.
                            if (pojo.code == 0) {
                                mChart1.clear();
                                mChart2.clear();
                                updateUI();
                                msg = getString(R.string.refresh_success);
                            }
                            showToast(msg);
                        }else{
                            showToast(R.string.refresh_fail);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, Object data) {
                        mPullToRefreshView.setRefreshing(false);
                    }
                    @Override
                    public void onCancel() {
                        mPullToRefreshView.setRefreshing(false);
                    }
                }
        );
        rcmdUserInfoProtocol.send();
    }
}
