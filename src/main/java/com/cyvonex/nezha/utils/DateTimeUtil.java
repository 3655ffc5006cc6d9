/*
 * Formats and parses dates with SimpleDateFormat in the default time zone and builds
 * Chinese-language date and weekday labels. Most formatters delegate to formatTime with a fixed
 * pattern. The weekday helpers parse a "yyyy-MM-dd" string into milliseconds and map Calendar's
 * day of week to a label. getRelativeWeekLabel combines getMondayOfWeek and getDayDistance to
 * prefix that label according to how far a date lies from the Monday of another date's week. Each
 * call creates its own formatter, so no formatter state is shared between calls.
 */
package com.cyvonex.nezha.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {
    /**
     * time is epoch milliseconds, rendered in the default zone and locale.
     */
    public static String formatTime(long time, String format) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }


    public static String formatDateMinute(Date date) {
        SimpleDateFormat simpleDateFormat;

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * When parsing fails, the exception is printed and the current time is returned, so callers
     * cannot tell bad input from now.
     */
    public static long parseDateMillis(String date, String format) {
        SimpleDateFormat format2 = new SimpleDateFormat(format, Locale.getDefault());
        Date date2 = new Date();
        try {
            date2 = format2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2.getTime();
    }

    /**
     * Switches on Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; the default branch
     * covers 7. The three get calls before it read year, month and day, and their results are
     * discarded.
     */
    public static String getWeekdayName(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        calendar.get(1);
        calendar.get(2);
        calendar.get(5);
        switch (calendar.get(7)) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            default:
                return "周六";
        }
    }

    public static String getWeekdayOfDate(String date) {
        return getWeekdayName(parseDateMillis(date, "yyyy-MM-dd"));
    }
    public static String formatChineseDate(long time) {
        return formatTime(time, "yyyy年MM月dd日");
    }

    public static String formatMonthDay(long time) {
        return formatTime(time, "MM月dd日");
    }
    public static String formatMonthDayDash(long time) {
        return formatTime(time, "MM-dd");
    }

    /**
     * 把"yyyy-MM-dd"或"MM-dd"转换成"M月dd日"
     */
    public static String formatChineseMonthDay(String date) {
        if (date.equals("")) {
            return "";
        }
        String[] parts = date.split("-");
        StringBuffer buffer = new StringBuffer();
        if (parts.length == 3) {
            buffer.append(parts[1]);
            buffer.append("月");
            buffer.append(parts[2]);
            buffer.append("日");
        } else if (parts.length == 2) {
            buffer.append(parts[0]);
            buffer.append("月");
            buffer.append(parts[1]);
            buffer.append("日");
        }
        String result = buffer.toString();
        return result.startsWith("0") ? result.substring(1) : result;
    }

    /**
     * 把"yyyy-MM-dd"或"MM-dd"转换成"MM.dd"
     */
    public static String formatDotMonthDay(String date) {
        if (date.equals("")) {
            return "";
        }
        String[] parts = date.split("-");
        StringBuffer buffer = new StringBuffer();
        if (parts.length == 3) {
            buffer.append(parts[1]);
            buffer.append(".");
            buffer.append(parts[2]);
        } else if (parts.length == 2) {
            buffer.append(parts[0]);
            buffer.append(".");
            buffer.append(parts[1]);
        }
        return buffer.toString();
    }



    public static String formatHourMinute(long time) {
        return formatTime(time, "HH:mm");
    }

    public static long getTodayStartMillis() {
        //获取当前0点0分毫秒
        long currentTimeMillis = System.currentTimeMillis();
        // Shifts now by the zone's raw offset, which excludes daylight saving, takes the remainder
        // of one day, and subtracts it. Example: at UTC+8 (offset 28800000), a moment 1000 ms
        // after local midnight leaves remainder 1000, so the result is now minus 1000.
        return currentTimeMillis - (currentTimeMillis + TimeZone.getDefault().getRawOffset()) % 86400000L;
    }

    /**This method is used to get label "本周X" or "下周X"
     * @param date1 'yyyy-MM-dd'
     * @param date2 'yyyy-MM-dd'
     */
    public static String getRelativeWeekLabel(String date1, String date2) {
        String week = getWeekdayOfDate(date2);
        try {
            // 得到date1所在周的周一的日期
            String date1MondayDateString = getMondayOfWeek(date1);
            // 计算两个日期相差的天数
            long distance = getDayDistance(date1MondayDateString, date2);
            if (distance<0){
                return week;
            }
            if (distance<=6){
                return "本"+week;
            }
            if (distance<=12){
                return "下"+week;
            }
            return week;
        } catch (Exception e) {
            return week;
        }
    }

    /**
     *  返回date1所在星期的周一
     * @param date1 'yyyy-MM-dd'
     */
    public static String getMondayOfWeek(String date1) throws ParseException {
        //date1是一个日期yyyy-mm-dd
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        // 指定一个日期
        calendar.setTime(sdf.parse(date1));

        // 下面开始计算本周的周一的日期
        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            // 因为按中国礼拜一作为一周的第一天所以这里减1
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        //这里修改为中国的周节律
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //一周的第几天
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        // 按中国星资议第一天为周一,这里得到相差的天数
        int MinusDay = calendar.getFirstDayOfWeek() - day_of_week;
        // 本周一
        calendar.add(Calendar.DAY_OF_MONTH, MinusDay);
        String result=sdf.format(calendar.getTime());
        LogUtils.logDebug("getDateWeekMonday","所在周星期一的日期："+result);
        return result;
    }

    /**
     *  计算两个日期之间的天数
     * @param date1 'yyyy-MM-dd'
     */
    public static long getDayDistance(String date1,String date2){
        long distance=-1;
        try {
            // 输入日期的格式
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");

            //开始时间
            Calendar cal = Calendar.getInstance();
            cal.setTime(simpleDateFormat.parse(date1));

            //特殊处理
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

            //结束时间
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(simpleDateFormat.parse(date2));

            //特殊处理
            cal2.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal2.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal2.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal2.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

            distance=(cal2.getTime().getTime()-cal.getTime().getTime())/(60*60*24*1000);
            LogUtils.logDebug("getTimeDistance","相差："+distance);
        }catch (ParseException e){}
        return distance;
    }

    /**
     * @param milliseconds 毫秒数
     */
    public static String formatClockTime(long milliseconds){
        SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(milliseconds);
    }

    /**
     * Each timestamp is formatted to second precision and parsed back before the calendar
     * comparison, so only the local calendar date matters. A null argument makes format throw,
     * which is caught and yields false.
     */
    public static boolean isSameDay(Long date1, Long date2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            SimpleDateFormat dateFormat1=new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat dateFormat2=new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            String dateStr1  =dateFormat1.format(date1);
            String dateStr2  =dateFormat2.format(date2);

            Date tempDate1=dateFormat1.parse(dateStr1);
            Date tempDate2=dateFormat2.parse(dateStr2);
            cal1.setTime(tempDate1);
            cal2.setTime(tempDate2);

            boolean issameday = isSameDayOf(cal1, cal2);
            return issameday;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Any formatting exception yields an empty string.
     */
    public static String formatDateTimeMillis(long currentTimeLong) {
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss:sss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(currentTimeLong);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Compares era, year and day of year, so the same day number in different years does not
     * match; null for either argument gives false.
     */
    public static boolean isSameDayOf(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
}
