package com.nordera.android.models;

import java.io.Serializable;

/**
 * One day's total of a stat ("xp", "hp" or "coins"), as sent by getAnalyticsData_all:
 * {type, day, month (1-12), year, dailyTotal}.
 */
public class Stat implements Serializable {

    private String mType;
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mDailyTotal;

    public Stat() {}

    public String getType() { return mType; }

    public void setType(String type) {
        mType = type;
    }

    public int getDay() { return mDay; }

    public void setDay(int day) {
        mDay = day;
    }

    public int getMonth() { return mMonth; }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getYear() { return mYear; }

    public void setYear(int year) {
        mYear = year;
    }

    public int getDailyTotal() { return mDailyTotal; }

    public void setDailyTotal(int dailyTotal) {
        mDailyTotal = dailyTotal;
    }
}
