/*
 * Shows a parking lot's whitelist and blacklist vehicles in two swipe-to-delete lists inside a
 * scroll view, plus a form that checks a plate and opens the car-port chooser. Each list uses a
 * VehicleListAdapter that reads rows from the presenter's list, and each rebuild or reload sets
 * the list view to the full height of its rows, so the outer scroll view does the scrolling.
 * onResume and the empty-state and network-error handlers all ask the presenter to reload both
 * lists. Deleting a row passes the row's lot id, plate, list type and position to the presenter.
 * The public init, refresh and reload methods rebuild or redraw a list from the presenter's
 * current data.
 */
package com.sydaro.parking.ui.parking;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.LotPlatListEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.UpperCaseTransformation;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.ClearEditText;
import com.sydaro.parking.view.CustomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单车辆
 */
public class SpecialVehicleFragmentNew extends BaseFragment<SpecialVehicleFragmentNew.SpecialVehicleNewPresenter> implements View.OnClickListener {

    /**
     * Has two entries, whitelist at position 0 and blacklist at position 1; onClick preselects by
     * these positions.
     */
    private Spinner listTypeSpinner;
    private TextView chooseNumberText;
    private SwipeMenuListView blackListView;
    private SwipeMenuListView vehicleListView;
    private TextView addVehicleButton;
    private TextView addBlackListButton;
    private TextView addVehicleIcon;
    private TextView returnIcon;
    private ClearEditText plateEditText;
    private LinearLayout chooseParkingLayout;
    private LinearLayout addVehicleLayout;
    private LinearLayout addsLayout;
    /**
     * Read once from the UserBean singleton when the fragment object is constructed.
     */
    private String token = UserBean.getInstance().getToken();
    private String selectedPlate;  //选择车位时传入的车牌号
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Set only by the spinner's selection listener, so it stays null until the spinner reports a
     * selection.
     */
    private String listType;   //白名单1   黑名单2
    /**
     * The outer scroller that holds both full-height lists; the reload methods scroll it back to
     * the top.
     */
    private CustomScrollView scrollView;
    /**
     * Null until initWhiteList or initBlackList runs; reloadWhiteList and reloadBlackList use them
     * without a null check, so the matching init must run first.
     */
    private VehicleListAdapter whiteListAdapter;
    private VehicleListAdapter blackListAdapter;

    /**
     * Scales by the screen's display metrics and truncates to int, e.g. 90 dp at density 3.0 gives
     * 270 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Adapter over one presenter list: type 1 takes the whitelist, type 2 the blacklist, and any
     * other type leaves vehicles null.
     */
    class VehicleListAdapter extends BaseAdapter {

        private List<LotPlatListEn> vehicles;

        /**
         * Keeps the list reference the presenter returns, so notifyDataSetChanged alone reflects
         * edits only if the presenter changes that same list object.
         */
        public VehicleListAdapter(int type) {
            switch (type) {
                case 1:
                    vehicles = mDelegate.getWhiteList();
                    break;
                case 2:
                    vehicles = mDelegate.getBlackList();
                    break;
            }
        }

        public LotPlatListEn getVehicle(int position) {
            return vehicles.get(position);
        }

        /**
         * Replaces the backing list and redraws the rows, but does not remeasure the list view;
         * the callers measure it separately.
         */
        public void setVehicles(ArrayList<LotPlatListEn> list) {
            vehicles = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return vehicles.size();
        }

        @Override
        public Object getItem(int position) {
            return getVehicle(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mView.getContext(), R.layout.item_list_vehicle, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            LotPlatListEn vehicle = getVehicle(position);
            holder.lotNumberText.setText(vehicle.getLot_number());
            holder.cbNameText.setText(vehicle.getCb_name());
            holder.plateText.setText(vehicle.getLicense_plat_num());
            return convertView;
        }

        /**
         * Caches the row's three text views, and its constructor attaches itself to the row view
         * as its tag, which getView depends on.
         */
        class ViewHolder {
            private TextView lotNumberText;
            private TextView cbNameText;
            private TextView plateText;

            public ViewHolder(View view) {
                lotNumberText = (TextView) view.findViewById(R.id.tv_lot_number);
                cbNameText = (TextView) view.findViewById(R.id.tv_cb_name);
                plateText = (TextView) view.findViewById(R.id.tv_licensePlatNum);
                view.setTag(this);
            }
        }
    }

    /**
     * initWhiteList builds a new adapter on the presenter's current whitelist and measures the
     * list, so whiteListAdapter is never null here and setVehicles then passes it that list again.
     */
    public void refreshWhiteList() {
        initWhiteList();
        if (whiteListAdapter != null) {
            whiteListAdapter.setVehicles(mDelegate.getWhiteList());
        }
    }

    /**
     * Sizes a list view to fit all its rows so the list does not scroll inside the outer scroll
     * view; every row is built and measured once on each call.
     */
    public void setListViewHeight(ListView listView) {
        //拿到适配器
        ListAdapter mAdapter = listView.getAdapter();
        // With no adapter, the list's height is left unchanged.
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row each time, and
            // measure(0, 0) measures it with an UNSPECIFIED spec, i.e. its natural size.
            View listItem = mAdapter.getView(i, null, listView);
            //获取子项的高度
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //获取列表ListView的LayoutParams实例
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //将ListView的高度设置为子项高度与分割线高度之和
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));
        //设置四边各10的外边距
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        //应用新的布局参数
        listView.setLayoutParams(params);
    }


    /**
     * Same as refreshWhiteList, for the blacklist.
     */
    public void refreshBlackList() {
        initBlackList();
        if (blackListAdapter != null) {
            blackListAdapter.setVehicles(mDelegate.getBlackList());
        }
    }

    /**
     * Type 1 selects the presenter's whitelist; this must run before reloadWhiteList.
     */
    public void initWhiteList() {
        whiteListAdapter = new VehicleListAdapter(1);
        vehicleListView.setAdapter(whiteListAdapter);
        setListViewHeight(vehicleListView);
    }

    /**
     * Type 2 selects the presenter's blacklist; this must run before reloadBlackList.
     */
    public void initBlackList() {
        blackListAdapter = new VehicleListAdapter(2);
        blackListView.setAdapter(blackListAdapter);
        setListViewHeight(blackListView);
    }

    /**
     * deleteVehicle also receives the swiped row position, alongside the lot id, plate and list
     * type.
     */
    public interface SpecialVehicleNewPresenter {
        void reloadWhiteList();

        void reloadBlackList();

        void deleteVehicle(String lotId, String plateNumber, String type, int position);

        ArrayList<LotPlatListEn> getWhiteList();

        ArrayList<LotPlatListEn> getBlackList();
    }

    /**
     * Builds a fresh two-item adapter and stores it in spinnerAdapter, which onClick sets on the
     * spinner again before each preselection.
     */
    public void initSpinner() {
        List<String> dataList = new ArrayList<>();
        dataList.add("白名单");
        dataList.add("黑名单");
        spinnerAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, dataList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listTypeSpinner.setAdapter(spinnerAdapter);
        listTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setSelection can report before the spinner has laid out its row.
                if (parent.getChildAt(0) != null) ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Matches on the displayed label rather than the position, so these case strings
                // must stay identical to the labels added above; any other label leaves listType
                // unchanged.
                switch (parent.getItemAtPosition(position).toString()) {
                    case "白名单":
                        listType = LotPlatListEn.LIST_TYPE_WHITE;
                        break;
                    case "黑名单":
                        listType = LotPlatListEn.LIST_TYPE_BLACK;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true only for non-empty text that passes PlateNumberValidator; invalid text is
     * cleared with a toast, and empty text gets a different toast and is left as is.
     */
    public boolean checkPlateNumber() {
        boolean isCheck = false;
        // Uppercased before validation because getText returns the text as typed, not as the
        // uppercase transformation draws it.
        String plate = plateEditText.getText().toString().toUpperCase();
        boolean isLegel = new PlateNumberValidator().isValid(plate);
        if (!TextUtils.isEmpty(plateEditText.getText())) {
            if (!isLegel) {
                ToastUtils.show("车牌号格式不正确,请重新输入！");
                plateEditText.setText("");
            } else {
                isCheck = true;
            }
        } else {
            ToastUtils.show("车牌号不能为空,请重新输入！");
        }

        return isCheck;
    }

    /**
     * Redraws the rows first and then remeasures, so the height matches the new row count.
     */
    public void reloadWhiteList() {
        whiteListAdapter.notifyDataSetChanged();
        setListViewHeight(vehicleListView);
        scrollView.setScrollY(-5);//把scrollView滚动到布局最上
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_special_vehicle_new;
    }

    @Override
    protected View getLoadingTargetView() {
        // The same scroll view bound in onViewInit is handed to the base class as its loading
        // target.
        return findById(R.id.scrollContent);
    }

    /**
     * Same as reloadWhiteList, for the blacklist.
     */
    public void reloadBlackList() {
        blackListAdapter.notifyDataSetChanged();
        setListViewHeight(blackListView);
        scrollView.setScrollY(-5);//把scrollView滚动到布局最上
    }

    /**
     * Swaps the header icons and replaces the add-buttons row with the entry form and the
     * choose-parking row.
     */
    public void showAddVehicleView() {
        addVehicleIcon.setVisibility(View.GONE);
        returnIcon.setVisibility(View.VISIBLE);
        addsLayout.setVisibility(View.GONE);
        addVehicleLayout.setVisibility(View.VISIBLE);
        chooseParkingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One creator serves both lists and gives each row a single delete item, which becomes menu
     * index 0 in initMenuItemClick.
     */
    public void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mView.getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(0xFFFFFFFF);
                menu.addMenuItem(deleteItem);
            }
        };

        blackListView.setMenuCreator(creator);
        vehicleListView.setMenuCreator(creator);
    }

    public void initMenuItemClick() {
        // Each handler reads its own presenter list by the swiped position and forwards that
        // position, so the presenter's list order must match the displayed rows.
        blackListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item initSwipeMenu creates, the delete button.
                switch (index) {
                    case 0:
                        LotPlatListEn bean = mDelegate.getBlackList().get(position);
                        mDelegate.deleteVehicle(bean.getLot_id(), bean.getLicense_plat_num(), LotPlatListEn.LIST_TYPE_BLACK, position);
                        break;
                }
                return true;
            }
        });
        vehicleListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        //删除操作
                        LotPlatListEn bean = mDelegate.getWhiteList().get(position);
                        mDelegate.deleteVehicle(bean.getLot_id(), bean.getLicense_plat_num(), LotPlatListEn.LIST_TYPE_WHITE, position);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ChooseNumber:
                // The picker writes the chosen plate prefix into chooseNumberText and starts from
                // the two fixed values passed here.
                new PlatePicker(mView).show(chooseNumberText, "闽", "D");
                break;
            case R.id.AddVehicle_icon:
                listTypeSpinner.setAdapter(spinnerAdapter);
                // Selecting position 0 fires the spinner listener, which sets listType to the
                // whitelist type.
                listTypeSpinner.setSelection(0);
                addVehicleIcon.setVisibility(View.GONE);
                returnIcon.setVisibility(View.VISIBLE);
                showAddVehicleView();
                break;
            // Reverses showAddVehicleView: hides the form and shows the add-buttons row again.
            case R.id.return_icon:
                addVehicleIcon.setVisibility(View.VISIBLE);
                returnIcon.setVisibility(View.GONE);
                addVehicleLayout.setVisibility(View.GONE);
                chooseParkingLayout.setVisibility(View.GONE);
                addsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_AddVehicle:
                // Logs a Umeng analytics event before opening the form in whitelist mode.
                MobclickAgent.onEvent(mActivity, UmengEvents.ADD_VEHICLE);
                listTypeSpinner.setAdapter(spinnerAdapter);
                listTypeSpinner.setSelection(0);
                showAddVehicleView();
                break;
            case R.id.tv_addBackList:
                // Logs a Umeng analytics event, then preselects position 1 so the form opens in
                // blacklist mode.
                MobclickAgent.onEvent(mActivity, UmengEvents.ADD_BLACK_LIST);
                listTypeSpinner.setAdapter(spinnerAdapter);
                listTypeSpinner.setSelection(1);
                showAddVehicleView();
                break;
            case R.id.ll_ChooseParking: //选择车位
                if (checkPlateNumber()) {
                    // Full plate is the picked prefix followed by the uppercased typed text, e.g.
                    // prefix "AB" and typed "c1234" give "ABC1234".
                    selectedPlate = chooseNumberText.getText().toString() +
                            plateEditText.getText().toString().toUpperCase();
                    // listType comes from the spinner callback and is null if no selection has
                    // been reported yet.
                    ChooseCarPortActivity.startForPlate(mActivity, listType, selectedPlate);
                }
                break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_del) {
            // Only the blacklist's swipe direction is changed here; the whitelist keeps the one it
            // had.
            blackListView.setSwipeDirection(-1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded through the presenter each time the fragment resumes, including
        // on return from the car-port chooser opened in onClick.
        mDelegate.reloadWhiteList();
        mDelegate.reloadBlackList();
    }

    @Override
    protected void onViewInit() {
        // Bound first so it is available to the reload methods and matches the view
        // getLoadingTargetView returns.
        scrollView = (CustomScrollView) mView.findViewById(R.id.scrollContent);
        listTypeSpinner = (Spinner) mView.findViewById(R.id.list_type);
        chooseNumberText = (TextView) mView.findViewById(R.id.tv_ChooseNumber);
        addVehicleLayout = (LinearLayout) mView.findViewById(R.id.ll_AddVehicle);
        addsLayout = (LinearLayout) mView.findViewById(R.id.ll_adds);
        blackListView = (SwipeMenuListView) mView.findViewById(R.id.sm_blacklist);
        vehicleListView = (SwipeMenuListView) mView.findViewById(R.id.rv_vehicle);
        addVehicleButton = (TextView) mView.findViewById(R.id.tv_AddVehicle);
        addBlackListButton = (TextView) mView.findViewById(R.id.tv_addBackList);
        addVehicleIcon = (TextView) mView.findViewById(R.id.AddVehicle_icon);
        returnIcon = (TextView) mView.findViewById(R.id.return_icon);
        plateEditText = (ClearEditText) mView.findViewById(R.id.cet_AddVehicle);
        chooseParkingLayout = (LinearLayout) mView.findViewById(R.id.ll_ChooseParking);
        // A TransformationMethod changes only how the text is drawn, not what getText returns,
        // which is why callers uppercase the text themselves.
        plateEditText.setTransformationMethod(new UpperCaseTransformation());

        addVehicleButton.setOnClickListener(this);
        addBlackListButton.setOnClickListener(this);
        addVehicleIcon.setOnClickListener(this);
        returnIcon.setOnClickListener(this);
        chooseParkingLayout.setOnClickListener(this);
        chooseNumberText.setOnClickListener(this);

        // These calls come after all views are bound, because they use the list views and the
        // spinner found above.
        initSwipeMenu();
        initMenuItemClick();
        initSpinner();
    }

    @Override
    public void showEmpty() {
        // On tap, this asks the presenter to reload both lists.
        toggleShowEmpty(true, "暂时没有内容\n点击屏幕刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.reloadWhiteList();
                mDelegate.reloadBlackList();
            }
        });
    }

    @Override
    public void showNetError() {
        // On tap, this reloads both lists, as the empty-state handler does.
        toggleNetworkError(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.reloadWhiteList();
                mDelegate.reloadBlackList();
            }
        });
    }
}
