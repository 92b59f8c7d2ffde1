/*
 * Formats an install time in milliseconds: the app_install_date string resource when it falls on
 * the current local day, otherwise year-month-day with a zero-padded month and day.
 */
package com.nordelor.clean.function.appmanager.applist;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;

import java.util.Calendar;

/**
 * 应用安装时间格式化类
 */

public class InstallDateFormatter {
    public static String format(long installedTime) {
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 on both dates.
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DATE);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(installedTime);
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DATE);
        if (year == todayYear && month == todayMonth && day == todayDay) {
            return AppHolder.getContext().getResources().getString(R.string.app_install_date);
        } else {
            // Example: month 3 and day 7 become 03 and 07, joined to the year with hyphens.
            return year + "-" + (month < 10 ? ("0" + month) : ("" + month)) + "-" + (day < 10 ? ("0" + day) : ("" + day));
        }
    }

}
