package com.app.dev.team.controlpanel;

import android.app.Activity;

/**
 * Common base of the app's screens.
 */
public class ActivityBase extends Activity {
}
