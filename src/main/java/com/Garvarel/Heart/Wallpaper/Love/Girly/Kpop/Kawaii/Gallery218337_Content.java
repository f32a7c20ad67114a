/*
 * Shows a swipeable pager of photos bundled as app assets, and lets the user toggle captions,
 * share the current photo or set it as wallpaper. Photo file names come from a string array
 * resource; getPhotoPath and the pager adapter both prefix them with the same asset folder, so a
 * pager position is also an index into that array. Caption visibility lives in captionsShown: it
 * is saved in the instance Bundle, passed to each new fragment and pushed to live fragments
 * through the adapter's weak references. Setting a wallpaper first goes through a storage
 * permission check whose answer returns in onRequestPermissionsResult. The wallpaperPending flag
 * links setWallpaperAt to the broadcast receiver that is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page change listener, so scrolling and page selection keep each visible
 * fragment's caption state in line with captionsShown.
 */
public class Gallery218337_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key for captionsShown. Both onCreate and onRestoreInstanceState read it back, and
     * both default to true when the key is absent.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";
    /**
     * Shared helper that determines the correct parent activity.
     */
    private static final ParentNavigationHelper sharedHelper = new ParentNavigationHelper();
    /**
     * Caption support.
     */
    private final boolean captionsAvailable = true;
    /**
     * Action support.
     */
    private final boolean shareEnabled = true;
    /**
     * Override behavior support flags.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Evaluated once, when the activity is constructed. It gates the context menu entry, the
     * options menu entry and setWallpaperAt itself.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Shows a toast when a wallpaper set by this activity takes effect
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Flags
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate overwrites it from the saved state or from
     * captionsAvailable.
     */
    private boolean captionsShown = captionsAvailable;

    // Pager view and adapter
    Gallery218337_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentIndex = -1;
    /**
     * Stays null until onCreate fills it, and getItem hands it to every fragment it creates, so
     * the adapter must not build fragments before onCreate has run.
     */
    private BitmapCache bitmapCache = null;

    /*
     *  Export the photo as asset to the public Pictures folder
     *      If new: .../Pictures/Finger Heart Wallpaper/image.jpg
     *      If already exists: .../Pictures/Finger Heart Wallpaper/image1.jpg
     */
    private Uri exportPhotoToPictures(final int photoIndex, final boolean forWallpaper) {
        // getPhotoPath returns an empty string for an index outside the array or for an empty
        // entry, and the export is skipped in that case.
        final String file_path = getPhotoPath(photoIndex);
        if (file_path != "") {
            final Uri photoUri = Uri.parse(file_path);

            if (photoUri != null) {
                String file_name = photoUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "heart.png" gives ".png".
                String extension = file_name.substring(file_name.lastIndexOf("."));

                // For a wallpaper the base name is replaced with "wallpaper" and only the
                // extension is kept, so repeated exports become wallpaper.png, wallpaper1.png and
                // so on. A plain export keeps the asset's own name.
                if (forWallpaper) {
                    if (file_name == null || "".equals(file_name)) {
                        file_name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = file_name.substring(file_name.lastIndexOf("."));
                        file_name = "wallpaper";
                    }
                } else {
                    if (file_name == null || "".equals(file_name)) {
                        file_name = "image";
                        extension = ".jpg";
                    }
                }

                File exportDir;
                // From API 8 the public Pictures directory comes from the platform. Older releases
                // build the same Pictures subfolder by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Finger Heart Wallpaper");
                else
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper");


                // The result of mkdirs is ignored. If the folder cannot be created, the copy below
                // fails with an IOException, which is logged, and null is returned.
                if (!exportDir.exists())
                    exportDir.mkdirs();

                String exportedPath = exportDir.getAbsolutePath();

                if (exportedPath != null)
                    exportedPath = uniqueFileUri(exportedPath, file_name, extension);

                Uri exportedUri = null;
                File exportFile = null;

                if (exportedPath != null) {
                    exportedUri = Uri.parse(exportedPath);
                    if (exportedUri != null) {
                        exportFile = new File(exportedUri.getPath());
                    }
                }

                if (exportFile != null) {
                    try {
                        // Opens the asset as a file descriptor and copies its bytes into the
                        // export file. The scan broadcast asks the media scanner to index the new
                        // file, and setWallpaperAt copes if that indexing has not happened yet.
                        copyAssetToFile(getResources().getAssets().openFd(file_path), exportFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // Removes the partly written file so that a failed copy does not leave a
                        // broken image that takes up a name.
                        exportFile.delete();
                        return null;
                    }
                }

                // Null when no export file could be built from the path.
                return exportedUri;
            }
        }
        return null;
    }

    /*
         *  Return a unique Uri String
         */
    private static String uniqueFileUri(String exportDir, String file_name, String extension) {
        String fileName = file_name + extension;

        File newFile = new File(exportDir, fileName);
        for (int i = 1; newFile.exists(); i++) {
            fileName = file_name + i + extension;
            newFile = new File(exportDir, fileName);
        }
        return "file://" + exportDir + File.separator + fileName;
    }

    /*
        * Check the storage permission (requesting it if needed) before
        * setting the current photo as wallpaper
        */
    private int permissionRequestCode;

    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = 2;
        // There are three outcomes. If permission is already granted the wallpaper is set at once.
        // If the system says a rationale should be shown, a dialog comes first. Otherwise
        // permission is requested directly. In both request cases the answer arrives later in
        // onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);

                /* Show an alert */
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only OK goes on to the permission request. Cancel just closes the
                            // dialog, so no wallpaper is set.
                            case DialogInterface.BUTTON_POSITIVE:
                                /* Request the permission */
                                ActivityCompat.requestPermissions(Gallery218337_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                final android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(Gallery218337_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            /* Permission already granted -- set as wallpaper */
            setWallpaperAt(viewPager.getCurrentItem());
        }
    }

    /**
     * Does nothing for an index below 0 or at or past the count, such as page + 1 on the last
     * page. It fetches the fragment through the adapter's instantiateItem, which also records it
     * in fragmentRefs.
     */
    private void updateFragmentAt(int index, boolean showCaptions, boolean immediate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            final Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                ((PhotoViewerFragment) fragment).setCaptionVisible(
                        showCaptions, immediate);
            }
        }
    }


    /*
     *  Copy a raw asset to a file on disk
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        // Copies in 8 KB chunks until read returns -1, which marks the end of the asset stream.
        final int BUF_SIZE = 8192;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            final byte[] buf = new byte[BUF_SIZE];
            int bytesRead;
            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that exportPhotoToPictures can delete the partial file and return null.
            throw e;
        } finally {
            // Closing the buffered output stream also writes out its last buffered bytes. A
            // failure while closing is printed and rethrown as well.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Create an intent to share the photo at the specified index
     *
     * @param index
     * @return shareIntent
     */
    private Intent createShareIntent(final int index) {

        /* Return if sharing isn't supported */
        if (!shareEnabled) {
            return null;
        }

        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        final String file_path = getPhotoPath(index);
        if (file_path != "") {
            final String ext = file_path.substring(file_path.lastIndexOf("."));
            // The internal copy is named from the current time in milliseconds plus the asset's
            // extension, e.g. "12345.jpg", so each share writes a new file in the app's files
            // directory.
            final String internalFile = System.currentTimeMillis() + ext;

            // Copy the asset to internal storage
            final File outFile = new File(getFilesDir(), internalFile);
            try (InputStream in = getAssets().open(file_path);
                 OutputStream out = new FileOutputStream(outFile)) {
                final byte[] buf = new byte[1024];
                int len;
                // Stops as soon as read returns 0 or -1.
                while ((len = in.read(buf, 0, 1024)) > 0) {
                    out.write(buf, 0, len);
                }

                /* Attach the file as a URI */
                final Uri uri = FileProviderWrapper.getUriForFile(
                        getApplicationContext(), getPackageName() + ".provider", outFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                return shareIntent;
            } catch (Exception e) {
                /* Sharing failed */
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. A null share intent gives a
     * null chooser.
     */
    private Intent createShareChooser(final int index) {
        if (!shareEnabled) return null;

        final Intent shareIntent = createShareIntent(index);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Get the path for the photo at the specified index
     *
     * @param index
     * @return photoPath
     */
    private String getPhotoPath(final int index) {
        // Reads the same resource array as the pager adapter, so an index here matches a pager
        // position.
        final String[] paths = getResources().getStringArray(R.array.Gallery218337_photo_files);
        final int length = paths.length;
        String path = "";
        // For example, index 0 with the entry "a.jpg" gives
        // "Gallery218337/gallery_1036269_891391_218337/a.jpg". An empty entry keeps the empty
        // result.
        if (index >= 0 && index < length && !"".equals(paths[index])) {
            path = "Gallery218337/gallery_1036269_891391_218337/" + paths[index];
        }
        return path;
    }

    /**
     * The wallpaper-changed broadcast fires for any wallpaper change. The pending flag limits the
     * toast to a change that follows this activity's own setStream call, and clearing the flag
     * means only one toast per call.
     */
    class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Takes one of two routes. Before Gingerbread, unless WallpaperFallback forces the chooser,
     * the asset stream is written straight to WallpaperManager. Otherwise a copy is exported to
     * Pictures, turned into a MediaStore content Uri and offered to other apps through an
     * ATTACH_DATA chooser.
     */
    private void setWallpaperAt(final int index) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            final String file_path = getPhotoPath(index);
            if (file_path != "") {
                try {
                    // The flag is raised before setStream so the broadcast that call triggers
                    // finds it set. It is lowered again on failure so that an unrelated later
                    // change shows no toast.
                    wallpaperPending = true;
                    try (InputStream in = getResources().getAssets().open(file_path)) {
                        WallpaperManager.getInstance(this).setStream(in);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                return;
            }
        } else {
                /* Export a copy of the photo and offer it through a "set as" chooser */
            if (!wallpaperEnabled)
                return;
            final String file_path = getPhotoPath(index);
            if (file_path != "") {
                // Passing true names the exported copy "wallpaper" with the asset's extension.
                final Uri wallpaperUri = exportPhotoToPictures(index, true);
                // exportPhotoToPictures returns null if the path cannot be parsed or the copy
                // fails.
                if (wallpaperUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                final File wallpaperFile = new File(wallpaperUri.getPath());

                final String path = wallpaperFile.getAbsolutePath();

                Uri contentUri = null;

                // Looks for an existing MediaStore row whose DATA column equals the exported
                // file's absolute path.
                final Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (wallpaperFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed whichever branch produced the Uri.
                if (cursor != null) {
                    cursor.close();
                }
                // With no content Uri the method ends silently, without a toast.
                if (contentUri != null) {
                    /* Offer the photo to apps that accept ATTACH_DATA */
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // The type is set on the intent and also passed as a "mimeType" extra. Both
                    // read and write grants go to the chosen app.
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        /* Always display the chooser */
                    final Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser runs in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        // If no activity can take the chooser, the fallback below is used instead.
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anf) {
                        /* No app available -- apply the wallpaper directly */
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            try {
                                final String file_path1 = getPhotoPath(index);
                                if (file_path1 != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream in = getResources().getAssets().open(file_path1)) {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    return;
                                }

                            } catch (NullPointerException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
    }

    /**
     * While the user drags, the page on the left and the next page are both on screen, so both get
     * the current caption state. At the last page, page + 1 falls outside the count and
     * updateFragmentAt ignores it.
     */
    @Override
    public final void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        final boolean showCaptions = captionsShown;
        updateFragmentAt(page, showCaptions, false);
        updateFragmentAt((page + 1), showCaptions, false);
    }

    @Override
    public final void onPageSelected(int page) {
        viewPager.activePage = null;
        // Applies the caption state without immediate, to the page that has just become current.
        updateFragmentAt(page, captionsShown, false);
    }

    /**
     * Provide the ViewPager with content as it is needed
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references to live fragments, keyed by position. They let a caption toggle reach
         * fragments that still exist without keeping them alive. The key stays in the map after
         * its reference is cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        /**
         * Construct the adapter
         *
         * @param fm
         */
        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(final ViewGroup container,
                                      final int position,
                                      final Object object) {
            // After the base class drops the fragment, its reference is cleared so that a caption
            // toggle skips it.
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) ref.clear();
        }

        @Override
        public final int getCount() {
            // Reads the count from the photo file array on every call, so it always agrees with
            // getPhotoPath.
            return getResources().getStringArray(R.array.Gallery218337_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            final Resources res = getResources();
            if (res == null) return null;

            // The file, title and caption arrays are read by the same index. The title and caption
            // arrays therefore need at least as many entries as the file array, or the lookup
            // below goes out of bounds.
            final String[] photoFiles =
                    res.getStringArray(R.array.Gallery218337_photo_files);
            final String[] photoTitles =
                    res.getStringArray(R.array.Gallery218337_photo_titles);
            final String[] photoCaptions =
                    res.getStringArray(R.array.Gallery218337_photo_captions);

            if (photoFiles == null ||
                    photoTitles == null ||
                    photoCaptions == null) return null;


            /* Return a PhotoViewerFragment pointing to the asset */
            String photoFile = "Gallery218337/gallery_1036269_891391_218337/" + photoFiles[index];
            // Each new fragment starts with the current captionsShown value and the shared bitmap
            // cache.
            return PhotoViewerFragment.newInstance(
                    photoFile,
                    photoTitles[index],
                    photoCaptions[index],
                    captionsShown,
                    bitmapCache);
        }

        @Override
        public final Object instantiateItem(final ViewGroup container,
                                            final int position) {
            // Any earlier reference for this position is cleared and replaced, so the map holds at
            // most one fragment per position. The cast relies on getItem creating only
            // PhotoViewerFragment instances.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                final PhotoViewerFragment fragment = ((PhotoViewerFragment) object);
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) ref.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218337_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts and passes any other
        // style through unchanged.
        final int baseValue = super.getDetailOverridesResId();
        if (baseValue == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            /* Background image -- pin the toolbar */
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (baseValue == R.style.DetailOverrides_UnpinnedNoImage) {
            /* No background image -- pin the toolbar */
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            /* Otherwise use the base value */
            return baseValue;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        /* Retrieve the parent classes from the resources */
        final Resources res = getResources();
        // Parent activity class names come from the activity_000_classes string array.
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override

    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The shared helper decides reachability, with "material" passed as its second argument.
        return sharedHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(
            final MenuItem menuItem) {
        // An index of -1 goes to the base class. The group ids match those used in
        // onCreateContextMenu: group 1 sets the wallpaper, group 3 shares, and group 2 is consumed
        // without doing anything.
        final int index = viewPager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) checkPermissionThenSetWallpaper();
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    final Intent chooserIntent = createShareChooser(index);
                    if (chooserIntent != null) startActivity(chooserIntent);
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* Set the toolbar title */
        setToolbarTitle(R.string.Gallery218337_activity_title);

        // Restores the caption choice after recreation, defaulting to true when the key is
        // missing. A fresh start uses captionsAvailable.
        captionsShown = (savedInstanceState != null) ?
                savedInstanceState.getBoolean(
                        KEY_CAPTION_STATE, true) : captionsAvailable;

        // Must be set before the adapter is created, because getItem passes it to each fragment.
        bitmapCache = BitmapCache.getInstance(this);

        /* Register for WALLPAPER_CHANGED broadcast */
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The receiver is registered for the whole
        // life of the activity, so the toast can still appear after the chooser has taken over the
        // screen.
        registerReceiver(wallpaperChangedReceiver, filter);

        /* Create the pager adapter and view */
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the screen, e.g. 32 px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The launching intent may carry "index_position". The default of -1 leaves the pager on
        // page 0, and false jumps to the page without a smooth scroll.
        if (restoreIndexFromIntent) {
            Bundle bundle = getIntent().getExtras();
            int index = (bundle != null ? bundle.getInt("index_position", -1) : -1);
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        // The content ad is loaded here and again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(
            final ContextMenu menu,
            final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        /* Add the wallpaper and share options if enabled */
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflator = getMenuInflater();
        inflator.inflate(R.menu.photo_viewer_options_menu, menu);

        /* Remove the caption menu option if captions are disabled */
        if (menu != null) {
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code with the id R.id.share, which is what
            // onOptionsItemSelected matches on, and it is always shown as a toolbar action.
            final MenuItem mi = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.ads.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /* Unregister the receiver */
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(
            final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page changes with immediate set to true. Every other fragment still
                // held in fragmentRefs then changes without it. Positions with no reference, or
                // whose fragment has been collected, are skipped.
                captionsShown = !captionsShown;
                final int currentIndex = viewPager.getCurrentItem();
                updateFragmentAt(currentIndex, captionsShown, true);
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment cached = null;
                    final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (index != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.share:
                final Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) startActivity(shareChooser);
                break;
            case R.id.set_as_wallpaper:
                // Unlike the context menu path, this one does not test wallpaperEnabled here;
                // setWallpaperAt returns early when it is false.
                checkPermissionThenSetWallpaper();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, which results when the request is cancelled, leaves
                // the wallpaper unset. So does a denial.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    /* Set the wallpaper */
                    setWallpaperAt(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restore saved state
        if (savedInstanceState != null) {
            // Runs after onCreate and reads the same key again, keeping captionsShown in line with
            // the saved value.
            captionsShown = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the caption choice survives recreation, such as a rotation.
        if (outState != null) outState.putBoolean(KEY_CAPTION_STATE, captionsShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        /* Set the content view */
        setContentView(R.layout.photo_main);
    }
}
