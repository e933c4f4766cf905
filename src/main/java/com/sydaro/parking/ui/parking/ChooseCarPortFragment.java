/*
 * Shows the parking lots from the host's ParkingManagementEn in a pull-to-refresh list and passes
 * a chosen lot id back to the host. The host, reached as mDelegate through ChooseCarPortDelegate,
 * supplies the data and performs the add. The host calls reload after its data has loaded, which
 * builds the list. initList therefore needs getParkingManagement to return a loaded object.
 */
package com.sydaro.parking.ui.parking;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ParkingManagementEn;
import com.sydaro.parking.view.PullToRefresh.OnPullRefreshListener;
import com.sydaro.parking.view.PullToRefresh.XRecyclerView;

/**
 * @description 选择车位
 */
public class ChooseCarPortFragment extends BaseFragment<ChooseCarPortFragment.ChooseCarPortDelegate> {

    private XRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * Implemented by the hosting activity; the fragment keeps none of this data itself.
     */
    public interface ChooseCarPortDelegate {
        ParkingManagementEn getParkingManagement();

        void addPlate(String lotId);
    }

    public void initList() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the lot list and the fragment stored in
        // ChooseCarPortActivity.currentFragment.
        adapter = new ChooseCarPortAdapter(mDelegate.getParkingManagement().getParkinglotlist(), ChooseCarPortActivity.currentFragment);
        recyclerView.setAdapter(adapter);
        // A pull only ends the refresh indicator after 2000 ms; no data is requested again.
        recyclerView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void OnPullRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Forwards the chosen lot id to the host, which sends the add request.
     */
    public void addPlate(String lotId) {
        mDelegate.addPlate(lotId);
    }

    /**
     * Each call builds a new layout manager and adapter from the current data.
     */
    public void reload() {
        initList();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_choose_carpot;
    }

    @Override
    protected View getLoadingTargetView() {
        return findById(R.id.ll_chooseCarpot);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewInit() {
        recyclerView = (XRecyclerView) mView.findViewById(R.id.chooseCarport_RecyclerView);
    }

}
