/*
 * Builds a bottom-anchored system overlay panel of quick toggles and sliders. The constructor
 * styles the panel from shared preferences, wires the icons and their frames to onClick, and seeds
 * the brightness and ringer-volume sliders from current system values before attaching their
 * listeners. For most buttons, onClick reads a setting through Utils, writes the opposite and
 * dismisses the panel. The flashlight instead flips the static mIsFlashOn only when the camera
 * call succeeds and repaints its button in place. A downward fling also dismisses the panel, and
 * onDismiss releases the camera only while the flash is off.
 */
package com.app.dev.team.controlpanel;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.app.dev.team.controlpanel.data.MultiprocessPreferences;
import com.torreza.CameraOldApi;
import com.torreza.ICamera;

public class BottomDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Context mContext;
    private SeekBar seekBarVolume;
    private SeekBar seekBarBrightness;
    private LinearLayout popup_window;
    private MyGestureDetector gestDetec;
    GestureDetector gestureDetector;
    /**
     * Default colour stored the same way SettingActivity stores a pick: the ARGB int as its signed
     * decimal text, so Integer.parseInt restores it exactly.
     */
    private String backgroundInnit = String.valueOf(Color.parseColor("#aaaaaa"));
    /**
     * Static so the flash state outlives each dialog instance; updateFlashlightButton and
     * onDismiss both depend on it.
     */
    public static boolean mIsFlashOn = false;
    /**
     * Static and replaced on each construction, so every instance's onClick and onDismiss use
     * whichever camera the most recent constructor created.
     */
    static ICamera cameraClass;
    public BottomDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        gestDetec = new MyGestureDetector();
        gestureDetector = new GestureDetector(context, gestDetec);

        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                }
                return true;
            }
        };

        // The content must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(R.layout.bottom_sheet);
        setCancelable(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // TYPE_SYSTEM_ALERT lets the panel draw over other apps even when its context is not an
        // activity; the app must hold the overlay permission for this window to be added.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        popup_window = findViewById(R.id.popup_window);

        // The cast requires the layout to give popup_window a plain colour background, since any
        // other drawable throws ClassCastException here; the stored BACKGROUND_PANEL text must
        // also parse as an int.
        ColorDrawable bgShape = (ColorDrawable) popup_window.getBackground();
        bgShape.setColor(Integer.parseInt(MultiprocessPreferences.getDefaultSharedPreferences(mContext).getString("BACKGROUND_PANEL", backgroundInnit)));

        // Alpha level 1..5 maps onto 51..255; level 0 falls back to a faint background
        String alphaIcon = MultiprocessPreferences.getDefaultSharedPreferences(mContext).getString("ALPHA_ICON", "5");
        int alpha = Integer.parseInt(alphaIcon);
        if (alpha != 0) {
            // For example, level 3 gives 3 * 51 = 153, about 60% opacity.
            bgShape.setAlpha(alpha * 51);
        } else {
            bgShape.setAlpha(25);
        }

        findViewById(R.id.fr_flashlight).setOnClickListener(this);
        findViewById(R.id.iv_flashlight).setOnClickListener(this);
        findViewById(R.id.fr_alarm).setOnClickListener(this);
        findViewById(R.id.iv_alarm).setOnClickListener(this);
        findViewById(R.id.fr_calcul).setOnClickListener(this);
        findViewById(R.id.iv_calcul).setOnClickListener(this);
        findViewById(R.id.fr_wifi).setOnClickListener(this);
        findViewById(R.id.iv_wifi).setOnClickListener(this);
        findViewById(R.id.fr_airplane).setOnClickListener(this);
        findViewById(R.id.fr_airplane).setOnClickListener(this);
        findViewById(R.id.fr_bluetooth).setOnClickListener(this);
        findViewById(R.id.iv_bluetooth).setOnClickListener(this);
        findViewById(R.id.fr_dim).setOnClickListener(this);
        findViewById(R.id.iv_dim).setOnClickListener(this);
        findViewById(R.id.fr_rotate).setOnClickListener(this);
        findViewById(R.id.iv_rotate).setOnClickListener(this);

        FrameLayout fr_camera = findViewById(R.id.fr_camera);
        fr_camera.setOnClickListener(this);
        findViewById(R.id.iv_camera).setOnClickListener(this);

        /* INNIT SEEKBAR */
        seekBarBrightness = findViewById(R.id.seekBarBrightness);
        seekBarBrightness.setMax(255);
        // Stays 0 if the setting is missing, so the slider then starts at the far left; the max of
        // 255 matches the system brightness range.
        float curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        int screen_brightness = (int) curBrightnessValue;
        // Set before the listener is attached below, so seeding the slider writes nothing back to
        // the system.
        seekBarBrightness.setProgress(screen_brightness);

        cResolver = mContext.getContentResolver();
        window = getWindow();

        // Manual mode is needed because in automatic mode the system keeps choosing the level
        // itself, and the slider's writes would not hold.
        try {
            // Switch to manual brightness mode and read the current system brightness
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            brightness = android.provider.Settings.System.getInt(
                    cResolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Log an error in case it couldn't be retrieved
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

        // Register OnSeekBarChangeListener to indicate when the user adjusts the seek bar
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            // Notification that the progress level has changed.
            // Clients can use the fromUser parameter to distinguish user-initiated changes from those that occurred programmatically.
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progresValue, boolean fromUser) {
                // The last value is kept in the field so onStopTrackingTouch can write it again
                // when the drag ends.
                progress = progresValue;

                // Apply the change depending on the SDK version
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    android.provider.Settings.System.putInt(context.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);

                } else {
                    android.provider.Settings.System.putInt(cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS,
                            progress);

                    // Older releases also get the window's own brightness as a fraction of 0..1,
                    // so progress 128 gives 128 / 255, about 0.50.
                    WindowManager.LayoutParams layoutpars = window.getAttributes();
                    layoutpars.screenBrightness = progress / (float) 255;
                    window.setAttributes(layoutpars);

                }
            }

            // Notification that the user has started a touch gesture. Clients may want to use this to disable advancing
            // the seekbar.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Notification that the user has finished a touch gesture.
            // Clients may want to use this to re-enable advancing the seekbar.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Set the system brightness using the progress value
                // Apply the change depending on the SDK version
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    android.provider.Settings.System.putInt(context.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);

                } else {
                    android.provider.Settings.System.putInt(cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS,
                            progress);

                    WindowManager.LayoutParams layoutpars = window.getAttributes();
                    layoutpars.screenBrightness = progress / (float) 255;
                    window.setAttributes(layoutpars);

                }
            }
        });
        // Must be assigned before initBar runs, because initBar reads the stream limits and level
        // through mgr.
        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        seekBarVolume = findViewById(R.id.seekBarVolume);
        initBar(seekBarVolume, AudioManager.STREAM_RING);
        updateUI();
        updateColor(mContext);
        setOnDismissListener(this);
        cameraClass = new CameraOldApi(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the dialog go to the detector, whose onFling below dismisses the panel on a
        // downward swipe.
        return gestureDetector.onTouchEvent(event);
    }

    View.OnTouchListener gestureListener;


    @Override
    public void onClick(View v) {
        // Each frame and its icon share one case, so tapping either does the same thing; the
        // toggles read the current state through Utils and write the opposite.
        switch (v.getId()) {
            case R.id.fr_airplane:
            case R.id.iv_airplane:
                // Airplane mode is only switched on here, never off.
                Utils.setAirplaneModeOn(mContext, true);
                dismiss();
                break;
            case R.id.fr_wifi:
            case R.id.iv_wifi:
                if (Utils.getWiFiState(mContext)) {
                    Utils.toggleWiFi(false, mContext);
                } else {
                    Utils.toggleWiFi(true, mContext);
                }
                dismiss();
                break;
            case R.id.fr_bluetooth:
            case R.id.iv_bluetooth:
                if (Utils.getBluetooth()) {
                    Utils.setBluetooth(false);
                } else {
                    Utils.setBluetooth(true);
                }
                dismiss();
                break;
            case R.id.fr_rotate:
            case R.id.iv_rotate:
                if (Utils.getRotationScreenFromSettings(mContext)) {
                    Utils.setRotationScreenFromSettings(mContext, false);
                } else {
                    Utils.setRotationScreenFromSettings(mContext, true);
                }
                dismiss();
                break;
            case R.id.fr_dim:
            case R.id.iv_dim:
                Utils.openSetting(mContext);
                dismiss();
                break;
            case R.id.fr_flashlight:
            case R.id.iv_flashlight:
                // The flag changes only when the camera reports success: a failed turnOff leaves
                // it true with no message, and a failed turnOn shows a toast.
                if(mIsFlashOn){
                    if (cameraClass.turnOff()) {
                        mIsFlashOn = false;
                    }
                }else {
                    if (cameraClass.turnOn()) {

                        mIsFlashOn = true;
                    } else {
                        Toast.makeText(mContext, "KHong the bat", Toast.LENGTH_SHORT).show();
                    }
                }
                // Unlike the other cases, the panel stays open, so the button is repainted to show
                // the new state.
                updateFlashlightButton();
                break;
            case R.id.fr_alarm:
            case R.id.iv_alarm:
                Utils.createAndShowAlarm(mContext);
                dismiss();
                break;
            case R.id.fr_calcul:
            case R.id.iv_calcul:
                Utils.startCalculator(mContext);
                dismiss();
                break;
            case R.id.fr_camera:
            case R.id.iv_camera:
                Utils.startCamera(mContext);

                dismiss();
                break;
        }
    }


    private void setupButton() {
        updateFlashlightButton();
    }


    private ContentResolver cResolver;
    private Window window;
    private int brightness;

    AudioManager mgr = null;

    /**
     * Max and current level come from the stream itself, so slider steps map one to one onto
     * volume steps. Both are set before the listener exists, so seeding writes nothing.
     */
    private void initBar(SeekBar bar, final int stream) {
        bar.setMax(mgr.getStreamMaxVolume(stream));
        bar.setProgress(mgr.getStreamVolume(stream));

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                // FLAG_PLAY_SOUND plays a tone at each change, so the user hears the new level
                // while dragging.
                mgr.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }


    /**
     * Driven only by the static flag, not by asking the camera, so the look follows whatever
     * mIsFlashOn last recorded.
     */
    public void updateFlashlightButton() {
        if(mIsFlashOn){
            findViewById(R.id.fr_flashlight).setBackground(mContext.getResources().getDrawable(R.drawable.rect_no_fill_black));
        }else {
            findViewById(R.id.fr_flashlight).setBackground(mContext.getResources().getDrawable(R.drawable.selector_rect_no_fill));
        }
        findViewById(R.id.fr_flashlight).refreshDrawableState();
    }

    /**
     * Runs only from the constructor, so the backgrounds show the states at creation time; the
     * toggle cases dismiss instead of repainting.
     */
    private void updateUI() {

        if (Utils.getBluetooth()) {
            findViewById(R.id.fr_bluetooth).setBackground(mContext.getResources().getDrawable(R.drawable.circle_fill_on));
        } else {
            findViewById(R.id.fr_bluetooth).setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle_no_fill));
        }

        if (Utils.getWiFiState(mContext)) {
            findViewById(R.id.fr_wifi).setBackground(mContext.getResources().getDrawable(R.drawable.circle_fill_on));
        } else {
            findViewById(R.id.fr_wifi).setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle_no_fill));
        }

        if (Utils.getRotationScreenFromSettings(mContext)) {
            findViewById(R.id.fr_rotate).setBackground(mContext.getResources().getDrawable(R.drawable.circle_fill_on));
        } else {
            findViewById(R.id.fr_rotate).setBackground(mContext.getResources().getDrawable(R.drawable.selector_circle_no_fill));
        }

        updateFlashlightButton();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("DISMISS", "DISMISS");
        // A lit flashlight keeps the camera held after the panel closes; the camera is released
        // only when the flash is off.
        if(!mIsFlashOn&&cameraClass!=null)
        cameraClass.onICameraStop();
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Swiping downwards closes the panel
            if (e1.getRawY() < e2.getRawY()) {
                dismiss();
            } else {
            }
            // Returns true for every fling, upward ones included, so the event counts as handled
            // either way.
            return true;
        }
    }

    /**
     * Each listed view must be an ImageView in bottom_sheet or its cast fails; all get the same
     * dark tint.
     */
    private void updateColor(Context context) {
        ((ImageView) findViewById(R.id.iv_airplane)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_alarm)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_bluetooth)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_brightness_down)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_brightness_up)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_calcul)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_camera)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_dim)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_flashlight)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_rotate)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_volume_down)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_volume_up)).setColorFilter(context.getResources().getColor(R.color.dark));
        ((ImageView) findViewById(R.id.iv_wifi)).setColorFilter(context.getResources().getColor(R.color.dark));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the flag without calling the camera or updateFlashlightButton, so the button keeps
     * its old background until something repaints it.
     */
    public void refeshFlashLight() {
        mIsFlashOn = false;
        Toast.makeText(mContext, " the bat", Toast.LENGTH_SHORT).show();
    }

}
