/*
 * Shows the user's bills in a pull-to-refresh list, with a detail dialog for each bill. The host
 * owns the bill list through BillProvider and is reached as mDelegate. Pulling down calls
 * loadBills(true) and reaching the end calls loadBills(false). OwnerBillActivity then calls
 * refreshList, which passes the provider's list to the adapter and tells the view whether more
 * pages may follow. Tapping a row picks one of three detail paths by the bill's type code. Each
 * path fills the dialog fields after initDialogView and shows a dialog with one confirm button.
 */
package com.sydaro.parking.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.user.Bill;
import com.sydaro.parking.entity.user.BillDetail;
import com.sydaro.parking.entity.user.Cash;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.GeneralDialog;
import com.sydaro.parking.view.PullToRefresh.OnPullRefreshListener;
import com.sydaro.parking.view.PullToRefresh.XRecyclerView;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;

public class OwnerBillFragment extends BaseFragment<OwnerBillFragment.BillProvider> {

    private XRecyclerView recyclerView;
    private BillAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Rebuilt by initDialogView on every tap. The public TextView fields therefore point into the
     * newest dialog, and text or colour set for one bill does not carry over to the next.
     */
    private View dialogView;

    public TextView dateText;
    public TextView timeText;
    public TextView numText;
    public TextView sumTimeText;
    public TextView contentText;
    public TextView incomeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        return rootView;
    }
    /**
     * Null until onViewInit has run.
     */
    @Override
    protected View getLoadingTargetView() {
        return recyclerView;

    }
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void onViewInit() {
        recyclerView = (XRecyclerView) findById(R.id.bill_recycler);
        initRecyclerView();
    }

    /**
     * Must run before the TextView fields are used. Each detail path calls it right before filling
     * them.
     */
    private void initDialogView() {
        dialogView = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_bill_details, null);
        dateText = (TextView) dialogView.findViewById(R.id.tv_details_date);
        timeText = (TextView) dialogView.findViewById(R.id.tv_details_time);
        numText = (TextView) dialogView.findViewById(R.id.tv_details_num);
        sumTimeText = (TextView) dialogView.findViewById(R.id.tv_sum_time);
        contentText = (TextView) dialogView.findViewById(R.id.tv_content);
        incomeText = (TextView) dialogView.findViewById(R.id.tv_income);

    }
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty. Rows appear only once refreshList hands over the provider's list.
        adapter = new BillAdapter(new ArrayList<Bill>());
        recyclerView.setAdapter(adapter);

        adapter.setListener(new BillViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up in the provider's list, the same list refreshList
                // passes to the adapter, so rows and bills line up by index.
                Bill bill = mDelegate.getBills().get(position);

                String loginId = UserBean.getInstance().getLoginId();
                String type = bill.getType();
                String orderNumber = bill.getOrderNumber();

                // Types 201, 200 and 303 fetch the details by login ID, type and order number and
                // parse them as Cash.
                if(type.equals("201")||type.equals("200")||type.equals("303")){//详情按Cash解析
                        BillDetail.requestData(loginId, type, orderNumber, new Callback() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String jsonString) {
                            // The response JSON comes through the callback named onError. The
                            // dialog view is rebuilt before any field is filled.
                            initDialogView();
                            Cash cash = JsonUtils.parseJson(jsonString, Cash.class);
                            Log.e("fwq",jsonString);

                            dateText.setText(cash.getRegTime());
                            contentText.setText(cash.getContent());
                            numText.setText(cash.getGoldNum()+"元");

                            // The label follows the type in the Cash response. 201 and 303 each
                            // have a fixed label, and any other type, such as 200, gets take_in.
                            if(cash.getType().equals("201")){
                                incomeText.setText("提现：");
                            }else if(cash.getType().equals("303")){
                                incomeText.setText("退款：");

                            }else{
                                incomeText.setText(getString(R.string.take_in));
                            }


                            // Confirm dismisses the dialog. The dialog is made cancelable, so it
                            // can also be closed without the button.
                            GeneralDialog.showNoTitleCustom(mView.getContext(), dialogView, "确定", new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true);


                        }

                    });

                }else if(type.equals("305")){//直接使用列表中的账单数据
                    // No request is made: the row's own Bill fills the dialog, which is always
                    // labelled take_in with the amount in green.
                    initDialogView();

                    dateText.setText(bill.getRegTime());
                    contentText.setText(bill.getContent());
                    numText.setText(bill.getGoldNum()+"元");
                    incomeText.setText(getString(R.string.take_in));
                    numText.setTextColor(Color.GREEN);

                    GeneralDialog.showNoTitleCustom(mView.getContext(), dialogView, "确定", new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();

                        }
                    }).setCancelable(true);

                }else{//详情按BillDetail解析
                    // Any other type fetches the details and parses them as BillDetail.
                    BillDetail.requestData(loginId, type, orderNumber, new Callback() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String jsonString) {
                            initDialogView();

                            BillDetail billDetail = JsonUtils.parseJson(jsonString, BillDetail.class);
                            Log.e("fwq",jsonString);

                            dateText.setText(billDetail.getRegTime());
                            contentText.setText(billDetail.getContent());
                            numText.setText(billDetail.getGoldNum()+"元");

                            // The label and colour follow getTYPE() from the response. 100 and 305
                            // get take_in in green, and 301, 302 and 304 get take_out. Any other
                            // type keeps the label and colour of the freshly inflated layout.
                            if(billDetail.getTYPE().equals("100")||billDetail.getTYPE().equals("305")){
                                incomeText.setText(getString(R.string.take_in));
                                numText.setTextColor(Color.GREEN);

                            }else if(billDetail.getTYPE().equals("301")||billDetail.getTYPE().equals("302")||billDetail.getTYPE().equals("304")){
                                incomeText.setText(getString(R.string.take_out));

                            }

                            GeneralDialog.showNoTitleCustom(mView.getContext(), dialogView, "确定", new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true);


                        }

                    });


                }

            }
        });

        recyclerView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void OnPullRefresh() {
                // Refresh and load-more both go through the provider. OwnerBillActivity updates
                // its list and calls refreshList when a response has bills.
                mDelegate.loadBills(true);
            }
        });

        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mDelegate.loadBills(false);
            }
        });
    }


    public void refreshList() {
        // If called before onViewInit has built the adapter, it only logs and returns.
        if(adapter==null){
            AppLogger.log(AppLogger.LogLevel.ZHANGJ,"myAdapter is null");
            return;
        }
        // Worked example for the load-more test: with a page size of 10, 20 bills passes true and
        // 23 passes false. 0 bills also passes true, since 0 % 10 is 0.
        adapter.setBills(mDelegate.getBills());
        // Load-more stays on while every page came full.
        recyclerView.onComplate(mDelegate.getBills().size()%AppConfig.pageSize==0);
    }

    /**
     * Implemented by OwnerBillActivity. loadBills(true) restarts from the first page, and
     * loadBills(false) fetches the page after the last bill held.
     */
    public interface BillProvider{
        void loadBills(Boolean isRefresh);
        ArrayList<Bill> getBills();
    }
}
