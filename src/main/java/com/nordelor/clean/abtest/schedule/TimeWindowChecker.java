/*
 * Reads the hour of day in the default time zone and tests it against each TestTime's start and
 * end. A null list or a null entry gives no match.
 */
package com.nordelor.clean.abtest.schedule;

import com.nordelor.clean.abtest.bean.TestTime;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 判断当前小时是否处于任一实验时间窗口内
 */
public class TimeWindowChecker {

    public static boolean isInTimeWindow( List< TestTime > testTimes ) {
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( currentTime );
        int hour = cal.get( Calendar.HOUR_OF_DAY );

        if ( testTimes != null ) {
            for ( TestTime testTime : testTimes ) {
                if ( testTime != null ) {
                    int startTime = testTime.getStart_time();
                    int endTime = testTime.getEnd_time();
                    // Both ends are inclusive. A window of 9 to 17 matches from 9:00 through
                    // 17:59, while a window of 22 to 2 never matches because no hour is both at
                    // least 22 and at most 2.
                    if ( ( hour >= startTime ) && ( hour <= endTime ) ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
