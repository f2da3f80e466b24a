package com.jaltano.bn.verifyname.entitydata;

/**
 * Reply of the online-time report: the server time ("yyyy-MM-dd HH:mm:ss"), the online minutes it
 * counts, and the server time split into its fields.
 */
public class OnlineTimeEntity {
    public String date;
    public int online_time;
    private ServerTime sTime;

    public ServerTime getsTime() {
        if (sTime == null) {
            sTime = new ServerTime();
        }
        return sTime;
    }

    public static class ServerTime {
        private int year, month, day, hour, minute, second;

        public void setYear(int year) { this.year = year; }

        public void setMonth(int month) { this.month = month; }

        public void setDay(int day) { this.day = day; }

        public void setHour(int hour) { this.hour = hour; }

        public void setMinute(int minute) { this.minute = minute; }

        public void setSecond(int second) { this.second = second; }
    }
}
