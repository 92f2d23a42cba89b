/*
 * Holds one day's prayer times as Calendar values, with the day itself in DateAthan. The string
 * constructor parses database-format strings through RedaUtils, using the day parser for the date
 * and the date parser for each prayer. The no-arg constructor fills every field with the current
 * instant, ready for the setters. equals compares the six time fields by millisecond and ignores
 * DateAthan.
 */
package com.pellevia.core.generic;

import com.pellevia.Util.RedaUtils;

import java.util.Calendar;

public class DaySchedule {

    private Calendar DateAthan;
    private Calendar Sobh;
    private Calendar Shorouk;
    private Calendar Dohr;
    private Calendar Asr;
    private Calendar Maghrib;
    private Calendar Isha;

    /**
     * Shorouk is not a parameter, so it stays null here until setShorouk is called; equals reads
     * it on both objects and needs it set.
     */
    public DaySchedule(String dateAthan, String sobh, String dohr, String asr, String maghrib, String isha) {
        DateAthan = RedaUtils.getCalendarDayFromDbStringFormat(dateAthan);
        Sobh = RedaUtils.getCalendarDateFromDbStringFormat(sobh);
        Dohr = RedaUtils.getCalendarDateFromDbStringFormat(dohr);
        Asr = RedaUtils.getCalendarDateFromDbStringFormat(asr);
        Maghrib = RedaUtils.getCalendarDateFromDbStringFormat(maghrib);
        Isha = RedaUtils.getCalendarDateFromDbStringFormat(isha);
    }

    /**
     * Each field gets its own Calendar, so setting one through its getter never changes another;
     * they are created one after another, so their instants can differ by a few milliseconds.
     */
    public DaySchedule() {
        DateAthan = Calendar.getInstance();
        Sobh = Calendar.getInstance();
        Shorouk = Calendar.getInstance();
        Dohr = Calendar.getInstance();
        Asr = Calendar.getInstance();
        Maghrib = Calendar.getInstance();
        Isha = Calendar.getInstance();
    }


    /**
     * o must be a non-null DaySchedule, because the cast and the getter calls run unchecked.
     * Comparing getTimeInMillis makes the same instant equal even when the two Calendars have
     * different time zones.
     */
    @Override
    public boolean equals(Object o) {
        DaySchedule c = (DaySchedule) o;

        return Shorouk.getTimeInMillis() == c.getShorouk().getTimeInMillis()
                && Sobh.getTimeInMillis() == c.getSobh().getTimeInMillis()
                && Dohr.getTimeInMillis() == c.getDohr().getTimeInMillis()
                && Asr.getTimeInMillis() == c.getAsr().getTimeInMillis()
                && Maghrib.getTimeInMillis() == c.getMaghrib().getTimeInMillis()
                && Isha.getTimeInMillis() == c.getIsha().getTimeInMillis();

    }

    public Calendar getDateAthan() {
        return DateAthan;
    }

    /**
     * Setters store the given Calendar reference as is.
     */
    public void setDateAthan(Calendar dateAthan) {
        DateAthan = dateAthan;
    }

    public Calendar getDohr() {
        return Dohr;
    }

    public void setDohr(Calendar dohr) {
        Dohr = dohr;
    }

    public Calendar getSobh() {
        return Sobh;
    }

    public void setSobh(Calendar sobh) {
        Sobh = sobh;
    }

    public Calendar getAsr() {
        return Asr;
    }

    public void setAsr(Calendar asr) {
        Asr = asr;
    }

    public Calendar getMaghrib() {
        return Maghrib;
    }

    public void setMaghrib(Calendar maghrib) {
        Maghrib = maghrib;
    }

    public Calendar getIsha() {
        return Isha;
    }

    public void setIsha(Calendar isha) {
        Isha = isha;
    }

    public Calendar getShorouk() {
        return Shorouk;
    }

    public void setShorouk(Calendar shorouk) {
        Shorouk = shorouk;
    }
}
