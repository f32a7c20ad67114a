package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

/**
 * Settings fixed when the app is built.
 */
public final class BuildFlags {
    private BuildFlags() {
    }

    /**
     * This build offers the set-as-wallpaper actions.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
