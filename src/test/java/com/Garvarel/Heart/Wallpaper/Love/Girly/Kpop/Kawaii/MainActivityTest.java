/*
 * Opens the home screen and, for each of the three rows, checks the title text against its string
 * resource and that clicking the row starts the matching grid. The titles and grids arrays are
 * indexed alike, in the order MainActivity lists them.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheThreeGalleriesAndATapOpensItsGrid() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView galleries = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        int[] titles = {R.string.Gallery218337_activity_title, R.string.Gallery218339_activity_title, R.string.Gallery218344_activity_title};
        Class<?>[] grids = {Gallery218337.class, Gallery218339.class, Gallery218344.class};

        assertEquals(3, galleries.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(home.getString(titles[i]), galleries.getItemAtPosition(i));
            // Each click queues one started intent, which is read off right after, so the rows are
            // checked one at a time.
            shadowOf(galleries).performItemClick(i);
            assertEquals(grids[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
