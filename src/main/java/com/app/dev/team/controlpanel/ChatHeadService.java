/*
 * Puts an image view over other apps as a system-alert window at the bottom of the screen when the
 * service is created, and removes it when the service is destroyed. A tap on that view shows a
 * BottomDialog. onStartCommand shows any EXTRA_MSG string as a short toast. Returning START_STICKY
 * asks the system to recreate the service after it is killed. windowManager and chatHead are set
 * in onCreate and used in onDestroy, so both depend on onCreate having run first.
 */
package com.app.dev.team.controlpanel;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Keeps the chat head over other apps; a tap on it opens the panel.
 */
public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.chat_head);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the service's own context, since there is no activity
                // here.
                new BottomDialog(ChatHeadService.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).show();
            }
        });
        // FLAG_NOT_FOCUSABLE lets key input go to whatever is underneath while the head still
        // takes taps; WRAP_CONTENT sizes the window to the image.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(chatHead, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent.
        if (intent != null && intent.hasExtra(Utils.EXTRA_MSG)) {
            Toast.makeText(this, intent.getStringExtra(Utils.EXTRA_MSG), Toast.LENGTH_SHORT).show();
        }
        // START_STICKY restarts the service with a null intent, which is why the check above tests
        // for null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same view that onCreate added; without this the overlay window would outlive
        // the service.
        windowManager.removeView(chatHead);
    }
}
