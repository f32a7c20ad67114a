package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as the launcher would and prints what its home screen shows. Run it
 * with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView galleries = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(home.getSupportActionBar().getTitle());
        for (int i = 0; i < galleries.getCount(); i++) {
            System.out.println("  " + galleries.getItemAtPosition(i));
        }
    }
}
