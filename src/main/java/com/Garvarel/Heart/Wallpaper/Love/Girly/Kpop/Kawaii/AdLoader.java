package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.widget.LinearLayout;

import com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.ads.AdPlacement;

import adservice.AdService;

/**
 * Shows the ad service's banner in a screen's ad layout.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(AndromoActivity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, null);
    }

    /**
     * Replaces any earlier banner in adLayout. While the service is not ready, it is got ready
     * and the activity's onDelayedAdLoad() loads the banner then.
     */
    public static void loadAd(final AndromoActivity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout == null) {
            return;
        }
        if (!AdService.isReady()) {
            AdService.initialize(new Runnable() {
                @Override
                public void run() {
                    activity.onDelayedAdLoad();
                }
            });
            return;
        }
        adLayout.removeAllViews();
        adLayout.addView(AdService.createBanner(activity, placement == null ? null : placement.name()));
    }
}
