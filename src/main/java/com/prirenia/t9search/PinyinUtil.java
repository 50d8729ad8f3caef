/*
 * Turns a name into PinyinUnit entries by reading it one character at a time. A character that
 * pinyin4j can romanize becomes its own unit and keeps its first reading. A letter or digit either
 * joins the preceding non-Chinese unit when it sits right next to it, or it starts a new unit. Any
 * other character is dropped and breaks a run. Each unit records where it starts so that callers
 * can cut matched text back out of the name.
 */
package com.prirenia.t9search;

import com.prirenia.t9search.model.PinyinUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a name into pinyin units: each Chinese character with its (first) pinyin, each run of
 * Latin letters and digits as one unit; other characters only separate units.
 */
public class PinyinUtil {

	/**
	 * Shared by every call and set once in the static block below, so readings come out lowercase,
	 * without tones, and with ü written as v.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static List<PinyinUnit> parse(String name) {
		List<PinyinUnit> units = new ArrayList<PinyinUnit>();
		int size = name == null ? 0 : name.length();
		for (int i = 0; i < size; i++) {
			char c = name.charAt(i);
			String[] py = null;
			try {
				// For a character that has no Chinese reading, such as a letter, digit or
				// punctuation mark, this gives null, and the character then falls to the
				// letter-or-digit branch.
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// After a format error py stays null, so the character is handled as if it were
				// not Chinese.
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				units.add(new PinyinUnit(String.valueOf(c), py[0], i, true));
			} else if (Character.isLetterOrDigit(c)) {
				PinyinUnit last = units.isEmpty() ? null : units.get(units.size() - 1);
				String s = String.valueOf(c);
				// Joins only an unbroken run. For example, in "Tom 8" the unit "tom" starts at 0
				// and ends at 3, but '8' sits at 4, so '8' becomes a new unit.
				if (last != null && !last.chinese && last.startPosition + last.original.length() == i) {
					last.original += s;
					// Only pinyin is lowercased; original keeps its case and its length, and that
					// length is what the adjacency check and substring slicing depend on.
					last.pinyin += s.toLowerCase();
				} else {
					units.add(new PinyinUnit(s, s.toLowerCase(), i, false));
				}
			}
		}
		return units;
	}
}
