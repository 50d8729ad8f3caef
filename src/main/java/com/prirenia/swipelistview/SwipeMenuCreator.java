package com.prirenia.swipelistview;

/**
 * 为每一行创建滑动菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
