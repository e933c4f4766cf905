/*
 * Builds a date-and-time picker dialog with three wheels: one for the next thirty days as
 * month-day text, one for hours and one for minutes in steps. create inflates the layout, fills
 * the wheels, attaches a listener to each and selects defaults taken from the builder's Calendar,
 * then shows the dialog. When any wheel stops, the three selected texts are joined with the year
 * of the selected day, parsed, written into that same Calendar and reported through onDateChanged.
 * The positive button reports that Calendar again through onDateConfirmed. The defaults, the wheel
 * callbacks and the confirm button all share this one Calendar.
 */
package com.sydaro.parking.ui.parking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.view.GeneralDialog;
import com.jp.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Intro:日期选择器
 */
public class DatePickers {
    //****************************************************************
    //************************包含时间的日期选择器*********************
    //****************************************************************
    @SuppressWarnings("unused")
    public static class DateTimePickerBuilder {
        // 设置minuteStep间隔， 如传入10 为分钟是10分钟间隔的
        public DateTimePickerBuilder setMinuteStep(int minuteStep) {
            // Must be positive because buildMinutes divides 60 by it, so 0 throws
            // ArithmeticException. A step that does not divide 60 evenly, such as 7, gives 60/7 =
            // 8 entries, from 00 to 49.
            this.minuteStep = minuteStep;
            return this;
        }
        private WheelView dateWheel;
        private WheelView hourWheel;
        private WheelView minuteWheel;
        private TextView emptyText;
        private TextView colonText;
        private Context context;
        private OnDateSelectListener listener;
        // 每天的小时数
        private final int hoursPerDay = 24;
        // 每小时的分钟数
        private final int minutesPerHour = 60;
        // 最大年份
        private int maxYear = 2100;
        // 可选时间的天数，现在是待选30天
        private final int dayCount = 30;
        private String positiveText = "确定";
        private String negativeText = "取消";
        private PickerStyle style = PickerStyle.WheelStyle_DATETIME_PICKER;
        // 是否为24小时制
        private boolean use24Hour = true;
        // 分钟之间的间隔，默认15分钟
        private int minuteStep = 15;
        /**
         * When replaced through setCalendar, this is the caller's own object: applyDefaults and
         * every wheel stop change it in place, and the confirm button hands it back out.
         */
        private Calendar calendar = Calendar.getInstance();
        // 日期待选项
        ArrayList<String> dates;
        // 日期待选项对应的日期（含年份）
        List<Date> days;
        // 小时待选项
        ArrayList<String> hours;
        // 分钟待选项
        ArrayList<String> minutes;
        private String title;
        /**
         * No code in this class assigns these, so they stay 0 and null, and applyDefaults takes
         * every default from calendar instead.
         */
        private int year;
        private int month;
        private int day;
        private String hour;
        private String minute;
        public DateTimePickerBuilder(Context context, OnDateSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
        public DateTimePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        public DateTimePickerBuilder setCalendar(Calendar calendar) {
            this.calendar = calendar;
            return this;
        }
        /**
         * 查找选择词在列表中第一次出现的index，找不到返回0
         */
        private int indexOf(String str,ArrayList<String> list){
            // With repeated values, as in the hour and minute lists, this picks the earliest copy,
            // and an absent value cannot be told apart from entry 0.
            for(int i=0;i<list.size();i++){
                if(list.get(i).equals(str)){
                    return i;
                }
            }
            return 0;
        }
        /**
         * 绑定界面显示的wheel
         */
        private void bindViews(View content) {
            // The layout must define these ids; create calls this first because every later step
            // uses the wheels.
            dateWheel = (WheelView) content.findViewById(R.id.wv_date);
            hourWheel = (WheelView) content.findViewById(R.id.wv_hour);
            minuteWheel = (WheelView) content.findViewById(R.id.wv_minute);
            emptyText = (TextView) content.findViewById(R.id.tv_empty);
            colonText = (TextView) content.findViewById(R.id.tv_colon);
        }
        // 不足两位时前面补0
        private String padZero(String string) {
            // Only one character is added, so "5" gives "05", while an empty string gives "0".
            if (string.length() < 2) string = "0" + string;
            return string;
        }
        private enum PickerStyle {
            WheelStyle_DATE_PICKER, WheelStyle_TIME_PICKER, WheelStyle_DATETIME_PICKER
        }
        /**
         * 获取日期list在wheelview中列表显示
         */
        public ArrayList<String> buildDates() {
            dates = new ArrayList<>();
            // This month-day form must match the strings built in applyDefaults and the pattern
            // parsed in endSelect.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            Date date = new Date();
            // dayCount days from today, today included.
            days = DateUtils.getDateList(date, new Date(date.getTime() + (dayCount - 1) * 86400000L));
            for(Date date1:  days) {
                String dateText = dateFormat.format(date1);
                dates.add(dateText);
            }
            return dates;
        }
        /**
         * 小时list
         */
        private ArrayList<String> buildHours() {
            hours = new ArrayList<String>();
            int hoursPerDay = use24Hour ? this.hoursPerDay : 12;
            // The hour block is repeated once per listed day; in 24-hour mode that is 30 × 24 =
            // 720 entries. Entries stay unpadded, so lookups must use "9", not "09".
            for (int i = 0; i < dayCount; i++) {
                for (int j = 0; j < hoursPerDay; j++) {
                    hours.add(String.valueOf(j));
                }
            }
            return hours;
        }
        /**
         * 分钟list
         */
        private ArrayList<String> buildMinutes() {
            minutes = new ArrayList<String>();
            // With the default step of 15, length is 4 and each block is 00, 15, 30, 45, repeated
            // 30 times for 120 entries.
            int length = minutesPerHour / minuteStep;
            for (int k = 0; k < dayCount; k++) {
                for (int i = 0; i < length; i++) {
                    int minute = minuteStep * i;
                    String minuteStr;
                    // Pads to two digits so entries read like clock minutes and match the padded
                    // default that applyDefaults looks up.
                    if (minute < 10) {
                        minuteStr = "0" + String.valueOf(minute);
                    } else {
                        minuteStr = String.valueOf(minute);
                    }
                    minutes.add(minuteStr);
                }
            }
            return minutes;
        }
        /**
         * 添加数据给 wheel
         */
        private void setWheelData() {
            // Each build call also stores its list in a field, which bindSelectListeners and
            // applyDefaults read afterwards.
            dateWheel.setData(buildDates());
            hourWheel.setData(buildHours());
            minuteWheel.setData(buildMinutes());
        }
        /**
         * 设置滚动选择回掉
         */
        private void bindSelectListeners() {
            dateWheel.setOnSelectListener(new DateWheelListener(dateWheel, dates));
            hourWheel.setOnSelectListener(new DateWheelListener(hourWheel, hours));
            minuteWheel.setOnSelectListener(new DateWheelListener(minuteWheel, minutes));
        }
        /**
         * Whichever wheel stops, the handler rereads the selections of all three wheels, so one
         * listener class serves each of them.
         */
        public class DateWheelListener implements WheelView.OnSelectListener {
            private WheelView wheel;
            private ArrayList<String> values;
            public DateWheelListener(WheelView wheel, ArrayList<String> values) {
                this.wheel = wheel;
                this.values = values;
            }
            @Override
            public void endSelect(int index,String text) {
                AppLogger.log("endSelect", "endSelect" + padZero(String.valueOf(index)));
                // The date text carries only month and day, so the year comes from the listed day
                // itself: after New Year the days of January are next year's.
                String yearS = new SimpleDateFormat("yyyy").format(days.get(indexOf(dateWheel.getSelectedText(), dates)));
                // For example, day entry 03月05日 with hour 9 and minute 30 gives the year text
                // followed by 03月05日0930, which matches the pattern parsed next. Hours need
                // padZero because their entries are unpadded.
                String time = yearS + dateWheel.getSelectedText() + padZero(hourWheel.getSelectedText())
                        + padZero(minuteWheel.getSelectedText());
                Date date = DateUtils.parse("yyyyMM月dd日HHmm",time);
                // Writes into the builder's shared calendar, so a later confirm reports this
                // selection.
                DateTimePickerBuilder.this.calendar.setTime(date);
                listener.onDateChanged(calendar);
            }
            @Override
            public void selecting(int index,String text) {
                AppLogger.log("selecting", "selecting");
            }
        }
        /**
         * 设置默认值
         */
        private void applyDefaults() {
            // Zero or negative fields leave the calendar's own values in place.
            if (year > 0) {
                calendar.set(Calendar.YEAR, year);
            }
            if (month > 0) {
                calendar.set(Calendar.MONTH, month);
            }
            if (day > 0) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
            }
            // In the "MM月dd日" form of the entries (Calendar.MONTH is zero-based); a date not in
            // the list falls back to index 0.
            String   monthString  = String.format("%02d月", calendar.get(Calendar.MONTH) + 1);
            String   dayString = String.format("%02d日", calendar.get(Calendar.DAY_OF_MONTH));
            String   time = monthString + dayString ;
            dateWheel.setDefault(indexOf(time,dates));
            // Looked up unpadded to match the hour entries, for example 9 rather than 09.
            String hourDefault = (TextUtils.isEmpty(hour)) ? String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : hour;
            hourWheel.setDefault(indexOf(hourDefault,hours));
            String minuteDefault;
            if (TextUtils.isEmpty(minute)) {
                // Rounds down to the step: 37 with a step of 15 gives 37/15*15 = 30; padded like
                // the wheel's entries ("05").
                minuteDefault = padZero(String.valueOf(calendar.get(Calendar.MINUTE) / (minuteStep) * (minuteStep)));
            } else {
                minuteDefault = minute;
            }
            // Only the wheel moves to the rounded minute; the calendar keeps its own minute, so
            // confirming without scrolling reports 37, not the shown 30.
            minuteWheel.setDefault(indexOf(minuteDefault,minutes));
        }
        /**
         * 创建dialog弹窗
         */
        public MaterialDialog create() {
            // The order below matters: wheels must be bound before data is set, and lists must be
            // built before listeners capture them. All of this must happen before defaults are
            // looked up in the lists.
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheelview, null);
            bindViews(content);
            setWheelData();
            bindSelectListeners();
            applyDefaults();
            // Cancel and neutral only run the default handling and do not touch calendar, so any
            // values a wheel stop has already written stay in it.
            MaterialDialog dialog = GeneralDialog.showCustom(context,title, content, positiveText, negativeText, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (listener != null) {
                        listener.onDateConfirmed(calendar);
                    }
                }
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                }
                @Override
                public void onNeutral(MaterialDialog dialog) {
                    super.onNeutral(dialog);
                }
            });

            return dialog;
        }
        /**
         * onDateChanged fires on every wheel stop with the updated calendar; onDateConfirmed fires
         * on the positive button with that same object.
         */
        public interface OnDateSelectListener {
            void onDateChanged(Calendar calendar);
            void onDateConfirmed(Calendar calendar);
        }
    }
}
