package com.dorvatro.beauty.videoeditor.animation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the photo grid's section headers.
 */
public class DateFormats {

    /** The UTC day of a time in ms, the day ImageBucket groups by: "2024-05-17". */
    public static String formatDate(long timestampMs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestampMs));
    }
}
