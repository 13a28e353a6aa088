/*
 * Robolectric tests of the BottomDialog panel, each reaching it the real way: Main starts
 * ChatHeadService, and a click on the newest overlay window opens the dialog. They check the saved
 * colour and transparency on the panel background, and that the toggle and shortcut buttons act
 * and then close the panel. They also check that the flashlight keeps the panel open and holds or
 * frees the camera, and cover the brightness and volume bars and closing by a downward fling. The
 * static torch flag is reset before each test because it outlives any dialog.
 */
package com.app.dev.team.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.app.dev.team.controlpanel.data.MultiprocessPreferences;
import com.torreza.CameraOldApi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void torchOff() {
        // mIsFlashOn is static, so without this reset a torch left on by one test would carry into
        // the next.
        BottomDialog.mIsFlashOn = false;
    }

    /** Main starts the service, and a tap on its chat head opens the panel. */
    static BottomDialog openPanel() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ChatHeadService service = MainTest.startService(main).get();
        List<View> views = MainTest.windows(service);
        // Clicking the newest window, the chat head, opens the panel.
        views.get(views.size() - 1).performClick();
        BottomDialog panel = (BottomDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    static ColorDrawable background(BottomDialog panel) {
        return (ColorDrawable) panel.findViewById(R.id.popup_window).getBackground();
    }

    private void save(String key, String value) {
        // commit() writes synchronously, so the next openPanel reads the new value from the same
        // file that MultiprocessPreferences opens.
        MultiprocessPreferences.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    @Test
    public void panelTakesTheSavedColourAndTransparency() {
        ColorDrawable plain = background(openPanel());
        // With nothing saved, the panel is the opaque grey 0xffaaaaaa.
        assertEquals(0xffaaaaaa, plain.getColor());
        assertEquals(255, plain.getAlpha());

        // The colour is stored as the decimal string of a signed int; 0xff2196f3 is negative.
        save("BACKGROUND_PANEL", String.valueOf(0xff2196f3));
        save("ALPHA_ICON", "3");
        ColorDrawable saved = background(openPanel());
        // Only the RGB bits are compared, since the alpha is checked on its own.
        assertEquals(0x2196f3, saved.getColor() & 0xffffff);
        // Transparency level 3 gives alpha 153 of 255.
        assertEquals(153, saved.getAlpha());

        // Level 0 sets 25, which ColorDrawable scales to 24 of 255.
        save("ALPHA_ICON", "0");
        assertEquals(24, background(openPanel()).getAlpha());
    }

    @Test
    public void togglesFlipTheDeviceAndClose() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Reading the starting state lets the assertion hold whichever way the shadow Wi-Fi
        // starts.
        boolean wifiWas = wifi.isWifiEnabled();
        BottomDialog panel = openPanel();
        panel.findViewById(R.id.fr_wifi).performClick();
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        assertFalse(panel.isShowing());

        boolean bluetoothWas = BluetoothAdapter.getDefaultAdapter().isEnabled();
        openPanel().findViewById(R.id.iv_bluetooth).performClick();
        assertEquals(!bluetoothWas, BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Rotation starts unset. The first tap should write 1 and the second 0, each on a fresh
        // panel, because a tap closes the panel.
        for (int expected : new int[] {1, 0}) {
            panel = openPanel();
            panel.findViewById(R.id.fr_rotate).performClick();
            assertEquals(expected, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
            assertFalse(panel.isShowing());
        }
    }

    @Test
    public void shortcutsStartTheirScreensAndClose() {
        // Buttons and expected actions are paired by index; the calculator's action is
        // ACTION_MAIN, and its category is checked on the selector below.
        int[] buttons = {R.id.fr_airplane, R.id.fr_dim, R.id.fr_alarm, R.id.iv_calcul, R.id.fr_camera};
        String[] actions = {Settings.ACTION_AIRPLANE_MODE_SETTINGS, Settings.ACTION_SETTINGS,
                AlarmClock.ACTION_SET_ALARM, Intent.ACTION_MAIN, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA};
        for (int i = 0; i < buttons.length; i++) {
            BottomDialog panel = openPanel();
            panel.findViewById(buttons[i]).performClick();
            // Launches are read from the application's shadow, not from Main's.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            // Each launch must carry NEW_TASK, since the panel runs outside any activity.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertFalse(panel.isShowing());
            if (buttons[i] == R.id.iv_calcul) {
                assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
            }
        }
    }

    @Test
    public void flashlightSwitchesTheTorchAndKeepsThePanelOpen() {
        BottomDialog panel = openPanel();
        View button = panel.findViewById(R.id.fr_flashlight);
        button.performClick();
        // The camera is read through reflection from CameraOldApi's static field.
        Camera camera = ReflectionHelpers.getStaticField(CameraOldApi.class, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(BottomDialog.mIsFlashOn);
        assertTrue(panel.isShowing());
        // While the torch is on, the button's background is rect_no_fill_black.
        assertEquals(R.drawable.rect_no_fill_black, shadowOf(button.getBackground()).getCreatedFromResId());

        // Closing with the torch on keeps the camera.
        panel.dismiss();
        // Idling the main looper lets the dismiss callbacks run before the camera is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(camera).isReleased());

        panel = openPanel();
        // The torch is switched off through iv_flashlight, a different view from the fr_flashlight
        // used to switch it on.
        panel.findViewById(R.id.iv_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(BottomDialog.mIsFlashOn);
        assertEquals(R.drawable.selector_rect_no_fill,
                shadowOf(panel.findViewById(R.id.fr_flashlight).getBackground()).getCreatedFromResId());
        // Closing with the torch off should release the camera and clear the static field.
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getStaticField(CameraOldApi.class, "mCamera"));
    }

    /** A device without a back camera: Camera.open() yields null. */
    @Implements(Camera.class)
    public static class ShadowNoBackCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoBackCamera.class)
    public void flashlightWithoutACameraStaysOffAndSaysSo() {
        BottomDialog panel = openPanel();
        panel.findViewById(R.id.fr_flashlight).performClick();
        assertFalse(BottomDialog.mIsFlashOn);
        // Expects this exact toast text, with the flag still off and the panel left open.
        assertEquals("KHong the bat", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());
    }

    @Test
    public void barsSetBrightnessAndRingVolume() throws Exception {
        BottomDialog panel = openPanel();
        // Opening the panel is expected to switch brightness to manual mode, so the value below
        // takes effect.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        ((SeekBar) panel.findViewById(R.id.seekBarBrightness)).setProgress(77);
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        ((SeekBar) panel.findViewById(R.id.seekBarVolume)).setProgress(2);
        // The volume bar maps to the ring stream, not to media.
        assertEquals(2, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING));
    }

    /**
     * Sends down, one move at the halfway point, then up, 10 ms apart at x = 100; for example,
     * fling(400, 100) passes through y = 250 and moves upward.
     */
    private static void fling(BottomDialog panel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        panel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        panel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        panel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void downwardFlingClosesThePanel() {
        BottomDialog panel = openPanel();
        // An upward fling leaves the panel open; only the downward one from 100 to 400 closes it.
        fling(panel, 400, 100);
        assertTrue(panel.isShowing());
        fling(panel, 100, 400);
        assertFalse(panel.isShowing());
    }
}
