/*
 * Parses dates in four fixed layouts and formats dates with a given pattern.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title:DateUtils.java</p>
 *
 * <p>Description:日期操作工具类</p>
 */
public class DateUtils {
    /**
     * 可识别的日期格式
     */
    private static final String[] formats = {"yyyyMMdd", "yyyyMMddHHmmss", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"};

    /**
     * <p>Title:stringToDate</p>
     *
     * <p>Description:将字符串转为日期（yyyyMMdd、yyyyMMddHHmmss、yyyy-MM-dd、yyyy-MM-dd HH:mm:ss）</p>
     *
     * @param dateStr 日期字符串
     * @return 日期
     * @throws FrameException 日期格式不合法
     */
    public static Date stringToDate(String dateStr) throws FrameException {
        for (String format : formats) {
            // Only formats whose pattern has exactly the string's length are tried, so a
            // 14-character string is parsed only as yyyyMMddHHmmss. A null string tries no format
            // and fails.
            if (dateStr != null && dateStr.length() == format.length()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                // Strict parsing rejects out-of-range parts, such as a month of 13, instead of
                // rolling them over.
                dateFormat.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date date = dateFormat.parse(dateStr, position);
                // The whole string must be consumed; trailing text leaves the index short, and the
                // next format is tried.
                if (date != null && position.getIndex() == dateStr.length()) {
                    return date;
                }
            }
        }
        throw new FrameException("日期[" + dateStr + "]格式不合法！");
    }

    /**
     * <p>Title:FormatDate</p>
     *
     * <p>Description:按格式将日期转为字符串</p>
     *
     * @param date 日期
     * @param format 日期格式
     * @return 日期字符串
     */
    public static String FormatDate(Date date, String format) {
        // A new SimpleDateFormat is built on every call, so an invalid pattern fails here with
        // IllegalArgumentException.
        return new SimpleDateFormat(format).format(date);
    }
}
