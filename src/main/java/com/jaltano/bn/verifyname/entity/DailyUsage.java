package com.jaltano.bn.verifyname.entity;

/**
 * One day's record of the real-name stores (Gson): the date it belongs to and how many times each
 * prompt type was counted that day.
 */
public class DailyUsage {
    public int year;
    public int month;
    public int day;
    public int type0Count;
    public int type1Count;
    public int type2Count;
}
