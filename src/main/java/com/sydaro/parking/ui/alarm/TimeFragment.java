/*
 * Shows a parking lot's open time slots in a list and opens an alarm editor for a tapped slot. All
 * data comes from the TimeDelegate host. onViewInit binds the views and calls setupList, which
 * copies the delegate's open times into a TimeListAdapter. onResume asks the delegate to reload,
 * and reload() rebuilds the list. Tapping a row starts AlarmActivity with request code 0, and
 * onActivityResult turns the returned dates and repeat flag into a ParkingLotListEn passed to
 * updateLotTime.
 */
package com.sydaro.parking.ui.alarm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.time.OpenTimeListEn;
import com.sydaro.parking.entity.time.QueryTimeEn;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.utils.DateUtils;

import java.util.ArrayList;

public class TimeFragment extends BaseFragment<TimeFragment.TimeDelegate>
        implements View.OnClickListener {
    private Button                      addAlarmButton;
    /**
     * Created by setupList only when the delegate has at least one open time; the row click
     * listener reads entries from this adapter, so a click always matches the row shown.
     */
    private TimeListAdapter             adapter;
    private TextView                    lineTextView;
    private ListView                    timeListView;

    private void bindViews(View view) {
        addAlarmButton = (Button) view.findViewById(R.id.btn_addAlarm);
        lineTextView = (TextView) view.findViewById(R.id.tv_line);
        timeListView = (ListView) view.findViewById(R.id.sm_time);
    }

    private void setupList() {
        // Hidden on every setup yet still given this fragment as its click listener, so onClick
        // only runs if something else makes the button visible.
        addAlarmButton.setVisibility(View.GONE);
        addAlarmButton.setOnClickListener(this);
        // With a null or empty list the method stops here: the divider line keeps its previous
        // visibility and no new adapter is set, so an adapter set earlier keeps its rows.
        if (mDelegate.getOpenTimes() == null || mDelegate.getOpenTimes().size() <= 0) {
            return;
        }

        lineTextView.setVisibility(View.VISIBLE);

        adapter = new TimeListAdapter(mDelegate.getOpenTimes());
        timeListView.setAdapter(adapter);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, AlarmActivity.class);
                intent.putExtra("lot_id", mDelegate.getLotId());
                intent.putExtra("num", "");
                intent.putExtra("delIdList", "");
                // num and delIdList are sent empty for an existing slot.
                intent.putExtra("openTimeListEn",
                        adapter.getOpenTimes().get(position));
                intent.putExtra("isShowWeek", true);
                intent.putExtra("parkingLotListEn", mDelegate.getParkingLot());
                // Request code 0 is the only case onActivityResult handles.
                startActivityForResult(intent, 0);
            }
        });
    }

    public interface TimeDelegate {
        String getLotId();

        ParkingLotListEn getParkingLot();

        ArrayList<OpenTimeListEn> getOpenTimes();

        void updateLotTime(ParkingLotListEn parkingLotListEn);

        void reloadTimes();
    }

    public void reload() {
        setupList();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_time;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String openTime = data.getStringExtra("openDate");
                    String endTime = data.getStringExtra("endDate");
                    String day = "";
                    // The repeat flag maps inversely to day state: repeating gives "0", one-off
                    // gives "1", and a missing extra counts as one-off.
                    boolean isRepeat = data.getBooleanExtra("isRepeat", false);
                    if (isRepeat == true)
                        day = "0";
                    else
                        day = "1";
                    // Only the open date, end date and day state are set on this fresh lot before
                    // it goes to the delegate.
                    ParkingLotListEn lot = new ParkingLotListEn();
                    lot.setOpen_date(openTime);
                    lot.setEnd_date(endTime);
                    lot.setDay_state(day);
                    mDelegate.updateLotTime(lot);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no list the editor opens at once and the null list goes to QueryTimeEn.getEmptyNum;
        // with a list the size check below applies.
        if (mDelegate.getOpenTimes() != null) {
            // Four slots is the cap, the same limit getCount uses; with three or fewer the editor
            // opens with getEmptyNum of the list as num, otherwise a toast says the maximum is
            // reached.
            if (mDelegate.getOpenTimes().size() < 4)
                AlarmActivity.start(mActivity, mDelegate.getLotId(),
                        "" + QueryTimeEn.getEmptyNum(mDelegate.getOpenTimes()),
                        null, true);
            else
                ToastUtils.show("当前时间段已达最大值！");
        }
        else
            AlarmActivity.start(mActivity, mDelegate.getLotId(), ""
                    + QueryTimeEn.getEmptyNum(mDelegate.getOpenTimes()), null,
                    true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The delete item is consumed here so it never reaches the superclass handler.
            case R.id.action_del:
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AlarmActivity, so the host can refresh
        // the times.
        mDelegate.reloadTimes();
    }

    @Override
    protected void onViewInit() {
        bindViews(mView);
        setupList();
    }

    /**
     * The constructor copies the given list, so later changes to the delegate's list show only
     * when a new adapter is built.
     */
    public class TimeListAdapter extends BaseAdapter {
        /**
         * Indexed by the digit used in the WEEK string: 0 is Sunday through 6 Saturday.
         */
        private String[]                     weekNames = {
                "每周日", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六"   };
        private ArrayList<OpenTimeListEn>    openTimes = new ArrayList<OpenTimeListEn>();

        public TimeListAdapter(ArrayList<OpenTimeListEn> openTimes) {
            this.openTimes.addAll(openTimes);
        }

        /**
         * Returns title when allDay contains day, prefixed with a comma if append (the label built
         * so far) is non-empty; returns an empty string when the day is absent.
         */
        private String appendDay(String allDay, String day, String title,
                String append) {
            String str = "";
            if (allDay.contains(day)) {
                if (!TextUtils.isEmpty(append))
                    str = "," + title;
                else
                    str = title;
            }

            return str;
        }

        public OpenTimeListEn getOpenTime(int position) {
            return openTimes.get(position);
        }

        public ArrayList<OpenTimeListEn> getOpenTimes() {
            return openTimes;
        }

        public void bindWeekLabel(TimeViewHolder viewHolder, int position) {
            OpenTimeListEn openTime = openTimes.get(position);
            String str = openTime.getWEEK();
            String content = "";
            // WEEK holds weekday digits 0 to 6. Empty means a one-off slot, all seven give the
            // every-day label, 1 to 5 without 0 and 6 give the workday label, and only 0 and 6
            // give the weekend label.
            if (str == null || str.equals("")) {
                viewHolder.weekView.setText("仅一次");
            } else if (str.contains("1") && str.contains("2")
                    && str.contains("3") && str.contains("4")
                    && str.contains("5") && str.contains("6")
                    && str.contains("0")) {
                viewHolder.weekView.setText("每天");
            } else if (str.contains("1") && str.contains("2")
                    && str.contains("3") && str.contains("4")
                    && str.contains("5") && !str.contains("6")
                    && !str.contains("0")) {
                viewHolder.weekView.setText("工作日");
            } else if (!str.contains("1") && !str.contains("2")
                    && !str.contains("3") && !str.contains("4")
                    && !str.contains("5") && str.contains("6")
                    && str.contains("0")) {
                viewHolder.weekView.setText("周末");
            } else {
                // Any other set is spelled out in digit order: for "135" the loop adds 每周一, then
                // ,每周三, then ,每周五, giving 每周一,每周三,每周五.
                for (int i = 0; i < weekNames.length; i++) {
                    content += appendDay(str, "" + i, weekNames[i], content);
                }
                viewHolder.weekView.setText(content);
            }
        }

        @Override
        public int getCount() {
            // A fifth or later slot stays in openTimes but is never shown.
            return openTimes.size() <= 4 ? openTimes.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return getOpenTime(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_time, null);
                viewHolder = new TimeViewHolder(convertView);
            }
            OpenTimeListEn openTime = openTimes.get(position);
            // The holder is always read from the tag, which TimeViewHolder's constructor sets on
            // new views, so new and recycled rows take the same path.
            viewHolder = (TimeViewHolder) convertView.getTag();
            // One-off slots show both ends with month, day and time and show the title in place of
            // the week label; repeating slots show the raw start and end values with the week
            // label.
            if (openTime.isRepeat() == false) {
                viewHolder.timesView.setText(DateUtils.format("MM月dd日 HH:mm",
                        openTime.getOpenStartTime())
                        + " - "
                        + DateUtils.format("MM月dd日 HH:mm", openTime.getOpenEndTime()));
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.weekView.setVisibility(View.GONE);
            } else {
                viewHolder.timesView.setText(openTime.getOpenStartTime() + " - "
                        + openTime.getOpenEndTime());
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.weekView.setVisibility(View.VISIBLE);
            }

            // The week label is written even for one-off rows, where it stays hidden.
            bindWeekLabel(viewHolder, position);
            return convertView;
        }

        public class TimeViewHolder {
            private final TextView  timesView;
            private final TextView  weekView;
            private final TextView  titleView;

            public TimeViewHolder(View view) {
                timesView = (TextView) view.findViewById(R.id.tv_times);
                weekView = (TextView) view.findViewById(R.id.tv_week);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(this);
            }
        }
    }
}
