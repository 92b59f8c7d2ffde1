/*
 * Orders named items within a sort chain by display name, in the default locale's collation.
 * compareItems casts both items to NamedSortItem, and compareNames converts each name with
 * toPinyin and places null names first. If the pinyin flag was on at construction, names starting
 * with a Chinese character go after the others in ascending order. Any remaining pair is compared
 * with the Collator, reversed when order is 1.
 */
package com.nordelor.clean.function.appmanager.support.check;

import android.text.TextUtils;

import com.nordelor.clean.utils.AppFlags;

import java.text.Collator;
import java.util.Locale;

public class LocaleNameComparator extends SortChain {
    /**
     * Read once per instance from AppFlags; a later change to the flag does not affect existing
     * comparators.
     */
    private boolean pinyinEnabled = AppFlags.pinyinSort;

    /**
     * @description collator of the default locale
     */
    private Collator collator = Collator.getInstance(Locale
            .getDefault());

    private PinyinConverter pinyinConverter;

    @Override
    protected int compareItems(SortItem item1, SortItem item2) {
        // An item that is not a NamedSortItem makes this cast throw ClassCastException.
        return compareNames((NamedSortItem) item1,
                (NamedSortItem) item2);
    }

    public LocaleNameComparator() {
        if (this.pinyinConverter == null) {
            this.pinyinConverter = PinyinConverter.getInstance();
        }
    }


    /**
     * compare two Names in the item
     *
     * @return 0 if item1=item2,return < 0 if item1 < item2,return > 0 if item1 > item2
     */
    protected int compareNames(NamedSortItem item1,
                               NamedSortItem item2) {
        String str1 = toPinyin(item1.getName());
        String str2 = toPinyin(item2.getName());
        // toPinyin returns null only for a null name, so a null name sorts before any other in
        // both orders, and two nulls tie and pass to the next link.
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null && str2 != null) {
            return -1;
        } else if (str1 != null && str2 == null) {
            return 1;
        }
        //if enable pinyin
        if (pinyinEnabled) {
            // A non-empty converted name implies a non-empty raw name, so charAt(0) below is in
            // range.
            if (str1.length() > 0 && str2.length() > 0) {
                // The Chinese checks read the names as given, before conversion.
                String alpha1 = item1.getName();
                String alpha2 = item2.getName();
                boolean start1 = isChinese(alpha1.charAt(0));
                boolean start2 = isChinese(alpha2.charAt(0));
                // When exactly one name starts with a Chinese character, the first character
                // decides the order: with order 0 that name goes after the other, with order 1
                // before it.
                if (start1 && start2) {
                    str1 = toPinyin(alpha1);
                    str2 = toPinyin(alpha2);
                } else if (start1 == false && start2 == true) {
                    //put Chinese behind
                    return (order == 1) ? 1 : -1;
                } else if (start1 == true && start2 == false) {
                    //put Chinese behind
                    return (order == 1) ? -1 : 1;
                } else if (containsChinese(alpha1) && containsChinese(alpha2)) {
                    //both contain Chinese: compare as pinyin
                    str1 = toPinyin(alpha1);
                    str2 = toPinyin(alpha2);
                }
            }
        }
        //compare two string
        if (order == 0) {
            // ascending order
            return collator.compare(str1, str2);
        } else if (order == 1) {
            // descending order
            return collator.compare(str2, str1);
        }
        return 0;
    }

    /**
     * Tests the CJK Unified Ideographs range U+4E00 to U+9FA5; characters outside it, including
     * extension ideographs, count as non-Chinese.
     */
    private boolean isChinese(char c) {
        if (c >= '\u4e00' && c <= '\u9fa5') {
            return true;
        }
        return false;
    }

    private boolean containsChinese(String s) {
        if (s == null || "".equals(s)) {
            return false;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }


    private String toPinyin(String str) {
        if (this.pinyinConverter != null) {
            if (!TextUtils.isEmpty(str)) {
                // Non-breaking spaces become plain spaces first, so trim can remove them at the
                // ends.
                str = str.replaceAll("[\u00a0]", " ");
                // trim extra space
                str = str.trim();
                // get pinyin
                String pinyin = this.pinyinConverter.convert(str);
                // clean ^~
                StringBuffer newPinyin = new StringBuffer();
                int length = pinyin.length();
                // Removes every '~' and '^' from the converted text.
                for (int i = 0; i < length; i++) {
                    char c = pinyin.charAt(i);
                    if (c != '~' && c != '^') {
                        newPinyin.append(String.valueOf(c));
                    }
                }
                str = newPinyin.toString();
            }
        }
        // A null or empty name, or any name when no converter exists, is returned unchanged.
        return str;
    }
}
