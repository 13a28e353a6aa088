/*
 * Robolectric tests that drive the Main screen by clicking its buttons and links. They then check
 * what Main started or stopped, the swap between the start and stop buttons, and the window the
 * service adds. startService and windows are shared with PanelTest, which uses them to reach the
 * chat head. Robolectric only records service intents, so the tests read the intent Main sent and
 * build the service from it by hand.
 */
package com.app.dev.team.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Returns every view added through the shadow WindowManager for this context; callers take the
     * last one as the chat head.
     */
    static List<View> windows(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Starts the panel service as Main does, and returns it created and started. */
    static ServiceController<ChatHeadService> startService(Main main) {
        // The click only records a start intent in Main's shadow.
        main.findViewById(R.id.btnStart).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        // Building the service with that same intent and running create and then one startCommand
        // mirrors a real start, so onCreate adds the head window.
        return Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void launchShowsStartAndHidesStop() {
        // setup() carries the activity through create, start and resume before returning it.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnStop).getVisibility());
    }

    @Test
    public void startPutsTheHeadOnScreenAndStopRemovesIt() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ServiceController<ChatHeadService> service = startService(main);
        assertEquals(View.GONE, main.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStop).getVisibility());
        List<View> views = windows(service.get());
        // The head is the most recently added window.
        View head = views.get(views.size() - 1);
        // TYPE_SYSTEM_ALERT is what places the head above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                ((WindowManager.LayoutParams) head.getLayoutParams()).type);

        // Stop, like start, is only recorded, so the next lines check the intent and the button
        // swap.
        main.findViewById(R.id.btnStop).performClick();
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnStop).getVisibility());
        // The service is destroyed by hand because Robolectric does not act on the stop intent;
        // only onDestroy removes the window.
        service.destroy();
        assertFalse(windows(main).contains(head));
    }

    @Test
    public void resumeWithTheServiceRunningShowsStop() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ChatHeadService.class);
        // Listing ChatHeadService among running services makes the test expect Main to treat it as
        // already started, and so to show Stop on launch.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStop).getVisibility());
    }

    @Test
    public void showMessageReachesTheService() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnShowMsg).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        String msg = started.getStringExtra(Utils.EXTRA_MSG);
        // The message must be the fixed text, two spaces, then a yyyy-MM-dd HH:mm:ss timestamp;
        // passing msg as the assertion message prints it when the match fails.
        assertTrue(msg, msg.matches("test by alex  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Delivering that same intent to a new service should make the text its latest toast.
        Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksStartTheirScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tvSetting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tvMoreApp).performClick();
        assertEquals("market://search?q=pub:App Dev Team",
                shadowOf(main).getNextStartedActivity().getData().toString());
        main.findViewById(R.id.tvRateApp).performClick();
        // The rate link is built from the package name through storePage.
        assertEquals("market://details?id=com.app.dev.team.controlpanel",
                shadowOf(main).getNextStartedActivity().getData().toString());
        main.findViewById(R.id.tvShareApp).performClick();
        // Sharing goes through a chooser, and the share intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.dev.team.controlpanel",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
