package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.pojo.HomePojo;

/**
 * @Description: 首页事件数据
 */
public class HomeEvent extends BaseEvent {

	/**
	 * 正常信息
	 */
	public HomePojo pojo;

}
