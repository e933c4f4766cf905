/*
 * Edits one parking lot's open time in one of two modes: a daily time range repeated on chosen
 * weekdays, or a one-off span from a start date-time to an end date-time. The host activity
 * supplies the data and takes the save through AlarmDelegate. onViewInit binds the views, installs
 * the listeners and then asks the delegate to load, and the host answers by calling refreshViews,
 * which fills the pickers and boxes from the delegate's current entry or from the lot's dates. The
 * mode is kept only as the text of the repeat checkbox, which isRepeat reads back. Ticked weekdays
 * build a comma-separated code list in weekBuffer, and Save checks that start comes before end
 * before submit chooses which values go to the delegate.
 */
package com.sydaro.parking.ui.alarm;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.time.OpenTimeListEn;
import com.sydaro.parking.ui.parking.WheelDateTimePick;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.common.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 停车场时间设置
 */
public class AlarmFragment extends BaseFragment<AlarmFragment.AlarmDelegate> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox noRepeatBox;   //是否重复
    private CheckBox monday;    //周一
    private CheckBox tuesday;   //周二
    private CheckBox wednesday; //周三
    private CheckBox thursday;  //周四
    private CheckBox friday;    //周五
    private CheckBox saturday;  //周六
    private CheckBox sunday;    //周日
    private LinearLayout repeatLayout;      //重复布局
    private Button setWarnButton;   //设置按钮
    private Button cancelButton;    //取消按钮
    /**
     * Holds the ticked day codes joined by commas in tick order, not sorted; ticking Monday and
     * then Friday gives "1,5". Only toggleWeek changes it.
     */
    private StringBuffer weekBuffer = new StringBuffer(); //用来拼接week参数
    private WheelDateTimePick startPicker; //开始时间
    private WheelDateTimePick endPicker; //结束时间
    /**
     * "HH:mm" values sent for a repeating save; seeded in initListeners, replaced by the loaded
     * entry in refreshViews and by picker selections.
     */
    private String startTime;
    private String endTime;

    private String lotId;
    /**
     * WEEK string of the loaded entry, used only to tick the matching boxes.
     */
    private String week;


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_alarm;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onViewInit() {
        // bindViews must come first because initListeners attaches to the bound views, and
        // loadTimes is last since its reply leads to refreshViews, which needs both.
        bindViews(mView);
        initListeners();

        mDelegate.loadTimes();
    }

    private void bindViews(View parent) {

        noRepeatBox = (CheckBox) parent.findViewById(R.id.cb_norepeat);

        monday = (CheckBox) parent.findViewById(R.id.cb_monday);
        tuesday = (CheckBox) parent.findViewById(R.id.cb_tuesday);
        wednesday = (CheckBox) parent.findViewById(R.id.cb_wednesday);
        thursday = (CheckBox) parent.findViewById(R.id.cb_thursday);
        friday = (CheckBox) parent.findViewById(R.id.cb_friday);
        saturday = (CheckBox) parent.findViewById(R.id.cb_saturday);
        sunday = (CheckBox) parent.findViewById(R.id.cb_sunday);

        setWarnButton = (Button) parent.findViewById(R.id.btn_setWarn);
        cancelButton = (Button) parent.findViewById(R.id.btn_setCancle);

        repeatLayout = (LinearLayout) parent.findViewById(R.id.ll_repeat);

        startPicker = (WheelDateTimePick) parent.findViewById(R.id.wt_start);
        endPicker = (WheelDateTimePick) parent.findViewById(R.id.wv_end);

    }

    private boolean isRepeatState() {
        // An empty or missing day_state counts as repeating; otherwise only "0" does, so "1" gives
        // the one-off mode. The delegate must return a lot here.
        return TextUtils.isEmpty(mDelegate.getParkingLot().getDay_state()) ? true : mDelegate.getParkingLot().getDay_state().equals("0");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 刷新界面
     */
    public void refreshViews() {
        if (isRepeatState()) {

            if (mDelegate.getOpenTime() != null){

                week = mDelegate.getOpenTime().getWEEK();

                startTime = mDelegate.getOpenTime().getOpenStartTime();
                endTime = mDelegate.getOpenTime().getOpenEndTime();

                // Times are read as "HH:mm…", hour at positions 0–2 and minute at 3–5; "08:30"
                // gives "08" and "30". A shorter string throws.
                startPicker.setHourOfDay(startTime.substring(0, 2));
                startPicker.setMinute(startTime.substring(3, 5));
                endPicker.setHourOfDay(endTime.substring(0, 2));
                endPicker.setMinute(endTime.substring(3, 5));
                // Setting the text is what switches the mode; it changes no checked state, so
                // onCheckedChanged does not run.
                noRepeatBox.setText(getResources().getString(R.string.repeat));
                setRepeatEnabled(true);
                styleNoRepeat(true);

                if (!TextUtils.isEmpty(week)){
                    // Each box that becomes ticked fires onCheckedChanged, which adds its code to
                    // weekBuffer, so the loaded days are also what a later submit sends.
                    checkWeekDays(week);
                }
            }else{
                // Calendar numbers days 1 for Sunday to 7 for Saturday, so subtracting 1 gives
                // this code's 0–6; a Wednesday is 4, becomes "3" and ticks Wednesday.
                checkWeekDays(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 +"");
                noRepeatBox.setText(getResources().getString(R.string.repeat));
                setRepeatEnabled(true);
                styleNoRepeat(true);
            }

        } else {

            if (mDelegate.getParkingLot() != null) {
                String openDate = mDelegate.getParkingLot().getOpen_date();
                String endDate = mDelegate.getParkingLot().getEnd_date();
                // An empty date leaves that picker showing whatever it held before.
                if (!TextUtils.isEmpty(openDate)) {
                    startPicker.setDate(openDate);
                }
                if (!TextUtils.isEmpty(endDate)) {
                    endPicker.setDate(endDate);
                }
            }

            noRepeatBox.setText(getResources().getString(R.string.norepeat));
            setRepeatEnabled(false);
            styleNoRepeat(false);

        }
    }

    public void submit() {
        if (isRepeat()) {
            // With no day ticked nothing is sent; a toast asks the user to pick a weekday.
            if (TextUtils.isEmpty(weekBuffer.toString())) {
                ToastUtils.show("请选择具体星期几!");
            } else {
                // Repeating times are sent with a fixed span from the year 2005 to 2099. Only the
                // year is changed, so the month, day and time are taken from now.
                Calendar calendar2005 = Calendar.getInstance();
                calendar2005.set(Calendar.YEAR, 2005);
                String defaultOpenDate = DateUtils.format("yyyy-MM-dd HH:mm:ss", calendar2005.getTime());

                Calendar calendar2099 = Calendar.getInstance();
                calendar2099.set(Calendar.YEAR, 2099);
                String defaltEndDate = DateUtils.format("yyyy-MM-dd HH:mm:ss", calendar2099.getTime());

                mDelegate.submitTime(startTime, endTime, weekBuffer.toString(), defaultOpenDate, defaltEndDate);

            }
        } else {
            // One-off saves send empty times and week; the span is the full date strings of the
            // two pickers.
            mDelegate.submitTime("", "", "", startPicker.getDate(), endPicker.getDate());
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {

        lotId = mDelegate.getLotId();
        noRepeatBox.setOnCheckedChangeListener(this);

        monday.setOnCheckedChangeListener(this);
        tuesday.setOnCheckedChangeListener(this);
        wednesday.setOnCheckedChangeListener(this);
        thursday.setOnCheckedChangeListener(this);
        friday.setOnCheckedChangeListener(this);
        saturday.setOnCheckedChangeListener(this);
        sunday.setOnCheckedChangeListener(this);

        // The pickers and the startTime/endTime fields start at the same 00:00–23:00 range, so a
        // repeating save made without touching the wheels sends what is displayed.
        startPicker.setHourOfDay("0");
        startPicker.setMinute("00");
        endPicker.setHourOfDay("23");
        endPicker.setMinute("00");

        startTime = "00:00";
        endTime = "23:00";
        startPicker.setOnSelectComplete(new WheelDateTimePick.OnSelectCompleteListener() {

            @Override
            public void onComplete(WheelDateTimePick.PickerStyle pickerStyle, String date, String hour, String minute) {
                if (isRepeat()) {
                    startTime = hour + ":" + minute;
                } else {
                    startTime = date + " " + hour + ":" + minute;
                }
                startTime = hour + ":" + minute;
            }
        });
        endPicker.setOnSelectComplete(new WheelDateTimePick.OnSelectCompleteListener() {

            @Override
            public void onComplete(WheelDateTimePick.PickerStyle pickerStyle, String date, String hour, String minute) {
                if (isRepeat()) {
                    endTime = hour + ":" + minute;
                } else {
                    endTime = date + " " + hour + ":" + minute;
                }
                endTime = hour + ":" + minute;
            }
        });
        setWarnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Hiding this row also hides the mode checkbox; the mode is then whatever refreshViews
        // sets.
        if (mDelegate.isShowWeek()) {
            repeatLayout.setVisibility(View.VISIBLE);
        } else {
            repeatLayout.setVisibility(View.GONE);
        }
    }

    //点击checkBox
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The mode box is told apart by its id; every other box routed here is a weekday.
        if (buttonView.getId() == R.id.cb_norepeat) {

            onRepeatToggle(buttonView, buttonView.getText().toString());

        } else if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.white));
            buttonView.setBackgroundResource(R.drawable.btn_blue);
            buttonView.setPadding(2, 2, 2, 2);

            // toggleWeek flips membership rather than setting it, so weekBuffer matches the ticked
            // boxes only while every tick change passes through this listener.
            updateWeekSelection(buttonView);

        } else {
            buttonView.setTextColor(getResources().getColor(R.color.black));
            buttonView.setBackgroundResource(R.drawable.btn_reload);
            buttonView.setPadding(2, 2, 2, 2);

            updateWeekSelection(buttonView);
        }

    }

    private void updateWeekSelection(CompoundButton buttonView) {
        // Sunday is "0", the same code checkWeekDays and the Calendar conversion in refreshViews
        // use.
        switch (buttonView.getId()) {
            case R.id.cb_monday:
                toggleWeek("1");
                break;
            case R.id.cb_tuesday:
                toggleWeek("2");
                break;
            case R.id.cb_wednesday:
                toggleWeek("3");
                break;
            case R.id.cb_thursday:
                toggleWeek("4");
                break;
            case R.id.cb_friday:
                toggleWeek("5");
                break;
            case R.id.cb_saturday:
                toggleWeek("6");
                break;
            case R.id.cb_sunday:
                toggleWeek("0");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_setWarn:
                // The picker dates lose their separators and are compared as numbers, e.g.
                // "2020-01-02 08:30:00" becomes 20200102083000. When repeating, only the time
                // ("08:30:00") counts, since the hidden date wheels may differ.
                int from = isRepeat() ? 11 : 0;
                long startValue = Long.parseLong(startPicker.getDate().substring(from).replace(":", "").replace("-", "").replace(" ", ""));
                long endValue = Long.parseLong(endPicker.getDate().substring(from).replace(":", "").replace("-", "").replace(" ", ""));
                // Equal values are refused as well, so a zero-length range cannot be saved.
                if (startValue >= endValue){
                    ToastUtils.show("结束时间不能早于或等于开始时间!");
                }else {
                    submit();
                }
                break;

            case R.id.btn_setCancle:
                // Cancel closes the host activity and sends nothing.
                getActivity().finish();
                break;
        }

    }

    /**
     * The new mode is chosen from the label at the moment of the click, not from the checked
     * state: a norepeat label switches to repeating, any other label switches to one-off. When
     * switching to one-off and the lot has no stored open date, the start picker is moved to now.
     */
    private void onRepeatToggle(CompoundButton repeatBtn, String noRepeat) {
        if (noRepeat.equals(getResources().getString(R.string.norepeat))) {
            repeatBtn.setText(getResources().getString(R.string.repeat));
            setRepeatEnabled(true);
            styleNoRepeat(true);
        } else {
            repeatBtn.setText(getResources().getString(R.string.norepeat));
            setRepeatEnabled(false);
            styleNoRepeat(false);

            if (mDelegate.getParkingLot().getOpen_date() == null){
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startPicker.setDate(dateFormat.format(new Date()));
            }

        }
    }

    private void setRepeatEnabled(boolean enabled) {

        monday.setEnabled(enabled);
        tuesday.setEnabled(enabled);
        wednesday.setEnabled(enabled);
        thursday.setEnabled(enabled);
        friday.setEnabled(enabled);
        saturday.setEnabled(enabled);
        sunday.setEnabled(enabled);

        styleButton(monday, enabled);
        styleButton(tuesday, enabled);
        styleButton(wednesday, enabled);
        styleButton(thursday, enabled);
        styleButton(friday, enabled);
        styleButton(saturday, enabled);
        styleButton(sunday, enabled);

        // Repeating shows only time wheels and one-off shows date and time wheels, which is why
        // onClick compares full dates only in one-off mode.
        if (enabled){
            startPicker.setStyle(WheelDateTimePick.PickerStyle.WheelStyle_TIME_PICKER);
            endPicker.setStyle(WheelDateTimePick.PickerStyle.WheelStyle_TIME_PICKER);
        }else{
            startPicker.setStyle(WheelDateTimePick.PickerStyle.WheelStyle_DATETIME_PICKER);
            endPicker.setStyle(WheelDateTimePick.PickerStyle.WheelStyle_DATETIME_PICKER);
        }
    }

    private void styleButton(CompoundButton button, boolean state) {
        // Disabling only restyles the days; their ticks and weekBuffer stay as they were and come
        // back when repeating is turned on again.
        if (state) {
            // An enabled day keeps the selected style while it is ticked.
            button.setTextColor(getResources().getColor(button.isChecked() ? R.color.white : R.color.black));
            button.setBackgroundResource(button.isChecked() ? R.drawable.btn_blue : R.drawable.btn_reload);
            button.setPadding(2, 2, 2, 2);
        } else {
            button.setTextColor(getResources().getColor(R.color.white));
            // A disabled day gets the btn_bukebianji background with white text, whether or not it
            // is ticked.
            button.setBackgroundResource(R.drawable.btn_bukebianji);
            button.setPadding(2, 2, 2, 2);
        }
    }

    private void styleNoRepeat(boolean state) {
        // true gives the mode box the selected style, false the plain one.
        if (state) {

            noRepeatBox.setTextColor(getResources().getColor(R.color.white));
            noRepeatBox.setBackgroundResource(R.drawable.btn_blue);
            noRepeatBox.setPadding(2, 2, 2, 2);

        } else {

            noRepeatBox.setTextColor(getResources().getColor(R.color.black));
            noRepeatBox.setBackgroundResource(R.drawable.btn_reload);
            noRepeatBox.setPadding(2, 2, 2, 2);
        }
    }

    public boolean isRepeat() {
        // The only test of the mode anywhere in this class; it compares the box label with the
        // repeat string.
        return noRepeatBox.getText().toString().equals(getResources().getString(R.string.repeat));
    }

    // 0代表周天
    private void checkWeekDays(String week) {

        // Codes are single digits, so contains tests each day on its own; "1,3,0" ticks Monday,
        // Wednesday and Sunday. Days not in the string are left as they are, never unticked.
        if (week.contains("1")) { //周一
            monday.setChecked(true);
        }
        if (week.contains("2")) {
            tuesday.setChecked(true);
        }
        if (week.contains("3")) {
            wednesday.setChecked(true);
        }
        if (week.contains("4")) {
            thursday.setChecked(true);
        }
        if (week.contains("5")) {
            friday.setChecked(true);
        }
        if (week.contains("6")) {
            saturday.setChecked(true);
        }
        if (week.contains("0")) {   //周天
            sunday.setChecked(true);
        }


    }

    private void removeWeek(String week) {
        // Single-digit codes are unique in the buffer, so the first match is the one to remove.
        // Removing "3" from "1,3,5" finds index 2 and deletes 2–4 with the following comma, giving
        // "1,5"; removing "5" finds index 4, the last place, and deletes 3–5, giving "1,3".
        int indexNum = weekBuffer.indexOf(week);
        if (indexNum >= 0) {
            if (weekBuffer.length() == 1) {
                weekBuffer.delete(indexNum, indexNum + 1);
            } else if (indexNum + 1 == weekBuffer.length()) {
                // 最后一项：连同前面的逗号一起删除
                weekBuffer.delete(indexNum - 1, indexNum + 1);
            } else {
                weekBuffer.delete(indexNum, indexNum + 2);
            }
        }
    }

    private void toggleWeek(String week) {
        if (weekBuffer.indexOf(week) != -1) {
            removeWeek(week);
        } else {
            // The first code goes in without a leading comma, keeping the list in "1,5" form.
            if (TextUtils.isEmpty(weekBuffer)) {
                weekBuffer.append(week);
            } else {
                weekBuffer.append(",").append(week);
            }
        }
    }

    /**
     * Implemented by the host activity. getParkingLot and getOpenTime feed refreshViews, and
     * submitTime gets either "HH:mm" times with a week list and a fixed 2005–2099 span, or empty
     * times with the picker dates.
     */
    public interface AlarmDelegate {

        String getLotId();

        void submitTime(String start,String end,String week,String openDate,String endDate);

        boolean isShowWeek();

        ParkingLotListEn getParkingLot();

        OpenTimeListEn getOpenTime();

        void loadTimes();

    }

}
