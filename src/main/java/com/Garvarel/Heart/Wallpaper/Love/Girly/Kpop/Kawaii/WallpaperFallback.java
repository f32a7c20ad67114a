package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, which the screens turn to when no app takes their ATTACH_DATA
 * chooser.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /**
     * This build's setting: whether the chooser route is used below API 9 as well.
     */
    public static boolean isChooserForced() {
        return false;
    }

    public static boolean isAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
