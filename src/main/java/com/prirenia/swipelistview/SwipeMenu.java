package com.prirenia.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行左滑后露出的菜单
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
