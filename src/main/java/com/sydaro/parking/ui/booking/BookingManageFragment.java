/*
 * Shows a list of bookings that can be paged and refreshed, and opens a booking's detail screen
 * when its row is tapped. Data comes from the delegate typed as BookingDataSource. Pull-down and
 * load-more gestures call loadBookings, and the public refreshList copies getBookings into the
 * adapter. onViewInit must run initViews before initAdapter, because the adapter wiring
 * dereferences listView.
 */
package com.sydaro.parking.ui.booking;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ReserveInfoEn;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.view.list.XListView;
import com.sydaro.parking.view.list.adapter.ListViewDataAdapter;
import com.sydaro.parking.view.list.adapter.ViewHolderBase;
import com.sydaro.parking.view.list.adapter.ViewHolderCreator;

import java.util.List;

public class BookingManageFragment extends BaseFragment<BookingManageFragment.BookingDataSource> implements XListView.IXListViewListener {
    private XListView listView;
    private ListViewDataAdapter<ReserveInfoEn> adapter;

    /**
     * Each view holder inflates one row in createView, keeps its widgets, and fills them again on
     * every showData. The fragment registers itself as the list's gesture listener. If listView is
     * still null here, this throws.
     */
    private void initAdapter() {
        this.adapter = new ListViewDataAdapter<ReserveInfoEn>(new ViewHolderCreator<ReserveInfoEn>() {
            @Override
            public ViewHolderBase<ReserveInfoEn> createViewHolder(int viewType) {
                // This is a raw ViewHolderBase, so showData receives an Object and casts it to
                // ReserveInfoEn, and the typed bind does the real work.
                return new ViewHolderBase() {
                    private TextView cbNameTextView;
                    private LinearLayout reserveLayout;
                    private TextView lot_numberTextView;
                    private TextView startEndTimeTextView;
                    private TextView stateTextView;
                    private TextView tv_CarNumberTextView;
                    private TextView tv_cartypeTextView;

                    // A recycled row gets a new click listener on each bind, which replaces the
                    // earlier one, so a tap always opens the booking the row shows now.
                    public void bind(int position, final ReserveInfoEn reserveInfoEn) {

                        cbNameTextView.setText(reserveInfoEn.getCarBranName());
                        lot_numberTextView.setText(reserveInfoEn.getLotName());

                        // 得到开始停车和结束停车时间
                        String startTime = reserveInfoEn.getReserveStartTime();
                        String endTime = reserveInfoEn.getReserveEndTime();

                        String msg = DateUtils.formatTimeRange(startTime, endTime);
                        startEndTimeTextView.setText(msg);

                        tv_CarNumberTextView.setText(reserveInfoEn.getLicensePlatNum());

                        tv_cartypeTextView.setText(reserveInfoEn.getCarModelValue());

                        stateTextView.setText(reserveInfoEn.getCtStateName());

                        reserveLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String reserveID = reserveInfoEn.getID();
                                // Only the booking ID is passed, so the detail screen finds the
                                // booking by ID and is not handed the entity.
                                BookingDetailActivity.start(mView.getContext(), reserveID);
                            }
                        });
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        // Because the row is inflated with no parent, the layout parameters
                        // declared on the item's root are not applied at this point.
                        View root = layoutInflater.inflate(R.layout.item_list_booking, null);

                        reserveLayout = ((LinearLayout) root.findViewById(R.id.ll_booking));
                        cbNameTextView = ((TextView)root.findViewById(R.id.tv_cb_name));
                        lot_numberTextView = ((TextView)root.findViewById(R.id.tv_lot_number));
                        startEndTimeTextView = ((TextView)root.findViewById(R.id.tv_start_end_time));
                        tv_CarNumberTextView = ((TextView)root.findViewById(R.id.tv_CarNumber));
                        tv_cartypeTextView = ((TextView)root.findViewById(R.id.tv_cartype));
                        stateTextView = ((TextView)root.findViewById(R.id.tv_state));

                        return root;
                    }

                    @Override
                    public void showData(int position, Object itemData) {
                        bind(position, (ReserveInfoEn)itemData);
                    }
                };
            }
        });
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = (XListView) mView.findViewById(R.id.lv_BookingManage);
    }

    /**
     * If called before onViewInit, the adapter is null and the call only logs. Otherwise all rows
     * are replaced with the delegate's whole list, so getBookings must return every page loaded so
     * far. The end-of-data flag is true only when the count is not a multiple of PAGE_SIZE. For
     * example, with a page size of 10, 23 bookings leave 3 and loading stops, while 20 bookings,
     * or 0, leave 0 and load-more stays available.
     */
    public void refreshList() {
        if(null == adapter){
            AppLogger.log(AppLogger.Level.MAXC, "Adapter is null");
        }else {
            adapter.getDataList().clear();
            adapter.getDataList().addAll(mDelegate.getBookings());
            // This call must follow the list edits so the list redraws with the new rows.
            adapter.notifyDataSetChanged();
            // a partly filled last page means there is no more data to load
            listView.onLoadComplete(mDelegate.getBookings().size() % AppConfig.PAGE_SIZE != 0);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_booking_manage_temp;
    }

    @Override
    protected View getLoadingTargetView() {
        return listView;
    }

    @Override
    public void onLoadMore() {
        // A load-more gesture passes false for isRefresh, and a pull-down refresh passes true.
        mDelegate.loadBookings(false);
    }

    @Override
    public void onRefresh() {
        mDelegate.loadBookings(true);
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    protected void onViewInit() {
        initViews();
        initAdapter();
    }

    /**
     * refreshList only copies getBookings and does not append, so the implementer must return the
     * full list it has built up across loadBookings calls.
     */
    public static abstract interface BookingDataSource {
        public abstract void loadBookings(Boolean isRefresh);

        public abstract List<ReserveInfoEn> getBookings();
    }
}
