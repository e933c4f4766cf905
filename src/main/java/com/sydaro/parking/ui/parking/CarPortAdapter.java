/*
 * Binds a list of parking lots to rows that show each lot's name, number, open/closed switch,
 * entrust state and an action button. For each row, bindItem stores the lot in currentLot and then
 * calls updateSwitch and bindButtons, which read that shared field. bindButtons picks labels,
 * icons, visibilities and button styles from the lot's delegate and lot states, and passes them to
 * setItemContent. Row taps open TimeActivity or AlarmActivity, or call back into CarPortFragment
 * to switch the lot, entrust it or cancel entrusting. setLots swaps in a new list and redraws
 * every row.
 */
package com.sydaro.parking.ui.parking;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.ui.alarm.AlarmActivity;
import com.sydaro.parking.ui.alarm.TimeActivity;
import com.sydaro.parking.utils.ButtonStateHelper;
import com.sydaro.parking.utils.common.ToastUtils;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

public class CarPortAdapter extends RecyclerView.Adapter<CarPortAdapter.CarPortViewHolder> {

    private CarPortFragment fragment;
    private ArrayList<ParkingLotListEn> lots;
    /**
     * Holds the lot whose row is being bound. bindItem sets it, and updateSwitch and bindButtons
     * read it, so those two must run only after bindItem has set it for the same position.
     */
    private ParkingLotListEn currentLot;
    /**
     * Overwritten by every holder this adapter creates, so it refers to the last inflated row. It
     * is only used for its context and resources.
     */
    private View holderView;

    /**
     * The list is kept as passed in. A null list is rejected here, because getItemCount and every
     * bind call index into it.
     */
    public CarPortAdapter(ArrayList<ParkingLotListEn> items, CarPortFragment fragment) {
        if (items == null)
            throw new IllegalArgumentException("ParkingManagement data must not be null");
        lots = items;
        this.fragment = fragment;
    }

    @Override
    public CarPortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CarPortViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }

    /**
     * Maps lot state "0" and "1" to their two labels, and any other value to an empty string. A
     * null state throws NullPointerException from equals.
     */
    private String stateText(String state){
        String value = "";
        if (state.equals("0")) {//空闲
            value = "空闲中";
        } else if (state.equals("1")) {//预约
            value = "已被预约";
        }
        return value;
    }

    private boolean hasOpenDates(ParkingLotListEn lot){
        return !TextUtils.isEmpty(lot.getOpen_date()) && !TextUtils.isEmpty(lot.getEnd_date());
    }

    private boolean bothNonEmpty(String s1, String s2){
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2);
    }

    private boolean hasContact(String mobile, String name){
        return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(name);
    }

    public CarPortViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_carport, parent, false);
        holderView = view;
        return new CarPortViewHolder(view);
    }

    /**
     * Switching on a null delegate or lot state throws NullPointerException. A delegate state
     * other than "0" or "1" leaves the row as a recycled holder last showed it. The same holds
     * when an entrusted lot has neither a full delegate contact nor a full owner contact, because
     * then setItemContent is not called.
     */
    public void bindButtons(CarPortViewHolder holder){
        switch (currentLot.getDelegate_state()){//委托状态
            case "1"://委托
                switch (currentLot.getLot_state()) {//车位状态
                    case "0":
                        ButtonStateHelper.getInstance().setButtonState(holder.trusteeshipButton, true, R.drawable.btn_entrust_selector);
                        break;
                    case "1":
                        ButtonStateHelper.getInstance().setButtonState(holder.trusteeshipButton, true, R.drawable.btn_gray);
                        break;
                    default:
                        break;
                }
                // With a delegate name and phone, the row names the delegate, hides the time
                // button and switch, and shows scacle itself as the share.
                if (bothNonEmpty(currentLot.getDelegate_mobile(), currentLot.getDelegate_user_name()))//受托人电话和名字均不为空
                    setItemContent(holder, "托管中:", "取消托管", "托管给" + currentLot.getDelegate_user_name(), R.drawable.icon_manage, View.GONE, View.VISIBLE, "收益：", currentLot.getScacle() + "%");
                else if (hasContact(currentLot.getMobile(), currentLot.getUser_name())) {
                    // The owner branch shows the complement of scacle. For example, scacle "30"
                    // gives 100 - 30 = 70, shown as "70%". A value that does not parse leaves
                    // profit at 0, so "0%" is shown.
                    int profit = 0;
                    try {
                        profit = 100 - Integer.parseInt(currentLot.getScacle());
                    } catch (Exception e){

                    }
                    setItemContent(holder, stateText(currentLot.getLot_state()), "取消托管", "", R.drawable.icon_free, View.VISIBLE, View.VISIBLE, "收益：", profit + "%");
                }
                break;
            case "0"://未委托
                switch (currentLot.getLot_state()) {
                    case "0"://空闲
                        setItemContent(holder, "空闲中", "委托管理", "", R.drawable.icon_free, View.VISIBLE, View.GONE, "收益：", "");
                        // The switch is made clickable only in this branch. No branch in this
                        // method turns clickability back off.
                        holder.parkingSwitch.setClickable(true);
                        ButtonStateHelper.getInstance().setButtonState(holder.trusteeshipButton, true, R.drawable.btn_entrust_selector);
                        break;
                    case "1"://预定
                        setItemContent(holder, "已被预约", "委托管理", "", R.drawable.icon_use, View.VISIBLE, View.GONE, "收益：", "");
                        ButtonStateHelper.getInstance().setButtonState(holder.trusteeshipButton, true, R.drawable.btn_gray);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void bindItem(final CarPortViewHolder holder, final int position){
        // Must run first, since updateSwitch and bindButtons read currentLot rather than taking
        // the lot as an argument.
        currentLot = lots.get(position);
        holder.garageName.setText(currentLot.getCb_name());
        holder.garageNumber.setText(currentLot.getLot_number());
        updateSwitch(holder);
        bindButtons(holder);
        // Each listener captures the bind-time position and looks the lot up again at click time,
        // so it acts on whatever the current list holds at that index.
        holder.setTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkingLotListEn current = lots.get(position);
                // When both the open and end dates are set, TimeActivity opens with the lot.
                // Otherwise AlarmActivity opens with the lot id and no other ids.
                if (hasOpenDates(current))//判断两个时间的起始日期和中止日期是否为空。
                    TimeActivity.start(holderView.getContext(), current);
                else
                    AlarmActivity.startWithDelIdList(holderView.getContext(), lots.get(position).getLot_id(), "", null, null,true,lots.get(position));
            }
        });
        holder.parkingSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // For a reserved lot the toggle is not sent anywhere. The switch is forced back on
                // after 600 ms and a toast is shown.
                if (lots.get(position).getLot_state().equals("1")) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            holder.parkingSwitch.setToggleOn();
                        }
                    }, 600);
                    ToastUtils.show("当前车位已被预约无法关闭车位!");
                } else {
                    // Uses the same "1"/"0" encoding for open and closed that updateSwitch reads
                    // from lot_openorclose.
                    String openOrClose = on ? "1" : "0";
                    fragment.showToggleProgress(openOrClose);
                    fragment.toggleParking(lots.get(position).getLot_id(), openOrClose);
                }
            }
        });
        holder.trusteeshipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView button = (TextView)v;
                // The action is chosen by the label bindButtons set. Any label other than the
                // cancel label means "entrust"; the cancel label means "cancel entrusting".
                if (!button.getText().toString().equals("取消托管")) {
                    View view = LayoutInflater.from(holderView.getContext()).inflate(R.layout.dialog_cet, null);
                    if (lots.get(position).getLot_state().equals("1"))//预约状态
                        ToastUtils.show("当前车位已被预约无法进行委托管理!");
                    else
                        fragment.showEntrustDialog(view, 0xb, "委托管理", lots.get(position).getLot_id());
                } else {
                    if (lots.get(position).getLot_state().equals("1"))//预约状态
                        ToastUtils.show("当前车位存在预约不能取消托管!");
                    else {
                        // "1" when the lot has a full delegate contact, otherwise "2". This
                        // matches the two entrusted branches in bindButtons.
                        String facType = bothNonEmpty(lots.get(position).getDelegate_mobile(), lots.get(position).getDelegate_user_name()) ? "1" : "2";
                        fragment.showCancelEntrustDialog(lots.get(position).getLot_id(), facType);
                    }
                }
            }
        });
    }

    /**
     * The state and profitTitle are wrapped in an orange font tag and rendered by Html.fromHtml,
     * with content and profit appended in the default colour. One visibility value drives both the
     * time button and the switch.
     */
    public void setItemContent(CarPortViewHolder holder, String state, String button, String content, int stateDrawable, int setTimeVisibility, int assignmentVisibility, String profitTitle, String profit){
        String openOrCloseText = "<font color='#ff9a01'>" + state + "</font>";
        String trusteeshipStateText = openOrCloseText + content;
        String assignmentTitle = "<font color='#ff9a01'>" + profitTitle + "</font>";
        String profitText = assignmentTitle + profit;
        holder.assignmentText.setText(Html.fromHtml(profitText));

        holder.trusteeshipState.setText(Html.fromHtml(trusteeshipStateText));
        // setCompoundDrawables does not size the drawable itself, so the bounds are set to its
        // minimum size first; without them the icon would not appear.
        Drawable drawable = holderView.getResources().getDrawable(stateDrawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.trusteeshipState.setCompoundDrawables(drawable, null, null, null);
        holder.setTimeButton.setVisibility(setTimeVisibility);
        holder.parkingSwitch.setVisibility(setTimeVisibility);
        holder.assignmentText.setVisibility(assignmentVisibility);
        holder.trusteeshipButton.setText(button);
    }

    /**
     * Replaces the list reference and asks RecyclerView to rebind every row, with no diffing.
     */
    public void setLots(ArrayList<ParkingLotListEn> items){
        lots = items;
        notifyDataSetChanged();
    }

    /**
     * Only "1" turns the switch on. Any other value turns it off, and a null value throws
     * NullPointerException.
     */
    public void updateSwitch(CarPortViewHolder holder){
        if(currentLot.getLot_openorclose().equals("1")){
            holder.parkingSwitch.setToggleOn();
        }else{
            holder.parkingSwitch.setToggleOff();
        }
    }

    /**
     * Looks up each row's child views once by id so that binding does not repeat findViewById.
     */
    public static class CarPortViewHolder extends RecyclerView.ViewHolder{
        public TextView garageName;
        public TextView garageNumber;
        public TextView trusteeshipState;
        public ToggleButton parkingSwitch;
        public Button trusteeshipButton;
        public Button setTimeButton;
        private TextView assignmentText;

        public CarPortViewHolder(View view){
            super(view);

            garageName = (TextView) view.findViewById(R.id.tv_garage_name);
            garageNumber = (TextView) view.findViewById(R.id.tv_garage_number);
            trusteeshipState = (TextView) view.findViewById(R.id.tv_trusteeship_state);
            parkingSwitch = (ToggleButton) view.findViewById(R.id.tb_parking_switch);
            trusteeshipButton = (Button) view.findViewById(R.id.btn_trusteeship);
            setTimeButton = (Button) view.findViewById(R.id.btn_settime);

            assignmentText = (TextView)view.findViewById(R.id.tv_trusteeship_assignment);
        }
    }

}
