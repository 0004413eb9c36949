/*
 * Drives the property editor activity under Robolectric against the property file named by
 * DEVICE_PROPS. Before each test the file is rewritten and a fresh activity is built. Tests then
 * act through the search box, the row taps and the refresh and edit buttons, and read the result
 * back with rows(), comparing it with the file. click() idles the main looper so that work posted
 * by a button has finished before the assertions run.
 */
package com.jaltaria.rootsystempropertyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A rooted device, with the stand-in su, getprop and setprop of stubs/ on the device's property file. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * DEVICE_PROPS must be set: Paths.get throws on a null argument, so every test would fail
     * while the class is being constructed.
     */
    private final Path device = Paths.get(System.getenv("DEVICE_PROPS"));
    private activity_main activity;

    @Before
    public void start() throws Exception {
        // The blank line must not appear in the table, and the ']' and the apostrophe must be
        // listed unchanged.
        device("ro.product.model=Pixel 9", "ro.build.tag=a]b", "", "ro.owner=it's mine", "persist.sys.locale=en-US");
        // setup() takes the activity through creation and resume, so the table is already filled
        // when a test starts.
        activity = Robolectric.buildActivity(activity_main.class).setup().get();
    }

    /**
     * Overwrites the whole file with one line per argument, so a test can change what the device
     * reports after start.
     */
    private void device(String... lines) throws Exception {
        Files.write(device, List.of(lines), StandardCharsets.UTF_8);
    }

    /**
     * Builds "key=value" from each row's key and value views in table order, matching the format
     * of the file's lines.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.tableLayout.getChildCount(); i++) {
            View row = activity.tableLayout.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.key)).getText() + "=" + ((TextView) row.findViewById(R.id.value)).getText());
        }
        return rows;
    }

    /**
     * Idling the main looper lets anything the click posted run, so the caller sees the finished
     * state.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the row background to be a ColorDrawable; any other background throws
     * ClassCastException here.
     */
    private int color(int row) {
        return ((ColorDrawable) activity.tableLayout.getChildAt(row).getBackground()).getColor();
    }

    /**
     * Setting the text does not filter by itself; only the search button applies it.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.searchText)).setText(text);
        click(R.id.search);
    }

    @Test
    public void startListsEveryProperty() {
        assertEquals(List.of("ro.product.model=Pixel 9", "ro.build.tag=a]b", "ro.owner=it's mine", "persist.sys.locale=en-US"), rows());
        // Masks softInputMode to its state bits so that adjust flags don't affect the comparison.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        // The "Ad" placeholder text shows that loadAd was called on the banner.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void searchListsOnlyMatchesAsOnePattern() {
        // The keyboard is shown first, so the check below proves that searching hides it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.findViewById(R.id.searchText), 0);
        search("ro.");
        assertEquals(List.of("ro.product.model=Pixel 9", "ro.build.tag=a]b", "ro.owner=it's mine"), rows());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The apostrophe and space stay part of one pattern, so only ro.owner matches.
        search("it's m");
        assertEquals(List.of("ro.owner=it's mine"), rows());
        // An empty search lists all four properties again.
        search("");
        assertEquals(4, rows().size());
    }

    @Test
    public void tapsMoveAndClearTheHighlight() {
        // Tapping a row highlights it, tapping another moves the highlight, and tapping the
        // highlighted row again clears it and leaves selectedRow null.
        activity.tableLayout.getChildAt(0).performClick();
        assertEquals(Color.parseColor("#0099CC"), color(0));
        activity.tableLayout.getChildAt(1).performClick();
        assertEquals(Color.WHITE, color(0));
        assertEquals(Color.parseColor("#0099CC"), color(1));
        activity.tableLayout.getChildAt(1).performClick();
        assertEquals(Color.WHITE, color(1));
        assertNull(activity.selectedRow);
    }

    /**
     * Returns the latest popup the application opened, or null if none has opened.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void editSavesTheValueWithSetprop() throws Exception {
        activity.tableLayout.getChildAt(0).performClick();
        // Once refresh has run, edit with the earlier selection opens no editor.
        click(R.id.refresh);
        click(R.id.edit);
        assertNull(popup());

        activity.tableLayout.getChildAt(0).performClick();
        click(R.id.edit);
        // The editor opens filled with the selected row's current value.
        View editor = popup().getContentView();
        assertEquals("Pixel 9", ((EditText) editor.findViewById(R.id.editText)).getText().toString());
        ((EditText) editor.findViewById(R.id.editText)).setText("changed");
        // Cancel closes the editor without changing either the table or the file.
        editor.findViewById(R.id.cancel).performClick();
        assertFalse(popup().isShowing());
        assertEquals("ro.product.model=Pixel 9", rows().get(0));
        assertTrue(Files.readAllLines(device).contains("ro.product.model=Pixel 9"));

        click(R.id.edit);
        editor = popup().getContentView();
        ((EditText) editor.findViewById(R.id.editText)).setText("it's \"new\"");
        editor.findViewById(R.id.save).performClick();
        assertFalse(popup().isShowing());
        assertEquals("ro.product.model=it's \"new\"", rows().get(0));
        assertEquals("ro.product.model=it's \"new\"", Files.readAllLines(device).get(0));
    }

    /**
     * The timeout bounds the 2000-row refresh and search below.
     */
    @Test(timeout = 60000)
    public void refreshClearsTheSearchAndListsTheDeviceAsItIsNow() throws Exception {
        search("locale");
        // The file changes while a search is active, so refresh must reread the device and also
        // empty the search box.
        device("ro.product.model=Pixel 10", "persist.sys.locale=de-DE");
        click(R.id.refresh);
        assertEquals("", ((EditText) activity.findViewById(R.id.searchText)).getText().toString());
        assertEquals(List.of("ro.product.model=Pixel 10", "persist.sys.locale=de-DE"), rows());
        // 2000 properties, each with a 60-character value; all are listed, and "many" matches
        // every one.
        String[] many = new String[2000];
        Arrays.setAll(many, i -> "ro.many." + i + "=" + "v".repeat(60));
        device(many);
        click(R.id.refresh);
        assertEquals(2000, rows().size());
        search("many");
        assertEquals(2000, rows().size());
    }
}
