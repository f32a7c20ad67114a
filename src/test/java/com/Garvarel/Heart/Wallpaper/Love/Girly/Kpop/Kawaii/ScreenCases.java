/*
 * Holds the tests that grid and viewer screens share. A subclass opens a screen into the screen
 * field before each test and supplies requestWallpaper and reopen for its own route in. Without
 * write-storage permission, a wallpaper request asks for it with request code 2, and shows a
 * rationale dialog first when the system says to. With the permission, the photo is copied to a
 * file, entered in the MediaStore and offered through an ATTACH_DATA chooser. When no app takes
 * that chooser, the photo is set through WallpaperManager, or ACTION_SET_WALLPAPER starts once a
 * picker exists. Further tests cover Up to the home screen and the ad banner after a late ad
 * setup.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import adservice.AdService;

/**
 * What every grid and viewer does alike, each through its own code: set as wallpaper, Up and
 * its ad banner.
 */
abstract class ScreenCases {
    /**
     * Robolectric's application for the running test, used for resources, permissions and the
     * content resolver.
     */
    final Application app = RuntimeEnvironment.getApplication();
    private final String gallery;
    /**
     * Folder of the gallery's photos; e.g. Gallery218337 gives
     * "Gallery218337/gallery_1036269_891391_218337/".
     */
    private final String folder;
    private final int filesArrayId;
    AndromoActivity screen;

    /**
     * gallery: the name that the gallery's screens, resources and asset folder start with, such
     * as Gallery218337.
     */
    ScreenCases(String gallery, int filesArrayId) {
        this.gallery = gallery;
        this.folder = gallery + "/gallery_1036269_891391_" + gallery.substring("Gallery".length()) + "/";
        this.filesArrayId = filesArrayId;
    }

    String asset(int index) {
        // Joins the folder with the index-th name from the gallery's file array; provider URIs end
        // with this same path.
        return folder + app.getResources().getStringArray(filesArrayId)[index];
    }

    void assertTitleShown() {
        // Looks the title up by the name gallery + "_activity_title", so one method serves every
        // gallery; an unknown name gives 0, and getString then fails.
        int title = app.getResources().getIdentifier(gallery + "_activity_title", "string", app.getPackageName());
        assertEquals(app.getString(title), screen.getSupportActionBar().getTitle().toString());
    }

    /**
     * Asks for the photo at index to be set as wallpaper, the way the screen offers it.
     */
    abstract void requestWallpaper(int index);

    @Test
    public void wallpaperIsCopiedToPicturesEnteredInTheMediaStoreAndOfferedToSetAs() throws Exception {
        // Granted before the first request, so the copy goes ahead at once without a permission
        // prompt.
        shadowOf(app).grantPermissions(Screens.WRITE_STORAGE);

        requestWallpaper(1);
        // Each request makes its own copy: the first is wallpaper.jpg and the second, below, is
        // wallpaper1.jpg.
        File copy = Screens.wallpaperCopy("wallpaper.jpg");
        assertArrayEquals(Screens.asset(app, asset(1)), Screens.file(copy));
        // The first insert the shadow resolver recorded; its DATA column must be the copy's
        // absolute path.
        InsertStatement entry = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.getUri());
        assertEquals(copy.getAbsolutePath(), entry.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent attach = Screens.chosen(screen);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser gets a row under the external images URI, not the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        requestWallpaper(2);
        assertArrayEquals(Screens.asset(app, asset(2)), Screens.file(Screens.wallpaperCopy("wallpaper1.jpg")));
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(screen).getAction());
    }

    @Test
    public void storagePermissionIsAskedForFirstAndAGrantCarriesOn() {
        // No permission is granted in this test, so the request stops at asking for it.
        requestWallpaper(1);
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The storage request uses code 2, and the results replayed below use the same code.
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[] {Screens.WRITE_STORAGE}, asked.requestedPermissions);
        Screens.assertNoChooser(screen);

        // Once a rationale should be shown, a request shows a dialog before it asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Screens.WRITE_STORAGE, true);
        requestWallpaper(1);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(android.R.string.cancel), rationale.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel makes no new request: the last request is still the first one, by identity.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        requestWallpaper(1);
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(android.R.string.ok), rationale.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest askedAgain = shadowOf(screen).getLastRequestedPermission();
        // OK leads to a new request object with the same code and permission.
        assertNotEquals(asked, askedAgain);
        assertEquals(2, askedAgain.requestCode);
        assertArrayEquals(new String[] {Screens.WRITE_STORAGE}, askedAgain.requestedPermissions);

        // A denied result stops the flow and no chooser appears.
        screen.onRequestPermissionsResult(2, askedAgain.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        Screens.assertNoChooser(screen);

        // Both the app's permission state and the replayed result say granted before the flow
        // carries on.
        shadowOf(app).grantPermissions(Screens.WRITE_STORAGE);
        screen.onRequestPermissionsResult(2, askedAgain.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(screen).getAction());
    }

    @Test
    public void wallpaperThatNoAppTakesGoesToWallpaperManagerOrThePicker() throws Exception {
        shadowOf(app).grantPermissions(Screens.WRITE_STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so no app
        // takes the ATTACH_DATA chooser and the fallback runs.
        shadowOf(app).checkActivities(true);

        requestWallpaper(2);
        // With no picker registered yet, the photo must go to WallpaperManager directly; the
        // shadow keeps the system bitmap.
        Screens.assertIsAsset(app, asset(2), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the first change broadcast after the screen's own set shows the success toast; the
        // second one below adds no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a change made elsewhere shows no toast", 1, ShadowToast.shownToastCount());

        // Registers an activity with a default-category ACTION_SET_WALLPAPER filter, so the picker
        // route becomes available.
        ComponentName picker = new ComponentName("com.android.wallpaperpicker", "com.android.wallpaperpicker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        // Cleared so the next started activity read belongs to this request.
        shadowOf(screen).clearNextStartedActivities();
        requestWallpaper(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void upOpensTheHomeScreen() {
        // The Up arrow is on only when AndromoActivity found the toolbar enabled and a parent
        // reachable.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes Up return to an existing home screen rather than stack a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Opens the screen anew with the ad service not ready yet.
     */
    abstract AndromoActivity reopen();

    @Test
    public void endsWithOneAdBannerOnceTheAdServiceIsReady() throws Exception {
        // The ad service keeps its state in a static "ready" field; clearing it by reflection
        // makes the next screen take the delayed path.
        Field ready = AdService.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ready.setBoolean(null, false);

        AndromoActivity first = reopen();
        // By the time reopen returns, the service is ready and the delayed load has run, leaving
        // one banner whose text is "Ad".
        assertTrue(AdService.isReady());
        LinearLayout adLayout = (LinearLayout) first.findViewById(R.id.contentAdLayout);
        assertEquals(1, adLayout.getChildCount());
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());

        // Running the delayed load again checks that a banner replaces the old one rather than
        // adding to it.
        first.onDelayedAdLoad();
        assertEquals("a new banner takes the place of the old", 1, adLayout.getChildCount());
        // A screen opened while the service is already ready shows one banner at once.
        LinearLayout later = (LinearLayout) reopen().findViewById(R.id.contentAdLayout);
        assertEquals(1, later.getChildCount());
    }
}
