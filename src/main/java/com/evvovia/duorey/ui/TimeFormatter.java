/*
 * Formats durations as minutes and seconds, and turns "yyyy-MM-dd HH:mm:ss" strings into localised
 * "time ago" text. formatDateString parses the string with the shared DATE_FORMAT and passes the
 * milliseconds to formatRelativeTime. That method builds "now" from the GMT-05 wall clock and
 * picks a unit string from MainApplication resources for the difference.
 */
package com.evvovia.duorey.ui;

import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class TimeFormatter {
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Captured at class initialisation, before any zone change, so it is the formatter's default
	 * zone.
	 */
	private static final TimeZone localTimeZone = DATE_FORMAT.getTimeZone();
	private static final TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT-05");

	public static String formatDuration(int duration) {
	    String formatDuration = "00:00";
	    // Minutes are not capped at an hour. Example: 125 gives "02:05" and 3725 gives "62:05".
	    if (duration != 0) {
	        int minute = duration / 60;
	        int second = duration % 60;
	
	        StringBuilder sb = new StringBuilder();
	        if (minute < 10) {
	            sb.append("0");
	        }
	        sb.append(minute);
	        sb.append(":");
	        if (second < 10) {
	            sb.append("0");
	        }
	        sb.append(second);
	
	        formatDuration = sb.toString();
	    }
	    return formatDuration;
	}
	
	private static String formatRelativeTime(long before) {
    	// Formatting now in GMT-05 and parsing it back in the local zone turns the GMT-05 wall
    	// clock into millis on the same scale as strings parsed locally. Switching back also
    	// leaves DATE_FORMAT local for the next parse.
    	DATE_FORMAT.setTimeZone(gmtTimeZone);
    	String temp = DATE_FORMAT.format(new Date());
    	
    	long now;
    	try {
    		DATE_FORMAT.setTimeZone(localTimeZone);
    		now = DATE_FORMAT.parse(temp).getTime();
		} catch (Throwable e) {
			now = System.currentTimeMillis();
		}
        
        long seconds = (now - before) / 1000;
        // A timestamp in the future clamps to 0 and shows the "new" string.
        if (seconds <= 0) {
            seconds = 0;
        }

        MainApplication _me = MainApplication.getInstance();
        
        // Each unit uses integer division, and the week and month branches take equal bounds
        // first. Examples: 3599 gives 59 minutes, exactly 604800 gives 7 days, 700000 gives 1
        // week, and 2592000 gives 4 weeks.
        return seconds <= 1 ? _me.getString(R.string.time_format_new) : (
                seconds < 60 ? (seconds + _me.getString(R.string.time_format_seconds_ago)) : (
                     (seconds >= 60 && seconds < 60 * 60) ? (seconds / 60 + _me.getString(R.string.time_format_minutes_ago)) : (
                         (seconds >= 60 * 60 && seconds < 60 * 60 * 24) ? (seconds / 60 / 60 + _me.getString(R.string.time_format_hours_ago)) : (
                              (seconds >= 60 * 60 * 24 && seconds <= 60 * 60 * 24 * 7) ? (seconds / 60 / 60 / 24 + _me.getString(R.string.time_format_days_ago)) : (
                                   (seconds >= 60 * 60 * 24 * 7 && seconds <= 60 * 60 * 24 * 30) ? (seconds / 60 / 60 / 24 / 7 + _me.getString(R.string.time_format_days_week)) : (
                                        (seconds >= 60 * 60 * 24 * 30 && seconds <= 60 * 60 * 24 * 365) ? (seconds / 60 / 60 / 24 / 30 + _me.getString(R.string.time_format_days_month)) : (
                                             seconds >= 60 * 60 * 24 * 365 ? (seconds / 60 / 60 / 24 / 365 + _me.getString(R.string.time_format_days_year)) : "0")))))));
    }
    
    public static String formatDateString(String time) {
    	long timestamp = 0;
    	try {
    		timestamp = DATE_FORMAT.parse(time).getTime();
		} catch (ParseException e) {
			// Unparsable input uses the current instant as the timestamp.
			timestamp = System.currentTimeMillis();
		}
    	return formatRelativeTime(timestamp);
    }
}
