package com.app.dev.team.controlpanel.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences, opened so that a reader in another process sees what was
 * committed.
 */
public class MultiprocessPreferences {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }
}
