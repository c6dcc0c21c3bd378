package com.selneza.diancaiba.utils;

import android.icu.text.Transliterator;

public class PinYin {

	private static Transliterator spell;

	/** Pinyin with tone digits, syllables run together: "北京" gives "bei3jing1". */
	public static synchronized String chineseToSpell(String chinese) {
		if (spell == null) {
			spell = Transliterator.getInstance("Han-Latin/Names; Latin-NumericPinyin");
		}
		return spell.transliterate(chinese).replace(" ", "");
	}
}
