/*
 * Static text helpers for the SDK's screens and requests: turning a parameter map into a
 * query-style string, formatting a millisecond timestamp, colouring every run of digits in a
 * message, and checking that a password uses only visible ASCII characters.
 */
package com.q1.sdk.utils;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.q1.sdk.R;
import com.q1.sdk.core.Q1Sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 功能作用：字符串工具
 */
public class StringUtil {

    /**
     * Joins the entries as "k=v&k=v" in the map's own order, so a sorted map gives a stable text
     * for signing.
     */
    public static String convertMap2String(Map<String, Object> params) {
        // An empty map gives an empty string. Each value is appended through
        // StringBuilder.append(Object), so a null value is written as "null". For example, {a=1,
        // b=x} gives "a=1&b=x".
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStampDate(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. It uses the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * 数字高亮显示
     */
    public static CharSequence setTextColor(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // This needs Q1Sdk to already hold an activity, because the colour is resolved through
        // that activity's resources.
        int color = ContextCompat.getColor(Q1Sdk.sharedInstance().getActivity(), R.color.color_bc9600);
        int i = 0;
        // Each maximal run of digits gets one span. For example, "Wait 60s, code 1234" is coloured
        // at [5,7) and [15,19).
        while (i < text.length()) {
            if (isDigit(text.charAt(i))) {
                int start = i;
                while (i < text.length() && isDigit(text.charAt(i))) {
                    i++;
                }
                builder.setSpan(new ForegroundColorSpan(color), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i++;
            }
        }
        return builder;
    }

    private static boolean isDigit(char c) {
        // Only ASCII 0-9 count here, unlike Character.isDigit, which also accepts digits from
        // other scripts.
        return c >= '0' && c <= '9';
    }

    /**
     * 密码只能是可见的 ASCII 字符（字母、数字、符号），不能有空格、中文等；空串由调用方另行提示
     */
    public static boolean checkPwd(String pwd) {
        // The range 0x21-0x7E starts just above the space character (0x20), so spaces and control
        // characters fail the match.
        Pattern pattern = Pattern.compile("^[\\x21-\\x7E]*$");
        return pattern.matcher(pwd).matches();
    }
}
