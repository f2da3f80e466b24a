package com.jaltano.bn.advert.toutiao;

/**
 * Today's Toutiao purchase count (Gson): the date and the number of payments reported that day.
 */
public class ToutiaoPayTimesEntity {
    public int year;
    public int month;
    public int day;
    public int times;
}
