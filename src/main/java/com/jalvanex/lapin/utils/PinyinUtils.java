/*
 * Converts Chinese text to Hanyu Pinyin with pinyin4j, either as uppercase initials or as full
 * lowercase syllables without tones. Any character with several readings uses the first reading
 * the library returns.
 */
package com.jalvanex.lapin.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    /**
     * 汉字转换位汉语拼音首字母，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String toPinyinInitials(String chines) {
        String pinyinName = "";
        // chines must not be null; toCharArray on null throws NullPointerException.
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Only chars above 128 are looked up. Chars of 128 and below, including ASCII letters
            // and digits, are appended as they are, so "中a" gives "Za".
            if (nameChar[i] > 128) {
                try {
                    // 取得当前汉字的拼音
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // A null or empty array keeps the char itself; a format exception appends
                    // nothing for that char and moves on.
                    pinyinName += pinyinArray != null && pinyinArray.length > 0 ? pinyinArray[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    /**
     * 汉字转换位汉语拼音，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String toPinyin(String chines) {
        String pinyinName = "";
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Null, empty and the literal text "null" all give "*".
        if (chines == null || chines.length() <= 0 || "null".equals(chines)) {
            pinyinName = "*";
        } else {
            char[] nameChar = chines.trim().toCharArray();
            // The try wraps the whole loop, so a format exception stops conversion and returns
            // what was built so far.
            try {
                for (int i = 0; i < nameChar.length; i++) {
                    // Only U+4E00 to U+9FA5 is converted; other chars, including full-width
                    // punctuation, are appended unchanged. WITH_V writes ü as v, and "中国" gives
                    // "zhongguo".
                    if (Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
                    } else {
                        pinyinName += Character.toString(nameChar[i]);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return pinyinName;
    }

    /**
     * 汉字转换为汉语拼音首字母，英文字符不变
     */
    public static String toPinyinInitialsCopy(String chines) {
        // Same body and output as toPinyinInitials, including the NullPointerException on null
        // input.
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    // 取得当前汉字的拼音
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    pinyinName += pinyinArray != null && pinyinArray.length > 0 ? pinyinArray[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
