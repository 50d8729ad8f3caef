package com.prirenia.t9search.model;

import com.prirenia.t9search.PinyinUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A name and its pinyin units.
 */
public class PinyinSearchUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mBaseData;

	private List<PinyinUnit> mPinyinUnits;

	public PinyinSearchUnit(String baseData) {
		mBaseData = baseData;
		mPinyinUnits = PinyinUtil.parse(baseData);
	}

	public String getBaseData() {
		return mBaseData;
	}

	public List<PinyinUnit> getPinyinUnits() {
		return mPinyinUnits;
	}

	/** The units' pinyin joined, e.g. "zhangsan"; the contacts' sort key. */
	public String getFullPinyin() {
		StringBuilder sb = new StringBuilder();
		for (PinyinUnit u : mPinyinUnits) {
			sb.append(u.pinyin);
		}
		return sb.toString();
	}
}
