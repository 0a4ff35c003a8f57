/*
 * Drives the settings area under Robolectric, reaching each screen by clicking its tile on the
 * screen before it and then starting the exact intent that click recorded, so the navigation
 * wiring is checked together with the screen itself. Tests seed and read the default
 * SharedPreferences keys "Unit", "design", "OverSpeed" and "speedLimit", and the history tests
 * seed StatsDatabase before the list opens. Dialog flows take the latest dialog shown and press
 * one of its buttons, then idle the main looper so the click's handling has run before anything is
 * asserted.
 */
package com.dravatra.speedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravatra.speedometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.speedometer.StatsDatabase;

/** Settings, design selection, speed history and help, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * One Application serves prefs(), StatsDatabase and the shadows; the screens run in the same
     * context, so their writes are visible here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is the same default preference file the screens use, so a value committed here before a
     * screen starts is the one that screen restores.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Runs all work queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen from the intent that the tap on tileId of the given screen sent. */
    private static <T extends Activity> T open(Activity from, int tileId, Class<T> type) {
        // The tap must start an activity of the expected class; getNextStartedActivity consumes it
        // from the shadow's queue, so repeated open calls on one screen each see their own intent.
        from.findViewById(tileId).performClick();
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), sent.getComponent().getClassName());
        // Building from the sent intent keeps whatever extras the screen added, and setup runs
        // create, start and resume so the views exist.
        return Robolectric.buildActivity(type, sent).setup().get();
    }

    /**
     * Settings is reached through Home's settings tile, so that tile's wiring is checked in every
     * test that uses this.
     */
    private Setting openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return open(home, R.id.cl_setting, Setting.class);
    }

    /**
     * ShadowDialog keeps the last dialog shown during the test; the cast holds because these
     * screens show androidx AlertDialogs.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * which is a DialogInterface button constant; AlertDialog button clicks are handled through a
     * posted message, hence the idle before the caller asserts.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void settingsShowsSavedUnitSavesNewOneVersionAndBanner() {
        // Committed synchronously so Setting reads it when it is created; as the checks below
        // show, 1 is mph, 2 knots and 0 km.
        prefs().edit().putInt("Unit", 1).commit();
        Setting setting = openSettings();
        assertTrue(((RadioButton) setting.findViewById(R.id.radioButtonMph)).isChecked());
        assertFalse(((RadioButton) setting.findViewById(R.id.radioButtonKm)).isChecked());

        // Each radio tap stores its unit at once, with no separate save step.
        setting.findViewById(R.id.radioButtonKnot).performClick();
        assertEquals(2, prefs().getInt("Unit", -1));
        setting.findViewById(R.id.radioButtonKm).performClick();
        assertEquals(0, prefs().getInt("Unit", -1));

        assertEquals("Version 2.0.8", ((TextView) setting.findViewById(R.id.tvAppVersion)).getText().toString());
        // The banner is added as the container's first child; assertSame ties it to the activity's
        // own adView field rather than any view.
        ViewGroup slot = setting.findViewById(R.id.adView_container);
        assertSame(setting.adView, slot.getChildAt(0));
    }

    @Test
    public void unsetUnitChecksKm() {
        Setting setting = openSettings();
        assertTrue(((RadioButton) setting.findViewById(R.id.radioButtonKm)).isChecked());
        // Restoring the saved unit saves nothing.
        assertFalse(prefs().contains("Unit"));
    }

    @Test
    public void overSpeedDialogStartsAt240AndSaveStoresLimitAndWarning() {
        // With no OverSpeed saved, the dialog's slider and label both start at 240.
        Setting setting = openSettings();
        setting.findViewById(R.id.cl_over_speed).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        SeekBar bar = dialog.findViewById(R.id.seekBar);
        TextView label = dialog.findViewById(R.id.speedValue);
        assertEquals(240, bar.getProgress());
        assertEquals("240", label.getText().toString());

        // The label follows the slider through its change listener, before anything is saved.
        bar.setProgress(90);
        assertEquals("90", label.getText().toString());
        // Saving stores the limit and also turns the speedLimit warning on, in the same step.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(90, prefs().getInt("OverSpeed", -1));
        assertTrue(prefs().getBoolean("speedLimit", false));

        // Opened again, the slider starts at the stored limit.
        setting.findViewById(R.id.cl_over_speed).performClick();
        assertEquals(90, ((SeekBar) latestDialog().findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void settingsLinksOpenScreensAndPages() {
        Setting setting = openSettings();
        open(setting, R.id.cl_design, SelectUI.class);
        open(setting, R.id.cl_history, SpeedHistory.class);
        open(setting, R.id.cl_help, Help.class);

        // The privacy tile opens an external page with ACTION_VIEW; only the secure scheme is
        // checked.
        setting.findViewById(R.id.cl_privacy_policy).performClick();
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://"));

        // The update tile targets the store listing for this app's own package.
        setting.findViewById(R.id.cl_check_for_update).performClick();
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dravatra.speedometer", market.getDataString());
    }

    @Test
    public void checkForUpdateWithoutMarketAppDoesNothing() {
        Setting setting = openSettings();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; the checks below show the screen absorbs that, records no start and
        // stays open.
        shadowOf(app).checkActivities(true);
        setting.findViewById(R.id.cl_check_for_update).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());
    }

    /**
     * The boxes come back in order select1 to select3, so index i stands for design i + 1.
     */
    private static boolean[] ticks(SelectUI ui) {
        return new boolean[]{((CheckBox) ui.findViewById(R.id.select1)).isChecked(),
                ((CheckBox) ui.findViewById(R.id.select2)).isChecked(),
                ((CheckBox) ui.findViewById(R.id.select3)).isChecked()};
    }

    /**
     * Exactly the box for design must be ticked and the other two clear; the message names the box
     * that fails.
     */
    private void assertTicked(SelectUI ui, int design) {
        boolean[] t = ticks(ui);
        for (int i = 0; i < 3; i++) {
            assertEquals("box " + (i + 1), i + 1 == design, t[i]);
        }
    }

    @Test
    public void selectUiTicksSavedDesignAndEachChoiceSavesItself() {
        prefs().edit().putInt("design", 2).commit();
        SelectUI ui = open(openSettings(), R.id.cl_design, SelectUI.class);
        assertTicked(ui, 2);
        int[] boxes = {R.id.select1, R.id.select2, R.id.select3};
        // The order 3, 1, 2 moves away from the saved design and back, so each box is ticked and
        // then cleared at least once.
        for (int design : new int[]{3, 1, 2}) {
            ui.findViewById(boxes[design - 1]).performClick();
            assertEquals(design, prefs().getInt("design", -1));
            assertTicked(ui, design);
        }
    }

    @Test
    public void selectUiTicksDesignOneWhenUnsetAndThreeWhenSaved() {
        // Built directly, without the Settings tile, because only start-up state is checked; an
        // unset design ticks box 1.
        assertTicked(Robolectric.buildActivity(SelectUI.class).setup().get(), 1);
        prefs().edit().putInt("design", 3).commit();
        assertTicked(Robolectric.buildActivity(SelectUI.class).setup().get(), 3);
    }

    /**
     * Stores one trip per string in the given order, each with a different date, then opens the
     * history through the Settings tile so the list loads them.
     */
    private SpeedHistory historyWith(String... data) {
        StatsDatabase db = new StatsDatabase(app);
        for (int i = 0; i < data.length; i++) {
            db.saveStat("2024-01-0" + (i + 1), data[i]);
        }
        SpeedHistory history = open(openSettings(), R.id.cl_history, SpeedHistory.class);
        // populateItems makes the ListView lay out its adapter rows, without which getChildAt
        // returns nothing.
        shadowOf(history.getListView()).populateItems();
        return history;
    }

    /**
     * Repopulates on every call, since a delete changes the adapter's rows.
     */
    private static String row(ListView list, int position, int field) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(field)).getText().toString();
    }

    @Test
    public void historyListsTripsAndDeletesOnlyTheConfirmedOne() {
        SpeedHistory history = historyWith("trip A", "trip B", "trip C");
        ListView list = history.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Rows follow insertion order, so position 1 holds the second trip with ID 2.
        assertEquals("2", row(list, 1, R.id.ID));
        assertEquals("2024-01-02", row(list, 1, R.id.Date));
        assertEquals("trip B", row(list, 1, R.id.Data));

        // A row tap only asks; cancelling leaves both the database and the adapter at three trips.
        shadowOf(list).performItemClick(1);
        AlertDialog ask = latestDialog();
        assertEquals("Delete this trip from the history?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertEquals(3, new StatsDatabase(app).readAllStats().size());
        assertEquals(3, list.getAdapter().getCount());

        // Confirming removes trip 2, and trip 3 moves up from position 2 to position 1.
        shadowOf(list).performItemClick(1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1", row(list, 0, R.id.ID));
        assertEquals("3", row(list, 1, R.id.ID));
        assertEquals("trip C", row(list, 1, R.id.Data));

        // The row now at position 1 is trip 3: the record to delete is the one the row shows.
        shadowOf(list).performItemClick(1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After deleting IDs 2 and 3 only ID 1 is left, both in the database and in the list.
        ArrayList<HashMap<String, String>> left = new StatsDatabase(app).readAllStats();
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).get("ID"));
        assertEquals("1", row(list, 0, R.id.ID));
    }

    @Test
    public void clearDeletesAllTripsSaysSoAndCloses() {
        SpeedHistory history = historyWith("trip A", "trip B");
        // One tap on this button empties the database, shows a toast and finishes the activity; no
        // confirmation dialog is involved.
        history.findViewById(R.id.button3).performClick();
        assertTrue(new StatsDatabase(app).readAllStats().isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(history.isFinishing());
    }

    @Test
    public void helpTryNowCloses() {
        // The try-now button is taken as the last child of llDigitalRoot, so this depends on that
        // layout order.
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewGroup root = help.findViewById(R.id.llDigitalRoot);
        Button tryNow = (Button) root.getChildAt(root.getChildCount() - 1);
        tryNow.performClick();
        assertTrue(help.isFinishing());
    }
}
