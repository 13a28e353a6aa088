/*
 * Robolectric tests of SettingActivity. The back arrow finishes the screen. The colour row opens a
 * ColorPickerDialog whose pick is stored under BACKGROUND_PANEL and shows on the next panel. The
 * transparency bar stores its level under ALPHA_ICON when a drag ends. prefs opens the same
 * multi-process preferences that the app reads, so the tests check saved values directly.
 */
package com.app.dev.team.controlpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.app.dev.team.controlpanel.data.MultiprocessPreferences;
import com.app.dev.team.controlpanel.libs.ColorPickerSwatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final SharedPreferences prefs =
            MultiprocessPreferences.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * A depth-first walk that collects swatches in layout order, so the i-th swatch lines up with
     * the i-th colour.
     */
    private static void findSwatches(ViewGroup group, List<ColorPickerSwatch> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ColorPickerSwatch) {
                found.add((ColorPickerSwatch) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                findSwatches((ViewGroup) group.getChildAt(i), found);
            }
        }
    }

    @Test
    public void backArrowFinishesTheScreen() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.back_setting_icon).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pickedColourIsSavedAndShownOnTheNextPanel() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_icon_display).performClick();
        // Idling commits the fragment transaction, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // "some_tag" is the tag the test expects SettingActivity to use for the picker.
        DialogFragment picker = (DialogFragment) setting.getFragmentManager().findFragmentByTag("some_tag");
        Dialog dialog = picker.getDialog();
        List<ColorPickerSwatch> swatches = new ArrayList<>();
        findSwatches((ViewGroup) dialog.getWindow().getDecorView(), swatches);

        int[] rainbow = setting.getResources().getIntArray(R.array.rainbow);
        int[] shown = new int[swatches.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((ColorDrawable) swatches.get(i).getBackground()).getColor();
        }
        // The picker must show exactly the rainbow array, in order.
        assertArrayEquals(rainbow, shown);
        // With nothing saved, the first rainbow colour is the checked one.
        assertEquals("\u2713", swatches.get(0).getText().toString());

        swatches.get(4).performClick();
        // The pick is saved as the decimal string of the colour int, and the dialog closes.
        assertEquals(String.valueOf(rainbow[4]), prefs.getString("BACKGROUND_PANEL", null));
        assertFalse(dialog.isShowing());
        // A panel opened afterwards must be painted in the picked colour.
        assertEquals(rainbow[4], PanelTest.background(PanelTest.openPanel()).getColor());
    }

    @Test
    public void transparencyIsSavedWhenTheDragEndsAndReopensThere() {
        SeekBar bar = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.seekBarAlpha);
        // With nothing saved, the bar opens at level 5.
        assertEquals(5, bar.getProgress());
        bar.setProgress(2);
        // setProgress does not end a drag, so the listener's onStopTrackingTouch is called by
        // hand, since that is where the level is saved.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("2", prefs.getString("ALPHA_ICON", null));

        bar = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.seekBarAlpha);
        // A fresh activity reads the saved level back into the bar.
        assertEquals(2, bar.getProgress());
        // A touch that does not move the bar keeps the saved level.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("2", prefs.getString("ALPHA_ICON", null));
    }
}
