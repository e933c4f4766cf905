/*
 * Robolectric tests of SearchActivity and SearchResultActivity. On SearchActivity they cover place
 * suggestions from the server and offline filtering, the car type, plate and time pickers, and the
 * checks made before any request. They also cover the kept history and recent plates, and the
 * result list with its map. Screens open through open, which makes the window visible and focused
 * so dropdown popups can show at all. pick, confirm, pickTime and drag then drive those popups,
 * the MaterialDialog pickers and their WheelView wheels with synthetic touches. started polls
 * until an activity has recorded the intent of the screen it starts, and consumes it, so each
 * started screen is fetched once.
 */
package com.sydaro.parking.ui.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jp.wheelview.WheelView;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.ui.parking.ParkingDetailActivity;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.view.AppBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search jobs (ui.booking.Search*): place suggestions, free-lot search, history, results. */
public class SearchJobsTest extends AppTestCase {

    @Test
    public void typingListsMatchingCarBarnsAndChoosingOneFillsThePlace() throws Exception {
        // An empty intent starts the screen with no preset place.
        SearchActivity activity = open(SearchActivity.class, new Intent()).get();
        final AutoCompleteTextView place = (AutoCompleteTextView) activity.findViewById(R.id.autoTv_place);
        place.requestFocus();
        // The typed text asks the server for matching car barns; all four must be in the dropdown
        // and the search indicator hidden by then.
        place.setText("停车");
        waitFor("the dropdown", () -> place.isPopupShowing() && place.getAdapter().getCount() == 4);
        assertEquals("人民广场地下停车场", ((CarBarnListEn) place.getAdapter().getItem(0)).getCb_name());
        assertEquals(View.GONE, activity.findViewById(R.id.search_indicator).getVisibility());
        // offline the field filters the barns it has: a longer text narrows them, a shorter one
        // brings them back
        AppConfig.BASE_URL = "http://127.0.0.1:1/";
        place.setText("停车场");
        waitFor("three", () -> place.getAdapter().getCount() == 3);
        place.setText("停车");
        waitFor("four again", () -> place.getAdapter().getCount() == 4);

        // Taps the second row; that barn's name replaces the typed text.
        pick(1);
        assertEquals("南京东路停车库", place.getText().toString());
    }

    @Test
    public void searchFromACarBarnPanelOpensItsFreeLotOfTheChosenType() throws Exception {
        // A barn made in the test, the kind of value the home map passes.
        CarBarnListEn barn = new CarBarnListEn("3", "新天地停车场", "121.4747", "31.2196", "1.2km");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startWithCarBarn(home, barn);   // as the home map's car-barn panel does
        // startWithCarBarn only records its intent on home; that intent is reopened here, so the
        // barn's name is preset.
        SearchActivity activity = open(SearchActivity.class, started(home)).get();
        assertEquals("新天地停车场", ((TextView) activity.findViewById(R.id.autoTv_place)).getText().toString());

        activity.findViewById(R.id.ns_type).performClick();   // 轿车 is preset; the list holds 货车, 客车
        // The second row of that list, 客车.
        pick(1);
        // tv_ChooseNumber opens the plate-prefix dialog; drag moves its province wheel and confirm
        // accepts it.
        activity.findViewById(R.id.tv_ChooseNumber).performClick();
        drag((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_province), -3);   // 闽 -> 沪
        confirm();
        ((EditText) activity.findViewById(R.id.et_lotnumber)).setText("a12345");
        // start and end four weeks ahead: the listed day keeps its own year (next year's in late December)
        TextView start = (TextView) activity.findViewById(R.id.tv_startTime);
        TextView end = (TextView) activity.findViewById(R.id.tv_endTime);
        // The expected texts come from the shown times plus 28 days, computed before the wheels
        // move.
        String startThen = fourWeeksAfter(start), endThen = fourWeeksAfter(end);
        // One row on the date wheel is one day, so 28 rows move each time four weeks on.
        pickTime(activity, R.id.search_ll_startTime, R.id.wv_date, 28);
        pickTime(activity, R.id.search_ll_endTime, R.id.wv_date, 28);
        assertEquals(startThen, start.getText().toString());
        assertEquals(endThen, end.getText().toString());
        // With a preset barn the search opens that barn's matching free lot in
        // ParkingDetailActivity, not the result list.
        activity.findViewById(R.id.btn_search).performClick();

        Intent detail = started(activity);
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        ParkinglotListEn lot = detail.getParcelableExtra("result_content");
        assertEquals("C-02", lot.getLot_number());   // the only 客车 lot there
        assertEquals("104", lot.getCar_model());
    }

    @Test
    public void searchesAreKeptInHistoryAndRecentPlatesAcrossRestarts() throws Exception {
        // Each search starts the results screen, which started consumes before the next one runs.
        ActivityController<SearchActivity> first = open(SearchActivity.class, new Intent());
        search(first.get(), "新天地", "a12345");
        search(first.get(), "人民广场", "B23456");
        // After recreate the history still lists the newest search first.
        first.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("人民广场", historyRow(first.get(), 0).getText().toString());

        // A new instance still shows both, newest first.
        SearchActivity again = open(SearchActivity.class, new Intent()).get();
        assertEquals("人民广场", historyRow(again, 0).getText().toString());
        assertEquals("新天地", historyRow(again, 1).getText().toString());
        ((View) historyRow(again, 1).getParent()).performClick();
        // A tap on a history row's parent puts that place back in the field.
        assertEquals("新天地", ((TextView) again.findViewById(R.id.autoTv_place)).getText().toString());

        // ns_car lists the recent plates. Picking one splits it: 闽DA12345 gives the prefix 闽D and
        // the number A12345.
        again.findViewById(R.id.ns_car).performClick();
        ListAdapter plates = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        assertEquals(2, plates.getCount());
        assertEquals("闽DA12345", plates.getItem(0));
        pick(0);
        assertEquals("闽D", ((TextView) again.findViewById(R.id.tv_ChooseNumber)).getText().toString());
        assertEquals("A12345", ((TextView) again.findViewById(R.id.et_lotnumber)).getText().toString());
    }

    @Test
    public void resultsListLotsWithKeywordTypeAndDistanceAndOpenDetailAndMap() throws Exception {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("currentLat", "31.2304");
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("currentLon", "121.4737");
        SearchActivity search = open(SearchActivity.class, new Intent()).get();
        search.findViewById(R.id.ns_type).performClick();
        pick(0);   // 货车
        // Without a preset barn the search opens the result list rather than a lot detail.
        Intent list = search(search, "停车", "A12345");
        assertEquals(SearchResultActivity.class.getName(), list.getComponent().getClassName());

        ActivityController<SearchResultActivity> controller = open(SearchResultActivity.class, list);
        controller.recreate();   // e.g. turned: the list and its keyword come back
        SearchResultActivity results = controller.get();
        RecyclerView rows = (RecyclerView) results.findViewById(R.id.rv_result);
        // One lot matches both the keyword 停车 and the type 货车.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        TextView place = (TextView) row.findViewById(R.id.tv_place);
        assertEquals("南京东路停车库 B-101", place.getText().toString());
        Spanned spanned = (Spanned) place.getText();
        // The first ForegroundColorSpan must cover exactly the keyword inside the row text.
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals("停车", spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
        assertEquals("货车", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("1.2km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
        // Each row repeats the start time from the search form.
        assertEquals(((TextView) search.findViewById(R.id.tv_startTime)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_startTime)).getText().toString());

        // A row click opens the lot with its lot object parcelled as result_content.
        row.findViewById(R.id.rl_result).performClick();
        ParkinglotListEn lot = started(results).getParcelableExtra("result_content");
        assertEquals("B-101", lot.getLot_number());

        // No entry before the map; the map action adds one, which is what Back and
        // popBackStackImmediate later pop.
        assertEquals(0, results.getFragmentManager().getBackStackEntryCount());
        ((AppBar) results.findViewById(R.id.app_bar)).getMenu(1).performClick();
        waitForMarker(results, "南京东路停车库");
        // Back (the platform's fragment back stack; Robolectric's Back only finishes) closes the
        // map, and from the list leaves the screen instead of emptying it
        assertEquals(1, results.getFragmentManager().getBackStackEntryCount());
        assertFalse(rows.isShown());   // the map does not lie over the list

        controller.recreate();   // turned with the map shown: the map gets its lots again
        SearchResultActivity turned = controller.get();
        waitForMarker(turned, "南京东路停车库");
        // Pops the map's entry at once, so the list is shown again.
        turned.getFragmentManager().popBackStackImmediate();
        assertTrue(turned.findViewById(R.id.rv_result).isShown());
    }

    @Test
    public void theFormRefusesWhatItChecksBeforeAskingTheServer() throws Exception {
        SearchActivity activity = open(SearchActivity.class, new Intent()).get();
        TextView start = (TextView) activity.findViewById(R.id.tv_startTime);
        TextView end = (TextView) activity.findViewById(R.id.tv_endTime);
        EditText plate = (EditText) activity.findViewById(R.id.et_lotnumber);
        View searchButton = activity.findViewById(R.id.btn_search);

        // With the place empty, this check fails before any other.
        searchButton.performClick();
        assertEquals("地点不能为空!", ShadowToast.getTextOfLatestToast());

        // a start tomorrow, then the hour changed in a second go, keeps tomorrow's date
        Calendar expected = Calendar.getInstance();
        // Starts from the time shown and adds one day, then one hour; for example 10:00 today
        // becomes 11:00 tomorrow.
        expected.setTime(DateUtils.parseDateTime(start.getText().toString()));
        expected.add(Calendar.DAY_OF_MONTH, 1);
        // Two separate dialogs: the second, for the hour, must open on tomorrow's date chosen in
        // the first.
        pickTime(activity, R.id.search_ll_startTime, R.id.wv_date, 1);
        pickTime(activity, R.id.search_ll_startTime, R.id.wv_hour, 1);
        expected.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(DateUtils.format("yyyy-MM-dd HH:mm", expected.getTime()), start.getText().toString());

        ((TextView) activity.findViewById(R.id.autoTv_place)).setText("新天地");
        plate.setText("A12345");
        searchButton.performClick();   // the end is still today
        assertEquals("结束时间必须晚于开始时间!", ShadowToast.getTextOfLatestToast());

        // a start moved on the wheel but cancelled leaves the start that is shown, for the end check too
        activity.findViewById(R.id.search_ll_startTime).performClick();
        // Five days on the wheel, then cancelled. The start keeps its shown value, so an end moved
        // two days on lies after it.
        drag((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_date), 5);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        pickTime(activity, R.id.search_ll_endTime, R.id.wv_date, 2);
        assertTrue(DateUtils.compare(start.getText().toString(), end.getText().toString()) < 0);

        // An empty plate, then a too-short one, are refused in turn; the short one also clears the
        // field. None of these taps starts a screen.
        plate.setText("");
        searchButton.performClick();
        assertEquals("车牌号不能为空!", ShadowToast.getTextOfLatestToast());
        plate.setText("A1");
        searchButton.performClick();
        assertEquals("车牌号格式错误，请重新输入!", ShadowToast.getTextOfLatestToast());
        assertEquals("", plate.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the screen visible and focused, as on a device (so dropdowns can show). */
    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        // dispatchAppVisibility(true) on the view root is reached by reflection; together with
        // window focus it lets the AutoCompleteTextView's dropdown show.
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        controller.windowFocusChanged(true);
        // Runs the work posted while opening before the test touches the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The next activity started from the activity. */
    private static Intent started(Activity from) throws Exception {
        // The one-slot array lets the lambda keep what it found. getNextStartedActivity removes
        // the intent from the queue, so each intent is returned once.
        final Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the map on the screen to show the marker of that title. */
    private static void waitForMarker(final Activity activity, String title) throws Exception {
        // Filled by findViewsWithText on content descriptions; it stays empty until the map view
        // exists and holds a marker with that title.
        final ArrayList<View> markers = new ArrayList<>();
        waitFor("the lot's marker", () -> {
            View map = activity.findViewById(R.id.mv_map);
            if (map != null) map.findViewsWithText(markers, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !markers.isEmpty();
        });
    }

    /** Fills place and plate number, taps search and returns the screen it opens. */
    private static Intent search(SearchActivity activity, String place, String number) throws Exception {
        ((TextView) activity.findViewById(R.id.autoTv_place)).setText(place);
        ((EditText) activity.findViewById(R.id.et_lotnumber)).setText(number);
        // Returns the intent the tap starts, after started has waited for it.
        activity.findViewById(R.id.btn_search).performClick();
        return started(activity);
    }

    private static TextView historyRow(Activity activity, int index) {
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.rv_history);
        // getChildAt counts laid-out children, so index is the visible row, with 0 the newest
        // entry.
        return (TextView) history.getChildAt(index).findViewById(R.id.item_tv_history);
    }

    private static String fourWeeksAfter(TextView time) {
        // Calendar arithmetic rolls month and year: a December 20 start becomes January 17 of the
        // next year.
        Calendar then = Calendar.getInstance();
        then.setTime(DateUtils.parseDateTime(time.getText().toString()));
        then.add(Calendar.DAY_OF_MONTH, 28);
        return DateUtils.format("yyyy-MM-dd HH:mm", then.getTime());
    }

    /** Taps the row of the dropdown that is showing. */
    private static void pick(int index) {
        // The first idle lets the popup open; the second runs the click's effects.
        ShadowLooper.idleMainLooper();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        // Assumes the latest dialog is the MaterialDialog of the picker just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the time picker of the field, drags one of its wheels by whole rows and confirms. */
    private static void pickTime(Activity activity, int field, int wheel, int rows) {
        activity.findViewById(field).performClick();
        drag((WheelView) ShadowDialog.getLatestDialog().findViewById(wheel), rows);
        confirm();
    }

    /** Drags the wheel slowly by whole rows (positive: to later rows) and lets go. */
    private static void drag(WheelView wheel, int rows) {
        // One wheel row is taken as 16sp times 2.2 in pixels; at density 1 and font scale 1 that
        // is 35.2 px, so rows = 2 moves 70.4 px.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                wheel.getResources().getDisplayMetrics()) * 2.2f;
        long t = SystemClock.uptimeMillis();
        // The finger moves up from y 400 by rows row heights, which brings later rows in; negative
        // rows move down and back.
        float y = 400, to = y - rows * row;
        // Down, then a move half a second later, then up one second after the down, which keeps
        // the drag slow.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, to, 0));
        // Lets the wheel settle on a row before the caller reads or confirms it.
        ShadowLooper.idleMainLooper();
    }
}
