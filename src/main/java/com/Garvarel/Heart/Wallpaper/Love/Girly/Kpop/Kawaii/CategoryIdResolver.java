package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.app.Activity;

/**
 * Gives the gallery id that a screen's class name ends with, e.g. 218337 for Gallery218337.
 */
public final class CategoryIdResolver {
    private CategoryIdResolver() {
    }

    public static int resolve(Activity activity) {
        String name = activity.getClass().getSimpleName();
        int start = name.length();
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        return start < name.length() ? Integer.parseInt(name.substring(start)) : -1;
    }
}
