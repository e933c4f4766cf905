/*
 * Tests the open-time list of a lot, the editor that changes one of its time groups, and the date
 * and time wheel picker. openList fills the list field, openEditor taps a row and records the
 * editor's intent, and saveAndReturn confirms the editor and hands its result back under that
 * intent, so within a test they run in that order. After a save the lot is read back from the
 * server through lot() to check what was stored. Wheels are turned by dragging them with touch
 * events until the wanted text sits in the middle.
 */
package com.sydaro.parking.ui.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.wheelview.WheelView;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.parking.ParkingManagementEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.parking.WheelDateTimePick;
import com.sydaro.parking.utils.DateUtils;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.volley.Callback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: the open-time list of a lot (J6), the open-time editor (J7) and its picker (J17). */
public class OpenTimeJobsTest extends AppTestCase {

    /**
     * The open-time list under test, set by openList and read by every row helper.
     */
    private ActivityController<TimeActivity> list;
    /**
     * The intent of the last editor opened; saveAndReturn delivers the result under it, and the
     * recreation test builds a second editor from it.
     */
    private Intent editorIntent;

    /** J6 with J7 one-off: the weekly lot's list, edited to a one-off time that the list then shows. */
    @Test
    public void weeklyListEditedToOneOffShowsTheNewDates() throws Exception {
        login("13800000001");
        openList("A-002");
        assertRow(0, "07:00 - 22:00", "工作日");
        assertRow(1, "09:00 - 18:00", "周末");

        AlarmActivity editor = openEditor(0);
        // Ticking no-repeat turns the weekly group into a one-off; only the start hour is spun, so
        // the start date stays today.
        click(editor, R.id.cb_norepeat);
        WheelDateTimePick start = (WheelDateTimePick) editor.findViewById(R.id.wt_start);
        WheelDateTimePick end = (WheelDateTimePick) editor.findViewById(R.id.wv_end);
        spin(start.getWvHour(), "9");
        spin(end.getWvDate(), "12月31日");
        spin(end.getWvHour(), "18");
        spin(end.getWvMinute(), "30");
        saveAndReturn(editor);

        // Formatted the way the row shows dates, e.g. 3 March gives 03月03日.
        String today = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
        assertRow(0, today + " 09:00 - 12月31日 18:30", null);
        // The one-off time replaces both weekly rows, leaving a single row.
        assertEquals(1, listView().getAdapter().getCount());
        ParkingLotListEn lot = lot("A-002");
        // day_state reads 1 after a one-off save and 0 after a weekly one, and the end date
        // carries the current year.
        assertEquals("1", lot.getDay_state());
        assertEquals(year() + "-12-31 18:30:00", lot.getEnd_date());
    }

    /** J7 on the second row: the editor opens that row's group, and the save changes it alone. */
    @Test
    public void secondRowEditedChangesThatRowOnly() throws Exception {
        login("13800000001");
        openList("A-002");
        AlarmActivity editor = openEditor(1);
        // The editor opens the second row's own group: Sunday ticked, Monday not, ending at 18.
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_sunday)).isChecked());
        assertFalse(((CheckBox) editor.findViewById(R.id.cb_monday)).isChecked());
        WheelDateTimePick end = (WheelDateTimePick) editor.findViewById(R.id.wv_end);
        assertEquals("18", end.getWvHour().getSelectedText());
        // Unticking Sunday leaves Saturday alone, so the row's label becomes 每周六 while row 0 keeps
        // its weekday label.
        click(editor, R.id.cb_sunday);
        spin(end.getWvHour(), "11");
        spin(end.getWvMinute(), "30");
        saveAndReturn(editor);

        waitFor("edited row", () -> "09:00 - 11:30".equals(rowText(1, R.id.tv_times)));
        assertRow(0, "07:00 - 22:00", "工作日");
        assertRow(1, "09:00 - 11:30", "每周六");
    }

    /** A times reply that is not JSON (here a lot picture) leaves the editor on the tapped row, and the list as it was. */
    @Test
    public void editorKeepsTheTappedRowWhenTheTimesCannotBeRead() throws Exception {
        login("13800000001");
        openList("A-002");
        // Only the base URL changes, after the list has loaded, so just the editor's request for
        // the times gets a picture instead of JSON.
        AppConfig.baseUrl = server.baseUrl() + "static/lots/";
        AlarmActivity editor = openEditor(0);
        // The editor still shows the tapped row's Monday and its 22 end hour, taken from the row
        // it was opened with.
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_monday)).isChecked());
        assertEquals("22", ((WheelDateTimePick) editor.findViewById(R.id.wv_end)).getWvHour().getSelectedText());
        // openEditor paused the list; resuming and settling must leave its first row as it was.
        list.resume();
        settle();
        assertRow(0, "07:00 - 22:00", "工作日");
    }

    /** Recreated (turned), the editor still shows the tapped row and saves it. */
    @Test
    public void aRecreatedEditorStillEditsTheTappedRow() throws Exception {
        login("13800000001");
        openList("A-002");
        openEditor(1);
        // A second editor built from the same intent and then recreated must keep the tapped
        // second row, with Sunday ticked.
        ActivityController<AlarmActivity> c = Robolectric.buildActivity(AlarmActivity.class, editorIntent).setup();
        settle();
        AlarmActivity editor = c.recreate().get();
        settle();
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_sunday)).isChecked());
        spin(((WheelDateTimePick) editor.findViewById(R.id.wv_end)).getWvHour(), "17");
        saveAndReturn(editor);
        waitFor("edited row", () -> "09:00 - 17:00".equals(rowText(1, R.id.tv_times)));
    }

    /** Weekly, then one-off, then weekly again: the ticked days still look ticked. */
    @Test
    public void tickedDaysKeepTheirLookWhenTheEditorTurnsWeeklyAgain() throws Exception {
        login("13800000001");
        openList("A-002");
        AlarmActivity editor = openEditor(1);
        // Two ticks switch to one-off and back to weekly; Sunday must be both checked and drawn
        // with the ticked background.
        click(editor, R.id.cb_norepeat);
        click(editor, R.id.cb_norepeat);
        CheckBox sunday = (CheckBox) editor.findViewById(R.id.cb_sunday);
        assertTrue(sunday.isChecked());
        assertEquals(R.drawable.btn_blue, shadowOf(sunday.getBackground()).getCreatedFromResId());
    }

    /** J7 repeating: a one-off lot set to weekdays 08:00-20:00, which the list reads back from the server. */
    @Test
    public void oneOffLotSetToWeekdaysShowsWeeklyTimes() throws Exception {
        login("13800000001");
        // A-001 starts as a one-off over the whole year.
        openList("A-001");
        assertRow(0, "01月01日 00:00 - 12月31日 23:59", null);

        AlarmActivity editor = openEditor(0);
        click(editor, R.id.cb_norepeat);
        // Back to weekly, Monday to Friday are ticked before the hours are set to 8 and 20.
        for (int day : new int[]{R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday, R.id.cb_friday}) {
            click(editor, day);
        }
        spin(((WheelDateTimePick) editor.findViewById(R.id.wt_start)).getWvHour(), "8");
        spin(((WheelDateTimePick) editor.findViewById(R.id.wv_end)).getWvHour(), "20");
        saveAndReturn(editor);

        waitFor("weekly row", () -> "08:00 - 20:00".equals(rowText(0, R.id.tv_times)));
        assertRow(0, "08:00 - 20:00", "工作日");
        // day_state 0 marks the weekly save; both end-date strings are zero-padded yyyy-MM-dd
        // HH:mm:ss, so comparing them as text orders them as times.
        assertEquals("0", lot("A-001").getDay_state());
        // the weekly times have not ended already
        assertTrue(lot("A-001").getEnd_date().compareTo(DateUtils.format("yyyy-MM-dd HH:mm:ss", new Date())) > 0);
    }

    /** The editor's checks (end not after start, no weekday) stop the save; a failed save shows retry. */
    @Test
    public void editorRefusesBadTimesAndShowsRetryWhenTheSaveFails() throws Exception {
        login("13800000001");
        openList("A-001");
        AlarmActivity editor = openEditor(0);
        click(editor, R.id.cb_norepeat);
        click(editor, R.id.cb_monday);
        WheelDateTimePick start = (WheelDateTimePick) editor.findViewById(R.id.wt_start);
        // A 22 start with a 20 end is refused before anything is sent.
        spin(start.getWvHour(), "22");
        spin(((WheelDateTimePick) editor.findViewById(R.id.wv_end)).getWvHour(), "20");
        click(editor, R.id.btn_setWarn);
        assertEquals("结束时间不能早于或等于开始时间!", ShadowToast.getTextOfLatestToast());

        spin(start.getWvHour(), "8");
        // Unticking Monday leaves no weekday, which is refused too.
        click(editor, R.id.cb_monday);
        click(editor, R.id.btn_setWarn);
        assertEquals("请选择具体星期几!", ShadowToast.getTextOfLatestToast());

        // the server cannot be reached when the owner saves
        server.stop();
        // Ticking Monday again makes the form valid, so the save is sent and fails, showing retry
        // and keeping the editor open.
        click(editor, R.id.cb_monday);
        click(editor, R.id.btn_setWarn);
        waitFor("retry", () -> editor.findViewById(R.id.empty_view_retry) != null
                && editor.findViewById(R.id.empty_view_retry).getVisibility() == View.VISIBLE);
        assertEquals("网络不可用，请检查网络设置！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** J17: spinning the wheels shows the choice in the title and reports it when the wheel stops. */
    @Test
    public void pickerShowsAndReportsTheSpunDateAndTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is taken from the editor's layout inflated in a plain activity, with no
        // editor logic around it.
        View form = LayoutInflater.from(host).inflate(R.layout.fragment_alarm, null);
        WheelDateTimePick picker = (WheelDateTimePick) form.findViewById(R.id.wt_start);
        final String[] reported = new String[1];
        // The listener joins date, hour and minute as reported, e.g. <year>-12-31 07:45.
        picker.setOnSelectComplete((style, date, hour, minute) -> reported[0] = date + " " + hour + ":" + minute);

        picker.setHourOfDay("07");
        picker.setMinute("30");
        // Only the date and minute wheels are spun; the hour stays at the 07 set above.
        spin(picker.getWvDate(), "12月31日");
        spin(picker.getWvMinute(), "45");
        Calendar lastDay = Calendar.getInstance();
        // December 31 of this year, whose weekday name the title must carry.
        lastDay.set(Integer.parseInt(year()), Calendar.DECEMBER, 31);
        String week = WheelDateTimePick.weekdayOf(lastDay.getTime());
        // The title drops the hour's leading zero, while the report keeps it and getDate adds zero
        // seconds.
        assertEquals("12月31日" + week + " 7:45", picker.getTvTitle().getText().toString());
        assertEquals(year() + "-12-31 07:45", reported[0]);
        assertEquals(year() + "-12-31 07:45:00", picker.getDate());

        // In time-only style the date wheel hides and the title shows just the time.
        picker.setStyle(WheelDateTimePick.PickerStyle.WheelStyle_TIME_PICKER);
        assertEquals("7:45", picker.getTvTitle().getText().toString());
        assertEquals(View.GONE, picker.getWvDate().getVisibility());
    }

    /** J17: a month and day set before the time preselect that day. */
    @Test
    public void pickerPreselectsTheDaySetBeforeTheTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WheelDateTimePick picker = (WheelDateTimePick) LayoutInflater.from(host).inflate(R.layout.fragment_alarm, null).findViewById(R.id.wt_start);
        // A month and day given before the time make the date wheel start on that day.
        picker.setMonth("12");
        picker.setDay("31");
        picker.setHourOfDay("07");
        assertEquals("12月31日", picker.getWvDate().getSelectedText());
    }

    // ------------------------------------------------------------------ helpers

    private static ParkingLotListEn lot(String number) throws Exception {
        // Asks the server for the logged-in user's lots; the reply text arrives through onError
        // and is parsed there, and the lot with the given number is returned, failing the test if
        // none matches.
        final ParkingManagementEn[] reply = new ParkingManagementEn[1];
        ParkingManagementEn.requestData(UserBean.getInstance().getLoginId(), UserBean.getInstance().getToken(), new Callback() {
            public void onError(String s) { reply[0] = JsonUtils.parseJson(s, ParkingManagementEn.class); }
            public void onComplete() { }
        });
        waitFor("lots", () -> reply[0] != null);
        for (ParkingLotListEn lot : reply[0].getParkinglotlist()) {
            if (number.equals(lot.getLot_number())) return lot;
        }
        throw new AssertionError("no lot " + number);
    }

    /** As the car port's set-time button does for a lot with dates. */
    private void openList(String number) throws Exception {
        // A plain activity launches the list through TimeActivity.start with the lot; the intent
        // it started then builds the list.
        Activity carPort = Robolectric.buildActivity(Activity.class).setup().get();
        TimeActivity.start(carPort, lot(number));
        list = Robolectric.buildActivity(TimeActivity.class, shadowOf(carPort).getNextStartedActivity()).setup();
        // Rows come from the server, so this waits for the adapter and a first child view.
        waitFor("list rows", () -> listView().getAdapter() != null && listView().getChildCount() > 0);
    }

    private ListView listView() {
        return (ListView) list.get().findViewById(R.id.sm_time);
    }

    private String rowText(int row, int id) {
        View child = listView().getChildAt(row);
        // Returns null while the row has no view yet, so waits can poll it without failing.
        return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    /** A null week means a one-off row: its title shows instead of the week. */
    private void assertRow(int row, String times, String week) {
        View child = listView().getChildAt(row);
        assertEquals(times, ((TextView) child.findViewById(R.id.tv_times)).getText().toString());
        TextView weekView = (TextView) child.findViewById(R.id.tv_week);
        // For weekly rows only the week text is checked, not the title's visibility.
        if (week == null) {
            assertEquals(View.GONE, weekView.getVisibility());
            assertEquals(View.VISIBLE, child.findViewById(R.id.tv_title).getVisibility());
        } else {
            assertEquals(week, weekView.getText().toString());
        }
    }

    private AlarmActivity openEditor(int row) throws Exception {
        // The row index serves as both position and id; the list must start the editor for a
        // result with request code 0.
        listView().performItemClick(listView().getChildAt(row), row, row);
        ShadowActivity.IntentForResult started = shadowOf(list.get()).getNextStartedActivityForResult();
        // Paused as when the editor covers it, so the later resume reloads the list.
        list.pause();
        assertEquals(0, started.requestCode);
        editorIntent = started.intent;
        AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, editorIntent).setup().get();
        // The editor is ready once its empty view is gone or absent, that is once its data has
        // loaded.
        waitFor("editor loaded", () -> editor.findViewById(R.id.empty_view) == null
                || editor.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        return editor;
    }

    /** Confirms, waits for the server's answer and hands the editor's result back to the list. */
    private void saveAndReturn(AlarmActivity editor) throws Exception {
        // The editor must finish with RESULT_OK; receiveResult passes its result to the list under
        // the stored intent, and resuming then reloads the rows.
        click(editor, R.id.btn_setWarn);
        waitFor("saved", editor::isFinishing);
        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list.get()).receiveResult(editorIntent, shadow.getResultCode(), shadow.getResultIntent());
        list.resume();
        waitFor("list reloaded", () -> listView().getChildCount() > 0);
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden or disabled control fails the test instead of being clicked anyway; the idle
        // runs the work the click posted.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drags the wheel a little at a time until the text is in the middle, then lets go. */
    private static void spin(WheelView wheel, String target) {
        long t = SystemClock.uptimeMillis();
        float y = 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Right-aligning both texts to eight characters makes numbers compare by value, e.g. 18
        // padded sorts above 9 padded because a digit beats a space, which moves the finger up by
        // 2 each step; otherwise it moves down.
        float step = String.format("%8s", target).compareTo(String.format("%8s", wheel.getSelectedText())) > 0 ? -2 : 2;
        // At most 5000 moves of 2 pixels, each 20 ms apart; the assertion after the loop fails if
        // the text never arrived.
        for (int i = 0; i < 5000 && !wheel.getSelectedText().equals(target); i++) {
            y += step;
            t += 20;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        assertEquals(target, wheel.getSelectedText());
        // A still move a second later, then the release at the same point, so the finger is not
        // moving when it lifts.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String year() {
        // The current year, which the saved end dates and the picker's dates carry.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
