/*
 * Renders the booked lot's details held by the host, works out the fee text, and collects a plate
 * number and an optional reminder time. Every lot field is read through the host's getParkingLot,
 * so the host must have the lot before onViewInit runs. The reminder is chosen in two steps: the
 * date callback checks the day, stores it in the shared calendar and opens the time picker, and
 * the time callback reads that calendar, checks the full time and schedules the reminder. The
 * booking button validates the plate, saves its two parts in preferences for the next visit, and
 * hands the joined plate to the host.
 */
package com.sydaro.parking.ui.parking;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.DistanceCalculator;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.UpperCaseTransformation;
import com.sydaro.parking.utils.common.ReminderScheduler;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * The generic parameter is the host contract, which makes mDelegate a ParkingDetailCallback; the
 * host activity implements it.
 */
public class ParkingDetailFragment extends BaseFragment<ParkingDetailFragment.ParkingDetailCallback> implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private Button bookingButton;
    private EditText plateInput;
    private TextView chooseNumberText;
    private ImageView carBarnImage;
    private TextView cbName;
    private TextView lotNumber;
    private TextView distanceText;
    private TextView startEndTime;
    private TextView carType;
    private TextView arrowIcon;
    private TextView carNumber;
    private TextView stateText;
    private TextView durationText;
    private TextView remindTimeText;
    private LinearLayout remindLayout;
    private LinearLayout plateLayout;
    private DatePickerDialog datePicker;
    /**
     * Shared between the two picker callbacks: onDateSet writes the chosen day, and onTimeSet
     * reads it back to build the full reminder time.
     */
    private Calendar calendar;
    private TimePickerDialog timePicker;
    private TextView feeText;
    private TextView totalFeeText;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_parking_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onViewInit() {
        // The calendar starts at the current moment, so the first date and time pickers open on
        // now.
        calendar = Calendar.getInstance();
        findViews();
        setupViews();
    }

    private void setupViews() {
        plateInput.setTransformationMethod(new UpperCaseTransformation());//转换为大写
        // Restores the previous plate before the lot fields are filled; it only applies when both
        // saved parts are non-empty.
        restoreLastInput();
        cbName.setText(mDelegate.getParkingLot().getCb_name() + "  ");
        lotNumber.setText(mDelegate.getParkingLot().getLot_number());
        StringBuffer buffer = new StringBuffer()
                .append(mDelegate.getParkingLot().getOrder_start_date())
                .append(" -- ")
                .append(mDelegate.getParkingLot().getOrder_end_date());
        startEndTime.setText(buffer);
        carType.setText(carTypeName(mDelegate.getParkingLot().getCar_model()));
        distanceText.setText(getDistanceText());
        // Total = fee per half hour × hours rounded up to half hours × 2; e.g. fee 2.5 over 1h10m
        // → 1.5 h → 2.5 × 1.5 × 2 = 7.50, shown with two decimals.
        totalFeeText.setText("￥" + String.format("%.2f", Float.parseFloat(mDelegate.getParkingLot().getLot_fees()) * roundToHalfHours(mDelegate.getParkingLot().getOrder_start_date(),
                mDelegate.getParkingLot().getOrder_end_date()) * 2));
        // The hour count here is exact to two decimals and not rounded up, so 1h10m reads as 1.17
        // hours while the total is charged on 1.5.
        feeText.setText("一共预约" + roundToHundredths(mDelegate.getParkingLot().getOrder_start_date(),
                mDelegate.getParkingLot().getOrder_end_date()) + "个小时，每半小时" + mDelegate.getParkingLot().getLot_fees() + "元");
        bookingButton.setOnClickListener(this);
        plateLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        chooseNumberText.setOnClickListener(this);
        carBarnImage.setOnClickListener(this);
        remindTimeText.setOnClickListener(this);
        arrowIcon.setVisibility(View.GONE);
        carNumber.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        durationText.setVisibility(View.VISIBLE);
        distanceText.setVisibility(View.VISIBLE);
        // With at least one image, the first one is loaded into the header. Otherwise a
        // placeholder fills the view and the view is disabled, so the gallery click is not
        // expected to fire without images.
        if (mDelegate.getParkingLot().getParkinglotimglist() !=null && //图片maybe no enough
                mDelegate.getParkingLot().getParkinglotimglist().size()>0){
        String imageURL = mDelegate.getParkingLot().getParkinglotimglist().get(0).getLotPicUrl();
        Glide.with(mView.getContext())
                .load(imageURL)
                .centerCrop()
                .crossFade()
                .into(carBarnImage);
        }else {
            carBarnImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            carBarnImage.setLayoutParams(linearParams);
            carBarnImage.setImageResource(R.drawable.no_image);
            carBarnImage.setEnabled(false);
        }

    }

    private String carTypeName(String type) {
        String s = "";
        // Maps the three known model codes to display names; any other code yields an empty
        // string, and a null code would make the switch throw.
        switch (type) {
            case "101":
                s = "轿车";
                break;
            case "102":
                s = "货车";
                break;
            case "104":
                s = "客车";
                break;
        }
        return s;
    }

    private String getDistanceText() {
        // The user's last position is kept in preferences as text, so both keys must hold numbers
        // or the parsing throws.
        Double currentLongitude = Double.parseDouble(PrefsHelper.getInstance(mActivity).getString("currentLon"));
        Double currentLatitude = Double.parseDouble(PrefsHelper.getInstance(mActivity).getString("currentLat"));
        String distance = DistanceCalculator.getInstance()
                .calculateDistance(currentLongitude, currentLatitude,
                        Double.parseDouble(mDelegate.getParkingLot().getCb_lb()),
                        Double.parseDouble(mDelegate.getParkingLot().getCb_db()));
        return distance;
    }

    private void findViews() {
        chooseNumberText = (TextView) mView.findViewById(R.id.tv_ChooseNumber);
        plateInput = (EditText) mView.findViewById(R.id.et_lotnumber);
        bookingButton = (Button) mView.findViewById(R.id.btn_booking);
        plateLayout = (LinearLayout) mView.findViewById(R.id.ll_licensePlatNum);
        remindLayout = (LinearLayout) mView.findViewById(R.id.ll_remindTime);
        remindTimeText = (TextView) mView.findViewById(R.id.tv_setTimes);
        feeText = (TextView) mView.findViewById(R.id.tv_fee);
        totalFeeText = (TextView) mView.findViewById(R.id.tv_totalFee);
        View view = mView.findViewById(R.id.inc_detail);
        cbName = (TextView) view.findViewById(R.id.tv_cb_name);
        lotNumber = (TextView) view.findViewById(R.id.tv_lot_number);
        startEndTime = (TextView) view.findViewById(R.id.tv_start_end_time);
        carNumber = (TextView) view.findViewById(R.id.tv_CarNumber);
        carType = (TextView) view.findViewById(R.id.tv_cartype);
        stateText = (TextView) view.findViewById(R.id.tv_state);
        arrowIcon = (TextView) view.findViewById(R.id.tv_arrow);
        distanceText = (TextView) view.findViewById(R.id.tv_distance);
        durationText = (TextView) view.findViewById(R.id.tv_while);
        carBarnImage = (ImageView) view.findViewById(R.id.iv_carBarnImage);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so it is shifted by one and both parts are padded to
        // match the yyyy-MM-dd form it is compared against.
        String formatDate = year + "-" + twoDigits(month + 1) + "-" + twoDigits(day);
        if (DateUtils.compareDates(formatDate, DateUtils.currentTime("yyyy-MM-dd")) < 0) {
            ToastUtils.show("提醒时间必须晚于当前时间!");
        } else if (DateUtils.compareDates(formatDate, mDelegate.getParkingLot().getOrder_start_date().substring(0, 10)) > 0) {
            ToastUtils.show("提醒时间不能晚于预约开始日期!");
        } else {
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
            timePicker.setVibrate(false);
            timePicker.setCloseOnSingleTapMinute(false);
            timePicker.show(mActivity.getSupportFragmentManager(), "timepicker");
            // The chosen day is stored only after it passes both checks, so a rejected day leaves
            // the calendar as it was.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

        }

    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        String date = calendar.get(Calendar.YEAR) + "-" + twoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        String s = date + " " + twoDigits(hour) + ":" + twoDigits(minute);
        // The reminder must fall between now and the booking start. A time after the start also
        // clears the shown reminder, while a time before now leaves the previous text.
        if (DateUtils.compareDates(s, mDelegate.getParkingLot().getOrder_start_date()) > 0) {
            ToastUtils.show("提醒时间必须早于预约时间!");
            remindTimeText.setText("");
        } else if (DateUtils.compareDates(s, DateUtils.currentTime("yyyy-MM-dd HH:mm")) < 0) {
            ToastUtils.show("提醒时间必须晚于当前时间!");
        } else {
            remindTimeText.setText(date + " " + twoDigits(hour) + ":" + twoDigits(minute));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            Log.w("Parking", s);
            // Schedules the reminder with the lot id, parsed as an integer, as the last argument,
            // so the lot id must be numeric text.
            ReminderScheduler.getInstance().schedule(mActivity, s, null, Integer.parseInt(mDelegate.getParkingLot().getLot_id()));
        }
    }

    /**
     * Pads to two digits, for example 7 becomes "07", so the built strings keep the yyyy-MM-dd
     * HH:mm layout.
     */
    String twoDigits(int n) {
        return String.format("%02d", n);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_booking:
                // Without a login, the login screen is started with request code 10003 and no
                // booking is sent.
                if (!UserBean.isLogin()) {
                    ToastUtils.show("请先登录!");
                    LoginActivity.start(mActivity, 10003);
                } else {
                    // The plate is split in two parts: the prefix text chosen through the picker
                    // and the typed remainder, which is upper-cased to match the display
                    // transformation.
                    String before = chooseNumberText.getText().toString();
                    String after = plateInput.getText().toString().toUpperCase();
                    plateInput.clearFocus();
                    if (validatePlate(after)) {
                        // Both parts are saved only after validation passes, so restoreLastInput
                        // never brings back a plate that was rejected.
                        PrefsHelper.getInstance(mActivity).putString("BEFORENumber", before);
                        PrefsHelper.getInstance(mActivity).putString("AfterNumber", after);
                        String licensePlatNum = before + after;
                        mDelegate.bookParking(licensePlatNum);
                    }
                }
                break;
            case R.id.ll_licensePlatNum:
                plateInput.requestFocus();
                break;
            case R.id.tv_ChooseNumber:
                PlatePicker platePicker = new PlatePicker(mView);
                platePicker.show(chooseNumberText, "闽", "D");
                break;
            case R.id.ll_remindTime:
            case R.id.tv_setTimes:
                // Once the booking start has passed, no picker opens.
                if (DateUtils.compareDates(DateUtils.currentTime(), mDelegate.getParkingLot().getOrder_start_date()) > 0) {
                    ToastUtils.show("预约已开始，无须设置提醒！");
                } else {
                    datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
                    datePicker.setVibrate(false);
                    datePicker.setYearRange(calendar.get(Calendar.YEAR),
                            2028);
                    datePicker.setCloseOnSingleTapDay(false);
                    datePicker.show(mActivity.getSupportFragmentManager(), "datepicker");
                }
                break;
            case R.id.iv_carBarnImage:
                // Collects every image URL for the gallery; this dereferences the image list,
                // which setupViews only leaves enabled when the list is non-empty.
                int size = mDelegate.getParkingLot().getParkinglotimglist().size();
                String[] urlString = new String[size];
                for (int i = 0; i < size; i++) {
                    urlString[i] = mDelegate.getParkingLot().getParkinglotimglist().get(i).getLotPicUrl();
                }
                GalleryActivity.start(mActivity, "parking_detail", urlString);
                break;
        }
    }

    public boolean validatePlate(String plateNum) {
        // Empty input only shows a message. Input in the wrong format also clears the field.
        if (TextUtils.isEmpty(plateNum)) {
            ToastUtils.show("车牌号不能为空!");
            return false;
        }
        PlateNumberValidator validator = new PlateNumberValidator();
        if (!validator.isValid(plateNum)) {
            ToastUtils.show("车牌号格式错误，请重新输入!");
            plateInput.setText("");
            return false;
        }
        return true;
    }

    public void restoreLastInput() {
        String before = PrefsHelper.getInstance(mActivity).getString("BEFORENumber");
        String after = PrefsHelper.getInstance(mActivity).getString("AfterNumber");
        if (!TextUtils.isEmpty(before) && !TextUtils.isEmpty(after)) {
            chooseNumberText.setText(before);
            plateInput.setText(after);
        }
    }

    /**
     * Rounds the booked span up to the next half hour. For example, 70 minutes gives 1.167 hours,
     * whole part 1 and fraction 0.167, so the result is 1.5; 100 minutes gives a fraction of
     * 0.667, so the result is 2.0. A fraction of exactly 0 or exactly 0.5 is kept as it is.
     */
    public float roundToHalfHours(String startTime, String endTime) {
        Date start = DateUtils.parseDate("yyyy-MM-dd HH:mm", startTime);
        Date end = DateUtils.parseDate("yyyy-MM-dd HH:mm", endTime);
        // The millisecond difference is held as a float, so very long spans lose precision before
        // the hour division.
        float diff = end.getTime() - start.getTime();
        float hours = diff / (1000 * 60 * 60);
        long wholeHours = (long) (diff / (1000 * 60 * 60));
        float fraction = hours - wholeHours;
        if (fraction > 0.00 && fraction < 0.50) {
            hours = (float) (wholeHours + 0.5);
        } else if (fraction > 0.5) {
            hours = (float) (wholeHours + 1.00);
        }
        return hours;
    }

    public float roundToHundredths(String startTime, String endTime) {
        Date start = DateUtils.parseDate("yyyy-MM-dd HH:mm", startTime);
        Date end = DateUtils.parseDate("yyyy-MM-dd HH:mm", endTime);
        float diff = end.getTime() - start.getTime();
        float hours = diff / (1000 * 60 * 60);
        // Scales by 100, rounds and divides back; for example, 70 minutes gives 1.1667 hours, 117
        // after rounding, and 1.17 as the result.
        return (float) (Math.round(hours * 100)) / 100;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host supplies a bundle, the reminder row shows its start and end values in
        // place of a chosen time.
        if (mDelegate.getBundle() != null) {
            remindTimeText.setText(mDelegate.getBundle().getString("startTime") + " - "
                    + mDelegate.getBundle().getString("endTime"));
        }
    }

    /**
     * Contract the host activity fulfils: it supplies the lot and an optional bundle, and it
     * performs the booking for the joined plate.
     */
    public interface ParkingDetailCallback {

        ParkinglotListEn getParkingLot();

        Bundle getBundle();

        void bookParking(String licensePlateNum);
    }
}
