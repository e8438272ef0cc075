package com.velrodex.sms.ui.base;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Yields successive fire times for a CronRule and keeps the last result as the starting point for
 * the next call.
 */
public class CronSchedule {

    private long nextTime;
    private CronRule rule;
    private String timeZoneId;

    public CronSchedule(CronRule rule) {
        this(rule, System.currentTimeMillis());
    }

    /**
     * Floors the start to whole minutes, e.g. 125,000 ms becomes 120,000; the first computeNext
     * then searches from the following minute.
     */
    public CronSchedule(CronRule rule, long time) {
        this.rule = rule;
        // 按分钟取整
        this.nextTime = time / 60000L * 60000L;
    }

    public CronSchedule(CronRule rule, Date date) {
        this(rule, date.getTime());
    }

    public CronSchedule(String expression) throws CronParseException {
        this(expression, System.currentTimeMillis());
    }

    public CronSchedule(String expression, long time) throws CronParseException {
        this(expression, time, null);
    }

    public CronSchedule(String expression, long time, String tz)
            throws CronParseException {
        this.rule = new CronRule(expression);
        // 按分钟取整
        this.nextTime = time / 60000L * 60000L;
        // A null or empty id uses the device's default time zone.
        this.timeZoneId = tz;
    }

    public CronSchedule(String expression, Date date)
            throws CronParseException {
        this(expression, date.getTime());
    }

    public Date getNextDate() {
        synchronized (this) {
            return new Date(computeNext());
        }
    }

    /**
     * Each call starts one minute past the previous result, so the same instant is never returned
     * twice.
     */
    public synchronized long computeNext() {
        this.nextTime = (60000L + this.nextTime);
        if (TextUtils.isEmpty(timeZoneId) && this.rule.matches(this.nextTime))
            return this.nextTime;
        else {
            long time = this.nextTime;
            int ruleCount = this.rule.ruleCount;
            // One candidate per rule branch; the earliest one wins.
            long[] candidates = new long[ruleCount];
            for (int j = 0; j < candidates.length; j++) {
                GregorianCalendar calendar = new GregorianCalendar();

                // 设置时区
                if (!TextUtils.isEmpty(timeZoneId)) {
                    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                    calendar.setTimeZone(timeZone);
                }
                // Fields are read in the configured zone, so matching uses local wall-clock time.
                calendar.setTimeInMillis(time);

                int minute = calendar.get(Calendar.MINUTE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                IntCondition minuteCondition = (IntCondition) this.rule.minuteConditions
                        .get(j);
                IntCondition hourCondition = (IntCondition) this.rule.hourConditions
                        .get(j);
                IntCondition dayCondition = (IntCondition) this.rule.dayConditions
                        .get(j);
                IntCondition weekdayCondition = (IntCondition) this.rule.weekdayConditions
                        .get(j);
                IntCondition monthCondition = (IntCondition) this.rule.monthConditions
                        .get(j);

                // 取当前最近下次提醒时间
                while (true) {

                    // 检查分钟是否正确
                    if (!minuteCondition.test(minute)) {
                        // Fields are advanced by hand and may overflow (minute 60, hour 24, day
                        // 32); each overflow carries into the next larger field further down the
                        // loop.
                        if (++minute > 59) {
                            hour++;
                            minute = 0;
                        }
                        continue;
                    }
                    // 检查小时是否正确
                    if (hour > 23) {
                        day++;
                        hour = 0;
                    }

                    if (!hourCondition.test(hour)) {
                        hour++;
                        minute = 0;
                        continue;
                    }
                    // 检查日期是否正确
                    if (day > 31) {
                        month++;
                        day = 1;
                    }

                    if (month > 11) {
                        year++;
                        month = 0;
                    }

                    // This validator also checks the day against month length and leap year; month
                    // is 0-based here, hence month + 1.
                    if (dayCondition instanceof DayOfMonthValidator) {
                        DayOfMonthValidator dayValidator = (DayOfMonthValidator) dayCondition;
                        boolean leapYear = calendar.isLeapYear(year);
                        if (!dayValidator.isValidDate(day, month + 1, leapYear)) {
                            day++;
                            hour = 0;
                            minute = 0;
                            continue;
                        }
                    } else if (!dayCondition.test(day)) {
                        day++;
                        minute = 0;
                        hour = 0;
                        continue;
                    }
                    // 检查月份是否正确
                    if (!monthCondition.test(month + 1)) {
                        month++;
                        day = 1;
                        minute = 0;
                        hour = 0;
                        continue;
                    }
                    // A fresh calendar keeps the current seconds and milliseconds; the minute
                    // floor when storing the candidate removes them.
                    calendar = new GregorianCalendar();
                    // 设置时区
                    if (!TextUtils.isEmpty(timeZoneId)) {
                        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                        calendar.setTimeZone(timeZone);
                    }
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);

                    // The calendar is lenient, so an impossible date rolls forward, e.g. April 31
                    // reads back as May 1, and the search continues from there.
                    int actualDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int actualMonth = calendar.get(Calendar.MONTH);
                    int actualYear = calendar.get(Calendar.YEAR);
                    // 日期不存在时以日历规范化后的日期继续
                    if ((day != actualDay) || (actualYear != year) || (actualMonth != month)) {
                        day = actualDay;
                        month = actualMonth;
                        year = actualYear;
                        continue;
                    }

                    // DAY_OF_WEEK 为 1~7，转换为 0~6 匹配星期
                    if (weekdayCondition.test(calendar.get(Calendar.DAY_OF_WEEK) - 1)) {
                        // Floored to the minute so the leftover seconds never reach the result.
                        candidates[j] = calendar.getTimeInMillis() / 60000L * 60000L;
                        break;
                    }
                    // 星期不符，顺延到下一天
                    day++;
                    if (day > 31) {
                        day = 1;
                        month++;
                        if (month > 11) {
                            month = 0;
                            year++;
                        }
                    }
                    minute = 0;
                    hour = 0;
                }
            }
            // Minimum over the candidates; with ruleCount 0 there are none and Long.MAX_VALUE is
            // returned.
            this.nextTime = Long.MAX_VALUE;
            for (int j = 0; j < candidates.length; j++) {
                if (candidates[j] < this.nextTime)
                    this.nextTime = candidates[j];
            }
            return this.nextTime;

        }
    }
}
