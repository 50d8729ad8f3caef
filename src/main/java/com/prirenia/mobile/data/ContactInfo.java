/*
 * Holds one contact's display name, phone numbers, pinyin data and the result of the latest search
 * match against it. The constructor starts with no match: type SearchByNull, empty keywords, start
 * index -1 and length 0. Search code fills these through the setters, and mSearchComparator then
 * orders matched contacts by where the match begins.
 */
package com.prirenia.mobile.data;

import com.prirenia.t9search.model.PinyinSearchUnit;
import com.prirenia.t9search.model.PinyinUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 好友数据
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public enum SearchByType {
		SearchByNull, SearchByName, SearchByPhoneNumber
	}

	public enum SearchType {
		SearchByNull, SearchByName, SearchByPhoneNumber
	}

	private SearchByType mSearchByType;

	private StringBuffer mMatchKeywords;

	/**
	 * -1 means no match; mSearchComparator orders contacts by this value.
	 */
	private int mMatchStartIndex;

	private int mMatchLength;

	public String displayName = "";
	
	public ArrayList<String> phones = new ArrayList<String>();
	
	public String displayPhone = "";

	public List<PinyinUnit> pinyinUnits = new ArrayList<PinyinUnit>();

	private PinyinSearchUnit mNamePinyinSearchUnits;
	
	public int photoId;

	public char alpha;

	public String id;
	
	public String index;

	public ContactInfo() {
		setSearchByType(SearchByType.SearchByNull);

		mMatchKeywords = new StringBuffer();
		mMatchKeywords.delete(0, mMatchKeywords.length());

		setMatchStartIndex(-1);
		setMatchLength(0);
	}

	public SearchByType getSearchByType() {
		return mSearchByType;
	}

	public void setSearchByType(SearchByType searchType) {
		this.mSearchByType = searchType;
	}

	public void clearMatchKeywords() {
		mMatchKeywords.delete(0, mMatchKeywords.length());
	}

	public PinyinSearchUnit getNamePinyinSearchUnits() {
		return mNamePinyinSearchUnits;
	}

	public void setNamePinyinSearchUnits(PinyinSearchUnit pinyinSearchUnit) {
		mNamePinyinSearchUnits = pinyinSearchUnit;
	}

	public StringBuffer getMatchKeywords() {
		return mMatchKeywords;
	}

	public void setMatchKeywords(String keywords) {
		// Clears and refills the same buffer, so a reference taken earlier from getMatchKeywords
		// sees the new text.
		mMatchKeywords.delete(0, mMatchKeywords.length());
		mMatchKeywords.append(keywords);
	}

	public void setMatchStartIndex(int matchStartIndex) {
		this.mMatchStartIndex = matchStartIndex;
	}

	public void setMatchLength(int matchLength) {
		this.mMatchLength = matchLength;
	}

	public static Comparator<ContactInfo> mSearchComparator = new Comparator<ContactInfo>() {

		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			// Ascending start index: a contact matching at 0 sorts before one at 3 (0 - 3 = -3),
			// and one still at -1 sorts before both.
			return lhs.mMatchStartIndex - rhs.mMatchStartIndex;
		}
	};
}
