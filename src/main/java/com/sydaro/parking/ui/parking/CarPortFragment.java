/*
 * Shows the lot list and runs the multi-dialog entrust flow, handing every server request to the
 * host through CarPortCallback (mDelegate). The flow is a chain. showEntrustDialog checks the
 * phone number and asks the host to look up the user, and the host calls back showNicknameDialog.
 * Confirming that opens showRatioDialog, and confirming the ratio opens showEntrustResultDialog,
 * which finally calls entrustParking. The lot, phone, nickname and ratio are kept in fields
 * between the steps. currentDialog and the lazily created loading dialog are exposed so the host
 * can dismiss them when replies arrive.
 */
package com.sydaro.parking.ui.parking;

import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.ParkingManagementEn;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.StringHelper;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.ClearEditText;
import com.sydaro.parking.view.GeneralDialog;
import com.sydaro.parking.view.ManaMySeekBar;
import com.sydaro.parking.view.PullToRefresh.OnPullRefreshListener;
import com.sydaro.parking.view.PullToRefresh.XRecyclerView;

/**
 * 车位管理下的车位列表的Fragment界面
 */

public class CarPortFragment extends BaseFragment<CarPortFragment.CarPortCallback> {


    /**
     * Implemented by the host activity. The request methods return at once, and the host reports
     * back by calling this fragment's public methods.
     */
    public interface CarPortCallback {
        /**
         * 获取车位列表对象，包括车位相关信息
         */
        ParkingManagementEn getParkingManagement();

        /**
         * 获取车位管理Fragment
         */
        CarPortFragment getCarPortFragment();

        /**
         * 取消托管车位
         *
         * @param parkingid
         * @param cancelPromoter 取消托管的发起方
         */
        void cancelEntrust(String parkingid, String cancelPromoter);

        /**
         * 刷新车位列表数据
         */
        void reloadParkingData();

        /**
         * The host looks up the account for tel and answers by calling showNicknameDialog with the
         * name.
         */
        void queryUserName(String tel);

        /**
         * state is "1" to open and "0" to close, the same values showToggleProgress handles.
         */
        void toggleParking(String lotId, String state);

        /**
         * ratio is the seek-bar progress as a decimal string.
         */
        void entrustParking(String nickname, String tel, String ratio, String parkingId);
    }

    /**
     * 车位管理RecycleList容器
     */
    private XRecyclerView recyclerView;
    /**
     * 列表adapter
     */
    private CarPortAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Entrust flow state filled step by step: lotId and entrustTel in showEntrustDialog, nickname
     * in showNicknameDialog, and entrustRatio in showRatioDialog; all are read in
     * showEntrustResultDialog.
     */
    private String nickname;
    private String entrustTel;
    private String entrustRatio;
    private String lotId;

    private WaitDialog loadingDialog; //等待框
    /**
     * Set just before a request goes to the host, so the reply can dismiss the dialog that started
     * it; null until the first such request.
     */
    private Dialog currentDialog;  //当前显示的弹出框

    /*设置SeekBar两侧的分配比例文字*/
    private void updateRatioText(TextView txtClient, TextView txtMandatory, int ratioClient) {
        // Example: ratioClient 30 gives the client label ending "30%" and the other label "70%".
        // Each text and its extracted digits go to StringHelper.highlightKeyword and are rendered
        // as HTML.
        final String txtCli = getString(R.string.tv_client) + String.valueOf(ratioClient) + "%";
        final String txtMan = getString(R.string.tv_mandatary) + String.valueOf(100 - ratioClient) + "%";
        txtClient.setText(Html.fromHtml(StringHelper.highlightKeyword(txtCli, StringHelper.extractDigits(txtCli))));
        txtMandatory.setText(Html.fromHtml(StringHelper.highlightKeyword(txtMan, StringHelper.extractDigits(txtMan))));

    }

    /**
     * Builds a new adapter from the host's current lot list; refreshList calls this every time, so
     * the adapter and pull listener are replaced on each refresh.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarPortAdapter(mDelegate.getParkingManagement().getParkinglotlist(), mDelegate.getCarPortFragment());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void OnPullRefresh() {

                // The reload is posted 2000 ms later on a Handler bound to the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDelegate.reloadParkingData();
                    }
                }, 2000);

            }
        });

    }

    /*刷新车位列表*/
    public void refreshList() {
        initRecyclerView();
        if (adapter != null) {
            adapter.setLots(mDelegate.getParkingManagement().getParkinglotlist());
            // Ends the pull-to-refresh state that the listener above started.
            recyclerView.onRefreshComplete();
        }
    }

    /**
     * 设置用户委托
     */
    public void showEntrustDialog(View view, int length, String title, final String parkingId) {
        // The caller supplies a view that must contain et_entrust_tel; length caps how many
        // characters the field accepts.
        final ClearEditText entrustPhone = (ClearEditText) view.findViewById(R.id.et_entrust_tel);
        entrustPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        GeneralDialog.showCustom(mView.getContext(), title, view, "确定", "取消",
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The dialog is stored before validation, so a later host reply can
                        // dismiss it.
                        currentDialog = dialog;
                        // An empty or invalid number only shows a toast, and an invalid one also
                        // clears the field. Only a valid number records lotId and entrustTel and
                        // starts the lookup.
                        if (TextUtils.isEmpty(entrustPhone.getText())) {
                            ToastUtils.show("委托的电话不能为空!");
                        } else {
                            PlateNumberValidator lValidator = new PlateNumberValidator();
                            if (!lValidator.isPhoneNumber(entrustPhone.getText().toString())) {
                                ToastUtils.show("委托人电话格式错误，请重新输入!");
                                entrustPhone.setText("");
                            } else {
                                lotId = parkingId;
                                getLoadingDialog().show("用户查询中,请稍后...");
                                entrustTel = entrustPhone.getText().toString();
                                queryUser(entrustTel);
                            }
                        }
                    }
                });
    }

    /**
     * 委托第一步：查询委托的电话号码
     *
     * @param tel 要委托的电话号码
     */
    public void queryUser(String tel) {
        mDelegate.queryUserName(tel);
    }

    /**
     * 开启或者关闭车位
     *
     * @param lotId 车位的唯一标识
     * @param state 车位标记：1 ：开启 0：关闭
     */
    public void toggleParking(String lotId, String state) {
        mDelegate.toggleParking(lotId, state);
    }

    public Dialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * 显示加载中对话框
     *
     * @param state
     */
    public void showToggleProgress(String state) {
        // Any state other than "1" or "0" shows nothing.
        switch (state) {
            case "1":
                getLoadingDialog().show("车位开启中,请稍后！");
                break;
            case "0":
                getLoadingDialog().show("车位关闭中,请稍后!");
                break;
        }
    }

    /**
     * 取消托管
     *
     * @param parkingId  车位的唯一标识
     * @param cancelPromoter 取消托管的发起方
     */
    public void showCancelEntrustDialog(final String parkingId, final String cancelPromoter) {
        GeneralDialog.showNormal(mView.getContext(), "友情提示:", "是否确定取消托管？", "确定", "取消",
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The loading dialog and this dialog stay open until the host's reply
                        // dismisses both.
                        getLoadingDialog().show("取消托管中,请稍后...");
                        currentDialog = dialog;
                        mDelegate.cancelEntrust(parkingId, cancelPromoter);
                    }
                });
    }

    /**
     * 初始化等待对话框
     */
    public WaitDialog getLoadingDialog() {
        // Created on first use from mView's context, so the view must already exist; later calls
        // reuse the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(mView.getContext());
        }
        return loadingDialog;
    }

    /**
     * 显示昵称对话框
     *
     * @param nickname 委托的昵称
     */
    public void showNicknameDialog(final String nickname) {
        View view = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_customcontent, null);
        TextView tvContentOne = (TextView) view.findViewById(R.id.tv_CustomContent_one);
        TextView tvContentTwo = (TextView) view.findViewById(R.id.tv_CustomContent_two);
        // nickname is inserted into HTML markup and rendered with Html.fromHtml.
        String content = "昵称是否为<font color='#2eb4e1'>" + nickname + "</font>?";
        // entrustTel was stored by showEntrustDialog before the lookup.
        tvContentOne.setText("您委托的 " + entrustTel + " 的用户");
        tvContentTwo.setText(Html.fromHtml(content));
        GeneralDialog.showNoTitleCustom(mView.getContext(), view, "确定", "取消", new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                // The nickname is saved only on confirm; cancelling ends the flow with no request
                // sent.
                CarPortFragment.this.nickname = nickname;
                showRatioDialog();
            }
        });
    }

    /**
     * 显示委托后按照分配的比例对话框
     */
    public void showRatioDialog() {
        View view = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_trusteeship, null);
        final ManaMySeekBar seekEntrustBar = (ManaMySeekBar) view.findViewById(R.id.sek_entrust_bar);
        final TextView txtClient = (TextView) view.findViewById(R.id.tv_client);
        final TextView txtMandatory = (TextView) view.findViewById(R.id.tv_mandatary);
        //设置初始值
        updateRatioText(txtClient, txtMandatory, seekEntrustBar.getProgress());

        //监听SeekBar的变化
        seekEntrustBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Every move updates both labels and sets the bar's own text to the raw progress.
                updateRatioText(txtClient, txtMandatory, progress);
                seekEntrustBar.setSeekBarText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });


        GeneralDialog.showCustom(mView.getContext(), "请设置车位租金分配百分比", view, "确定", "取消", new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // The ratio is read at confirm time, so the bar's current position counts even if
                // it was never moved.
                entrustRatio = String.valueOf(seekEntrustBar.getProgress());
                dialog.dismiss();
                showEntrustResultDialog();
            }
        });
    }

    /**
     * 显示委托结果对话框
     */
    public void showEntrustResultDialog() {
        View view = LayoutInflater.from(mView.getContext()).inflate(R.layout.dialog_customcontent, null);
        TextView tvContentOne = (TextView) view.findViewById(R.id.tv_CustomContent_one);
        TextView tvContentTwo = (TextView) view.findViewById(R.id.tv_CustomContent_two);
        // The two %s slots take nickname and then entrustTel.
        String content = String.format("您的车位已委托<font color='#0f0'>%s</font><font color='#D3D3D3'>(%s)</font><br>代为管理。", nickname, entrustTel);
        tvContentOne.setText(Html.fromHtml(content));
        tvContentTwo.setVisibility(View.GONE);
        GeneralDialog.showNoTitleCustom(mView.getContext(), view, "确定", new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                // This dialog is dismissed before it is stored in currentDialog. The request then
                // goes to the host, which dismisses the loading dialog on reply.
                dialog.dismiss();
                currentDialog = dialog;
                getLoadingDialog().show("正在托管中，请稍后...");
                mDelegate.entrustParking(nickname, entrustTel, entrustRatio, lotId);
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_carport;
    }

    @Override
    protected View getLoadingTargetView() {
        return findById(R.id.rl_carport);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewInit() {
        // Starts in the loading state; the host's lot request later leads to refreshList,
        // showEmpty or showNetError.
        recyclerView = (XRecyclerView) mView.findViewById(R.id.carport_RecyclerView);
        showLoading("");


    }

    /**
     * 显示空布局
     */
    @Override
    public void showEmpty() {
        // Tapping the empty layout shows loading again and asks the host to request the lot list.
        toggleShowEmpty(true, "暂时没有内容\n点击屏幕刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                mDelegate.reloadParkingData();
            }
        });
    }

    /**
     * 显示网络错误布局
     */
    @Override
    public void showNetError() {
        // The retry tap behaves like the empty-layout tap: loading first, then a new lot request
        // through the host.
        toggleNetworkError(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                mDelegate.reloadParkingData();
            }
        });
    }


}
