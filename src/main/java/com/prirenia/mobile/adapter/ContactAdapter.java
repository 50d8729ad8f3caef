/*
 * Drives the contact list in two modes chosen by mSearch. With an empty search, it shows a letter
 * header above the first contact of each alpha group. With a search string, it hides headers and
 * colours the matched keywords in the name or the number, depending on how the contact matched.
 * getAlphaIndexed maps a letter to the first row of its group for jumping.
 */
package com.prirenia.mobile.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.ContactInfo.SearchByType;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表：平时按首字母分组显示字母头，搜索时标出匹配部分
 */
public class ContactAdapter extends BaseAdapter {

	private static final int MATCH_COLOR = Color.rgb(0x1e, 0x88, 0xe5);

	private List<ContactInfo> mList = new ArrayList<ContactInfo>();

	private String mSearch = "";

	/** 输入的号码或关键字，空串结束搜索 */
	public void setSearchMode(String search) {
		mSearch = search == null ? "" : search;
	}

	public void onDataChanged(List<ContactInfo> list) {
		// A null list becomes an empty list, so getCount and getView never see null.
		mList = list == null ? new ArrayList<ContactInfo>() : list;
		notifyDataSetChanged();
	}

	/** 该字母下第一个联系人的位置，没有时 -10 */
	public int getAlphaIndexed(String letter) {
		for (int i = 0; i < mList.size(); i++) {
			if (letter.equals(mList.get(i).index)) {
				return i;
			}
		}
		// The scan is linear and returns the first match, which is the start of the group only
		// when contacts of one letter sit together, as in the sorted list.
		return -10;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact, parent, false);
		}
		TextView tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
		ContactInfo ci = getItem(position);
		boolean searching = mSearch.length() > 0;
		// A header shows when the previous row has a different alpha; for example, rows A, A, B
		// get headers at positions 0 and 2.
		boolean header = !searching && (position == 0 || getItem(position - 1).alpha != ci.alpha);
		tvCatalog.setVisibility(header ? View.VISIBLE : View.GONE);
		// The letter is set even when the header is hidden, so a recycled row never keeps another
		// row's letter.
		tvCatalog.setText(String.valueOf(ci.alpha));
		String keywords = ci.getMatchKeywords().toString();
		// Only the field the search matched on receives the keywords. The other field gets an
		// empty string and is shown unmarked.
		tvName.setText(mark(ci.displayName, searching && ci.getSearchByType() == SearchByType.SearchByName ? keywords : ""));
		tvPhone.setText(mark(ci.displayPhone, searching && ci.getSearchByType() == SearchByType.SearchByPhoneNumber ? keywords : ""));
		return convertView;
	}

	private CharSequence mark(String text, String keywords) {
		// Only the first occurrence is coloured. For the text "a1a1" and keywords "a1", indexOf
		// gives 0 and the span covers 0 to 2. Keywords that are missing from the text leave it
		// plain.
		int idx = TextUtils.isEmpty(keywords) ? -1 : text.indexOf(keywords);
		if (idx < 0) {
			return text;
		}
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(MATCH_COLOR), idx, idx + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
