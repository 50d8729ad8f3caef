/*
 * Drives the dial screen: a digit pad with a number field, a call log list, and a contact list
 * that can be searched by keyword or filtered by the typed digits. Digit keys rewrite the number
 * field, and its text watcher drives the contact filter, the area lookup and which list is shown.
 * The dial pad is shown or hidden by publishing a DialPadStateEvent to the notification center;
 * this fragment is itself subscribed, so onEvent receives it and runs the slide animation. Call
 * log and contact managers also push events here, which reload or redraw the adapters.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.deyx.framework.util.AndroidUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.hydh.R;
import com.prirenia.mobile.adapter.CallLogAdapter;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.ClearDialPadNumEvent;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.DialPadStateEvent;
import com.prirenia.mobile.data.LocatEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.util.KeyVoiceUtil;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.AlphaView;
import com.prirenia.mobile.view.AlphaView.OnRulerChangedListener;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView.OnItemClickListener2;
import com.prirenia.swipelistview.SwipeMenu;
import com.prirenia.swipelistview.SwipeMenuCreator;
import com.prirenia.swipelistview.SwipeMenuItem;
import com.prirenia.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialFragment extends BaseFragment implements Subscriber<BaseEvent>, OnClickListener {

    /**
     * Tag passed to NLog in onEvent.
     */
    private static final String TAG = "DialFragment";
    /**
     * Static, so the sorted contact list is shared by every instance of this fragment; it is
     * restored to the adapter whenever a search or digit filter is cleared.
     */
    private static List<ContactInfo> mListContact;

    private EditText etCallNumber;
    private EditText etSearch;

    /**
     * Written by the touch listener: true after a downward or zero-distance swipe, false after an
     * upward one or while a move happens with the pad visible.
     */
    private boolean canShowDialpad;

    private ImageIndicatorView imageIndicatorView;
    /**
     * Banner entries parsed in initBanner; the text watcher shows the banner only when this list
     * is non-empty.
     */
    private List<BusinessPojo> listBusinessBanner;

    /**
     * Maps a digit key's tag index to the digit it types: tags 0 to 8 give 1 to 9 and tag 9 gives
     * 0, so the tenth key in idsDigit is the zero key.
     */
    private static final int[] KEYS = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8, 9, 0
    };

    private View vDialPad;
    private TextView tvLetter;
    private AlphaView alphaView;
    /**
     * group is the inflated root, kept across onCreateView calls so the same view tree is reused.
     */
    private View rlSearch, group, vDelSearch, rlContact;

    private SwipeMenuListView lvCallLog;

    private ImageView ivDialPad;

    private CallLogAdapter mCallLogAdapter;
    private SwipeMenuCreator creator;
    private ListView lvContacts;
    private ContactAdapter mContactAdapter;
    /**
     * Thirteen key views: slots 0 to 9 are digits, 10 is delete, 11 is settings and 12 is the call
     * key; onResume restyles all of them.
     */
    private View[] keyViews;

    /**
     * First visible row index from the last onScroll callback of either list.
     */
    private int sclShowDialpad;
    /**
     * This fragment's record of whether the pad is shown; it starts true and is updated only in
     * onEvent and onClick, and goneDialpad and visDialpad publish only when the request differs
     * from it.
     */
    private boolean mIsDialpadShow = true;
    private TextView tvArea;

    /**
     * Subscribes to pad-state and clear-number events plus call log and contact changes; onDestroy
     * drops the same four subscriptions, so the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.defaultCenter().subscriber(DialPadStateEvent.class, this);
        NotificationCenter.defaultCenter().subscriber(ClearDialPadNumEvent.class, this);
        CallLogManager.getInstance().subscriber(this);
        ContactManager.getInstance().subscriber(this);
        KeyVoiceUtil.getInstance().init(getActivity());
    }

    /**
     * Keyboard background last applied by onResume.
     */
    String currBoardBg = "";

    /**
     * Reloads the configured keyboard background each time the fragment resumes and restyles every
     * key to match; any failure, including keyViews not yet set, is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            String cbg = OtherConfApp.getKeyBoardBg(getActivity());
            if (currBoardBg != cbg) {
                currBoardBg = cbg;
                ImageLoader.getInstance().displayImage(cbg, ivDialPad);
                for (View v : keyViews) {
                    // Keys use sl_bg_key when the background value starts with "draw" and
                    // sl_bg_key2 otherwise.
                    v.setBackgroundResource(currBoardBg.startsWith("draw") ? R.drawable.sl_bg_key
                            : R.drawable.sl_bg_key2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view tree only once; on later calls the saved group is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (group != null) {// 防止重绘
            // A view can have only one parent, so the reused group is detached from its previous
            // container first; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            group = inflater.inflate(R.layout.fragment_dial, null);
            group.findViewById(R.id.view_title).setVisibility(View.GONE);
            etCallNumber = (EditText) group.findViewById(R.id.et_call_num);
            // Input type TYPE_NULL and a hidden cursor stop the system keyboard from opening; the
            // number is only ever changed through setText from the pad keys.
            etCallNumber.setCursorVisible(false);
            etCallNumber.setInputType(InputType.TYPE_NULL);
            etCallNumber.addTextChangedListener(watcher);

            tvArea = (TextView) group.findViewById(R.id.tv_area_dial);

            rlContact = group.findViewById(R.id.rl_contact);
            rlContact.setVisibility(View.GONE);
            rlSearch = group.findViewById(R.id.rl_search);
            etSearch = (EditText) group.findViewById(R.id.et_search);
            etSearch.addTextChangedListener(searchWatcher);
            etSearch.setOnTouchListener(onTouchLis);

            vDelSearch = group.findViewById(R.id.bt_search_del);
            vDelSearch.setOnClickListener(this);

            tvLetter = (TextView) group.findViewById(R.id.tv_alpha);
            alphaView = (AlphaView) group.findViewById(R.id.alpha);
            alphaView.setOnRulerChangedListener(rulerLis);
            lvContacts = (ListView) group.findViewById(R.id.lv_contact);
            lvContacts.setOnTouchListener(onTouchLis);
            lvContacts.setOnScrollListener(scrollListener);
            lvContacts.setOnItemClickListener(itemClickLis);

            ivDialPad = (ImageView) group.findViewById(R.id.dialpad_bg);
            vDialPad = group.findViewById(R.id.dialpad);
            vDialPad.setOnClickListener(this);
            int[] idsDigit = new int[]{R.id.ll_dial_1, R.id.ll_dial_2, R.id.ll_dial_3, R.id.ll_dial_4, R.id.ll_dial_5, R.id.ll_dial_6,
                    R.id.ll_dial_7, R.id.ll_dial_8, R.id.ll_dial_9, R.id.ll_dial_0};
            // The digit loop fills slots 0 to 9 and tags each key with its index, which
            // mClickLisForDigit reads back to index KEYS.
            keyViews = new View[13];
            int size = idsDigit.length;
            for (int i = 0; i < size; i++) {
                keyViews[i] = group.findViewById(idsDigit[i]);
                keyViews[i].setOnClickListener(mClickLisForDigit);
                keyViews[i].setTag(i);
            }
            keyViews[12] = group.findViewById(R.id.fl_dial_call);
            keyViews[10] = group.findViewById(R.id.ll_dial_del);
            keyViews[11] = group.findViewById(R.id.ll_dial_set);
            // Long press on delete clears the whole number; a short click goes to onClick and
            // removes one digit.
            keyViews[10].setOnLongClickListener(mLongClickLis);
            keyViews[10].setOnClickListener(this);
            keyViews[11].setOnClickListener(this);
            group.findViewById(R.id.iv_dialout).setOnClickListener(this);

            lvCallLog = (SwipeMenuListView) group.findViewById(R.id.lv_calllog);
            lvCallLog.setOnItemClickListener(itemClickLisCallLog);
            lvCallLog.setOnTouchListener(onTouchLis);
            lvCallLog.setOnScrollListener(scrollListener);

            // Each call log row gets one swipe action, a delete item 80 dp wide; applyDimension
            // converts that to pixels, for example 160 px on a screen with density 2.0.
            creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem delItem = new SwipeMenuItem(getActivity());

                    Drawable drawable = getResources().getDrawable(R.drawable.sl_callog_delmenu);
                    delItem.setBackground(drawable);
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                            getResources().getDisplayMetrics());
                    delItem.setWidth(width);
                    delItem.setTitle(getString(R.string.callog_del));
                    delItem.setTitleSize(14);
                    delItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delItem);
                }
            };
            lvCallLog.setMenuCreator(creator);
            // Deleting a row removes the entry through the manager by the row's phone, then
            // removes the row at that position from the fragment's list and redraws.
            lvCallLog.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    CallLogData cd = mCallLogAdapter.getItem(position);
                    CallLogManager.getInstance().delByPhone(cd.getPhone());
                    mListCallLog.remove(position);
                    mCallLogAdapter.notifyDataSetChanged();
                }
            });
            mCallLogAdapter = new CallLogAdapter(getActivity());
            lvCallLog.setAdapter(mCallLogAdapter);

            // Fills the call log adapter only when data exists; an empty list just redraws the
            // empty adapter.
            mListCallLog = CallLogManager.getInstance().getCallLogData();
            if (mListCallLog.size() == 0) {
                mCallLogAdapter.notifyDataSetChanged();
            } else {
                mCallLogAdapter.onDataChanged(mListCallLog);
            }
            mContactAdapter = new ContactAdapter();
            lvContacts.setAdapter(mContactAdapter);

            // Contacts come already sorted from the manager, which the alphabet ruler relies on
            // when it asks the adapter for a letter's position.
            mListContact = ContactManager.getInstance().getSortedContactList();
            if (mListContact.size() != 0) {
                mContactAdapter.onDataChanged(mListContact);
            }
            initBanner();
        }
        return group;
    }

    /**
     * Builds banner entries from a JSON object whose "001" key holds an array; each item's
     * ad_type, url and img become top_flag, url and icon, with a missing field stored as an empty
     * string. A parse failure is printed and keeps whatever entries were added before it.
     */
    private void initBanner() {
        imageIndicatorView = (ImageIndicatorView) group.findViewById(R.id.ad_dailpad);
        listBusinessBanner = new ArrayList<BusinessPojo>();
        final String ads = "";
        if (!TextUtils.isEmpty(ads)) {
            try {
                JSONObject json = new JSONObject(ads);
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
        }
        // With entries, the banner auto-plays at 3000 ms intervals; with none, the view is hidden
        // for good.
        if (listBusinessBanner != null && listBusinessBanner.size() > 0) {
            imageIndicatorView.setUrlDial(listBusinessBanner);
            imageIndicatorView.show();
            AutoPlayManager autoPlayManager = new AutoPlayManager(imageIndicatorView);
            autoPlayManager.setBroadcastEnable(true);
            autoPlayManager.setBroadcastTimeInterval(3000, 3000);
            autoPlayManager.loop();
            imageIndicatorView.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(View v, final int position) {
                    final BusinessPojo bp = listBusinessBanner.get(position);
                    // A banner click acts only when the URL has at least 10 characters: "inner"
                    // entries open in WebViewActivity, any other flag hands the URL to the system
                    // with ACTION_VIEW, and each handled click is reported as the "ad" event.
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
     * Keyword search from the search box; the adapter's search mode is set first so rows render
     * against the current text.
     */
    private void searchText(String text) {
        mContactAdapter.setSearchMode(text);
        if (!TextUtils.isEmpty(text)) {
            // The search is posted to the list's message queue, so it runs after the current text
            // event finishes and then replaces the adapter data and scrolls to the top.
            lvContacts.post(new Runnable() {
                @Override
                public void run() {
                    mListFilter = ContactManager.getInstance().searchByKeyword(text);
                    mContactAdapter.onDataChanged(mListFilter);
                    lvContacts.setSelection(0);
                }
            });
        } else {
            // Empty text restores the full sorted contact list without searching.
            mContactAdapter.onDataChanged(mListContact);
            lvContacts.setSelection(0);
        }
    }

    // Swiping up hides the dial pad, swiping down shows it
    OnTouchListener onTouchLis = new OnTouchListener() {
        // Y position captured on ACTION_DOWN and compared on ACTION_UP.
        float y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching the contact list closes the keyboard and drops search focus;
                    // touching the search box opens the keyboard.
                    if (v.getId() == R.id.lv_contact) {
                        AndroidUtil.closeKeyBoard(getActivity());
                        etSearch.clearFocus();
                    } else if (v.getId() == R.id.et_search) {
                        etSearch.clearFocus();
                        AndroidUtil.openKeyBoard(getActivity());
                    }
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, down at y = 300 and up at y = 120 gives subY = -180, an upward
                    // swipe, so the pad is hidden; a tap with no movement gives 0 and shows it.
                    final float subY = event.getY() - y;
                    if (subY >= 0) {
                        canShowDialpad = true;
                        visDialpad();
                    } else {
                        canShowDialpad = false;
                        goneDialpad();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (vDialPad.getVisibility() == View.VISIBLE) {
                        canShowDialpad = false;
                    }
                    break;
            }
            // Returning false leaves the event to the view, so lists still scroll and the search
            // box still takes input.
            return false;
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (canShowDialpad) {
                if (sclShowDialpad == 0 && scrollState == SCROLL_STATE_IDLE) {
                    if (vDialPad.getVisibility() == View.GONE) {
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Only the first visible row is recorded; onScrollStateChanged reads it together with
            // canShowDialpad.
            sclShowDialpad = firstVisibleItem;
        }
    };

    /**
     * Contact row click opens the detail screen with the contact object and its row position in
     * the current, possibly filtered, list.
     */
    OnItemClickListener itemClickLis = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ContactInfo data = mContactAdapter.getItem(position);
            Intent intc = new Intent(getActivity(), ContactCallDetailActivity.class);
            intc.putExtra("extra_name_contact_info", data);
            intc.putExtra("extra_name_contact_index", position);
            gotoActivity(intc);
        }
    };

    /**
     * Alphabet ruler: jumps the contact list to the first row for the touched letter and shows the
     * letter in a bubble.
     */
    OnRulerChangedListener rulerLis = new OnRulerChangedListener() {

        @Override
        public void onTextChanged(char text) {
            AndroidUtil.closeKeyBoard(getActivity());
            if (mContactAdapter == null) {
                return;
            }
            String key = "" + text;
            int itemPos = mContactAdapter.getAlphaIndexed(key);
            // When the adapter returns -10 the bubble and selection are left unchanged.
            if (itemPos != -10) {
                tvLetter.setText(key);
                tvLetter.setVisibility(View.VISIBLE);
                lvContacts.setSelection(itemPos);
            }
        }

        @Override
        public void onSearchPressed() {

        }

        @Override
        public void onActionChanged(boolean actDown) {
            // On release the bubble stays for 500 ms before being hidden.
            if (!actDown) {
                tvLetter.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvLetter.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }

    };
    /**
     * Latest keyword or T9 result; the call key checks it for a single exact match, queryArea
     * checks it to decide whether to show the area, and keypadAnim restores it when the pad
     * reappears with a number.
     */
    private List<ContactInfo> mListFilter;

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the search box has text.
            vDelSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            searchText(s.toString());
        }
    };

    /**
     * Reacts to every change of the number field, which only happens through setText calls from
     * the pad handlers.
     */
    TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces added by PhoneUtil.phoneSubsection are stripped before filtering.
            final String callNum = etCallNumber.getText().toString().replaceAll(" ", "");
            filterContact(callNum);
            // Keeps the cursor after the last digit, since setText would otherwise leave it at the
            // start.
            etCallNumber.setSelection(etCallNumber.length());
            try {
                // count is the length of the inserted text, and each setText replaces the whole
                // text, so count is 0 only when the field becomes empty: deleting from "13" gives
                // setText("1") with count 1 and the field stays visible, while deleting the last
                // digit gives count 0 and brings the banner back.
                if (count == 0) {
                    tvArea.setText("");
                    tvArea.setVisibility(View.GONE);
                    imageIndicatorView.setVisibility(listBusinessBanner.isEmpty() ? View.GONE : View.VISIBLE);
                    etCallNumber.setVisibility(View.GONE);
                } else {
                    imageIndicatorView.setVisibility(View.GONE);
                    etCallNumber.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * T9 filter for the digits typed on the pad, as opposed to searchText for the keyword box.
     */
    private void filterContact(final String callNum) {
        mContactAdapter.setSearchMode(callNum);
        // No digits: show the full contact list reset to the top, hide the contact panel and show
        // the call log.
        if (callNum.length() == 0) {
            mContactAdapter.onDataChanged(mListContact);
            lvContacts.setSelection(0);
            rlContact.setVisibility(View.GONE);
            lvCallLog.setVisibility(View.VISIBLE);
        } else {
            // With digits the search bar and alphabet ruler are hidden, since results come from
            // digit matching rather than the keyword box.
            rlSearch.setVisibility(View.GONE);
            alphaView.setVisibility(View.GONE);
            lvContacts.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty T9 result means no contact matched, so the area of the
                    // number is looked up instead; any match hides the area label.
                    mListFilter = ContactManager.getInstance().t9Search(callNum);
                    if (mListFilter == null) {
                        queryArea(callNum);
                    } else if (mListFilter.size() == 0) {
                        queryArea(callNum);
                    } else {
                        tvArea.setVisibility(View.GONE);
                    }
                    mContactAdapter.onDataChanged(mListFilter);
                    lvCallLog.setVisibility(View.GONE);
                    rlContact.setVisibility(View.VISIBLE);
                    lvContacts.setSelection(0);
                }
            });
        }
    }

    /**
     * Shows the area for a number that matched no contact, either straight from the helper or
     * later through a one-shot LocatEvent.
     */
    private void queryArea(String cnum) {
        int len = cnum.length();
        String area = "";
        // Only numbers starting with 1 and 7 to 11 digits long, or starting with 0 and 3 to 12
        // digits long, are looked up; for example "13" is skipped and "0105" qualifies.
        if ((cnum.startsWith("1") && cnum.length() >= 7 && len <= 11) || (cnum.startsWith("0") && len > 2 && len < 13)) {
            area = LocatHelper.getInstance().getArea(cnum);
            // A single-space result means the area is not known yet, so a listener waits for the
            // next LocatEvent and unsubscribes itself after handling it.
            if (" ".equals(area)) {
                LocatHelper.getInstance().subscriber(new Subscriber<LocatEvent>() {
                    @Override
                    public void onEvent(LocatEvent e) {
                        // The late result is shown only if the field still holds more than one
                        // character, the area text is longer than 3 characters and still no
                        // contact matches.
                        if (etCallNumber.length() > 1) {
                            tvArea.setText(e.locatArea);
                            if (tvArea.length() > 3 && (mListFilter == null || mListFilter.size() == 0)) {
                                tvArea.setVisibility(View.VISIBLE);
                            }
                        }
                        LocatHelper.getInstance().unsubscriber(this);
                    }
                });
            }
        }

        // A single-space or short result fails the length check, so the label stays hidden until
        // the event arrives.
        if (!TextUtils.isEmpty(area) && area.length() > 3 && (mListFilter == null || mListFilter.size() == 0)) {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(area);
        } else {
            tvArea.setVisibility(View.GONE);

        }
    }

    /**
     * Appends the key's digit to the unformatted number and writes back the reformatted text,
     * which triggers the watcher; for example "138" plus the key tagged 9 gives "1380" before
     * formatting.
     */
    OnClickListener mClickLisForDigit = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag().toString());

            final String number = etCallNumber.getText().toString().replaceAll(" ", "");
            int cnum = KEYS[index];
            etCallNumber.setText(PhoneUtil.phoneSubsection(number + cnum));
            // The key tone plays only when the tone setting is on.
            if (OtherConfApp.getIsToneOpen(getActivity())) {
                KeyVoiceUtil.getInstance().play(cnum);
            }
        }
    };

    OnLongClickListener mLongClickLis = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            etCallNumber.setText("");
            // Returning true consumes the long press, so the short-click delete does not also run.
            return true;
        }
    };

    /**
     * Call log row click opens the detail screen with the log entry and its position; any failure
     * is only printed.
     */
    OnItemClickListener itemClickLisCallLog = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                final CallLogData data = mCallLogAdapter.getItem(position);
                Intent intc = new Intent(getActivity(), ContactCallDetailActivity.class);
                intc.putExtra("extra_calllog_name", data);
                intc.putExtra("extra_calllog_index", position);
                gotoActivity(intc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same detail launch as itemClickLis, but with failures caught and printed.
     */
    OnItemClickListener itemClickLisFilter = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                final ContactInfo data = mContactAdapter.getItem(position);
                Intent intc = new Intent(getActivity(), ContactCallDetailActivity.class);
                intc.putExtra("extra_name_contact_info", data);
                intc.putExtra("extra_name_contact_index", position);
                gotoActivity(intc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drops the four subscriptions made in onCreate and releases the key tone player.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.defaultCenter().unsubscribe(DialPadStateEvent.class, this);
        NotificationCenter.defaultCenter().unsubscribe(ClearDialPadNumEvent.class, this);
        CallLogManager.getInstance().unsubscriber(this);
        ContactManager.getInstance().unsubscriber(this);
        KeyVoiceUtil.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onEvent(BaseEvent event) {
        NLog.d(TAG, "onEvent %s", event);
        // Animates the pad unless the request is to show it and it is already shown; a hide
        // request always animates, and the requested state is stored afterwards.
        if (event instanceof DialPadStateEvent) {
            boolean show = ((DialPadStateEvent) event).dialpadState;

            if (!(show && mIsDialpadShow)) {
                keypadAnim(show);
            }
            mIsDialpadShow = show;
        } else if (event instanceof ClearDialPadNumEvent) {
            // Clearing happens only when a number is present: the pad slides in first, then
            // setText("") lets the watcher restore the empty-number layout.
            if (etCallNumber.length() > 0) {
                keypadAnim(true);
                mIsDialpadShow = true;
                etCallNumber.setText("");
            }
        } else if (event instanceof CallLogEvent) {
            // Event code 202 only redraws the current rows; any other code reloads the call log
            // list from the manager.
            if (((CallLogEvent) event).eventCode == 202) {
                mCallLogAdapter.notifyDataSetChanged();
            } else {
                mListCallLog = CallLogManager.getInstance().getCallLogData();
                mCallLogAdapter.onDataChanged(mListCallLog);
            }
        } else if (event instanceof ContactEvent) {
            // Once the phone contacts finish loading the sorted list is reloaded, and the call log
            // is redrawn as well.
            if (((ContactEvent) event).eventCode == ContactEvent.EVENT_CODE_INIT_PHONE_FINISHED) {
                mListContact = ContactManager.getInstance().getSortedContactList();
                mContactAdapter.onDataChanged(mListContact);
                mCallLogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Call log list handed to the adapter; swipe delete removes rows from it by position.
     */
    private List<CallLogData> mListCallLog;

    /**
     * Slides the pad in or out. startAnimation only schedules the animation for the next frame, so
     * the listener attached right after still receives the start callback.
     */
    private void keypadAnim(final boolean show) {
        Animation ani = AnimationUtils.loadAnimation(getActivity(), show ? R.anim.keypad_show : R.anim.keypad_hidden);
        vDialPad.startAnimation(ani);
        ani.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Showing with a number restores the filtered contacts and hides the banner and
                // search bar; showing without one returns to the call log. The pad is made visible
                // at the start so the slide-in can be seen.
                if (show) {
                    if (etCallNumber.length() > 0) {
                        imageIndicatorView.setVisibility(View.GONE);
                        etCallNumber.setVisibility(View.VISIBLE);
                        rlContact.setVisibility(View.VISIBLE);
                        mContactAdapter.setSearchMode(etCallNumber.getText().toString());
                        mContactAdapter.onDataChanged(mListFilter);
                        rlSearch.setVisibility(View.GONE);
                    } else {
                        lvCallLog.setVisibility(View.VISIBLE);
                        rlContact.setVisibility(View.GONE);
                    }
                    vDialPad.setVisibility(View.VISIBLE);
                } else {
                    imageIndicatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pad is set to GONE only when the slide-out ends, so it stays visible during
                // the animation; after a slide-in the banner returns only if no number was typed.
                if (!show) {
                    vDialPad.setVisibility(View.GONE);
                } else {
                    if (etCallNumber.length() == 0) {
                        imageIndicatorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search_del:
                etSearch.setText("");
                break;
            // Switches to the contact list with search bar and ruler, reloads the sorted contacts,
            // reapplies the current search text and hides the pad.
            case R.id.tv_contact:
                lvCallLog.setVisibility(View.GONE);
                rlContact.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.VISIBLE);
                alphaView.setVisibility(View.VISIBLE);
                mListContact = ContactManager.getInstance().getSortedContactList();
                searchText(etSearch.getText().toString());
                goneDialpad();
                break;
            case R.id.iv_dial_gone:

                goneDialpad();
                break;
            case R.id.iv_dialout:
                // Checks run in order and the first failure shows its toast and stops: shorter
                // than 7 digits unless it is "10089", an invalid number starting with 1 other than
                // "10089", an invalid number starting with 0, then no network. For example "1008"
                // stops at the length check.
                String callNum = etCallNumber.getText().toString().replaceAll(" ", "");
                if (callNum.length() < 7 && !"10089".equals(callNum)) {
                    showToast(getString(R.string.short_num));
                    return;
                }
                if (callNum.startsWith("1") && !PhoneUtil.isMobilePhone(callNum) && !"10089".equals(callNum)) {
                    showToast(getString(R.string.tip_errormobile));
                    return;
                }
                if (callNum.startsWith("0") && !PhoneUtil.isLocalPhone(callNum)) {
                    showToast(getString(R.string.tip_errorphone));
                    return;
                }
                if (!SystemUtil.isNetworkAvailable()) {
                    showToast(getString(R.string.net_error));
                    return;
                }
                Intent intent = new Intent(getActivity(), CallWaitActivity.class);
                // When exactly one contact matched and its displayed phone equals the number, the
                // contact is passed under "conatct"; otherwise only the raw number is passed under
                // "phone".
                if (mListFilter != null && mListFilter.size() == 1 && callNum.equals(mListFilter.get(0).displayPhone)) {
                    intent.putExtra("conatct", mListFilter.get(0));
                } else {
                    intent.putExtra("phone", callNum);
                }
                gotoActivity(intent);
                break;
            case R.id.iv_dial_contact:
                etCallNumber.setVisibility(View.GONE);
                break;
            case R.id.iv_addcontact:
                String ph = etCallNumber.getText().toString().replaceAll(" ", "");
                ContactManager.addNewContact(getActivity(), ph, "");
                break;
            case R.id.tv_calllog:
                keypadAnim(true);
                mIsDialpadShow = true;
                // Reopening the call log shows the pad and, with no number typed, the call log
                // list in place of the contacts.
                if (etCallNumber.length() == 0) {
                    lvCallLog.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.GONE);
                }
                AndroidUtil.closeKeyBoard(getActivity());
                break;
            case R.id.ll_dial_set:
                gotoActivity(DialSetActivity.class);
                break;
            case R.id.ll_dial_del:
                // Removes the last digit and reformats, for example "1380" becomes "138"; with no
                // digits left it only switches back to the call log.
                final String number = etCallNumber.getText().toString().replaceAll(" ", "");
                int length = number.length();
                if (length > 0) {
                    String temp = number.substring(0, length - 1);
                    etCallNumber.setText(PhoneUtil.phoneSubsection(temp));
                } else {
                    lvCallLog.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Publishes a hide request only while the pad is shown; the state itself changes when onEvent
     * receives the event. The banner is hidden in either case.
     */
    public void goneDialpad() {
        if (mIsDialpadShow) {
            DialPadStateEvent event = new DialPadStateEvent();
            event.dialpadState = false;
            NotificationCenter.defaultCenter().publish(event);
        }
        imageIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Publishes a show request only while the pad is hidden; onEvent then animates it in and
     * records the state.
     */
    public void visDialpad() {
        if (!mIsDialpadShow) {
            DialPadStateEvent event = new DialPadStateEvent();
            event.dialpadState = true;
            NotificationCenter.defaultCenter().publish(event);
        }
    }
}
