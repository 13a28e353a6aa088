/*
 * Static helpers that either read or set device state (Wi-Fi, Bluetooth, auto-rotation) or open
 * another app's screen through an intent. Every screen-opening helper goes through start, which
 * adds FLAG_ACTIVITY_NEW_TASK so a non-activity context such as ChatHeadService can launch it.
 * Both store links share the "details?id=<package>" path from storePage: rating puts it in a
 * market: URI, and sharing puts it in a web link.
 */
package com.app.dev.team.controlpanel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Device switches and the screens the app opens. Callers may be the service, so every screen
 * starts in a new task.
 */
public class Utils {

    /**
     * Key of the string extra that ChatHeadService shows as a toast.
     */
    public static final String EXTRA_MSG = "EXTRA_MSG";

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context without this flag throws an
        // AndroidRuntimeException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String storePage(Context context) {
        // For the package com.app.dev.team.controlpanel this gives
        // "details?id=com.app.dev.team.controlpanel", as MainTest checks.
        return "details?id=" + context.getPackageName();
    }

    public static void moreApps(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:App Dev Team")));
    }

    public static void rateApp(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + storePage(context))));
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/" + storePage(context));
        // The new-task flag lands on the chooser wrapper, which is what actually gets started; the
        // share intent rides inside it.
        start(context, Intent.createChooser(share, null));
    }

    public static boolean getWiFiState(Context context) {
        // Reads the live Wi-Fi state from the system service, not a stored setting.
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public static void toggleWiFi(boolean on, Context context) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    public static boolean getBluetooth() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void setBluetooth(boolean on) {
        if (on) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    public static boolean getRotationScreenFromSettings(Context context) {
        // Auto-rotate is on only when the stored value is 1; a missing value reads as 0, which
        // means off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setRotationScreenFromSettings(Context context, boolean on) {
        // Writes 1 or 0, the same encoding that getRotationScreenFromSettings reads back.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }

    /**
     * Since Android 4.2 only the system may write the airplane setting, so this opens its screen.
     */
    public static void setAirplaneModeOn(Context context, boolean on) {
        start(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static void openSetting(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void createAndShowAlarm(Context context) {
        start(context, new Intent(AlarmClock.ACTION_SET_ALARM));
    }

    public static void startCalculator(Context context) {
        // The intent's action is ACTION_MAIN, and its selector carries CATEGORY_APP_CALCULATOR, so
        // any app registered as a calculator can match; PanelTest checks the selector.
        start(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    public static void startCamera(Context context) {
        // Opens the camera app in still-image mode.
        start(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}
