/*
 * Static helpers that turn millisecond durations, epoch timestamps and date strings into display
 * text, mostly with Chinese labels, and answer simple calendar questions about the current moment.
 * Each method builds its own Calendar or SimpleDateFormat, so no formatter state is shared between
 * calls. Everything except the explicitly zoned methods uses the device's default time zone and
 * locale. The second-based constants feed only the coarse "time ago" ladder in formatTimeAgo.
 * Methods that parse mostly catch ParseException, print the stack trace, and return an empty
 * string, false or null instead of throwing.
 */
package com.norretra.dkap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {
    private static final int MINUTE_SECONDS = 60;
    private static final int HALF_HOUR_SECONDS = 30*MINUTE_SECONDS;
    private static final int HOUR_SECONDS = 60*MINUTE_SECONDS;
    private static final int DAY_SECONDS = 24*HOUR_SECONDS;
    private static final int FIFTEEN_DAYS_SECONDS = 15*DAY_SECONDS;
    /**
     * A month is counted as 30 days and a year as 12 such months, which is 360 days or 31,104,000
     * seconds; every constant fits in an int.
     */
    private static final int THIRTY_DAYS_SECONDS = 30*DAY_SECONDS;
    private static final int HALF_YEAR_SECONDS = 6*THIRTY_DAYS_SECONDS;
    private static final int YEAR_SECONDS = 12*THIRTY_DAYS_SECONDS;

    /**
     * 格式化分、秒方法
     */
    public static String[] formatMinutesSeconds(long duration) {
        // Splits milliseconds into whole minutes and leftover seconds and drops the sub-second
        // part: 125500 gives 2 minutes, a remainder of 5500 and 5 seconds, so {"02", "05"}.
        // Minutes are not capped at 59, so 6,000,000 ms gives {"100", "00"}.
        long minutes = duration / (60*1000);
        duration -= minutes * (60*1000);
        long seconds = duration / 1000;

        String m = minutes < 10 ? "0"+minutes : ""+minutes;
        String s = seconds < 10 ? "0"+seconds : ""+seconds;

        return new String[]{m, s};

    }

    /**
     * 格式化时间
     */
    public static String formatTime(long duration) {
        // A duration is no moment in a zone, so it is formatted in UTC.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // format(Object) takes the long as epoch milliseconds. HH is the hour of the day, so a
        // duration of a day or more wraps around: 90,061,000 ms, which is 25 h 1 min 1 s, prints
        // as "01:01:01".
        return format.format(duration);
    }

    /**
     * 格式化时间
     *
     * @param duration ms
     * @return String[]{day, hour, minutes, seconds}
     */
    public static String[] formatDurationParts(long duration) {
        // Removes days, then hours, then minutes from the remainder in turn: 90,061,000 ms gives
        // 1, 1, 1 and 1 and returns {"01", "01", "01", "01"}. The int product 24*60*60*1000 =
        // 86,400,000 stays below the int limit before it is widened.
        long days = duration / (24*60*60*1000);
        duration -= days * (24*60*60*1000);
        long hours = duration / (60*60*1000);
        duration -= hours * (60*60*1000);
        long minutes = duration / (60*1000);
        duration -= minutes * (60*1000);
        long seconds = duration / 1000;

        // Days are not capped, so 100 or more days gives three digits.
        String d = days < 10 ? "0"+days : ""+days;
        String h = hours < 10 ? "0"+hours : ""+hours;
        String m = minutes < 10 ? "0"+minutes : ""+minutes;
        String s = seconds < 10 ? "0"+seconds : ""+seconds;

        return new String[]{d, h, m, s};
    }
    public static String formatCurrentDate(String format) {
        Calendar calendar = new GregorianCalendar();
        Date date = calendar.getTime();
        // The caller's pattern is applied to the current instant in the default zone; an invalid
        // pattern throws IllegalArgumentException out of this constructor.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
        return dateFormatter.format(date);
    }
    /**
     * 按给定格式格式化时间戳，出错时返回null
     */
    public static String formatTimestamp(Long time, String format) {
        // Any exception is caught here, including unboxing a null time or an invalid pattern, and
        // it becomes the null returned below.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将给定时间（东八区）格式化为"时:分"字符窜
     */
    public static String formatHourMinute(long time) {

        // The zone is fixed at GMT+8 whatever the device setting, so the same instant always gives
        // the same hour.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        String monthString = String.valueOf(month).length() == 1 ? "0"+month : String.valueOf(month);
        int date = calendar.get(Calendar.DATE);
        String dateString = String.valueOf(date).length() == 1 ? "0"+date : String.valueOf(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Padding depends on the digit count, so 7 becomes "07" and 14 stays "14".
        String hourString = String.valueOf(hour).length() == 1 ? "0"+hour : String.valueOf(hour);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = String.valueOf(minute).length() == 1 ? "0"+minute : String.valueOf(minute);
        int second = calendar.get(Calendar.SECOND);
        String secondString = String.valueOf(second).length() == 1 ? "0"+second : String.valueOf(second);

        // Only the hour and minute strings reach the result, so 9:05:30 in GMT+8 returns "09:05".
        return hourString+":"+minuteString;
    }

    /**
     *
     * @param numDays 当前时间加减numDays天
     * @return
     */
    public static String formatDateOffsetDays(int numDays, String format) {
        Calendar calendar = new GregorianCalendar();
        // Calendar.add carries over month and year boundaries, and a negative numDays moves
        // backward; the time of day stays at now.
        calendar.add(Calendar.DATE, numDays);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
        return dateFormatter.format(date);
    }

    /**
     *
     * @param numHours 当前时间加减numHours小时
     * @return
     */
    public static String formatDateOffsetHours(int numHours, String format) {
        Calendar calendar = new GregorianCalendar();
        // Adding hours can move into another day, so a pattern that includes the date shows that
        // change.
        calendar.add(Calendar.HOUR_OF_DAY, numHours);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
        return dateFormatter.format(date);
    }



    public static String formatTimeIn30Minutes() {

        // Returns the clock time 30 minutes from now as four digits with no separator; from 23:45
        // it gives "0015", wrapping past midnight with no date shown.
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, 30);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HHmm");
        return dateFormatter.format(date);
    }


    public static String formatTimeIn20Minutes() {

        // Same as formatTimeIn30Minutes with a 20-minute offset.
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, 20);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HHmm");
        return dateFormatter.format(date);
    }



    public static String formatTimeIn40Minutes() {

        // Same as formatTimeIn30Minutes with a 40-minute offset.
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, 40);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HHmm");
        return dateFormatter.format(date);
    }

    /**
     * 获取时间字符窜所表示的日期是星期几的完整表述
     */
    public static String getWeekdayName(String timeStr) {

        if ("".equals(timeStr)) {
            return "";
        }

        // Reads fixed character positions, so timeStr must begin in the yyyy-MM-dd layout; a
        // shorter string throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, because only the empty string is caught above. Calendar months
        // start at zero, hence the minus one.
        int year = Integer.valueOf(timeStr.substring(0, 4)).intValue();
        int month = Integer.valueOf(timeStr.substring(5, 7)).intValue()-1;
        int day = Integer.valueOf(timeStr.substring(8, 10)).intValue();

        Calendar calendar = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day, which does not change the weekday.
        calendar.set(year, month, day);

        String dateName = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one sends Sunday to
        // case 0.
        switch (calendar.get(Calendar.DAY_OF_WEEK)-1) {
            case 0:
                dateName = "日";
                break;
            case 1:
                dateName = "一";
                break;
            case 2:
                dateName = "二";
                break;
            case 3:
                dateName = "三";
                break;
            case 4:
                dateName = "四";
                break;
            case 5:
                dateName = "五";
                break;
            case 6:
                dateName = "六";
                break;
        }

        return "星期" + dateName;
    }

    /**
     * 获取时间字符窜所表示的日期是星期几的简洁表述
     */
    public static String getWeekdayShort(String timeStr) {

        if ("".equals(timeStr)) {
            return "";
        }

        // Parses the same fixed positions as getWeekdayName; only the "周" prefix of the result
        // differs.
        int year = Integer.valueOf(timeStr.substring(0, 4)).intValue();
        int month = Integer.valueOf(timeStr.substring(5, 7)).intValue()-1;
        int day = Integer.valueOf(timeStr.substring(8, 10)).intValue();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        String dateName = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)-1) {
            case 0:
                dateName = "日";
                break;
            case 1:
                dateName = "一";
                break;
            case 2:
                dateName = "二";
                break;
            case 3:
                dateName = "三";
                break;
            case 4:
                dateName = "四";
                break;
            case 5:
                dateName = "五";
                break;
            case 6:
                dateName = "六";
                break;
        }

        return "周" + dateName;
    }


    public static int getTodayWeekIndex() {
        int week = 0;
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        // Gives 0 for Sunday through 6 for Saturday, in the default zone.
        week = c.get(Calendar.DAY_OF_WEEK)-1;
        return week;
    }

    /**
     * 精确到月
     *
     * @param timestampStr 传入的时间字符窜（秒）
     * @return 转换为能够表示多少月，多少周，多少天，多少小时，多少分钟前的字符窜，不足一分钟返回空字符串
     */
    public static String formatTimeAgoSeconds(String timestampStr) {
        Calendar calendar = new GregorianCalendar();

        Date date = calendar.getTime();
        Long timeNow = date.getTime();
        // The input is in epoch seconds and is scaled by 1000 below to compare with the current
        // milliseconds; text that is not a number throws NumberFormatException to the caller.
        Long time = Long.valueOf(timestampStr);
        calendar.setTimeInMillis(time*1000);
        date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.format(date);

        // Example: a timestamp 90,000 seconds old gives 90,000,000 ms, which is at least one day
        // but under seven, so the result is "1天前".
        Long intervalTime = timeNow-time*1000;

        Long dayMillis = Long.valueOf("86400000");
        Long hourMillis = Long.valueOf("3600000");
        Long minuteMillis = Long.valueOf("60000");
        // Thresholds are tried from largest to smallest, so the first match picks the unit. A
        // month is 30 days here and quotients are truncated, so 45 days gives "1月前".
        if (intervalTime >= 30*dayMillis) {
            Long months = intervalTime/(30*dayMillis);
            Long restDays = intervalTime%(30*dayMillis);
            return months+"月"+"前";
        } else if (intervalTime >= 7*dayMillis) {
            Long weeks = intervalTime/(7*dayMillis);
            Long restDays = intervalTime%(7*dayMillis);
            return weeks+"周"+"前";
        } else if (intervalTime >= dayMillis) {
            Long days = intervalTime/dayMillis;
            Long restHours = intervalTime%dayMillis;
            return days+"天"+"前";
        } else if (intervalTime >= hourMillis) {
            Long hours = intervalTime/hourMillis;
            Long restMinutes = intervalTime%hourMillis;
            return hours+"小时"+"前";
        } else if (intervalTime >= minuteMillis) {
            Long minutes = intervalTime/minuteMillis;
            return minutes+"分钟"+"前";
        } else {
            return "";
        }
    }

    /**
     * 传入yyyy－MM－dd格式的时间字符串
     * 
     * @param timeStr
     * @return 转换为表述天数的描述字符窜：今天，明天，后天，如果都不是，返回空字符串
     */
    public static String formatRelativeDayName(String timeStr) {

        Calendar calendar = new GregorianCalendar();

        Date date = calendar.getTime();
        // Each candidate day is rendered as zero-padded yyyy-MM-dd in the default zone and
        // compared by exact text, so an unpadded month or day, or trailing time text, never
        // matches.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        if (dateFormatter.format(date).equals(timeStr)) {
            return "今天";
        }

        // 明天
        calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        if (dateFormatter.format(date).equals(timeStr)) {
            return "明天";
        }

        // 后天
        calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 2);
        date = calendar.getTime();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        if (dateFormatter.format(date).equals(timeStr)) {
            return "后天";
        }

        return "";
    }

    /**
     * 判断时间是否在当前时间之前
     * 
     * @param timeStr
     * @return true:是；false:不是
     */
    public static boolean isBeforeToday(String timeStr) {
        boolean result = false;
        long timeNow = System.currentTimeMillis();
        long timeGiven = 0l;
        try {
            // The parsed value is midnight at the start of that day in the default zone; parse
            // reads from the start of the string, so any text after the date is ignored.
            timeGiven = (new SimpleDateFormat("yyyy-MM-dd")).parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }

        // Today itself counts as before once the clock is past midnight, so only future dates give
        // false, and a parse failure also gives false above.
        if (timeNow-timeGiven > 0) {
            result = true;
        }

        return result;
    }

    /**
     * 判断时间是否在当前日期
     * 
     * @param timeStr
     *            给定时间
     * @param dateFormat
     *            给定时间和当前时间分别对应的时间显示格式
     * @return true:是；false:不是
     */
    public static boolean isSameDay(String timeStr, String dateFormat) {
        boolean result = false;

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
            Date dateGiven = dateFormatter.parse(timeStr);
            Date dateNow = new Date();
            // Both dates are rendered with the same pattern and compared as text, so the pattern
            // sets how fine the check is: "yyyy-MM-dd" compares calendar days, while "HH:mm" would
            // compare only times of day.
            if (dateFormatter.format(dateGiven).equals(dateFormatter.format(dateNow))) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    /**
     * 转换时间字符串格式
     * 
     * @param inputDate
     *            传入的原始时间字符串
     * @param inputForm
     *            原始时间字符串的格式文本
     * @param outputForm
     *            需要输出的时间字符串的格式文本
     * @return
     */
    public static String convertDateFormat(String inputDate, String inputForm, String outputForm) {
        // Empty input returns an empty string without parsing.
        if ("".equals(inputDate)) {
            return "";
        }

        String result = "";
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(inputForm);
            // Example: inputForm "yyyyMMdd" with outputForm "MM月dd日" turns an eight-digit date
            // into a month and day with Chinese suffixes.
            Date date = dateFormatter.parse(inputDate);

            dateFormatter = new SimpleDateFormat(outputForm);
            result = dateFormatter.format(date);
        } catch (ParseException e) {
            // Only ParseException is caught here; an invalid pattern throws
            // IllegalArgumentException to the caller.
            e.printStackTrace();
            return "";
        }

        return result;
    }

    /**
     * 获取从7天后起一周的日期范围："d日-d日"
     */
    public static String getNextWeekRange() {
        StringBuffer weekRange = new StringBuffer();
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.DATE, 7);
        // Only day-of-month numbers are printed, so a change of month does not show: with today
        // the 28th of a 30-day month, +7 gives the 5th and six more days give the 11th, so
        // "5日-11日".
        weekRange.append(c.get(Calendar.DATE)+"日").append("-");
        // This second add builds on the first, so the range runs from 7 to 13 days ahead, seven
        // days counting both ends.
        c.add(Calendar.DATE, 6);
        weekRange.append(c.get(Calendar.DATE)+"日");
        return weekRange.toString();
    }

    /**
     * 获取从今天起一周的日期范围："d日-d日"
     */
    public static String getCurrentWeekRange() {
        StringBuffer weekRange = new StringBuffer();
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        weekRange.append(c.get(Calendar.DATE)+"日").append("-");
        // With today the 28th of a 30-day month this gives "28日-4日"; the end is six days ahead, so
        // the range covers seven days including today.
        c.add(Calendar.DATE, 6);
        weekRange.append(c.get(Calendar.DATE)+"日");
        return weekRange.toString();
    }

    /**
     * 将两个日期时间格式为yyyy-MM-dd HH:mm:ss类型字符窜的时间相减得到时间差返回结构格式化
     * 
     * @param olderTime
     *            较早的时间
     * @param newerTime
     *            较新的时间
     * @return 时间差的格式化表示
     */
    public static String formatTimeDifference(String olderTime, String newerTime) {
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newerDate = dateFormatter.parse(newerTime);
            // Both strings must begin in the yyyy-MM-dd HH:mm:ss layout; a ParseException from
            // either one returns an empty string.
            Date olderDate = dateFormatter.parse(olderTime);
            long interval = newerDate.getTime()-olderDate.getTime();


            // Each part subtracts the larger units already counted: an interval of 3,723,000 ms
            // gives 0 days, 1 hour, 2 minutes and 3 seconds.
            long days = interval/(1000*60*60*24);
            long hours = interval/(1000*60*60)-days*24;
            long minutes = interval/(1000*60)-days*24*60-hours*60;
            long seconds = interval/1000-days*24*60*60-hours*60*60-minutes*60;
            StringBuffer resultString = new StringBuffer();
            // Zero parts are skipped, so the example prints "1小时2分3秒". An interval under a second,
            // or a newerTime earlier than olderTime, leaves every part at zero or below and
            // returns an empty string.
            if (days > 0) {
                resultString.append(days+"天");
            }
            if (hours > 0) {
                resultString.append(hours+"小时");
            }
            if (minutes > 0) {
                resultString.append(minutes+"分");
            }
            if (seconds > 0) {
                resultString.append(seconds+"秒");
            }
            return resultString.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 格式化单位为seconds的时长为形如min:seconds类型的时间格式字符窜
     * 
     * @param seconds
     * @return
     */
    public static String formatSecondsAsClock(int seconds) {
        if (seconds <= 0) {
            // Input of zero or less returns "0:00" with a single minute digit, while positive
            // input always pads minutes to two digits: 5 gives "00:05".
            return "0:00";
        } else {
            // Minutes are not turned into hours, so 65 gives "01:05" and 3,600 gives "60:00".
            int minutes = seconds/60;
            int rest = seconds%60;
            return (minutes < 10 ? "0"+String.valueOf(minutes) : String.valueOf(minutes))
                            +":"+(rest >= 10 ? String.valueOf(rest) : "0"+String.valueOf(rest));
        }
    }


    /**
     * Returns calendar days from today to the given epoch-millisecond instant in the default zone,
     * positive for the future; time of day is ignored because only DAY_OF_YEAR and YEAR are
     * compared.
     */
    public static int getDayDifference(long date) {
        int result = 0;
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);//今天在当前时间所对应当前年的天数
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date(date));
        int targetDay = calendar.get(Calendar.DAY_OF_YEAR);//date所对应当前年天数
        int targetYear = calendar.get(Calendar.YEAR);

        if (currentYear == targetYear) {
            result = targetDay-currentDay;
        } else {
            int yearDiff = targetYear-currentYear;
            int daysTemp = 0;
            // Only one of the two loops runs: a positive yearDiff leaves the second loop with
            // nothing to do, and a negative one leaves this loop empty. Leap years follow the
            // Gregorian rule.
            for (int i = 0;i < yearDiff;i++) {
                int year = currentYear+i;
                if ((year%4 == 0 && year%100 != 0) || (year%400 == 0)) {
                    daysTemp += 366;
                } else {
                    daysTemp += 365;
                }
            }
            // A target in an earlier year counts back over the years between.
            for (int i = yearDiff;i < 0;i++) {
                int year = currentYear+i;
                daysTemp -= ((year%4 == 0 && year%100 != 0) || (year%400 == 0)) ? 366 : 365;
            }
            // A later year: day 360 of a 365-day year to day 5 of the next gives 365 - 360 + 5 =
            // 10. An earlier year: day 3 back to day 360 of a preceding 365-day year gives -365 -
            // 3 + 360 = -8.
            result = daysTemp-currentDay+targetDay;
        }

        return result;
    }


    /**
     * 将时戳与系统当前时间比较，转化为年，月，天，小时，分钟的单位进行返回，取最大的单位
     * 
     * @param timestamp
     *            时戳
     * @return
     */
    public static String formatTimeAgo(String timestamp) {
        String result = "";
        String currentTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date(System.currentTimeMillis());
        currentTime = formatter.format(dt);
        try {
            // Formatting and then reparsing the current time drops its milliseconds, so the
            // comparison uses whole seconds.
            dt = formatter.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike formatTimeAgoSeconds, this timestamp is in epoch milliseconds.
        long stampLong = Long.parseLong(timestamp);
        // The difference is cut to whole seconds and then narrowed to int.
        int stampSeconds = (int) ((dt.getTime()-stampLong)/1000);

        // The ladder runs from smallest to largest: under a minute, or any future timestamp, gives
        // "刚刚"; 45 minutes is 2,700 seconds, past HALF_HOUR_SECONDS but under HOUR_SECONDS, so
        // "半小时前"; 20 days lies between 15 and 30 days and gives "半个月前".
        if (stampSeconds < MINUTE_SECONDS) {
            result = "刚刚";
        } else if (stampSeconds < HALF_HOUR_SECONDS) {
            result = (stampSeconds/MINUTE_SECONDS)+"分钟前";
        } else if (stampSeconds < HOUR_SECONDS) {
            result = "半小时前";
        } else if (stampSeconds < DAY_SECONDS) {
            result = (stampSeconds/HOUR_SECONDS)+"小时前";
        } else if (stampSeconds < FIFTEEN_DAYS_SECONDS) {
            result = (stampSeconds/DAY_SECONDS)+"天前";
        } else if (stampSeconds < THIRTY_DAYS_SECONDS) {
            result = "半个月前";
        } else if (stampSeconds < HALF_YEAR_SECONDS) {
            // Counts whole 30-day months, so 100 days gives "3月前"; 200 days lies between 180 and
            // 360 days and takes the "半年前" branch below.
            result = (stampSeconds/THIRTY_DAYS_SECONDS)+"月前";
        } else if (stampSeconds < YEAR_SECONDS) {
            result = "半年前";
        } else if (stampSeconds >= YEAR_SECONDS) {
            // A year is 360 days here, so 400 days gives "1年前".
            result = (stampSeconds/YEAR_SECONDS)+"年前";
        }

        return result;
    }

}
