/*
 * Holds one calendar cell: its year, month and day, its display text, a clickable flag, a grey
 * flag, three day-state booleans and its position.
 */
package com.velvatro.yilusfc.model;

/**
 * One cell of the publishing calendar. Blank cells keep year, month and day 0.
 */
public class DayItemBean {

    /**
     * year, month and day are raw ints with no range checks, and month is stored exactly as given.
     */
    private int year;
    private int month;
    private int day;
    private String showText;
    /**
     * "Y" or "N"; never null, the calendar compares it on every click.
     */
    private String isNeedClick = "N";
    /**
     * Only days that can be picked are set to false.
     */
    private boolean grayColor = true;
    /**
     * today, reserve and released all start false and are independent; nothing here keeps them
     * consistent with one another or with the date.
     */
    private boolean today;
    private boolean reserve;
    private boolean released;
    /**
     * An int starting at 0; no link to the date fields is kept here.
     */
    private int position;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getIsNeedClick() {
        return isNeedClick;
    }

    /**
     * Takes any string without a check, null included, so keeping the value Y or N and never null
     * rests on the caller.
     */
    public void setIsNeedClick(String isNeedClick) {
        this.isNeedClick = isNeedClick;
    }

    public boolean isGrayColor() {
        return grayColor;
    }

    /**
     * The field starts as true, so a cell stays grey until a caller explicitly sets false.
     */
    public void setGrayColor(boolean grayColor) {
        this.grayColor = grayColor;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
