package com.prirenia.t9search.model;

import java.io.Serializable;

/**
 * One unit of a name: a Chinese character with its pinyin, or a run of Latin letters and digits
 * kept as they are (lowercased for matching).
 */
public class PinyinUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	public String original;

	public String pinyin;

	/** Index of the unit's first character in the name. */
	public int startPosition;

	public boolean chinese;

	public PinyinUnit(String original, String pinyin, int startPosition, boolean chinese) {
		this.original = original;
		this.pinyin = pinyin;
		this.startPosition = startPosition;
		this.chinese = chinese;
	}
}
