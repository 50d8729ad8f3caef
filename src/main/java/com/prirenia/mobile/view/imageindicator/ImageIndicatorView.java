package com.prirenia.mobile.view.imageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.YXApplication;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示广告图片，底部圆点指示当前页
 */
public class ImageIndicatorView extends FrameLayout {
	public interface OnItemClickListener2 {
		void onItemClick(View v, int position);
	}

	private final ViewPager pager;
	private final LinearLayout dots;
	private List<BusinessPojo> list = new ArrayList<BusinessPojo>();
	private OnItemClickListener2 listener;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setUrlDial(List<BusinessPojo> list) {
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener2 listener) {
		this.listener = listener;
	}

	public void show() {
		if (!YXApplication.main.isImageLoaderInit) {
			YXApplication.main.initImageLoader(getContext());
		}
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		dots.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(new View(getContext()), lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(list.get(position).icon, iv);
				iv.setOnClickListener(v -> {
					if (listener != null) {
						listener.onItemClick(v, position);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		markDot(0);
	}

	/** 翻到下一页，最后一页后回到第一页 */
	void next() {
		if (list.size() > 1) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
		}
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x80888888);
			dots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
