package com.nordelor.clean.statistic;

import android.content.Context;

/**
 * Event upload as HomeActions names it; recorded through StatisticsReporter.
 */
public class StatisticsUploader {

    public static void uploadEvent(Context context, String id) {
        StatisticsReporter.reportEvent(context, id);
    }
}
