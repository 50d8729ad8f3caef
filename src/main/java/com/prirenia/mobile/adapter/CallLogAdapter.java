/*
 * Draws one call-log row per CallLogData. Each row shows the contact name or the number with a
 * repeat count, the number's region from LocatHelper, and the formatted time. Rows come from the
 * list given to onDataChanged, which is held by reference.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.data.CallLogData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录列表：名称或号码（次数）、归属地、时间，未接来电标红
 */
public class CallLogAdapter extends BaseAdapter {

	private Context mContext;

	private List<CallLogData> mList = new ArrayList<CallLogData>();

	public CallLogAdapter(Context context) {
		mContext = context;
	}

	/** 保留传入的列表本身，调用方删除其中一项后 notifyDataSetChanged 即可 */
	public void onDataChanged(List<CallLogData> list) {
		// The reference is kept without copying, and getCount calls size on it, so callers must
		// pass a non-null list.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CallLogData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row its layout params
			// without adding it to the list view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_calllog, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_calllog_name);
		TextView tvArea = (TextView) convertView.findViewById(R.id.tv_calllog_area);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_calllog_time);
		CallLogData data = getItem(position);
		// An empty contact name falls back to the number.
		String name = TextUtils.isEmpty(data.name) ? data.phone : data.name;
		// The count is appended only above 1; for example, a number called three times reads
		// "Name(3)".
		tvName.setText(data.count > 1 ? name + "(" + data.count + ")" : name);
		// Only Calls.MISSED_TYPE rows are red. Every other row is set back to black, which
		// recycled views need.
		tvName.setTextColor(data.type == Calls.MISSED_TYPE ? Color.RED : Color.BLACK);
		tvArea.setText(LocatHelper.getInstance().getArea(data.phone));
		tvTime.setText(data.getTime());
		return convertView;
	}
}
