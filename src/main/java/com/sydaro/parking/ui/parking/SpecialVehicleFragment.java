/*
 * Shows a parking lot's whitelist and blacklist vehicles in two swipe-to-delete lists, plus a form
 * for adding a plate to either list. onViewInit binds the views, routes their clicks to this
 * fragment's onClick, and sets up the delete swipe menus and the list-type spinner. onResume then
 * asks the presenter (mDelegate) to load both lists each time the fragment comes back into view. A
 * swipe delete reads the entry at the swiped row from the presenter's list and passes its lot id,
 * plate and list type back to the presenter. Adding a plate checks the typed text, joins it to the
 * picked prefix and opens ChooseCarPortActivity with the spinner's current list type.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.LotPlatListEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.UpperCaseTransformation;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单车辆
 */
public class SpecialVehicleFragment extends BaseFragment<SpecialVehicleFragment.SpecialVehiclePresenter> implements View.OnClickListener {

    /**
     * Has two entries, whitelist at position 0 and blacklist at position 1; onClick preselects by
     * these positions, and the selection listener turns the choice into listType.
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
     * These loading and empty layouts belong to this screen; onViewInit starts both lists hidden
     * with their loading layouts visible.
     */
    private LinearLayout whiteLoadingLayout;
    private LinearLayout blackLoadingLayout;
    private LinearLayout whiteEmptyLayout;
    private LinearLayout blackEmptyLayout;
    private TextView whiteEmptyText;
    private TextView blackEmptyText;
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
     * Scales by the screen's display metrics and truncates to int, e.g. 90 dp at density 2.0 gives
     * 180 px, and at density 1.5 gives 135 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The swipe handlers use a row's position as an index into getWhiteList or getBlackList, so
     * those lists must hold the rows in the same order as they are displayed.
     */
    public interface SpecialVehiclePresenter {
        void loadWhiteList();
        void loadBlackList();
        void deleteVehicle(String lotId, String plateNumber, String type);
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
                ((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Matches on the displayed label rather than the position, so these case strings
                // must stay identical to the labels added above; any other label leaves listType
                // unchanged.
                switch (parent.getItemAtPosition(position).toString()){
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
    public  boolean checkPlateNumber(){
        boolean isCheck = false ;
        // Uppercased before validation because getText returns the text as typed, not as the
        // uppercase transformation draws it.
        String plate = plateEditText.getText().toString().toUpperCase();
        boolean isLegel = new PlateNumberValidator().isValid(plate);
        if (!TextUtils.isEmpty(plateEditText.getText())){
            if (!isLegel){
                ToastUtils.show("车牌号格式不正确,请重新输入！");
                plateEditText.setText("");
            }else {
                isCheck = true ;
            }
        }else {
            ToastUtils.show("车牌号不能为空,请重新输入！");
        }

        return isCheck ;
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
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // The delete button width is 90 dp converted to pixels for the current screen.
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

    /**
     * Each list's handler reads its own presenter list by the swiped position and tags the delete
     * request with that list's type constant.
     */
    public void initMenuItemClick() {
        blackListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Fails if the presenter's blacklist holds fewer entries than the rows
                        // shown, because position indexes that list directly.
                        LotPlatListEn bean = mDelegate.getBlackList().get(position);
                        mDelegate.deleteVehicle(bean.getLot_id(), bean.getLicense_plat_num(),LotPlatListEn.LIST_TYPE_BLACK);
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
                        mDelegate.deleteVehicle(bean.getLot_id(), bean.getLicense_plat_num(),LotPlatListEn.LIST_TYPE_WHITE);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected View getLoadingTargetView() {
        // No target view is given to the base class here; this screen shows its own per-list
        // loading and empty layouts.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_special_vehicle;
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
                listTypeSpinner.setAdapter(spinnerAdapter);
                listTypeSpinner.setSelection(0);
                showAddVehicleView();
                break;
            case R.id.tv_addBackList:
                listTypeSpinner.setAdapter(spinnerAdapter);
                // Position 1 preselects the blacklist, so the form opens in blacklist mode.
                listTypeSpinner.setSelection(1);
                showAddVehicleView();
                break;
            case R.id.ll_ChooseParking: //选择车位
                if (checkPlateNumber()){
                    // Full plate is the picked prefix followed by the uppercased typed text, e.g.
                    // prefix "AB" and typed "c1234" give "ABC1234".
                    selectedPlate = chooseNumberText.getText().toString()+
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
        // Only the blacklist's swipe direction is changed here; the whitelist keeps the one it
        // had.
        if (item.getItemId() == R.id.action_del) {
            blackListView.setSwipeDirection(-1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are fetched again each time the fragment resumes, including on return from
        // the car-port chooser opened in onClick.
        mDelegate.loadWhiteList();
        mDelegate.loadBlackList();
    }
    @Override
    protected void onViewInit() {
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

        whiteLoadingLayout = (LinearLayout) mView.findViewById(R.id.white_loading);
        blackLoadingLayout = (LinearLayout) mView.findViewById(R.id.black_loading);
        whiteEmptyLayout = (LinearLayout) mView.findViewById(R.id.white_Empty);
        blackEmptyLayout = (LinearLayout) mView.findViewById(R.id.black_Empty);
        // Both empty layouts contain a view with the same id, so each lookup is made inside its
        // own layout to get two separate TextViews.
        whiteEmptyText = (TextView) whiteEmptyLayout.findViewById(R.id.message_info);
        blackEmptyText = (TextView) blackEmptyLayout.findViewById(R.id.message_info);
        whiteEmptyText.setText("暂时没有内容");
        blackEmptyText.setText("暂时没有内容");

        // Initial state: both lists hidden and both loading layouts shown.
        vehicleListView.setVisibility(View.GONE);
        whiteLoadingLayout.setVisibility(View.VISIBLE);
        blackListView.setVisibility(View.GONE);
        blackLoadingLayout.setVisibility(View.VISIBLE);

        // These calls come after all views are bound, because they use the list views and the
        // spinner found above.
        initSwipeMenu();
        initMenuItemClick();
        initSpinner();
    }
}
