package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the home screen and the grids open.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
