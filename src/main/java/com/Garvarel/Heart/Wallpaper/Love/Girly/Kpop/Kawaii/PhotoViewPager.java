package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewers' pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the viewers when a page is selected.
     */
    public Object activePage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
