/*
 * Hosts the launcher screen that starts and stops ChatHeadService and links to settings, more
 * apps, rating and sharing. The start and stop buttons swap visibility on each tap. onResume shows
 * the stop button when isMyServiceRunning finds the service already running. showChatHeadMsg sends
 * a timestamped text to the same service through an intent extra.
 */
package com.app.dev.team.controlpanel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.dev.team.controlpanel.data.MultiprocessPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("Override")
public class Main extends ActivityBase implements View.OnClickListener {

    private Context activity;

    /**
     * Static, so the buttons are reachable without an instance of the activity; onCreate reassigns
     * them each time.
     */
    public static Button btnStartService, btnShowMsg;
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD_MSG = 5678;
    Button btnStopService;
    int mSelectedColor = Color.parseColor("#aaaaaa");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Khai báo Activity
        activity = this;
        btnStartService = findViewById(R.id.btnStart);
        btnStopService = findViewById(R.id.btnStop);

        // Start and stop share one listener, which tells them apart by view id.
        btnStartService.setOnClickListener(lst_StartService);
        btnStopService.setOnClickListener(lst_StartService);
        btnShowMsg = findViewById(R.id.btnShowMsg);
        btnShowMsg.setOnClickListener(lst_ShowMsg);

        findViewById(R.id.tvSetting).setOnClickListener(this);
        findViewById(R.id.tvMoreApp).setOnClickListener(this);
        findViewById(R.id.tvRateApp).setOnClickListener(this);
        findViewById(R.id.tvShareApp).setOnClickListener(this);

        // Parsed the same way SettingActivity writes it; a stored value that is not an int's
        // decimal text throws NumberFormatException.
        mSelectedColor = Integer.parseInt(MultiprocessPreferences.getDefaultSharedPreferences(activity).getString("BACKGROUND_PANEL", "" + mSelectedColor));
    }


    View.OnClickListener lst_StartService = new View.OnClickListener() {

        @SuppressLint("Override")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnStart:
                    startChatHead();
                    btnStartService.setVisibility(View.GONE);
                    btnStopService.setVisibility(View.VISIBLE);
                    break;
                case R.id.btnStop:
                    Main.this.stopService(new Intent(Main.this, ChatHeadService.class));
                    btnStartService.setVisibility(View.VISIBLE);
                    btnStopService.setVisibility(View.GONE);
                    break;

            }
        }
    };

    View.OnClickListener lst_ShowMsg = new View.OnClickListener() {

        @SuppressLint("Override")
        @Override
        public void onClick(View v) {
            showChatHeadMsg();
        }
    };

    private void startChatHead() {
        Intent intent = new Intent(this, ChatHeadService.class);
        startService(intent);
    }

    private void showChatHeadMsg() {
        Date now = new Date();
        String dateTxt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);

        String str = "test by alex  " + dateTxt;
        Intent it = new Intent(this, ChatHeadService.class);
        it.putExtra(Utils.EXTRA_MSG, str);
        // startService starts the service if needed and otherwise delivers the intent to the
        // running one, so the message reaches it either way.
        startService(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only switches to the stop button; if the service is not running, the buttons keep
        // whatever visibility they already had.
        if (isMyServiceRunning(ChatHeadService.class, this)) {
            btnStartService.setVisibility(View.GONE);
            btnStopService.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressLint("Override")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSetting:
                Intent settingIntent = new Intent(activity, SettingActivity.class);
                // Opens settings with a left-slide transition; SettingActivity plays the matching
                // right slide when the user goes back.
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;

            case R.id.tvMoreApp:
                Utils.moreApps(activity);
                break;

            case R.id.tvRateApp:
                Utils.rateApp(activity);
                break;

            case R.id.tvShareApp:
                Utils.shareApp(activity);
        }
    }

    // Check dịch vụ đang chạy
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against each service the system reports. On newer
        // Android releases that list holds only this app's own services, which is enough for
        // ChatHeadService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
