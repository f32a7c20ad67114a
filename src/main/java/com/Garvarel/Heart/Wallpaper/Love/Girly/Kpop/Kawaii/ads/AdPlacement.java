package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.ads;

/**
 * Where on a screen a banner is shown.
 */
public enum AdPlacement {
    CONTENT
}
