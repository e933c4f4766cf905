/*
 * Shows one parking-lot booking and lets the user cancel it, change its plate number or share it.
 * The host supplies data and actions through BookingDetailDelegate, refresh() reruns setView to
 * fill the views from getReserveInfo, and handleResult receives the outcome of a cancel or plate
 * change. A plate change stores the new plate under lotKey and its time under timerKey in
 * PrefsHelper, and a one-minute ModifyCountDownTimer then locks the change button. When the timer
 * finishes, onFinish shows the stored plate and clears both keys. Because the start time persists,
 * setView resumes a countdown that was still running when the screen closed.
 */
package com.sydaro.parking.ui.booking;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ReserveInfoEn;
import com.sydaro.parking.share.WechatShare;
import com.sydaro.parking.share.ShareStyle;
import com.sydaro.parking.ui.parking.GalleryActivity;
import com.sydaro.parking.ui.parking.WaitDialog;
import com.sydaro.parking.utils.ButtonStateHelper;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.ShareImageHelper;
import com.sydaro.parking.utils.TemplateUtils;
import com.sydaro.parking.utils.UpperCaseTransformation;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.ClearEditText;
import com.sydaro.parking.view.GeneralDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

/**
 * initViews runs through onViewInit and must come before setView, because setView, the timer
 * callbacks and onClick all write into the views it looks up.
 */
public class BookingDetailFragment extends BaseFragment<BookingDetailFragment.BookingDetailDelegate> implements View.OnClickListener {
    private Button cancelButton;
    private Button updateNumberButton;
    private View detailView;
    private TextView carBarnNameView;
    private TextView lotNumberView;
    private TextView timeRangeView;
    private TextView carNumberView;
    private TextView arrowView;
    private TextView carModelView;
    private TextView stateView;
    private ImageView carBarnImageView;
    /**
     * Picture URLs taken from the booking in setView; only the first is displayed, while all of
     * them go into the share URL and the gallery.
     */
    private String[] lotPicUrls;
    private String timeRangeText;
    private ReserveInfoEn reserveInfo;
    /**
     * Moment setView resumed a countdown, used with timerStart to work out how much of the minute
     * is left.
     */
    private long now;
    /**
     * Epoch milliseconds of the last accepted plate change, read from timerKey; 0 means none is
     * recorded, which onClick requires before opening the plate dialog.
     */
    private long timerStart;

    /**
     * Starts at 1 and becomes 0 only when setView sees the state 未入库; only 0 lets the plate dialog
     * open.
     */
    private int bookingState = 1;
    /**
     * The dialog whose positive button sent the pending cancel or plate request; handleResult
     * dismisses it.
     */
    private MaterialDialog dialog;
    private WaitDialog plateWaitDialog;
    private WaitDialog cancelWaitDialog;
    /**
     * Created with the field so that cancel() in setView and onDestroy always has an instance,
     * even before any countdown has started.
     */
    private ModifyCountDownTimer timer = new ModifyCountDownTimer(60 * 1000, 1000);
    /**
     * Prefs keys built from the lot ID in setView; they stay empty until setView has run.
     */
    private String timerKey = "";
    private String lotKey = "";

    //分享按钮
    private Button shareButton;


    /**
     * Builds "tag：content/" for the share text; an empty tag drops the label, an empty content
     * drops the value and slash. Example: ("车位号", "A12") gives "车位号：A12/".
     */
    private String formatPart(String tag, String content) {
        String text = "";
        if (!TextUtils.isEmpty(tag)) {
            text += tag + "：";
        }
        if (!TextUtils.isEmpty(content)) {
            text += content + "/";
        }
        return text;
    }

    /**
     * 定义一个计时器类
     */
    class ModifyCountDownTimer extends CountDownTimer {
        public ModifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ends the change lock: re-enables the button, shows the plate saved under lotKey and then
         * removes it so it appears once, and clears timerStart and timerKey so onClick and the
         * next setView see no pending change.
         */
        @Override
        public void onFinish() {
            updateNumberButton.setText("更改车牌号");
            if (!TextUtils.isEmpty(lotKey) && PrefsHelper.getInstance(mActivity).get(lotKey) != null) {
                Log.e("DEV", "Finish->" + PrefsHelper.getInstance(mActivity).get(lotKey));
            }
            if (!TextUtils.isEmpty(lotKey) && PrefsHelper.getInstance(mActivity).get(lotKey) != null) {
                Log.e("DEV", "Finish->" + PrefsHelper.getInstance(mActivity).get(lotKey));
            }
            if (!TextUtils.isEmpty(lotKey) && PrefsHelper.getInstance(mActivity).get(lotKey) != null) {
                carNumberView.setText(PrefsHelper.getInstance(mActivity).get(lotKey));
                PrefsHelper.getInstance(mActivity).remove(lotKey);
            }
            ButtonStateHelper.getInstance().setButtonState(updateNumberButton, true, R.drawable.button_blue_selector);
            timerStart = 0;
            PrefsHelper.getInstance(mActivity).remove(timerKey);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // isAdded guards the state change while detached; the label shows whole seconds left,
            // e.g. 42500 ms gives "42秒后生效".
            if (isAdded()) ButtonStateHelper.getInstance().setButtonState(updateNumberButton, false, R.drawable.btn_gray);
            updateNumberButton.setText(millisUntilFinished / 1000 + "秒后生效");
        }

    }

    /**
     * Rebuilds the whole screen from the delegate: prefs keys, any running countdown, booking
     * texts, button states and the first picture.
     */
    private void setView() {
        //计算出车位ID 的标识
        lotKey = "lotID" + mDelegate.getLotId();
        timerKey = "Timer" + mDelegate.getLotId();
        Log.e("DEV", "setView()" + lotKey);
        //处理 倒计时
        loadTimerStart();

        if (PrefsHelper.getInstance(mActivity).get(timerKey) != null) {
            timerStart = Long.parseLong(PrefsHelper.getInstance(mActivity).get(timerKey));
        }
        if (timerStart != 0) {
            now = new Date().getTime();
            // Resumes the countdown for the time left. A change made 20 s ago gives 60000 - 20000
            // = 40000 ms. It replaces the timer that ran before, so only one counts down.
            timer.cancel();
            timer = new ModifyCountDownTimer(60 * 1000 - (now - timerStart), 1000);
            timer.start();
        }
        // reserveInfo must be non-null here; every text below and both share builders read from
        // it.
        reserveInfo = mDelegate.getReserveInfo();
        carBarnNameView.setText(reserveInfo.getCarBranName());
        //车位
        lotNumberView.setText(getResources().getString(R.string.carnumber) + reserveInfo.getLotName());

        String timeRange = DateUtils.formatTimeRange(reserveInfo.getReserveStartTime(), reserveInfo.getReserveEndTime());
        // Kept for showCancelDialog, which shows the booking's time range in the confirmation
        // text.
        timeRangeText = timeRange;
        timeRangeView.setText(timeRange);
        carNumberView.setText(reserveInfo.getLicensePlatNum());
        carModelView.setText(reserveInfo.getCarModelValue());

        stateView.setText(reserveInfo.getCtStateName());
        // Only the state 未入库 keeps both buttons usable and asks the delegate to check entry
        // status; any other state grays out the cancel and plate buttons.
        switch (reserveInfo.getCtStateName()) {
            case "未入库":
                bookingState = 0;
                mDelegate.checkEntryStatus(mDelegate.getLotId());
                break;
            default:
                ButtonStateHelper.getInstance().setButtonState(updateNumberButton, false, R.drawable.btn_gray);
                ButtonStateHelper.getInstance().setButtonState(cancelButton, false, R.drawable.btn_gray);
                break;
        }

        // A null or empty array takes the placeholder branch; buildShareUrl and onClick read a
        // null array as an empty one.
        lotPicUrls = mDelegate.getReserveInfo().getLotPicUrl();
        if (lotPicUrls != null && lotPicUrls.length > 0) {
            // Loads the first picture only, center-cropped, with a loading placeholder until it
            // arrives.
            Glide.with(mView.getContext())
                    .load(lotPicUrls[0])
                    .placeholder(R.drawable.loading)
                    .centerCrop()
                    .crossFade()
                    .into(carBarnImageView);
        } else {
            carBarnImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            carBarnImageView.setImageResource(R.drawable.no_image);
            carBarnImageView.setMinimumHeight(300);
            carBarnImageView.setMinimumHeight(400);
        }

        // One minute or more since the change ends the lock at once through onFinish. A timerStart
        // of 0 means no change is pending, so there is nothing to end.
        if (timerStart != 0 && (now - timerStart) / 1000 / 60 >= 1) timer.onFinish();
    }


    /**
     * Looks up every view once and routes all four clickable views to onClick; the arrow view is
     * hidden on this screen.
     */
    private void initViews() {
        //取消预约按钮
        this.cancelButton = (Button) mView.findViewById(R.id.btn_cancel_booking);
        //更改车牌号按钮
        this.updateNumberButton = (Button) mView.findViewById(R.id.btn_update_number);
        detailView = mView.findViewById(R.id.inc_detail);
        carBarnNameView = ((TextView) detailView.findViewById(R.id.tv_cb_name));
        lotNumberView = ((TextView) detailView.findViewById(R.id.tv_lot_number));
        timeRangeView = ((TextView) detailView.findViewById(R.id.tv_start_end_time));
        carNumberView = ((TextView) detailView.findViewById(R.id.tv_CarNumber));
        carModelView = ((TextView) detailView.findViewById(R.id.tv_cartype));
        stateView = (TextView) detailView.findViewById(R.id.tv_state);
        arrowView = (TextView) detailView.findViewById(R.id.tv_arrow);
        carBarnImageView = (ImageView) detailView.findViewById(R.id.iv_carBarnImage);
        //分享按钮
        shareButton = (Button) mView.findViewById(R.id.btn_share);
        arrowView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        updateNumberButton.setOnClickListener(this);
        carBarnImageView.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * Renders the share page URL with TemplateUtils from a map of booking fields; times are cut to
     * HH:mm and joined by "~".
     */
    private String buildShareUrl() {
        String sharePortraitUrlTemplate = String.format(AppConfig.BASE_URL + "static/phone/share.html");
        HashMap<String, String> data = new HashMap<>();
        String time = DateUtils.formatDate("HH:mm", reserveInfo.getReserveStartTime()) + "~";
        time += DateUtils.formatDate("HH:mm", reserveInfo.getReserveEndTime());
        data.put("car", reserveInfo.getCarBranName() + "车位号：" + reserveInfo.getLotName());
        data.put("time", time);
        data.put("carNumber", reserveInfo.getLicensePlatNum());
        data.put("carType", reserveInfo.getCarModelValue());
        data.put("carStatus", reserveInfo.getCtStateName());
        String carPath = "";
        // Joins the picture URLs with commas and then trims the trailing one: URLs a and b give
        // "a,b", and none gives "".
        for (int i = 0; lotPicUrls != null && i < lotPicUrls.length; i++) {
            carPath += lotPicUrls[i] + ",";
        }
        if (TextUtils.isEmpty(carPath)) {
            carPath = "";
        } else {
            carPath = carPath.substring(0, carPath.length() - 1);
        }
        data.put("carImgs", carPath);
        return TemplateUtils.render(sharePortraitUrlTemplate, data);
    }

    /**
     * Plain-text form of the same fields, each as "tag：value/" through formatPart, followed by a
     * download note.
     */
    private String buildShareText() {
        String time = DateUtils.formatDate("HH:mm", reserveInfo.getReserveStartTime()) + "~";
        time += DateUtils.formatDate("HH:mm", reserveInfo.getReserveEndTime());
        String text = "您已成功预订如下车位：";
        text += formatPart("车库", reserveInfo.getCarBranName());
        text += formatPart("车位号", reserveInfo.getLotName());
        text += formatPart("时间段", time);
        text += formatPart("车牌号", reserveInfo.getLicensePlatNum());
        text += formatPart("车型", reserveInfo.getCarModelValue());
        text += formatPart("车库状态", reserveInfo.getCtStateName());
        text += "(图片+下载APP可以获得更好的体验： http://download.example/app";
        return text;
    }

    /**
     * Assembles the WeChat share. The rendered URL serves as url, title URL and site URL, and
     * buildShareUrl runs once for each. Latitude comes from getCBDB and longitude from getCBLB
     * through Float.parseFloat, which throws on null or non-numeric text.
     */
    private WechatShare buildShareContent() {
        WechatShare content = new WechatShare();
        content.setTitle("随E停");
        content.setUrl(buildShareUrl());
        content.setText(buildShareText());
        content.setImagePath(ShareImageHelper.getSharePicPath(mActivity));
        content.setTitleUrl(buildShareUrl());
        content.setSiteUrl(buildShareUrl());
        content.setLatitude(Float.parseFloat(reserveInfo.getCBDB()));
        content.setLongitude(Float.parseFloat(reserveInfo.getCBLB()));
        content.setShareDirect(true);
        content.setHideNotify(false);
        //设置风格
        content.setStyle(ShareStyle.CLASSIC);
        content.show();
        content.applyDefaults();
        // The share outcome is not acted on; all three callbacks are empty.
        content.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        return content;
    }


    /**
     * Entry point for redrawing after new data; rerunning setView also resumes any countdown.
     */
    public void refresh() {
        setView();
    }

    /**
     * type 0 is a plate change and type 1 a cancel; result 0 is success and result 1 failure. Each
     * handled path dismisses the dialog and wait dialog that the matching onPositive stored, so it
     * expects that flow to have run first.
     */
    public void handleResult(int type, int result) {
        switch (result) {
            case 0:
                switch (type) {
                    case 0:
                        dialog.dismiss();
                        // Stores the success time as the countdown start, so setView can resume
                        // the lock after the screen is recreated.
                        PrefsHelper.getInstance(mActivity).put(timerKey, new Date().getTime() + "");
                        ToastUtils.show("更改车牌号成功");
                        plateWaitDialog.dismiss();
                        //开启计时器 (a full minute, whatever an earlier resumed countdown had left)
                        timer = new ModifyCountDownTimer(60 * 1000, 1000);
                        timer.start();
                        return;
                    case 1:
                        dialog.dismiss();
                        ToastUtils.show("取消预约成功");
                        cancelWaitDialog.dismiss();
                        // A successful cancel closes the host activity.
                        mActivity.finish();
                        return;
                }
            case 1:
                switch (type) {
                    case 0:
                        dialog.dismiss();
                        plateWaitDialog.dismiss();
                        // The refused plate is not kept for onFinish to show.
                        PrefsHelper.getInstance(mActivity).remove(lotKey);
                        return;
                    case 1:
                        dialog.dismiss();
                        cancelWaitDialog.dismiss();
                        return;
                }
        }
    }

    /**
     * Rebuilds the server's cancel message as HTML with the duration and price in red. The
     * duration lies between the first 用 and the first 分 (or 小时), and the price lies between the
     * first 为 and the first 元. Example: in "…用30分钟…为5元…" the red parts are 30 and 5.
     */
    public void showCancelDialog(String cancelMessage) {

        View rootView = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_customcontent, null);
        final TextView tv_CustomContent_one = (TextView) rootView.findViewById(R.id.tv_CustomContent_one);
        final TextView tv_CustomContent_two = (TextView) rootView.findViewById(R.id.tv_CustomContent_two);
        int num_begin = cancelMessage.indexOf("用") + 1;
        int num_end = 0;
        if (cancelMessage.indexOf("分钟") != -1) {
            num_end = cancelMessage.indexOf("分");
        } else if (cancelMessage.indexOf("小时") != -1) {
            num_end = cancelMessage.indexOf("小时");
        }
        int price_begin = cancelMessage.indexOf("为") + 1;
        int price_end = cancelMessage.indexOf("元");
        tv_CustomContent_one.setText("你确定要取消该预约吗？");
        // The three %s receive, in order, a newline plus the booking time range, the duration and
        // the price; the leading text is cut from index 33 up to the duration.
        tv_CustomContent_two.setText(Html.fromHtml(String.format("%s" + cancelMessage.substring(33, num_begin) + "<font color='#FF0000'>%s</font><br>" + cancelMessage.substring(num_end, price_begin) + "<font color='#FF0000'>%s</font>" + cancelMessage.substring(price_end),
                "\n" + timeRangeText,
                cancelMessage.substring(num_begin, num_end),
                cancelMessage.substring(price_begin, price_end))));

        // Confirming sends the cancel request and keeps this dialog and a new wait dialog so
        // handleResult can close them.
        GeneralDialog.showNoTitleCustom(mView.getContext(), rootView, "确定", "取消", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                mDelegate.cancelBooking(mDelegate.getLotId());
                BookingDetailFragment.this.dialog = dialog;
                cancelWaitDialog = new WaitDialog(mView.getContext());
                cancelWaitDialog.show("预约取消中...");
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        }).setCancelable(false);
    }

    /**
     * Input is displayed in upper case, limited to 7 characters, and validated after upper-casing;
     * an empty input only shows a toast, and an invalid one also clears the field.
     */
    public void showChangePlateDialog() {
        View custom = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_cet, null);
        final ClearEditText plateEdit = (ClearEditText) custom.findViewById(R.id.et_entrust_tel);
        plateEdit.setTransformationMethod(new UpperCaseTransformation());
        plateEdit.setHint("请在此输入想要更改的车牌号");
        plateEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        GeneralDialog.showCustom(mView.getContext(), "更改车牌号", custom, "确定", null, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (TextUtils.isEmpty(plateEdit.getText())) {
                    ToastUtils.show("车牌号不能为空，请重新输入!");
                } else {
                    if (new PlateNumberValidator().validate(plateEdit.getText().toString().toUpperCase())) {
                        BookingDetailFragment.this.dialog = dialog;
                        // Saved before the request so onFinish can show the new plate when the
                        // lock ends; a failed change removes it in handleResult.
                        PrefsHelper.getInstance(mActivity).put(lotKey, plateEdit.getText().toString().toUpperCase());
                        plateWaitDialog = new WaitDialog(mView.getContext());
                        plateWaitDialog.show("车牌号更改中...");
                        mDelegate.changeCarNumber(mDelegate.getLotId(), plateEdit.getText().toString().toUpperCase());
                    } else {
                        ToastUtils.show("车牌号输入错误!");
                        plateEdit.setText("");
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).setCancelable(false);
    }

    /**
     * Sets timerStart from timerKey, or to 0 when nothing is stored; timerKey must already be set,
     * as setView does first.
     */
    public void loadTimerStart() {
        if (PrefsHelper.getInstance(mActivity).get(timerKey) == null) {
            timerStart = 0;
        } else {
            timerStart = Long.parseLong(PrefsHelper.getInstance(mActivity).get(timerKey));
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_booking_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    /**
     * Each target has its own precondition: cancel needs a non-empty cancel message, plate change
     * needs bookingState 0 and timerStart 0, and the picture opens the gallery only when URLs
     * exist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_booking:
                MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_CANCEL_BOOKING);
                if (!TextUtils.isEmpty(mDelegate.getCancelMessage())) {
                    showCancelDialog(mDelegate.getCancelMessage());
                }
                break;
            case R.id.btn_share:
                ShareImageHelper.shareImage(mActivity, buildShareContent());
                break;
            case R.id.btn_update_number:
                if (bookingState == 0 && timerStart == 0) {
                    showChangePlateDialog();
                }
                break;
            case R.id.iv_carBarnImage:
                if (lotPicUrls != null && lotPicUrls.length > 0) {
                    GalleryActivity.start(mActivity, "booking_detail", lotPicUrls);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks the host to reload the booking every time the screen returns to the foreground.
        mDelegate.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen; the next setView resumes it from
        // timerKey.
        timer.cancel();
    }

    @Override
    protected void onViewInit() {
        initViews();
    }

    /**
     * Implemented by the host. getLotId keys both prefs entries and every request, and
     * getReserveInfo feeds setView and the share builders.
     */
    public static interface BookingDetailDelegate {
        public void refresh();

        public void checkEntryStatus(String lotId);

        public void cancelBooking(String lotId);

        public void changeCarNumber(String lotId, String plateNum);

        public String getCancelMessage();

        public String getLotId();

        public ReserveInfoEn getReserveInfo();
    }
}
