package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What the tests do as a user would, and what they read back.
 */
final class Screens {
    static final String WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Screens() {
    }

    static File wallpaperCopy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Finger Heart Wallpaper"), name);
    }

    /**
     * Runs the main looper until the photo has been decoded off it and shown in the view.
     */
    static Bitmap shownPhoto(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertShowsAsset(ImageView view, String assetPath) throws Exception {
        assertIsAsset(view.getContext(), assetPath, shownPhoto(view));
    }

    /**
     * The photos differ in size, so the size tells which one a bitmap is.
     */
    static void assertIsAsset(Context context, String assetPath, Bitmap bitmap) throws IOException {
        Bitmap expected = BitmapFactory.decodeStream(context.getAssets().open(assetPath));
        assertEquals(expected.getWidth(), bitmap.getWidth());
        assertEquals(expected.getHeight(), bitmap.getHeight());
    }

    /**
     * A long press: the menu that the view and its parents build.
     */
    static ContextMenu longPress(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    static void choose(Activity activity, ContextMenu menu, int titleResId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(titleResId))) {
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(titleResId));
    }

    /**
     * The intent inside the chooser that the activity started last.
     */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Fails when the activity has started a chooser since the last look.
     */
    static void assertNoChooser(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(Context context, String assetPath) throws IOException {
        return read(context.getAssets().open(assetPath));
    }

    static byte[] file(File file) throws IOException {
        assertTrue(file + " exists", file.exists());
        return read(new FileInputStream(file));
    }
}
