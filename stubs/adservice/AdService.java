/*
 * Stand-in for the ad network's SDK, which is not rebuilt here. It gets ready asynchronously on
 * the main looper and hands out a placeholder banner that shows the word "Ad".
 */
package adservice;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdService {
    private static boolean ready;

    private AdService() {
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Gets the service ready and then runs onReady on the main thread.
     */
    public static void initialize(final Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                onReady.run();
            }
        });
    }

    /**
     * A banner for the placement, or for the default placement when it is null.
     */
    public static View createBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setTag(placement);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFE082);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }
}
