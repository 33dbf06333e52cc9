package com.lz.localgamecfkjb.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    // Turns each backslash-u escape with four hex digits into its character; other text stays.
    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
