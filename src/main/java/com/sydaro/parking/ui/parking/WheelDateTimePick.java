/*
 * Combines three WheelView columns, for date, hour and minute, into one picker that is built in
 * onFinishInflate. The date column lists "MM月dd日" strings from today through December of year. The
 * hour and minute columns repeat their values cycleTimes times and start in the middle copy, so
 * they can scroll a long way in either direction. When any wheel stops, WheelSelectListener
 * rebuilds the title and reports the style, the date as yyyy-MM-dd, a two-digit hour and the
 * minute text. Setting year, month or day only stores the value; hour and minute setters re-run
 * applyDefaults.
 */
package com.sydaro.parking.ui.parking;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.utils.DateUtils;
import com.jp.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WheelDateTimePick extends LinearLayout {

    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView emptyText;
    private TextView colonText;
    private TextView titleText;
    /**
     * Captured once when the view is constructed. applyDefaults falls back to its hour and minute,
     * not to the time at the moment of the call.
     */
    private final Calendar calendar = Calendar.getInstance();

    private String month;
    private String day;
    private String hourOfDay;
    private String minute;
    /**
     * Defaults to the current year.
     */
    private String year = String.valueOf(calendar.get(Calendar.YEAR));

    /**
     * Built by getDates, getHours and getMinutes, and searched by indexOf to turn a value into a
     * wheel row.
     */
    ArrayList<String> dates;
    ArrayList<String> hours;
    ArrayList<String> minutes;
    private boolean is24HourMode = true;

    /**
     * With the default value 15, each hour has 60 / 15 = 4 slots: "00", "15", "30" and "45".
     */
    private int minuteInterval = 15;
    private final int hoursPerDay = 24;
    private final int minutesPerHour = 60;
    private int maxYear = 2100;
    /**
     * Gives 24 * 30 = 720 hour rows in 24-hour mode and 4 * 30 = 120 minute rows at a 15-minute
     * interval.
     */
    private final int cycleTimes = 30;
    private OnSelectCompleteListener onSelectComplete;
    private PickerStyle style = PickerStyle.WheelStyle_DATETIME_PICKER;

    public WheelDateTimePick(Context context) {
        super(context);
    }

    public WheelDateTimePick(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public WheelDateTimePick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the first matching row, which lies in the first cycle. A value that is not found
     * gives 0, so the wheel falls back to its first row.
     */
    private int indexOf(String val, ArrayList<String> list){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).equals(val))
                return i;
        }
        return 0;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * array that starts with Sunday.
     */
    public static String weekdayOf(Date date){
        String[] WEEK_OF_DAY = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};
        String dayOfWeek = "";
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int i = cd.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = WEEK_OF_DAY[(i - 1 >= 0 ? i - 1 : 0)];
        return dayOfWeek;
    }

    private void findViews(){
        dateWheel = (WheelView)findViewById(R.id.wv_date);
        hourWheel = (WheelView)findViewById(R.id.wv_hour);
        minuteWheel = (WheelView)findViewById(R.id.wv_minute);

        emptyText = (TextView)findViewById(R.id.tv_empty);
        colonText = (TextView)findViewById(R.id.tv_colon);
        titleText = (TextView)findViewById(R.id.tv_title);
    }

    private void fillWheels(){
        // The date wheel holds days from today to December of year; getDates also sets dates,
        // which applyDefaults and setDate search.
        dateWheel.setData(getDates());
        hourWheel.setData(getHours());
        minuteWheel.setData(getMinutes());
    }

    /**
     * Each wheel gets its own listener instance. Each listener reads all three wheels, so stopping
     * any one of them refreshes the whole result.
     */
    private void bindListeners(){
        dateWheel.setOnSelectListener(new WheelSelectListener());
        hourWheel.setOnSelectListener(new WheelSelectListener());
        minuteWheel.setOnSelectListener(new WheelSelectListener());
    }

    private void applyDefaults(){
        // Date preset only runs when year, month and day are all set; otherwise the date wheel
        // keeps its row.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            String item = DateUtils.formatDateString("MM月dd日", year + "-" + month + "-" + day);
            dateWheel.setDefault(indexOf(item, dates));
        }

        // the hour and minute wheels repeat cycleTimes times; start in the middle cycle
        String hourOfDay = TextUtils.isEmpty(this.hourOfDay) ? String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : this.hourOfDay;
        // For example, in 24-hour mode with hour "9", indexOf gives 9, and adding 24 * 30 / 2 =
        // 360 gives row 369, the "9" in cycle 15 of 30. In 12-hour mode the offset is 12 * 30 / 2
        // = 180.
        hourWheel.setDefault(indexOf(hourOfDay, hours) + (is24HourMode ? hoursPerDay : 12) * cycleTimes / 2);

        // The fallback minute is rounded down to the interval. For example, 37 / 15 * 15 = 30,
        // found at index 2, and adding 4 * 30 / 2 = 60 selects row 62.
        String minute = TextUtils.isEmpty(this.minute) ? String.valueOf(calendar.get(Calendar.MINUTE) / minuteInterval
                * minuteInterval)
                : this.minute;
        minuteWheel.setDefault(indexOf(minute, minutes) + (minutesPerHour / minuteInterval) * cycleTimes / 2);

        // The title uses the weekday of the current date.
        setTitle(weekdayOf(new Date()));
    }

    /**
     * Hours are unpadded, "0" to "23", or "0" to "11" in 12-hour mode. endSelect adds the leading
     * zero when it reports the hour.
     */
    private ArrayList<String> getHours(){
        hours = new ArrayList<>();
        int hourCount = is24HourMode ? hoursPerDay : 12;
        for (int j = 0; j < cycleTimes; j++) {
            for (int i = 0; i < hourCount; i++) {
                hours.add(String.valueOf(i));
            }
        }
        return hours;
    }

    private ArrayList<String> getMinutes(){
        minutes = new ArrayList<>();
        int slotCount = (minutesPerHour / minuteInterval);
        for (int j = 0; j < cycleTimes; j++) {
            for (int i = 0; i < slotCount; i++) {
                int minute = minuteInterval * i;
                // Minutes below 10 are zero-padded, so the list holds "00" rather than "0".
                // Unpadded values passed to indexOf therefore miss these rows.
                String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
                minutes.add(minuteStr);
            }
        }
        return minutes;
    }

    /**
     * The date style shows the date and weekday, the time style shows hour:minute, and the
     * date-time style shows both. The week text is passed in because the callers compute it from
     * different dates.
     */
    private void setTitle(String week){
        switch (style) {
            case WheelStyle_DATE_PICKER:
                titleText.setText(dateWheel.getSelectedText() + week + " ");
                break;
            case WheelStyle_TIME_PICKER:
                titleText.setText(hourWheel.getSelectedText() + ":" + minuteWheel.getSelectedText());
                break;
            case WheelStyle_DATETIME_PICKER:
                titleText.setText(dateWheel.getSelectedText() + week + " " + hourWheel.getSelectedText() + ":" + minuteWheel.getSelectedText());
                break;
            default:
                break;
        }
    }

    public void updateVisibility(){
        switch (style) {
            case WheelStyle_DATE_PICKER:
                dateWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                colonText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
            case WheelStyle_TIME_PICKER:
                dateWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.VISIBLE);
                minuteWheel.setVisibility(View.VISIBLE);
                colonText.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                break;
            case WheelStyle_DATETIME_PICKER:
                dateWheel.setVisibility(View.VISIBLE);
                hourWheel.setVisibility(View.VISIBLE);
                minuteWheel.setVisibility(View.VISIBLE);
                colonText.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Joins year with the selected row texts into "yyyy-MM月dd日 HH:mm:00" and reparses it to output
     * yyyy-MM-dd HH:mm:ss. The seconds are always 00.
     */
    public String getDate(){
        return DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                DateUtils.parseDate("yyyy-MM月dd日 HH:mm:ss",
                        year + "-" + dateWheel.getSelectedText() + " " + hourWheel.getSelectedText()
                                + ":" + minuteWheel.getSelectedText() + ":00"));
    }

    public String getDay() {
        return day;
    }

    public String getHourOfDay() {
        return hourOfDay;
    }

    public int getHourTime() {
        return hoursPerDay;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public String getMinute() {
        return minute;
    }

    public int getMinuteInterval() {
        return minuteInterval;
    }

    public int getMinuteTime() {
        return minutesPerHour;
    }

    public String getMonth() {
        return month;
    }

    public OnSelectCompleteListener getOnSelectComplete() {
        return onSelectComplete;
    }

    public PickerStyle getStyle() {
        return style;
    }

    public TextView getTvColon() {
        return colonText;
    }

    public TextView getTvEmpty() {
        return emptyText;
    }

    public TextView getTvTitle() {
        return titleText;
    }

    public WheelView getWvDate() {
        return dateWheel;
    }

    public WheelView getWvHour() {
        return hourWheel;
    }

    public WheelView getWvMinute() {
        return minuteWheel;
    }

    public String getYear() {
        return year;
    }

    /**
     * Replaces the dates field, which indexOf searches, each time it is called. The wheel data
     * itself changes only when fillWheels passes the result to setData. A year that is not numeric
     * throws NumberFormatException.
     */
    public ArrayList<String> getDates() {
        dates = new ArrayList<>();
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        for (Date date : DateUtils.getDatesBetween(today, DateUtils.toDate(Integer.parseInt(year), 12))) {
            dates.add(sdf.format(date));
        }
        return dates;
    }

    public Calendar getmCalendar() {
        return calendar;
    }

    public int getmCycleTimes() {
        return cycleTimes;
    }

    /**
     * Runs only when the view is inflated from XML. The order matters: the views must exist before
     * the lists fill them, and the lists must exist before applyDefaults looks up rows in them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.wheelview_datetime_picker, this);
        findViews();
        fillWheels();
        bindListeners();
        applyDefaults();
    }

    /**
     * date must be in a form both DateUtils calls accept. Hour and minute are matched without
     * padding and select rows in the middle cycle, as applyDefaults does; an unpadded minute below
     * 10 falls to that cycle's first row.
     */
    public void setDate(String date){
        String item = DateUtils.formatDateString("MM月dd日", date);
        Date d = DateUtils.parseDateTime(date);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // HOUR_OF_DAY gives an unpadded 0 to 23, which matches the hour list directly.
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(c.get(Calendar.MINUTE));

        dateWheel.setDefault(indexOf(item, dates));
        hourWheel.setDefault(indexOf(hour, hours) + (is24HourMode ? hoursPerDay : 12) * cycleTimes / 2);
        minuteWheel.setDefault(indexOf(minute, minutes) + (minutesPerHour / minuteInterval) * cycleTimes / 2);
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHourOfDay(String hourOfDay) {
        // Normalizes values such as "09" to "9" to match the unpadded hour list, and throws
        // NumberFormatException for non-numeric input. applyDefaults then reapplies the date
        // preset as well, so year, month and day should be set before this call.
        this.hourOfDay = String.valueOf(Integer.parseInt(hourOfDay));
        applyDefaults();
    }

    public void setIs24HourMode(boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public void setMinute(String minute) {
        // Stored as given, without normalization, so it must use the list's padding, such as "05"
        // or "15", to select the intended row.
        this.minute = minute;
        applyDefaults();
    }

    public void setMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOnSelectComplete(OnSelectCompleteListener onSelectComplete) {
        this.onSelectComplete = onSelectComplete;
    }

    /**
     * Needs the wheels from onFinishInflate. The title's weekday comes from the selected date row
     * combined with year.
     */
    public void setStyle(PickerStyle style) {
        this.style = style;
        updateVisibility();
        Date value = DateUtils.parseDate("yyyy-MM月dd日", year + "-" + dateWheel.getSelectedText());
        setTitle(weekdayOf(value));
    }

    public void setTvColon(TextView tvColon) {
        this.colonText = tvColon;
    }

    public void setTvEmpty(TextView tvEmpty) {
        this.emptyText = tvEmpty;
    }

    public void setTvTitle(TextView tvTitle) {
        this.titleText = tvTitle;
    }

    public void setWvDate(WheelView wvDate) {
        this.dateWheel = wvDate;
    }

    public void setWvHour(WheelView wvHour) {
        this.hourWheel = wvHour;
    }

    public void setWvMinute(WheelView wvMinute) {
        this.minuteWheel = wvMinute;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Shared by all three wheels. Only endSelect does work; selecting just logs.
     */
    public class WheelSelectListener implements WheelView.OnSelectListener {

        @Override
        public void endSelect(int position, String value) {
            try {
                AppLogger.log("endSelect", "endSelect" + value);
                // Any exception, such as a date row that fails to parse, is printed and swallowed.
                // The title and the listener callback are then left untouched for this stop.
                Date date = DateUtils.parseDate("yyyy-MM月dd日", year + "-" + dateWheel.getSelectedText());
                String dateStr = DateUtils.formatDate("yyyy-MM-dd", date);
                String dayOfWeek = weekdayOf(date);
                setTitle(dayOfWeek);
                if (onSelectComplete != null) {
                    // Pads an hour such as "9" to "09". Minute text is passed unchanged because
                    // getMinutes already pads it.
                    String hour = hourWheel.getSelectedText().length() < 2 ? ("0" + hourWheel.getSelectedText()) : hourWheel
                            .getSelectedText();
                    onSelectComplete.onComplete(style, dateStr, hour, minuteWheel.getSelectedText());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void selecting(int position, String value) {
            AppLogger.log("selecting", "selecting");
        }
    }

    public interface OnSelectCompleteListener {
        void onComplete(PickerStyle style, String date, String hours, String minute);
    }

    /**
     * Selects which wheels updateVisibility shows and which format setTitle uses.
     */
    public enum PickerStyle {
        WheelStyle_DATE_PICKER, WheelStyle_TIME_PICKER, WheelStyle_DATETIME_PICKER;
    }
}
