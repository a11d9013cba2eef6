package com.brirelin.core.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class TextTools {
    // a '<' followed by a letter, '/' or '!', up to the next '>'
    private static final Pattern MARKUP_TAG = Pattern.compile("<[A-Za-z/!][^>]*>");

    private TextTools() {
    }

    /** Replaces every occurrence of from in text by to. */
    public static String replace(String text, String from, String to) {
        // Null text, or a null or empty from, returns text unchanged; with an empty from the
        // search would never advance.
        if (text == null || from == null || from.length() == 0) {
            return text;
        }
        if (to == null) {
            to = "";
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = text.indexOf(from, start)) >= 0) {
            sb.append(text, start, pos).append(to);
            // The search resumes after the replaced text and never rescans to: replace("aa", "a",
            // "aa") gives "aaaa".
            start = pos + from.length();
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    /**
     * Wraps text as &lt;html&gt;&lt;body&gt;text&lt;/body&gt;&lt;/html&gt;. Text without any markup
     * tag has '&amp;', '&lt;' and '&gt;' escaped first; text with markup is kept as it is.
     */
    public static String createHTMLString(String text) {
        if (text == null) {
            text = "";
        } else if (!MARKUP_TAG.matcher(text).find()) {
            // & goes first so the & of the later &lt; and &gt; is not escaped again.
            text = replace(text, "&", "&amp;");
            text = replace(text, "<", "&lt;");
            text = replace(text, ">", "&gt;");
        }
        return "<html><body>" + text + "</body></html>";
    }
}
