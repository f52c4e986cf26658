/*
 * Formats durations as zero-padded "mm:ss" track times and turns a timestamp into a localized
 * "time ago" label. The string overload of getInterval parses with the shared formatter and passes
 * the result to the long overload. The long overload changes that formatter's time zone and sets
 * it back, so both overloads rely on the formatter being left in its default zone.
 */
package com.evvovia.duorey.utils;

import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Shared by both getInterval overloads. Its time zone is switched and restored inside
     * getInterval(long).
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Read at class load, before any setTimeZone call, so it holds the zone used to restore the
     * formatter.
     */
    private static final TimeZone defaultTimeZone = formatter.getTimeZone();
    private static final TimeZone newYorkTimeZone = TimeZone.getTimeZone("GMT-05");

    /**
     * Counts whole seconds only, so anything under 1000 ms gives "00:00". Minutes are not folded
     * into hours: 3,725,000 ms is 3725 s, which gives "62:05".
     */
    public static String transfMSec2ShowTranck(long timesMillis) {
        String showTime = "00:00";
        if(0 == timesMillis) {
            return showTime;
        }

        long totalSecs = timesMillis / 1000;
        if(0 == totalSecs) {
            return showTime;
        }

        long secs = totalSecs % 60;
        long min = totalSecs / 60;
        StringBuilder showTimeSB = new StringBuilder();
        if(10 > min) {
            showTimeSB.append("0");
        }
        showTimeSB.append(min).append(":");

        if(10 > secs) {
            showTimeSB.append("0");
        }
        showTimeSB.append(secs);

        showTime = showTimeSB.toString();

        return showTime;
    }
    /**
     * Formats the same way as transfMSec2ShowTranck but takes seconds, so 125 gives "02:05".
     */
    public static String transfSec2ShowTranck(int totalSecs) {
        String showTime = "00:00";
        if(totalSecs == 0) {
            return showTime;
        }
        int secs = totalSecs % 60;
        int min = totalSecs / 60;
        StringBuilder showTimeSB = new StringBuilder();
        if(10 > min) {
            showTimeSB.append("0");
        }
        showTimeSB.append(min).append(":");

        if(10 > secs) {
            showTimeSB.append("0");
        }
        showTimeSB.append(secs);

        showTime = showTimeSB.toString();

        return showTime;
    }

    /**
     * Input that cannot be parsed is treated as the current time, which yields the "new" label.
     */
    public static String getInterval(String dateStr) {
    	long createAt;
        try {
            createAt = formatter.parse(dateStr).getTime();
        } catch (ParseException e) {
            // 若解析失败则默认为当前时间
            createAt = System.currentTimeMillis();
        }

        return getInterval(createAt);
    }

    public static String getInterval(long createAt) {
    	// Formats the current time as wall-clock text at a fixed offset five hours west of UTC. It
    	// then parses that text in the default zone, which shifts the instant by the gap between
    	// the two zones.
    	formatter.setTimeZone(newYorkTimeZone);
        String newYokTime = formatter.format(new Date());
        long mills;
        try {
        	// Restored before parsing. This also leaves the formatter in the default zone for
        	// later parses in getInterval(String).
        	formatter.setTimeZone(defaultTimeZone);
            mills = formatter.parse(newYokTime).getTime();
        } catch (Throwable e) {
            // 若解析失败则默认为当前时间
        	mills = System.currentTimeMillis();
        }
        
        long second = (mills - createAt) / 1000;

        // Timestamps in the future are clamped to zero and get the "new" label.
        if (second <= 0) {
            second = 0;
        }

        String interval;
        MainApplication context = MainApplication.getInstance();
        if (second <= 1) {
            interval = context.getString(R.string.time_format_new);
            return interval;
        } else if (second < 60) {
            interval = second + context.getString(R.string.time_format_seconds_ago);
            return interval;
        } else if (second >= 60 && second < 60 * 60) {
            long minute = second / 60;
            interval = minute + context.getString(R.string.time_format_minutes_ago);
            return interval;
        } else if (second >= 60 * 60 && second < 24 * 60 * 60) {
            long hour = second / 60 / 60;
            interval = hour + context.getString(R.string.time_format_hours_ago);
            return interval;
        } else if (second >= 24 * 60 * 60 && second <= 7 * 24 * 60 * 60) {
            long day = second / 60 / 60 / 24;
            interval = day + context.getString(R.string.time_format_days_ago);
            return interval;
        } else if (second >= 7 * 24 * 60 * 60 && second <= 30 * 24 * 60 * 60) {
            long week = second / 60 / 60 / 24 / 7;
            interval = week + context.getString(R.string.time_format_days_week );
            return interval;
        } else if (second >= 30 * 24 * 60 * 60  && second <= 365 * 24 * 60 * 60) {
            // A month is counted as 30 days, so 45 days (3,888,000 s) gives 1.
            long month = second / 60 / 60 / 24 / 30;
            interval = month + context.getString(R.string.time_format_days_month);
            return interval;
        } else if (second >= 365 * 24 * 60 * 60) {
            long year = second / 60 / 60 / 24 / 365;
            interval = year + context.getString(R.string.time_format_days_year);
            return interval;
        }
    	
    	return "0";
    }
}
