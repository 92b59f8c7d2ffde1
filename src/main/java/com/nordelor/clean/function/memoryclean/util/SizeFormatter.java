/*
 * Turns a size into a two-element array with a number string at index 0 and a unit string at index
 * 1. Each method steps up by factors of 1024 until the value falls under the next threshold. Each
 * method falls back to {"1", "B"} if an exception is thrown.
 */
package com.nordelor.clean.function.memoryclean.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SizeFormatter {

    /**
     * Input is in kilobytes, so GB starts at 1048576 KB; 1536 KB gives {"1.5", "MB"}, with the
     * float printed unrounded.
     */
    public static String[] formatSizeFromKb(float sizeInKb) {
        String[] sizeTexts = new String[2];
        try {
            if (sizeInKb < 1024) {
                sizeTexts[0] = sizeInKb + "";
                sizeTexts[1] = "KB";
            } else if (sizeInKb < 1048576) {
                sizeTexts[0] = sizeInKb / 1024 + "";
                sizeTexts[1] = "MB";
            } else {
                sizeTexts[0] = sizeInKb / 1048576 + "";
                sizeTexts[1] = "GB";
            }

        } catch (Exception e) {
            sizeTexts[0] = "1";
            sizeTexts[1] = "B";
        }

        return sizeTexts;
    }

    public static String[] formatSizeFromBytes(float sizeInBytes) {
        String[] sizeTexts = new String[2];
        try {
            // Negative input also falls into this branch, e.g. -5 gives {"-5.0", "B"}.
            if (sizeInBytes < 1024) {
                sizeTexts[0] = sizeInBytes + "";
                sizeTexts[1] = "B";
            } else if (sizeInBytes < 1048576) {
                sizeTexts[0] = sizeInBytes / 1024 + "";
                sizeTexts[1] = "KB";
            } else if (sizeInBytes < 1024 * 1024 * 1024) {
                sizeTexts[0] = sizeInBytes / 1024 / 1024 + "";
                sizeTexts[1] = "MB";
            } else {
                sizeTexts[0] = sizeInBytes / 1024 / 1024 / 1024 + "";
                sizeTexts[1] = "GB";
            }

        } catch (Exception e) {
            sizeTexts[0] = "1";
            sizeTexts[1] = "B";
        }

        return sizeTexts;
    }


    public static String[] formatBytesWithScale(float sizeInBytes, int scale) {
        String[] sizeTexts = new String[2];
        try {
            if (sizeInBytes < 1024) {
                sizeTexts[1] = "B";
            } else if (sizeInBytes < 1048576) {
                sizeInBytes = sizeInBytes / 1024;
                sizeTexts[1] = "KB";
            } else if (sizeInBytes < 1024 * 1024 * 1024) {
                sizeInBytes = sizeInBytes / 1024 / 1024;
                sizeTexts[1] = "MB";
            } else {
                sizeInBytes = sizeInBytes / 1024 / 1024 / 1024;
                sizeTexts[1] = "GB";
            }
            BigDecimal big = new BigDecimal(sizeInBytes);
            // RoundingMode.UP rounds away from zero: 1536000 bytes is 1.46484375 MB, and scale 1
            // yields {"1.5", "MB"}. A NaN size fails every comparison, reaches the GB branch and
            // makes new BigDecimal throw, giving {"1", "B"}.
            float convert = big.setScale(scale, RoundingMode.UP).floatValue();
            sizeTexts[0] = convert + "";
        } catch (Exception e) {
            e.printStackTrace();
            sizeTexts[0] = "1";
            sizeTexts[1] = "B";
        }
        return sizeTexts;
    }
}
