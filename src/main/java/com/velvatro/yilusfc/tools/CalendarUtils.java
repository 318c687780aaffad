/*
 * Builds the cells of a Sunday-first month grid and marks which cells can be clicked.
 * getDefaultMonthCalendar (today's month) or getMonthCalendar (a given month) first sets the
 * shared fields for the shown year, month, weekday of the 1st and day count. disPoseCalendar then
 * rebuilds mDayItemList from those fields. The default path flags today's cell and opens cells
 * from today onward; the given-month path opens cells from the 1st up to today plus 30 days. Each
 * build clears the list returned before and creates a new one.
 */
package com.velvatro.yilusfc.tools;

import android.util.Log;

import com.velvatro.yilusfc.model.DayItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历帮助类
 */
public class CalendarUtils {

    /**
     * Grid cells in display order, where each cell's position equals its index; built by
     * disPoseCalendar, then edited by the click-marking methods.
     */
    private  ArrayList<DayItemBean> mDayItemList;

    private int mCurrentYear;  //当前年份
    private  int mCurrentMonth; // 当前月份
    private  int mCurrentWeekDay; //当前月份的第一天的星期，其中1代表星期日，2为星期一
    private  int mcurrentDays;  //当前月的总天数
    private  int mLastMonth;      //上月月份
    private int mLastMonthYear;    //上月的年份
    private  int mLastMonthDays;   //上月份天数
    private int mNextMonthYear;
    private int mNextMonth;
    /**
     * Grid size used when the leading blanks plus the month's days fit in five weeks; otherwise
     * disPoseCalendar pads to 42 cells.
     */
    private int mDefaultDisplayNum = 35;  //需要显示的数量

    /**
     * 获取默认月份日历表格数据
     */
    public ArrayList<DayItemBean> getDefaultMonthCalendar() {
        //默认获取当前月份
        Calendar mCalendar = Calendar.getInstance();
        //设置年份
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        //设置当前月份
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        //设置为该月第一天
        mCalendar.set(Calendar.DATE, 1);
        //星期
        mCurrentWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        //总天数
        mcurrentDays = mCalendar.getActualMaximum(Calendar.DATE);
        Log.i("currentCalendar", mCurrentYear + "年" + mCurrentMonth + "月" + "日，星期" + mCurrentWeekDay + "一共有" + mcurrentDays + "天");

        // Order matters: the grid must be built from the fields set above before today can be
        // found in it and before click flags are set on it.
        disPoseCalendar();
        setTodayText();
        setThisMonthClickDays();
        return mDayItemList;
    }

    /**
     * 初始化前一月，本月，后一月处理日历格子
     */
    public  void disPoseCalendar() {
        getLastMonthCalendar();
        getNextMonthCalendar();
        if (mDayItemList != null) {
            mDayItemList.clear();
        }
        mDayItemList = new ArrayList<>();
        //上一月要显示的天数，其中星期日代表1，星期一代表2
        int lastMonthDisplayNum = mCurrentWeekDay - 1;
        Log.i("lastMonthDisplayNum", " " + lastMonthDisplayNum);
        //上月开始位置，当上月开始位置为0时说明不显示上月
        int lastMonthStartDay = mLastMonthDays - lastMonthDisplayNum;
        Log.i("lastMonthStartDay", " " + lastMonthStartDay);

        // Leading cells are blanks with empty text and click off, one per weekday before the 1st;
        // a month starting on Wednesday (DAY_OF_WEEK 4) gets 3 blanks at indexes 0 to 2.
        if (lastMonthStartDay != 0) {
            //组装上月数据
            for (int i = 0; i < lastMonthDisplayNum; i++) {
                DayItemBean lastMonthDayItem = new DayItemBean();
                lastMonthDayItem.setIsNeedClick("N");

                lastMonthDayItem.setShowText("");

                mDayItemList.add(i, lastMonthDayItem);
                lastMonthDayItem.setPosition(i);
            }
        }

        //组装本月数据
        int currentDay = 0;
        // Days are numbered from 1 starting at index lastMonthDisplayNum; 3 blanks and 31 days put
        // day 1 at index 3 and day 31 at index 33.
        int totalNum = mcurrentDays + lastMonthDisplayNum;  //上月天数+本月天数
        for (int i = lastMonthDisplayNum; i < totalNum; i++) {
            currentDay += 1;
            DayItemBean currentMonthDayItem = new DayItemBean();
            currentMonthDayItem.setYear(mCurrentYear);
            currentMonthDayItem.setMonth(mCurrentMonth);
            currentMonthDayItem.setDay(currentDay);

            currentMonthDayItem.setShowText(String.valueOf(currentDay));

            mDayItemList.add(i, currentMonthDayItem);
            currentMonthDayItem.setPosition(i);
        }

        //组装下月数据
        if (totalNum <= mDefaultDisplayNum) {
            // Trailing blanks fill to 35 cells, so totalNum 34 adds one blank at index 34.
            for (int i = totalNum; i < mDefaultDisplayNum; i++) {
                DayItemBean nextMonthDayItem = new DayItemBean();

                nextMonthDayItem.setShowText("");
                mDayItemList.add(i, nextMonthDayItem);
                nextMonthDayItem.setPosition(i);
            }

        } else {
            // Six weeks are needed here: a month starting on Saturday (6 blanks) with 31 days
            // gives totalNum 37, padded with 5 blanks to 42.
            for (int i = totalNum; i < 42; i++) {
                DayItemBean nextMonthDayItem = new DayItemBean();

                nextMonthDayItem.setShowText("");

                mDayItemList.add(i, nextMonthDayItem);
                nextMonthDayItem.setPosition(i);
            }
        }
    }

    /**
     * 根据{@link #mDayItemList} 数据设置today与当前时间匹配的日期文字
     */
    private void setTodayText() {

        String format = getTodayDateFormat();

        Log.i("format", " " + format);

        // Cells lacking a year, month or day are skipped; dated cells use the same yyyy-MM-dd
        // shape as today's text, so equal strings mean the same date.
        for (DayItemBean item : mDayItemList) {
            if (item.getYear() != 0 && item.getMonth() != 0 && item.getDay() != 0) {
                String itemFormate = getFormatCalendar(item);
                if (format.equals(itemFormate)) {
                    item.setToday(true);
                }

            }
        }
    }

    /**
     * 初始化默认时，从{@link #mDayItemList} 中的today对应的格子的日历开始，
     * 设置30天可点击
     */
    private void setThisMonthClickDays() {

        String format = getTodayDateFormat();

        Log.i("format", " " + format);

        for (int i = 0; i < mDayItemList.size(); i++) {
            DayItemBean item = mDayItemList.get(i);
            String itemFormat = getFormatCalendar(item);
            Log.i("itemFormat", ""+itemFormat);

            if (itemFormat.equals(format)) { //如果i=今天，则判断显示量是否超过30天
                // With 35 cells and today at index 20, 35 - 20 + 1 = 16 is at most 30, so indexes
                // 20 to 34 are tried; only cells of the shown month are opened.
                if (mDayItemList.size() - i + 1 <= 30) { //全部可点击
                    for (int j = i; j < mDayItemList.size(); j++) {
                        if(mDayItemList.get(j).getMonth() == mCurrentMonth) {
                            mDayItemList.get(j).setIsNeedClick("Y");
                            mDayItemList.get(j).setGrayColor(false);
                        }
                    }
                } else { //可点击30
                    // i + 30 stays inside the list, because reaching this branch needs size - i +
                    // 1 above 30.
                    for (int j = i; j < i + 30; j++) {
                        if(mDayItemList.get(j).getMonth() == mCurrentMonth) {
                            mDayItemList.get(j).setIsNeedClick("Y");
                            mDayItemList.get(j).setGrayColor(false);
                        }
                    }
                }
                break;
            }


        }

    }

    /**
     * 当点击下一月之后，从{@link #mDayItemList} 中的1号开始，到今天起30天之后的日期为止，
     * 设置可点击
     */
    public void setNextMonthClickDays() {
        Date date = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String format = mSimpleDateFormat.format(date);

        Log.i("format", " " + format);
        // The L suffix keeps the product in long arithmetic: 30 days is 2,592,000,000 ms, above
        // the int maximum of 2,147,483,647.
        long thirtyDaysMillis = 30L * 24 * 60 * 60 * 1000;
        Date oneMonthLater = new Date(date.getTime() + thirtyDaysMillis);
        String formatOneMonthLater = mSimpleDateFormat.format(oneMonthLater);
        int startIndex = 0;
        int endIndex = -1;
        // endIndex is the last day after today and no later than today+30 (the texts compare as
        // dates); when no day of the month is, it stays -1 and nothing is marked.
        for (int i = 0; i < mDayItemList.size(); i++) {
            DayItemBean item = mDayItemList.get(i);

            String itemFormat = getFormatCalendar(item);
            if (item.getDay() == 1) {
                startIndex = i;
            }
            if (itemFormat.compareTo(format) > 0 && itemFormat.compareTo(formatOneMonthLater) <= 0) {
                endIndex = i;
            }


        }
        // Opens every cell from day 1 through endIndex. If today is the 20th of a 31-day month,
        // today+30 is the 19th of the next month, so showing that month opens days 1 to 19.
        for (int j = startIndex; j <= endIndex; j++) {
            mDayItemList.get(j).setIsNeedClick("Y");
            mDayItemList.get(j).setGrayColor(false);
        }
        Log.i("formatOneMonthLater", " " + formatOneMonthLater);
    }


    /**
     * 获取上个月日历基本信息
     */
    public void getLastMonthCalendar() {
        Calendar mCalendar = Calendar.getInstance();
        // The Calendar starts at the current moment and only its zero-based month changes. Shown
        // month 3 sets it to 1, giving mLastMonth 2; shown month 1 sets -1, which the lenient
        // Calendar carries to December of the year before, giving 12.
        mCalendar.set(Calendar.MONTH, mCurrentMonth - 2);

        //获取上月月份
        mLastMonth = mCalendar.get(Calendar.MONTH) + 1;

        //如果当前月份 - 上月月份，结果为1的话，当前月份为2，上个月为1，如现在为2月，上个月为1月
        //则上个月的年份同当前年份
        //如果当前月份 - 上月月份，结果大于1的话，那么可能是当前月份为1，上个月为12，如现在为1月，上个月为12月
        //为避免计数错误，则当前默认展示年份-1作为上个月的年份
        if (mCurrentMonth - mLastMonth == 1) {
            mLastMonthYear = mCurrentYear;
        } else {
            mLastMonthYear = mCurrentYear - 1;
        }

        //获取上月日期数
        mLastMonthDays = mCalendar.getActualMaximum(Calendar.DATE);
        Log.i("getLastMonthCalendar", "月份" + mLastMonth + "天数" + mLastMonthDays);
    }
    /**
     * 获取下个月日历基本信息
     */
    public void getNextMonthCalendar() {
        Calendar mCalendar = Calendar.getInstance();
        // A one-based month read as zero-based already names the next month; for shown month 12
        // the value 12 carries into January, so mNextMonth is 1 and the year branch adds one.
        mCalendar.set(Calendar.MONTH, mCurrentMonth);

        //获取下月月份
        mNextMonth = mCalendar.get(Calendar.MONTH) + 1;
        //如果下月月份 - 当前月份，结果为1的话，当前月份为2，下个月为3，如现在为2月，下个月为3月
        //则下个月的年份同当前展示年份
        //否则可能是当前月份为12，下个月为1，如现在为12月，下个月为1月
        //为避免计数错误，则当前默认展示年份+1作为下个月的年份
        if (mNextMonth - mCurrentMonth == 1) {
            mNextMonthYear = mCurrentYear;
        } else {
            mNextMonthYear = mCurrentYear + 1;
        }


    }

    /**
     * 获取指定月份日历表格信息
     *
     * @param year  年份
     * @param month 月份
     */
    public ArrayList<DayItemBean> getMonthCalendar(int year, int month) {
        Calendar mCalendar = Calendar.getInstance();

        // Calendar resolves set fields lazily, so once YEAR, MONTH and DATE are all set, the reads
        // below give the 1st of the requested month.
        mCalendar.set(Calendar.YEAR, year);  //设置日历年份
        mCurrentYear = year;
        mCalendar.set(Calendar.MONTH, month - 1);  //设置日历月份
        mCurrentMonth = month;
        mCalendar.set(Calendar.DATE, 1);  //设为该月第1天
        mCurrentWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK);  //星期
        // 获得当月的最大天数
        mcurrentDays = mCalendar.getActualMaximum(Calendar.DATE);  //总的天数
        Log.i("currentCalendar", mCurrentYear + "年" + mCurrentMonth + "月" + "日，星期" + mCurrentWeekDay + "一共有" + mcurrentDays + "天");

        disPoseCalendar();
        setNextMonthClickDays();
        return mDayItemList;
    }

    /**
     * 获取指定形式的日历字符串
     */
    public static String getFormatCalendar(DayItemBean item) {
        String monthFormat;
        String dayFormat;
        // Month and day are zero-padded to match SimpleDateFormat's yyyy-MM-dd text, so month 3,
        // day 7 gives -03-07; the callers' equals and compareTo rely on this shape.
        if (item.getMonth() < 10){
            monthFormat = "0" + item.getMonth();
        }
        else{
            monthFormat = String.valueOf(item.getMonth());
        }
        if (item.getDay() < 10) {
            dayFormat = "0" + item.getDay();
        }else{
            dayFormat = String.valueOf(item.getDay());

        }

        return item.getYear() + "-" + monthFormat + "-" + dayFormat;
    }

    /**
     * Today's date as yyyy-MM-dd in the device's default time zone.
     */
    public static String getTodayDateFormat() {

        Date date = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String format = mSimpleDateFormat.format(date);

        Log.i("format", " " + format);

        return format;
    }
}
