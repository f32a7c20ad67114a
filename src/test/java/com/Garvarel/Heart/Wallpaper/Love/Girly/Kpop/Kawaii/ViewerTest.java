/*
 * Robolectric tests, run once for each gallery viewer activity, each run pairing the activity with
 * its arrays of photo files, titles and captions. Each test opens the viewer at the photo with
 * index 2, drives its pager, options menu and long-press menu through the Screens helpers, and
 * then checks what the pages show, or compares the bytes of shared and wallpaper copies with the
 * asset. Before each test, the cached roots of FileProvider are cleared so that the provider
 * resolves paths against this test's files dir.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ViewerTest extends ScreenCases {
    private final Class<? extends AndromoActivity> viewerClass;
    private final int titlesArrayId;
    private final int captionsArrayId;
    private ActivityController<? extends AndromoActivity> controller;
    private PhotoViewPager pager;

    /**
     * Each run is named after its first parameter, the activity class.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {Gallery218337_Content.class, R.array.Gallery218337_photo_files,
                        R.array.Gallery218337_photo_titles, R.array.Gallery218337_photo_captions},
                {Gallery218339_Content.class, R.array.Gallery218339_photo_files,
                        R.array.Gallery218339_photo_titles, R.array.Gallery218339_photo_captions},
                {Gallery218344_Content.class, R.array.Gallery218344_photo_files,
                        R.array.Gallery218344_photo_titles, R.array.Gallery218344_photo_captions},
        });
    }

    public ViewerTest(Class<? extends AndromoActivity> viewerClass, int filesArrayId, int titlesArrayId, int captionsArrayId) {
        // The superclass gets the class name without its suffix, so Gallery218337_Content becomes
        // Gallery218337, together with the id of the files array.
        super(viewerClass.getSimpleName().replace("_Content", ""), filesArrayId);
        this.viewerClass = viewerClass;
        this.titlesArrayId = titlesArrayId;
        this.captionsArrayId = captionsArrayId;
    }

    @Before
    public void open() throws Exception {
        // The support FileProvider keeps each authority's roots for the process, and every test
        // has a files dir of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before get(null) can
        // read its map.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        // index_position 2 opens the viewer at the third photo, and setup() takes the activity
        // through create, start and resume.
        controller = Robolectric.buildActivity(viewerClass, new Intent(app, viewerClass).putExtra("index_position", 2)).setup();
        screen = controller.get();
        pager = (PhotoViewPager) screen.findViewById(R.id.pager);
    }

    @Override
    AndromoActivity reopen() {
        // A fresh instance is built from a plain intent, without the index_position extra.
        return Robolectric.buildActivity(viewerClass).setup().get();
    }

    private void swipeTo(int index) {
        // Passing false skips the smooth scroll, so the page changes at once; idling then runs the
        // work that was posted to the main looper.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    void requestWallpaper(int index) {
        swipeTo(index);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
    }

    private View page(int index) {
        // instantiateItem hands back the page's Fragment, and its view holds the photo, title and
        // caption views.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private void assertCaptions(int index, boolean shown) {
        // Hidden captions must be GONE, not INVISIBLE.
        int visibility = shown ? View.VISIBLE : View.GONE;
        assertEquals("title of page " + index, visibility, page(index).findViewById(R.id.title).getVisibility());
        assertEquals("caption of page " + index, visibility, page(index).findViewById(R.id.caption).getVisibility());
    }

    private void assertShows(int index) throws Exception {
        assertEquals(index, pager.getCurrentItem());
        Screens.assertShowsAsset((ImageView) page(index).findViewById(R.id.photo), asset(index));
        assertEquals(app.getResources().getStringArray(titlesArrayId)[index],
                ((TextView) page(index).findViewById(R.id.title)).getText().toString());
        assertEquals(app.getResources().getStringArray(captionsArrayId)[index],
                ((TextView) page(index).findViewById(R.id.caption)).getText().toString());
        assertCaptions(index, true);
    }

    @Test
    public void opensAtTheGivenPhotoAndEachPageShowsItsPhotoTitleAndCaption() throws Exception {
        assertTitleShown();
        assertShows(2);
        swipeTo(0);
        assertShows(0);
    }

    @Test
    public void captionsMenuHidesAndShowsThemOnEveryPageAndAcrossRecreation() {
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertCaptions(2, false);
        // Page 1 is not the current page, so this checks that the setting also reaches pages that
        // are off screen.
        assertCaptions(1, false);
        swipeTo(0);
        assertCaptions(0, false);

        // The activity is rebuilt, so screen and pager are read again; the old references belong
        // to the destroyed instance.
        controller.recreate();
        screen = controller.get();
        pager = (PhotoViewPager) screen.findViewById(R.id.pager);
        assertCaptions(pager.getCurrentItem(), false);

        shadowOf(screen).clickMenuItem(R.id.captions);
        assertCaptions(pager.getCurrentItem(), true);
        swipeTo(2);
        assertCaptions(2, true);
    }

    private void assertSharesACopyOf(int index) throws Exception {
        Intent send = Screens.chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant is what lets the receiving app open the stream uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        // Reading through the content resolver checks that the uri resolves to a copy with exactly
        // the asset's bytes.
        assertArrayEquals(Screens.asset(app, asset(index)), Screens.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void shareSendsACopyFromTheFilesDirThroughTheFileProvider() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.share);
        assertSharesACopyOf(2);
        File[] copies = screen.getFilesDir().listFiles();
        // One share leaves exactly one file in the files dir.
        assertEquals(1, copies.length);
        assertArrayEquals(Screens.asset(app, asset(2)), Screens.file(copies[0]));
    }

    @Test
    public void shareStartsNothingWhenTheCopyCannotBeWritten() throws Exception {
        File files = screen.getFilesDir();
        // delete() succeeds only on an empty dir; the files dir is then replaced by a plain file
        // of the same name, so the copy cannot be written.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(screen).clickMenuItem(R.id.share);
        // Null means that no activity was started at all, not even a chooser.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
        // The wallpaper copy is written to the public Pictures dir, so write permission to storage
        // is granted first.
        shadowOf(app).grantPermissions(Screens.WRITE_STORAGE);
        swipeTo(1);

        Screens.choose(screen, Screens.longPress(page(1).findViewById(R.id.photo)), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(Screens.asset(app, asset(1)), Screens.file(Screens.wallpaperCopy("wallpaper.jpg")));
        // The wallpaper choice ends in a chooser that wraps ACTION_ATTACH_DATA, not in a share.
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(screen).getAction());

        Screens.choose(screen, Screens.longPress(page(1).findViewById(R.id.photo)), R.string.photo_context_menu_share);
        assertSharesACopyOf(1);
    }
}
