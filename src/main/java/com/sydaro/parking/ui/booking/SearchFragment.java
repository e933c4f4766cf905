/*
 * Runs the parking search form: a place field with live suggestions, start and end time pickers, a
 * car-type spinner, a plate prefix plus number field, a recent-plates dropdown and a
 * search-history list. Typing in the place field calls the delegate's searchPlaces and shows the
 * indicator, and showParkingLots refills the suggestion adapter from getMatchingCarBarns and hides
 * the indicator. startCalendar and endCalendar are shared by initDefaultTimes, the picker dialogs
 * and onDateConfirmed, and pickerTargetId tells onDateConfirmed which one to change. The search
 * button checks the place, the times and the plate, saves the plate and history locally, then
 * passes a QueryLotJsonEn to searchParkingLots. onViewInit must bind the views before setupViews
 * uses them.
 */
package com.sydaro.parking.ui.booking;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.db.RecordDao;
import com.sydaro.parking.entity.alarm.HistoryItem;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.entity.booking.QueryLotJsonEn;
import com.sydaro.parking.ui.parking.DatePickers;
import com.sydaro.parking.ui.parking.PlatePicker;
import com.sydaro.parking.utils.CarTypeCodes;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.PlateNumberValidator;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.UpperCaseTransformation;
import com.sydaro.parking.utils.common.ToastUtils;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The host reached through mDelegate must implement SearchDelegate; this fragment also takes view
 * clicks and confirmed dates from the DatePickers dialog.
 */
public class SearchFragment extends BaseFragment<SearchFragment.SearchDelegate> implements View.OnClickListener, DatePickers.DateTimePickerBuilder.OnDateSelectListener {

    private AutoCompleteTextView placeInput;// 地点输入框
    private TextView startTimeText;// 预约起始时间
    private TextView endTimeText;// 预约结束时间
    private TextView carPrefixView; // 选择车牌的前缀
    private EditText plateNumberInput; // 新的车牌查询（只需要输数字字母）
    private BetterSpinner carTypeSpinner; // 车辆类型
    private BetterSpinner recentCarSpinner; // 最近查询的车牌
    private RecyclerView historyList;// 搜索的历史记录
    private Button searchButton;// 搜索按钮
    private FrameLayout maskView;// 屏蔽点击事件的遮罩层
    private KeyBoardFrameLayout keyboardLayout; //监听是否弹出软键盘
    private RelativeLayout placeLayout; // 输入地点的相对布局
    private View clearButton; // 清空当前输入的地点

    private MaterialDialog pickerDialog;
    private ArrayList<ParkinglotListEn> parkingLots = new ArrayList<> ();
    /**
     * Suggestion list handed to placeAdapter; copyCarBarns refills this same instance instead of
     * replacing it.
     */
    private ArrayList<CarBarnListEn> carBarns = new ArrayList<> ();
    private CarBarnAdapter placeAdapter;
    private ArrayAdapter<String> recentCarAdapter;
    private ArrayAdapter<String> carTypeAdapter;
    private LinearLayout indicatorView;
    private Calendar startCalendar;// 开始时间的日历，用户判断
    private Calendar endCalendar;
    /**
     * Plates as prefix plus number, oldest first, kept under the "cars" preference; the search
     * button trims it to five when it adds one.
     */
    private ArrayList<String> recentCars = new ArrayList<String>();
    private String[] carTypeOptions = {"轿车", "货车", "客车"};
    /**
     * carTypeOptions minus the spinner's current text, so the chosen type is not offered again.
     */
    private ArrayList<String> filteredTypes = new ArrayList<>(); // 除开默认选项的车辆类型
    private SearchHistoryAdapter historyAdapter;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private String placeName;
    private String startTimeValue;
    private String endTimeValue;
    private String carTypeValue;
    private String carNumber;

    /**
     * View id of the time row whose picker was opened last; onDateConfirmed compares it against
     * both row ids.
     */
    private int pickerTargetId;
    private String lastInput;
    private ScrollView scrollView;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_search;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    private void bindViews(View view) {
        historyList = (RecyclerView) view.findViewById(R.id.rv_history);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        placeInput = (AutoCompleteTextView) view.findViewById(R.id.autoTv_place);
        maskView = (FrameLayout) view.findViewById(R.id.fl_bg);
        startTimeText = (TextView) view.findViewById(R.id.tv_startTime);
        endTimeText = (TextView) view.findViewById(R.id.tv_endTime);
        carTypeSpinner = (BetterSpinner) view.findViewById(R.id.ns_type);
        recentCarSpinner = (BetterSpinner) view.findViewById(R.id.ns_car);
        keyboardLayout = (KeyBoardFrameLayout) view.findViewById(R.id.kbfl);
        placeLayout = (RelativeLayout) view.findViewById(R.id.ll_place);
        startTimeLayout = (LinearLayout) view.findViewById(R.id.search_ll_startTime);
        endTimeLayout = (LinearLayout) view.findViewById(R.id.search_ll_endTime);
        carPrefixView = (TextView) view.findViewById(R.id.tv_ChooseNumber);
        plateNumberInput = (EditText) mView.findViewById(R.id.et_lotnumber);
        scrollView = (ScrollView)mView.findViewById(R.id.sv_root);
        indicatorView = (LinearLayout)findById(R.id.search_indicator);
        clearButton = findById(R.id.iv_search_clean);
    }

    /**
     * Clears the target first, so a null source leaves an empty list rather than stale
     * suggestions.
     */
    private void copyCarBarns(ArrayList<CarBarnListEn> mCarBarns, ArrayList<CarBarnListEn> carBarns) {
        mCarBarns.clear();
        if (carBarns != null) {
            mCarBarns.addAll(carBarns);
        }
    }

    /**
     * 初始化View
     */
    private void setupViews() {
        // 输入框默认大写
        plateNumberInput.setTransformationMethod(new UpperCaseTransformation());

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        carPrefixView.setOnClickListener(this);

        // A missing preferences file leaves recentCars as the empty list built at declaration.
        try {
            if (PrefsHelper.get(mActivity).find("cars") != null) {
                recentCars = (ArrayList<String>) PrefsHelper.get(mActivity).getObject("cars");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Set before SearchTextWatcher is attached below, so this prefill does not start a place
        // search.
        if (mDelegate.getSelectedCarBarn() != null) {
            placeInput.setText(mDelegate.getSelectedCarBarn().getCb_name());
        }

        /**
         * 地点布局获取焦点
         */
        placeLayout.requestFocus();

        /**
         * 点击遮罩层使输入框失去焦点
         */
        maskView.setOnClickListener(this);

        clearButton.setOnClickListener(this);

        /**
         * 监听键盘的弹出与隐藏
         */
        keyboardLayout.setOnResizeListener(new KeyBoardFrameLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // A taller layout means the keyboard went away: focus moves off the inputs and the
                // mask is hidden. A shorter one while the plate field has focus scrolls to the
                // bottom so the plate field stays in view.
                if (h > oldh) { //键盘隐藏
                    keyboardLayout.requestFocus();
                    maskView.setVisibility(View.GONE);
                } else if (plateNumberInput.hasFocus()) { //键盘弹出
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    plateNumberInput.requestFocus();
                    plateNumberInput.setCursorVisible(true);
                }
            }
        });

        /**
         * 搜索自动提示
         */
        placeInput.setThreshold(1); // 输入即进行显示查询

        /**
         * 添加监听实现提示
         */
        placeInput.addTextChangedListener(new SearchTextWatcher());

        placeInput.setOnClickListener(this);

        /**
         * 点击键盘上的发送或完成
         */
        placeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and Done both run a search on the current text; clearing focus lets the
                // focus listener hide the mask and keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    mDelegate.searchPlaces(placeInput.getText().toString());
                    indicatorView.setVisibility(View.VISIBLE);
                    placeInput.clearFocus();
                    return true;
                }
                return false;
            }
        });

        /**
         * 点击键盘上的回车
         */
        placeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press does not search twice.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mDelegate.searchPlaces(placeInput.getText().toString());
                    indicatorView.setVisibility(View.VISIBLE);
                    hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        /**
         * 输入框焦点变化时显示或隐藏遮罩层
         */
        placeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The mask is shown while the place field has focus so a tap elsewhere lands on it
                // and clears the focus.
                placeInput.setCursorVisible(hasFocus);

                if (hasFocus) {
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                    hideKeyboard(v);
                }
            }
        });

        /**
         * 选中搜索选项中的某个停车场
         */
        placeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires SearchTextWatcher, so picking a suggestion also runs searchPlaces
                // with that name and shows the indicator.
                CarBarnListEn carBarn = (CarBarnListEn) placeInput.getAdapter().getItem(position);
                placeInput.setText(carBarn.getCb_name());
                placeInput.clearFocus();
                maskView.setVisibility(View.GONE);
                hideKeyboard(view);
            }
        });

        searchButton.setOnClickListener(this);

        recentCarAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, recentCars);
        recentCarSpinner.setAdapter(recentCarAdapter);

        /**
         * 选择最近使用的车牌
         */
        recentCarSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each stored plate is split after two characters: the first two go to the prefix
                // view and the rest to the number field, for example "闽D" and whatever followed. A
                // stored entry shorter than two characters would make substring throw.
                recentCarSpinner.setText("");
                carPrefixView.setText(recentCars.get(position).substring(0,2));
                plateNumberInput.setText(recentCars.get(position).substring(2,recentCars.get(position).length()));

            }
        });

        /**
         * 选择车辆类型
         * 需要过滤不要的选项，所以要动态更新列表的数据
         */
        filterCarTypes(carTypeSpinner.getText().toString());
        carTypeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, filteredTypes);

        carTypeSpinner.setAdapter(carTypeAdapter);

        carTypeSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filterCarTypes only appends, so the list is cleared first; choosing "货车" leaves
                // "轿车" and "客车".
                filteredTypes.clear();
                filterCarTypes(s.toString());
                carTypeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, filteredTypes);
                carTypeSpinner.setAdapter(carTypeAdapter);
            }
        });

        // The history adapter is set in onResume, not here.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(historyList.getContext());
        historyList.setLayoutManager(linearLayoutManager);

        /** 设置初始的预约时间*/
        initDefaultTimes();

        // Fills the suggestion adapter from getMatchingCarBarns once the views are ready.
        showParkingLots();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 将没有默认选项过滤出来
     */
    private void filterCarTypes(String chooseItem)
    {
        // Appends every option that differs from chooseItem without clearing first; callers must
        // start from an empty list or entries repeat.
        for (int i=0; i<carTypeOptions.length; i++)
        {
            if (!chooseItem.equals(carTypeOptions[i]))
            {
                filteredTypes.add(carTypeOptions[i]);
            }
        }
    }

    /**
     * 预约起始时间用初始化，会比系统时间快3分钟
     * 结束时间也会初始化，比起始时间快2两个小时
     */
    private void initDefaultTimes() {
        // Start is now plus 3 minutes and end is now plus 3 minutes plus 2 hours, each from its
        // own Calendar.getInstance. At 09:58 this gives 10:01 and 12:01, written as "yyyy-MM-dd
        // HH:mm" with the zero-based month raised by one. onResume calls this too, so picked times
        // reset on every resume.
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date());
        startCalendar.add(Calendar.MINUTE,3);
        startTimeText.setText(startCalendar.get(Calendar.YEAR) + "-" + formatTwoDigits(startCalendar.get(Calendar.MONTH) + 1) + "-" + formatTwoDigits(startCalendar.get(Calendar.DAY_OF_MONTH)) +
                " " + formatTwoDigits(startCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(startCalendar.get(Calendar.MINUTE)));

        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MINUTE, 3);
        endCalendar.add(Calendar.HOUR_OF_DAY, 2);
        endTimeText.setText(endCalendar.get(Calendar.YEAR) + "-" + formatTwoDigits(endCalendar.get(Calendar.MONTH) + 1) + "-" + formatTwoDigits(endCalendar.get(Calendar.DAY_OF_MONTH)) +
                " " + formatTwoDigits(endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(endCalendar.get(Calendar.MINUTE)));
    }

    /**
     * 保存搜索的记录
     */
    private void saveSearchHistory() {
        // The place is trimmed before lookup and save, and a matching old record is removed first,
        // so a repeated place is kept as a single record.
        placeName = placeInput.getText().toString(); // 即预约停车点
        RecordDao recordDao = new RecordDao(mActivity);

        HistoryItem oldItem = recordDao.findByContent(placeName.trim());
        if (oldItem != null) {
            recordDao.removeById(oldItem.getId());
        }

        HistoryItem historyItem = new HistoryItem();
        historyItem.setContent(placeName.trim());
        recordDao.saveRecord(historyItem);
    }

    /**
     * 格式化两位数字
     */
    String formatTwoDigits(int number) {
        // Zero-pads to two digits: 7 becomes "07", while 12 stays "12".
        return String.format("%02d", number);
    }

    public void showParkingLots()
    {

        // Hides the indicator shown by the searchPlaces calls in this class.
        indicatorView.setVisibility(View.GONE);

        copyCarBarns(carBarns, mDelegate.getMatchingCarBarns());

        // The adapter is built on the first call and reused after that with the refreshed list.
        if (placeAdapter == null)
        {
            placeAdapter = new CarBarnAdapter(this.getActivity(), carBarns);
            placeInput.setAdapter(placeAdapter);
        }
        else
        {
            placeAdapter.updateCars(carBarns);
        }
    }

    @Override
    public void onDateChanged(Calendar date) {

    }

    @Override
    public void onDateConfirmed(Calendar date) {
        // The picked value is formatted the same way as initDefaultTimes, so both text fields
        // share one format.
        String selectedDateTime = DateUtils.format("yyyy-MM-dd HH:mm",date.getTime());
        if (pickerTargetId == R.id.search_ll_startTime)
        {
            // Start is compared with the clock at confirmation time; a start equal to now is
            // accepted.
            if (Calendar.getInstance().getTimeInMillis() > date.getTimeInMillis())
            {
                ToastUtils.show("开始时间必须晚于当前时间!");
            }
            else
            {
                startTimeText.setText(selectedDateTime);
                startCalendar = date;
            }
        }
        else if (pickerTargetId == R.id.search_ll_endTime)
        {
            // An end before the start is refused and the old end is kept.
            if (startCalendar.getTimeInMillis() > date.getTimeInMillis())
            {
                ToastUtils.show("结束时间必须晚于开始时间!");
            }
            else
            {
                // An end equal to the start passes here, but the search button's DateUtils.compare
                // check still stops it.
                endTimeText.setText(selectedDateTime);
                endCalendar = date;
            }
        }
    }

    /**
     * 验证新增加的车牌号码（和查询输入的车牌号码是一样的）
     */
    public boolean validatePlate(String inputNumber)
    {
        // Returns true only for a non-empty number that PlateNumberValidator accepts; an invalid
        // number also clears the plate field.
        boolean flag = false;
        if(TextUtils.isEmpty(inputNumber))
        {
            ToastUtils.show("车牌号不能为空!");
        }
        else
        {
            PlateNumberValidator plateNumberValidator = new PlateNumberValidator();
            if (!plateNumberValidator.isValid(inputNumber))
            {
                ToastUtils.show("车牌号格式错误，请重新输入!");
                plateNumberInput.setText("");
            }
            else
            {
                flag = true;
            }
        }

        return flag;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ChooseNumber: // 选择前部分车牌号的弹框
                // The two strings passed to show are the prefix defaults given to the picker.
                PlatePicker platePicker = new PlatePicker(mView);
                platePicker.show(carPrefixView,"闽", "D");
                break;
            case R.id.autoTv_place:
                // Makes the place field focusable and shows its cursor again when it is tapped.
                placeInput.setCursorVisible(true);// 设置光标可见
                placeInput.setFocusable(true); //设置输入框可聚焦
                placeInput.setFocusableInTouchMode(true);//设置触摸聚焦
                break;
            case R.id.iv_search_clean: // 清除输入框的内容
                if (placeInput != null)
                {
                    // The empty text fires SearchTextWatcher, which clears the delegate's lot list
                    // and hides the clear button.
                    placeInput.setText("");
                    placeInput.setSelection(0);
                }
                break;
            case R.id.search_ll_startTime:
                // The picker gets a clone, so scrolling in the dialog cannot change startCalendar;
                // only onDateConfirmed replaces it.
                pickerDialog = new DatePickers.DateTimePickerBuilder(mActivity, this)
                        .setTitle("预约起始时间")
                        .setCalendar((Calendar) startCalendar.clone())
                        .setMinuteStep(1).create();
                pickerDialog.show();

                // Set after show() but before any confirmation can arrive, so onDateConfirmed
                // knows which row opened the dialog.
                pickerTargetId = v.getId();
                break;
            case R.id.search_ll_endTime:
                pickerDialog = new DatePickers.DateTimePickerBuilder(mActivity, this)
                        .setTitle("预约结束时间")
                        .setCalendar((Calendar) endCalendar.clone())
                        .setMinuteStep(1).create();
                pickerDialog.show();
                pickerTargetId = v.getId();
                break;
            case R.id.btn_search: // 点击"搜索"
                placeName = placeInput.getText().toString(); // 即预约停车点
                startTimeValue = startTimeText.getText().toString();
                endTimeValue = endTimeText.getText().toString();
                carTypeValue = carTypeSpinner.getText().toString();

                // Checks run in order: place, end time, then time order. The search goes on only
                // if DateUtils.compare returns -1 or less; any other result stops it.
                if (TextUtils.isEmpty(placeName)) {
                    ToastUtils.show("地点不能为空!");
                    break;
                }
                else if (TextUtils.isEmpty(endTimeValue))
                {
                    ToastUtils.show("请输入结束时间!");
                    break;
                }else if (DateUtils.compare(startTimeValue, endTimeValue) > -1)
                {
                    ToastUtils.show("结束时间必须晚于开始时间!");
                    break;
                }

                String frontValue = carPrefixView.getText().toString();
                // Upper-cased here because the transformation method on this field only changes
                // how the text is shown, not the text itself.
                String backValue = plateNumberInput.getText().toString().toUpperCase();

                carNumber = frontValue + backValue; // 完整的车牌号码
                plateNumberInput.clearFocus(); // 使输入框失去焦点
                // Only the number part is validated; the prefix comes from the picker.
                if (validatePlate(backValue))
                {
                    // The prefix and number are written to preferences, read back, and put back
                    // into the views when both are non-empty.
                    PrefsHelper.get(mActivity).putString("BEFORENumber",frontValue);
                    PrefsHelper.get(mActivity).putString("AfterNumber",backValue);
                    String savedPrefix = PrefsHelper.get(mActivity).getString("BEFORENumber");
                    String savedNumber = PrefsHelper.get(mActivity).getString("AfterNumber");
                    if (!TextUtils.isEmpty(savedPrefix) && !TextUtils.isEmpty(savedNumber))
                    {
                        carPrefixView.setText(savedPrefix);
                        plateNumberInput.setText(savedNumber);
                        // A plate already in the list is not added again. A new plate goes at the
                        // end, and a sixth entry pushes out index 0.
                        if (recentCars.indexOf(frontValue+backValue) < 0)
                        {
                            // New plates go in at the end; past five the oldest is dropped.
                            recentCars.add(frontValue+backValue);
                            if (recentCars.size() > 5) recentCars.remove(0);
                        }
                        // The list is saved again on every search, even when it did not change.
                        PrefsHelper.get(mActivity).putObject("cars", recentCars);
                    }
                    /** 保存搜索的记录 */
                    saveSearchHistory();

                    // Sends the place, three empty strings, the car type turned into a code by
                    // CarTypeCodes, both time strings and the full plate.
                    QueryLotJsonEn queryLotJsonEn = new QueryLotJsonEn(placeName,"",
                            "", "", CarTypeCodes.toCode(carTypeValue),
                            startTimeValue, endTimeValue, carNumber);

                    mDelegate.searchParkingLots(queryLotJsonEn);
                }
                break;
            case R.id.fl_bg:
                // Clearing focus runs the focus listener, which hides the mask and the keyboard.
                placeInput.clearFocus();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 查询本地存储的搜索历史 */
        RecordDao recordDao = new RecordDao(mActivity);
        // History is reloaded from RecordDao on each resume, so places saved by the last search
        // show up.
        historyAdapter = new SearchHistoryAdapter(recordDao.findAll());
        // The listener is set before setAdapter, so holders created later get it through
        // createHistoryHolder.
        historyAdapter.setItemClickListener(new SearchHistoryAdapter.HistoryViewHolder.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(View view, int position) {
                // 当点击搜索的历史记录时，将内容填入地点搜索框
                placeInput.setText(historyAdapter.getHistoryItems().get(position).getContent());
            }
        });
        historyList.setAdapter(historyAdapter);

        /** 设置初始的预约时间 */
        initDefaultTimes();
    }

    @Override
    protected void onViewInit() {
        // bindViews must come first because setupViews uses every field it fills.
        bindViews(mView);
        setupViews();
    }

    /**
     * Drives the live search and the clear button from changes in the place field.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // lastInput holds the newest text on every change.
            Log.d("myTag", "onTextChanged");
            String userInput = s.toString();
            lastInput = userInput;
            if (userInput.length() > 0) {
                // A non-empty change calls searchPlaces, moves the cursor to the end and shows the
                // indicator until showParkingLots hides it.
                mDelegate.searchPlaces(userInput);// 每输入一个字符就会进行搜索
                placeInput.setSelection(userInput.length()); // 光标移到输入内容的末尾
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                // Empty text clears the delegate's lot list and reloads suggestions from
                // getMatchingCarBarns.
                mDelegate.getParkingLots().clear();
                showParkingLots();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("myTag", "afterTextChanged");
            if (clearButton != null) {
                // The clear button shows only while the place field has text.
                if (s != null && s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                }
                else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The hosting activity implements this interface. It supplies suggestions and the preselected
     * lot, and receives place lookups and the final lot search.
     */
    public interface SearchDelegate {
        ArrayList<ParkinglotListEn> getParkingLots();// 获取查询的停车场列表

        void searchParkingLots(QueryLotJsonEn queryLotJsonEn);// 查询的停车场

        void searchPlaces(String key);// 查询输入框中的停车点（实现自动匹配

        ArrayList<CarBarnListEn> getMatchingCarBarns();

        CarBarnListEn getSelectedCarBarn();
    }

    // 搜索历史记录的适配器
    public static class SearchHistoryAdapter extends RecyclerView.Adapter {

        private ArrayList<HistoryItem> historyItems;
        private HistoryViewHolder.OnHistoryClickListener itemClickListener;

        public SearchHistoryAdapter(ArrayList<HistoryItem> items) {
            super();
            this.historyItems = items;
        }

        public HistoryViewHolder createHistoryHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_history, parent, false);

            // The listener is read when a holder is created, so setItemClickListener has to be
            // called before the RecyclerView builds its rows.
            return new HistoryViewHolder(view, itemClickListener);
        }

        public ArrayList<HistoryItem> getHistoryItems() {
            return historyItems;
        }

        public void setItemClickListener(HistoryViewHolder.OnHistoryClickListener listener) {
            this.itemClickListener = listener;
        }

        public void bindHistoryHolder(HistoryViewHolder holder, int position) {
            HistoryItem historyItem = historyItems.get(position);
            holder.historyText.setText(historyItem.getContent());
        }

        @Override
        public int getItemCount() {
            // Caps the visible rows at five even when more records are stored; positions 0 to 4
            // map directly onto historyItems.
            return historyItems.size() > 5 ? 5 : historyItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHistoryHolder((HistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHistoryHolder(parent, viewType);
        }

        public static class HistoryViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            public TextView historyText;

            private LinearLayout historyLayout;

            private final OnHistoryClickListener clickListener;

            /**
             * Clicks are taken on the row layout, not on the text view.
             */
            public HistoryViewHolder(View view, OnHistoryClickListener listener) {
                super(view);
                this.historyText = (TextView) view.findViewById(R.id.item_tv_history);
                this.historyLayout = (LinearLayout) view.findViewById(R.id.ll_history);
                this.clickListener = listener;

                historyLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reports the holder's current adapter position, which onResume's listener uses to
                // index getHistoryItems.
                final int position = getAdapterPosition();
                clickListener.onHistoryClick(v, position);
            }

            public interface OnHistoryClickListener {
                void onHistoryClick(View view, int position);
            }
        }
    }


}
