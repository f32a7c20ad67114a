/*
 * Serves images packed in the app's assets to other apps through a read-only content URI. onCreate
 * stores the AssetManager that every later read uses. openAssetFile and openTypedAssetFile both
 * turn the URI path, minus its leading slash, into an asset path and return a descriptor for it.
 * query gives one row of name, type and, when known, size for the same path. Writes are turned
 * away by returning 0 or null, and every URI is typed as JPEG.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI, giving the message used for each
     * FileNotFoundException below.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for all URIs, whatever the asset really holds; query reports the same type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd works only for assets stored uncompressed; a compressed or missing asset
            // raises IOException, which is turned into the FileNotFoundException a content
            // provider is expected to throw.
            return assetManager.openFd(path);
        } catch (IOException ioe) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Same mapping as openAssetFile; the requested MIME type and the options are not used.
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException ioe) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
        // Stays 0 when the asset cannot be opened or is empty, and that decides below whether a
        // SIZE column is offered.
        long lengthLong = 0;

        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    lengthLong = afd.getLength();

                    try {
                        afd.close();
                    } catch (IOException ioe) {
                        // the length is already known
                    }
                }
            } catch (IOException ioe) {
                // no size column when the asset cannot be opened
            }
        }

        String[] columns;
        // Columns and row values are listed in the same order; SIZE appears in both only when a
        // length was found.
        if (lengthLong == 0) {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        } else {
            columns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] values;
        if (lengthLong == 0) {
            // Both the display name and DATA take the last path segment, e.g. b.jpg for
            // .../a/b.jpg; projection, selection and order are not applied.
            values = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment(),
            };
        } else {
            values = new Object[]{
                    uri.getLastPathSegment(),
                    lengthLong,
                    "image/jpeg",
                    uri.getLastPathSegment(),
            };
        }

        cursor.addRow(values);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
