/*
 * Checks the content provider that serves bundled assets, through the app's ContentResolver. A
 * query returns a one-row cursor with the display name, size and MIME type, getType agrees, and
 * opening the URI gives the asset's exact bytes. A path with no asset still gets a row with its
 * name but no size column. Opening such a path throws FileNotFoundException with the app's
 * unable_to_open_file text.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Path inside the app's assets; the provider URI is this same path after the authority.
     */
    private static final String PHOTO = "Gallery218339/gallery_1036269_891391_218339/kawaii_heart_3.jpg";
    private static final String AUTHORITY = "content://com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesABundledPhotoWithItsNameSizeAndType() throws Exception {
        // The expected bytes, read straight from the assets, to compare with the size the provider
        // reports and the bytes it serves.
        byte[] photo = Screens.asset(RuntimeEnvironment.getApplication(), PHOTO);
        Uri uri = Uri.parse(AUTHORITY + PHOTO);

        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("kawaii_heart_3.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        row.close();
        assertEquals("image/jpeg", resolver.getType(uri));

        AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
        assertEquals(photo.length, file.getLength());
        assertArrayEquals(photo, Screens.read(file.createInputStream()));
    }

    @Test
    public void aMissingAssetHasNoSizeAndDoesNotOpen() {
        Uri missing = Uri.parse(AUTHORITY + "Gallery218339/missing.jpg");

        Cursor row = resolver.query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        // getColumnIndex gives -1 when the cursor has no such column, so this checks that SIZE is
        // left out, not set to zero.
        assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
        assertEquals("missing.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        row.close();

        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException expected) {
            // The expected message is the formatted resource string with the missing URI as its
            // argument.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), expected.getMessage());
        }
    }
}
