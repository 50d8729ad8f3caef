package com.prirenia.t9search;

import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.ContactInfo.SearchByType;
import com.prirenia.t9search.model.PinyinUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Matches contacts by phone keypad digits (T9) or by a typed keyword. A name matches when the key
 * runs over consecutive pinyin units taking a leading part of each, so initials ("zs" / 97) and
 * the full pinyin ("zhangsan" / 94264726) both match 张三; a number matches when it holds the key.
 */
public class T9Search {

	private static final String KEYS = "22233344455566677778889999";

	public static List<ContactInfo> t9Search(List<ContactInfo> contacts, String digits) {
		return search(contacts, digits, true);
	}

	/** Name (as typed), pinyin or number. */
	public static List<ContactInfo> keywordSearch(List<ContactInfo> contacts, String keyword) {
		return search(contacts, keyword.toLowerCase(), false);
	}

	private static List<ContactInfo> search(List<ContactInfo> contacts, String key, boolean t9) {
		List<ContactInfo> result = new ArrayList<ContactInfo>();
		for (ContactInfo ci : contacts) {
			if ((!t9 && matchText(ci, key)) || matchName(ci, key, t9) || matchPhone(ci, key)) {
				result.add(ci);
			}
		}
		Collections.sort(result, ContactInfo.mSearchComparator);
		return result;
	}

	private static String toT9(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] >= 'a' && cs[i] <= 'z') {
				cs[i] = KEYS.charAt(cs[i] - 'a');
			}
		}
		return new String(cs);
	}

	private static boolean matchText(ContactInfo ci, String key) {
		int idx = ci.displayName.toLowerCase().indexOf(key);
		if (idx >= 0) {
			setMatch(ci, SearchByType.SearchByName, ci.displayName.substring(idx, idx + key.length()), idx);
		}
		return idx >= 0;
	}

	private static boolean matchName(ContactInfo ci, String key, boolean t9) {
		List<PinyinUnit> units = ci.pinyinUnits;
		for (int s = 0; s < units.size(); s++) {
			int e = matchUnits(units, s, key, 0, t9);
			if (e > s) {
				int start = units.get(s).startPosition;
				PinyinUnit last = units.get(e - 1);
				setMatch(ci, SearchByType.SearchByName,
						ci.displayName.substring(start, last.startPosition + last.original.length()), start);
				return true;
			}
		}
		return false;
	}

	/** Returns the index after the last unit used when key[pos..] matches from unit u, else -1. */
	private static int matchUnits(List<PinyinUnit> units, int u, String key, int pos, boolean t9) {
		if (pos == key.length()) {
			return u;
		}
		if (u == units.size()) {
			return -1;
		}
		String py = t9 ? toT9(units.get(u).pinyin) : units.get(u).pinyin;
		for (int k = Math.min(py.length(), key.length() - pos); k > 0; k--) {
			if (py.regionMatches(0, key, pos, k)) {
				int r = matchUnits(units, u + 1, key, pos + k, t9);
				if (r >= 0) {
					return r;
				}
			}
		}
		return -1;
	}

	private static boolean matchPhone(ContactInfo ci, String key) {
		for (String p : ci.phones) {
			int idx = p.indexOf(key);
			if (idx >= 0) {
				ci.displayPhone = p;
				setMatch(ci, SearchByType.SearchByPhoneNumber, key, idx);
				return true;
			}
		}
		return false;
	}

	private static void setMatch(ContactInfo ci, SearchByType type, String keywords, int start) {
		ci.setSearchByType(type);
		ci.setMatchKeywords(keywords);
		ci.setMatchStartIndex(start);
		ci.setMatchLength(keywords.length());
	}
}
