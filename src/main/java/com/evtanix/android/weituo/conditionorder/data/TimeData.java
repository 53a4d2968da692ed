/*
 * Holds a condition order's trigger time as five separate strings (year, month, day, hour,
 * minute), each with a getter and setter; the fields are also public, and nothing here checks or
 * formats their values.
 */
package com.evtanix.android.weituo.conditionorder.data;

/**
 * 条件单的触发时间：年、月、日、时、分
 */
public class TimeData {

    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Returns the month field, the same value that setMonth stores.
     */
    public String getMouth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
