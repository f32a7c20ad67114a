/*
 * Runs the shared ScreenCases tests and two grid-only tests once for each of the three galleries,
 * with parameters for the grid class, its viewer class and its array of photo file names. open()
 * starts a fresh grid before each test; reopen builds another grid for the ad test, and
 * requestWallpaper reaches the wallpaper action through a cell's long-press context menu. The
 * grid-only tests check that the cells show the first three photos and that a tap starts the
 * viewer at the tapped position. They also check that Share sends the photo's provider URI and
 * that its stream matches the asset.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GridTest extends ScreenCases {
    private final Class<? extends AndromoActivity> gridClass;
    private final Class<? extends AndromoActivity> viewerClass;
    private RecyclerView recycler;

    /**
     * Each run is named after its first parameter, the grid class, so a failure shows which
     * gallery broke.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {Gallery218337.class, Gallery218337_Content.class, R.array.Gallery218337_photo_files},
                {Gallery218339.class, Gallery218339_Content.class, R.array.Gallery218339_photo_files},
                {Gallery218344.class, Gallery218344_Content.class, R.array.Gallery218344_photo_files},
        });
    }

    public GridTest(Class<? extends AndromoActivity> gridClass, Class<? extends AndromoActivity> viewerClass, int filesArrayId) {
        // The grid's simple name, such as Gallery218337, is the prefix that ScreenCases builds the
        // asset folder and the title resource name from.
        super(gridClass.getSimpleName(), filesArrayId);
        this.gridClass = gridClass;
        this.viewerClass = viewerClass;
    }

    @Before
    public void open() {
        screen = Robolectric.buildActivity(gridClass).setup().get();
        recycler = (RecyclerView) screen.findViewById(R.id.recycler);
    }

    @Override
    AndromoActivity reopen() {
        return Robolectric.buildActivity(gridClass).setup().get();
    }

    private View cell(int position) {
        // Works only for a laid-out position; for any other, findViewHolderForAdapterPosition
        // gives null and this throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Override
    void requestWallpaper(int index) {
        Screens.choose(screen, Screens.longPress(cell(index)), R.string.photo_context_menu_wallpaper);
    }

    @Test
    public void showsEachPhotoInItsOwnCellAndATapOpensTheViewerAtIt() throws Exception {
        assertTitleShown();
        // Each gallery is expected to lay out exactly three cells.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            Screens.assertShowsAsset((ImageView) cell(i).findViewById(R.id.thumbnail), asset(i));
        }

        cell(2).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(viewerClass.getName(), viewer.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check.
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        ContextMenu menu = Screens.longPress(cell(1));
        assertEquals(screen.getString(R.string.photo_context_menu_title), ((com.android.internal.view.menu.ContextMenuBuilder) menu).getHeaderTitle().toString());
        Screens.choose(screen, menu, R.string.photo_context_menu_share);

        Intent send = Screens.chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider URI is its authority followed by the asset path.
        assertEquals("content://com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.provider.FileAssetProvider/" + asset(1), stream.toString());
        assertArrayEquals(Screens.asset(app, asset(1)), Screens.read(app.getContentResolver().openInputStream(stream)));
    }
}
