package com.brirelin.core.util;

import java.text.SimpleDateFormat;

/**
 * ISO 8601 formats of xs:date, xs:dateTime and xs:time values (without zone). SimpleDateFormat is
 * not thread-safe.
 */
public class BrireLinDateTools {
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The quoted T is written and parsed literally between date and time; no zone and no fraction
     * of seconds.
     */
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final SimpleDateFormat isoTimeFormat = new SimpleDateFormat("HH:mm:ss");

    private BrireLinDateTools() {
    }
}
