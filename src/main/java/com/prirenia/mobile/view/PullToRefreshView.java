package com.prirenia.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容在顶部时下拉超过一定距离，松手后显示刷新中并回调 onRefresh
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final int threshold, slop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		header.setVisibility(GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		header.setText("正在刷新…");
		header.setVisibility(refreshing ? VISIBLE : GONE);
	}

	private boolean atTop() {
		View content = getChildAt(getChildCount() - 1);
		return content == header || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return !refreshing && ev.getY() - downY > slop && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && dy > 0) {
				header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!refreshing && dy > threshold) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setRefreshing(refreshing);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
