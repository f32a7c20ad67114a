/*
 * Shows a swipeable pager of photos that ship as app assets. Each page is a PhotoViewerFragment
 * built from parallel resource arrays of file names, titles and captions. A shared caption flag is
 * saved across restarts and pushed to the visible pages as they scroll, or when the user toggles
 * it from the options menu. Set-as-wallpaper first passes a storage permission check. It then
 * either streams the asset straight into WallpaperManager, or saves a public copy and offers it
 * through a chooser; a broadcast receiver shows a toast once the wallpaper changes. Share copies
 * the asset to private storage and sends it through a FileProvider URI.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.ads.AdPlacement;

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

public class Gallery218344_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static helper shared by all instances; isParentReachable asks it whether the parent screen
     * can be reached.
     */
    private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's
     * lifetime.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * Read from BuildFlags when the instance is created; it gates the context menu entry, the
     * options menu item and setAsWallpaper.
     */
    private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set to 2 by ensureStoragePermission before it is used, so the request sent from the dialog
     * carries the same code that onRequestPermissionsResult checks.
     */
    private int storagePermissionRequestCode;
    private boolean captionsAvailable = true;
    /**
     * Raised just before a wallpaper is written directly and cleared on failure, so the receiver
     * shows a toast only for changes this screen made.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Starts from captionsAvailable; onCreate and onRestoreInstanceState then overwrite it with
     * the saved "CaptionState" value.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Fetched in onCreate and handed to every page fragment, so each page gets the same cache
     * instance.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; a change made elsewhere while nothing is pending shows
     * no toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery218344_Content.this.wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast, so later broadcasts stay silent until another wallpaper
                // is set here.
                Gallery218344_Content.this.wallpaperChangePending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array and tracks live fragments
     * by position, so caption changes can reach them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let the state pager adapter drop fragments freely; an entry whose
         * fragment is gone yields null in onOptionsItemSelected and is skipped.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            super.destroyItem(viewGroup, position, obj);
            // Clears the reference but keeps the key, so a later lookup returns an emptied
            // reference rather than null.
            WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            // The page count is the length of the file array; getItem indexes the title and
            // caption arrays by the same position, so each needs at least as many entries.
            return Gallery218344_Content.this.getResources().getStringArray(R.array.Gallery218344_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery218344_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery218344_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery218344_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery218344_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    // The asset path is the fixed gallery folder plus the file name, e.g. entry
                    // "a.jpg" becomes "Gallery218344/gallery_1036269_891391_218344/a.jpg". The
                    // page receives the caption flag current at creation, so later toggles have to
                    // be pushed through setCaptionVisible.
                    return PhotoViewerFragment.newInstance("Gallery218344/gallery_1036269_891391_218344/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery218344_Content.this.captionsVisible, Gallery218344_Content.this.bitmapCache);
                }
            }
            return null;
        }

        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The superclass returns the fragment already attached at this position or creates one
            // through getItem; either way the cache entry is replaced so that it points at the
            // live instance.
            Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // The group ids match those given in onCreateContextMenu: 1 for wallpaper, 3 for share.
        switch (menuItem.getGroupId()) {
            case 1:
                // When wallpaper setting is disabled, this case continues into case 2 and the item
                // is consumed without any action.
                if (this.canSetWallpaper) {
                    // Wallpaper setting goes through the permission check, which calls
                    // setAsWallpaper on the current page once storage access is granted.
                    ensureStoragePermission();
                    return true;
                }
            case 2:
                return true;
            case 3:
                if (this.canShare) {
                    // A null chooser means sharing is off or the copy failed, and nothing is
                    // started.
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery218344_activity_title);
        // A fresh launch uses captionsAvailable; a restored launch uses the saved flag, which
        // defaults to shown.
        boolean showCaptions = this.captionsAvailable;
        if (bundle != null) {
            showCaptions = bundle.getBoolean("CaptionState", true);
        }
        this.captionsVisible = showCaptions;
        this.bitmapCache = BitmapCache.getInstance(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Leaves a 16 dp gap between pages, converted to pixels for the screen density, e.g. 32 px
        // at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // The activity receives scroll and selection events so it can keep the caption state of
        // the visible pages in sync.
        this.pager.setOnPageChangeListener(this);
        int index = -1;
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no starting page was passed, and the pager is left where it is.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Passing false jumps to the page without the smooth-scroll animation.
                this.pager.setCurrentItem(index, false);
            }
        }
        // Ad loading runs again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem menuItem;
        if (menu != null) {
            // Items from the menu resource are removed when their feature is off.
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            // Share is added in code rather than from the menu resource, always shown as an action.
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                // The current page animates the change; the other live pages switch without
                // animation in the loop below.
                updateFragmentAt(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // Only fragments still held in the weak cache are updated; pages created later
                    // pick up the flag through getItem.
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The same permission-first path as the context menu; this item is removed from
                // the menu when canSetWallpaper is false.
                ensureStoragePermission();
                break;
            case R.id.share:
                // createShareChooser checks canShare again and returns null when sharing is off or
                // the copy fails.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 (the storage request made by ensureStoragePermission) is handled
        // here.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the page that is current when the result arrives.
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Reads the flag written by onSaveInstanceState, defaulting to shown.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // onCreate and onRestoreInstanceState read this key back.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both this page and the next one are visible, so both receive the current
        // caption state; position + 1 past the last page is ignored by updateFragmentAt.
        updateFragmentAt(position, this.captionsVisible, false);
        updateFragmentAt(position + 1, this.captionsVisible, false);
    }

    public final void onPageSelected(int position) {
        // Resets the pager's activePage field before the newly selected page receives the caption
        // state.
        this.pager.activePage = null;
        updateFragmentAt(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218344_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Unpinned detail styles become their pinned counterparts; any other style id comes back
        // unchanged.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    private void ensureStoragePermission() {
        this.storagePermissionRequestCode = 2;
        // If the permission is already granted, the wallpaper is set at once with no dialog.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        // Any button but the positive one does nothing, and no request is made.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery218344_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery218344_Content.this.storagePermissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            // Request code 2 is the one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    private void setAsWallpaper(int photoIndex) {
        if (this.canSetWallpaper) {
            // Old platforms set the wallpaper directly instead of offering a chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    try {
                        // Set before writing, so the broadcast caused by the new wallpaper finds
                        // the flag raised; it is reset when the asset can't be read.
                        this.wallpaperChangePending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            // On newer platforms a public copy is saved and the user picks an app to apply it.
            if (this.canSetWallpaper) {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    // Copies the asset under the name "wallpaper" plus its extension, e.g.
                    // wallpaper.jpg, or wallpaper1.jpg if that name is taken.
                    Uri savedUri = saveImageToGallery(photoIndex, this.canSetWallpaper);
                    if (savedUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(savedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore image row whose data column is this path,
                    // to obtain a content URI.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA lets the user pick an app that uses the image, such
                        // as one that sets wallpapers.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants read and write permission on the content URI to the receiving app.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e2) {
                            // If no app handled the chooser, WallpaperFallback is launched when
                            // available; otherwise the asset is streamed directly, as on old
                            // platforms.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                                return;
                            }
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperChangePending = true;
                                        try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e3) {
                                        this.wallpaperChangePending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e4) {
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri saveImageToGallery(int photoIndex, boolean asWallpaper) {
        String photoAssetPath = getPhotoAssetPath(photoIndex);
        // An empty path means there is no valid photo at this index.
        if (photoAssetPath == "") {
            return null;
        }
        File file = null;
        Uri assetUri = Uri.parse(photoAssetPath);
        if (assetUri != null) {
            String lastPathSegment = assetUri.getLastPathSegment();
            String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            // Wallpaper copies are renamed to "wallpaper" but keep the asset's extension, e.g.
            // ".../x.png" becomes "wallpaper.png"; other copies keep their own name.
            if (asWallpaper) {
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    lastPathSegment = "wallpaper";
                }
            } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                lastPathSegment = "image";
                extension = ".jpg";
            }
            File exportDir;
            // FROYO and later use the platform's public Pictures directory, and older platforms
            // use Pictures under the external storage root; both add the "Finger Heart Wallpaper"
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Finger Heart Wallpaper");
            } else {
                exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper");
            }
            if (!exportDir.exists()) {
                // Creates the folder and any missing parents on the first save.
                exportDir.mkdirs();
            }
            String path = exportDir.getAbsolutePath();
            if (path != null) {
                path = uniqueFileUri(path, lastPathSegment, extension);
            }
            Uri savedUri;
            if (path != null) {
                savedUri = Uri.parse(path);
                if (savedUri != null) {
                    file = new File(savedUri.getPath());
                }
            } else {
                savedUri = null;
            }
            if (file != null) {
                try {
                    copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                    // Asks the media scanner to index the new file so that galleries can show it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    return savedUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partially written file before null is returned.
                    file.delete();
                }
            }
            // A failed copy is deleted and gives null, so callers never get a path with no file
            // behind it.
            return null;
        }
        return null;
    }

    private Intent createShareIntent(int photoIndex) {
        if (this.canShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(photoIndex);
            if (photoAssetPath != "") {
                // Keeps the asset's extension, e.g. ".jpg", so the receiving app sees a matching
                // file type.
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                // The name comes from the current time in milliseconds, so each share writes a new
                // file in the app's private files directory.
                File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
                try (InputStream in = getAssets().open(photoAssetPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // Copies in 1024-byte chunks until read reports no more data.
                        int read = in.read(buffer, 0, 1024);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app; this is how a file in private storage is
                    // exposed to another app.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Grants read permission on the URI to the receiving app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int photoIndex) {
        if (this.canShare) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                // Wraps the intent in a chooser titled with share_using, so the user picks the
                // target app.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoAssetPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery218344_photo_files);
        // An out-of-range index or an empty entry gives "", e.g. index 5 when there are 5 files;
        // otherwise the result is the gallery folder plus the file name.
        return (photoIndex < 0 || photoIndex >= photoFiles.length || "".equals(photoFiles[photoIndex])) ? "" : "Gallery218344/gallery_1036269_891391_218344/" + photoFiles[photoIndex];
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            // Copies through an 8 KB buffer until read returns -1.
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        try {
            // On success both streams are closed; closing flushes the buffered output, so a
            // failure here reaches saveImageToGallery as an IOException, and it deletes the file.
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void updateFragmentAt(int position, boolean captionVisible, boolean animate) {
        // Out-of-range positions, such as position + 1 on the last page, are ignored.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment or builds one, and also refreshes
            // fragmentCache.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(captionVisible, animate);
            }
        }
    }
}
