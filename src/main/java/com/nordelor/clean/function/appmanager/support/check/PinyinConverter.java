package com.nordelor.clean.function.appmanager.support.check;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Turns Chinese characters into their pinyin spelling so that names can be sorted alphabetically.
 * Other characters pass through. Without a transliterator on the device the text is returned
 * unchanged; the result is never null for a non-null input.
 */
public class PinyinConverter {

    private static volatile PinyinConverter instance;

    private Transliterator transliterator;
    private boolean initialized;

    private PinyinConverter() {
    }

    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    public synchronized String convert(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        if (!initialized) {
            initialized = true;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    // Han to Latin, then tone marks and other accents to plain ASCII letters.
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (Throwable e) {
                    transliterator = null;
                }
            }
        }
        if (transliterator == null) {
            return text;
        }
        try {
            String result = transliterator.transliterate(text);
            return result != null ? result : text;
        } catch (Throwable e) {
            return text;
        }
    }
}
