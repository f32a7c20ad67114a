/*
 * Shows a swipeable gallery of photos bundled in the app's assets, one PhotoViewerFragment page
 * per entry of the photo file string array, with actions to toggle captions, share the current
 * photo or set it as wallpaper. Sharing copies the asset into private storage and hands it out
 * through a FileProvider content URI. Setting a wallpaper first checks the external storage write
 * permission, then exports the asset to the public Pictures directory, registers it with
 * MediaStore and offers an attach-data chooser, falling back to WallpaperManager when that cannot
 * run. Caption visibility is one activity-wide flag kept across recreation, and the inner pager
 * adapter holds weak references to live fragments so a toggle can reach every page. A receiver
 * registered in onCreate and unregistered in onDestroy confirms a wallpaper only while
 * wallpaperPending is set.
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

public class Gallery218339_Content 
    extends AndromoActivity
    implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;

    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * Checked in onCreate before honouring the index_position extra; nothing in this class sets it
     * to false.
     */
    private boolean shouldRestorePosition = true;

    /**
     * Fixed when the activity is constructed; when false the wallpaper menu entries are never
     * offered and setWallpaperFromPhoto returns without doing anything.
     */
    private boolean wallpaperSupported = !(BuildFlags.isWallpaperDisabled());

    /**
     * Gates both share menu entries and createShareIntent, which returns null while this is false.
     */
    private boolean shareEnabled = true;

    /**
     * When false the captions menu item is removed; it is also the starting value of
     * captionsVisible when there is no saved state.
     */
    private boolean captionsEnabled = true;

    /**
     * Bundle key under which captionsVisible is written in onSaveInstanceState and read back in
     * both onCreate and onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";

    /**
     * Registered in onCreate and unregistered in onDestroy; being final keeps the same instance
     * for both calls, which unregisterReceiver requires.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or after
     * the receiver shows its toast, so the success message only follows wallpapers set by this
     * activity.
     */
    private boolean wallpaperPending = false;

    /**
     * Single caption state shared by all pages: getItem passes it to every newly created fragment
     * and the captions menu item flips it.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Read by the rationale dialog's click listener; ensureStoragePermission sets it to 2, the
     * code onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts, e.g.
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
        // id passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        
        return detailOverridesResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218339_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Loaded in onCreate before the adapter is attached to the pager, because getItem hands it to
     * every PhotoViewerFragment it creates.
     */
    BitmapCache bitmapCache = null;

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery218339_activity_title);
        
        // A saved bundle takes priority; if it lacks the key, captions show, otherwise a fresh
        // start uses captionsEnabled.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(CAPTION_STATE_KEY, true) : captionsEnabled;
        
        bitmapCache = BitmapCache.getInstance(this);
        
        // Wallpaper-changed broadcasts reach WallpaperChangeReceiver, which turns a pending set
        // into a success toast.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // 16 dp is converted to pixels for the display density, e.g. 32 px at density 2.0, and
        // used as the gap between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity receives the pager's page callbacks, which refresh the captions of the
        // pages involved.
        pager.setOnPageChangeListener(this);

        if (shouldRestorePosition) {
            Bundle extras = getIntent().getExtras();
            int photoIndex = -1;

            if (extras != null) {
                // A missing extra or missing extras bundle leaves photoIndex at -1, so the pager
                // stays on its first page.
                photoIndex = extras.getInt("index_position", -1);
            }

            if (photoIndex != -1) {
                // Passing false jumps straight to the requested page instead of scrolling through
                // the earlier ones.
                pager.setCurrentItem(photoIndex, false);
            }
        }
        
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Only the caption flag is saved here; the current page is restored by the pager's own
            // saved state.
            outState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so it reads the same key again; a missing key means captions
        // are shown.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; the receiver holds a reference to this activity
        // through its inner class.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated from XML, then trimmed: captions and wallpaper items are removed
        // when disabled, and a share action with an icon is appended when shareEnabled.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (! captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            
            if (! wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The toggle updates the shared flag first so that fragments created later by
                // getItem pick up the new state too.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                
                // The current page is reached through instantiateItem, which returns its existing
                // fragment, and its caption fades.
                refreshPhotoFragment(currentIndex, captionsVisible, true);
                
                // Every other page whose fragment is still alive is updated without a fade;
                // positions with no reference or a collected fragment are skipped and take
                // captionsVisible when recreated.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);

                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }

                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    
                    if (i != currentIndex && frag != null) {
                        frag.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
                
            case R.id.set_as_wallpaper:
                // The wallpaper is set either at once, if the permission is already granted, or
                // later from onRequestPermissionsResult.
                ensureStoragePermission();
                
                return true;
                
            case R.id.share:
                // A null chooser, from sharing being off or the asset copy failing, means nothing
                // is started.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items are told apart by group id, 1 for wallpaper and 3 for share, since all item ids
        // are 0; onContextItemSelected switches on the group.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions always apply to the page shown in the pager, not to the view that opened
        // the menu.
        int position = pager.getCurrentItem();
        
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        ensureStoragePermission();
                    }
                    
                    return true;

                case 2:
                    return true;
                    
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(position);

                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }

                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }
    
    /**
     * With WRITE_EXTERNAL_STORAGE granted the current page is set as wallpaper at once; otherwise
     * permission is requested with code 2, after a rationale dialog when ActivityCompat reports
     * one is due.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String alertMessage = getString(R.string.file_save_permission_request);
                
                DialogInterface.OnClickListener clickCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only BUTTON_POSITIVE starts the permission request; any other button
                        // value leaves the permission unrequested.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery218339_Content.this,
                                                                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                  permissionRequestCode);
                                
                                break;
                        }
                    }
                };
                
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(alertMessage)
                                                   .setPositiveButton(android.R.string.ok, clickCallback)
                                                   .setNegativeButton(android.R.string.cancel, clickCallback)
                                                   .create()
                                                   .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setWallpaperFromPhoto(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty results array or a denial leaves the wallpaper unchanged with no
                // message; only a grant continues with the page shown now.
                if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaperFromPhoto(pager.getCurrentItem());
                }
                
                break;
                
            default:
                // Other request codes are passed on to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                
                break;
        }
    }
    
    /**
     * Wraps the share intent in a system chooser titled share_using; a null share intent yields a
     * null chooser.
     */
    private Intent createShareChooser(int photoIndex) {
        Intent shareChooser = null;

        if (shareEnabled) {
            shareChooser = createShareIntent(photoIndex);
            
            if (shareChooser != null) {
                shareChooser = Intent.createChooser(shareChooser, getString(R.string.share_using));
            }
        }

        return shareChooser;
    }
    
    /**
     * Copies the photo asset into a new file in the app's internal files directory, named from the
     * current time in milliseconds plus the asset's extension, and shares it as a FileProvider
     * content URI with a read grant; any exception during the copy makes it return null.
     */
    private Intent createShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            
            shareIntent.setType("image/*");
            
            String photoAssetName = getPhotoAssetPath(photoIndex);
            
            if (photoAssetName != "") {
                // The extension keeps its dot: for "flower.png" it is ".png", giving a file such
                // as "12345.png".
                String extension = photoAssetName.substring(photoAssetName.lastIndexOf("."));

                File shareFile = new File(this.getFilesDir(), String.valueOf(System.currentTimeMillis()) + extension);

                try (InputStream i = this.getAssets().open(photoAssetName);
                     FileOutputStream o = new FileOutputStream(shareFile)) {
                    byte buf[] = new byte[1024];
                    int len;
                    
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((len = i.read(buf, 0, 1024)) > 0) {
                        o.write(buf, 0, len);
                    }

                    // The provider authority is the package name plus ".provider", so it must
                    // match the provider declared for this app.
                    Uri shareFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                        
                    return shareIntent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    
    /**
     * Maps a page index to its asset path inside the gallery folder; an index outside the photo
     * file array gives an empty string, which every caller checks before using the path.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery218339_photo_files);
        
        if ((photoIndex >= 0) && (photoIndex < photoFiles.length)) {
            if (!"".equals(photoFiles[photoIndex])) {
                return ("Gallery218339/gallery_1036269_891391_218339/" + photoFiles[photoIndex]);
            }
        }
        
        return "";
    }

    /**
     * The bounds check makes an index such as -1 or the count itself a no-op; inside range,
     * instantiateItem returns the page's existing fragment or builds one through getItem, and
     * either way records a fresh weak reference.
     */
    private void refreshPhotoFragment(int photoIndex, boolean showCaption, boolean animate) {
        if ((photoIndex >= 0) && (photoIndex < pagerAdapter.getCount())) {
            PhotoViewerFragment page = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, photoIndex);

            if (page != null) {
                page.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo from three parallel string arrays and remembers the
     * fragments it hands out by position, using weak references so pages the pager drops can still
     * be collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; entries are cleared but never removed, so a lookup can return a
         * reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public int getCount() {
            // Read from resources on every call; the titles and captions arrays must be at least
            // this long or getItem indexes past their end.
            return getResources().getStringArray(R.array.Gallery218339_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment frag = null;

            Resources resources = getResources();
            
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery218339_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery218339_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery218339_photo_captions);
                
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Each fragment gets the asset path, title and caption at the same index plus
                    // the current caption state, e.g. position 2 uses the third entry of all three
                    // arrays.
                    frag = PhotoViewerFragment.newInstance("Gallery218339/gallery_1036269_891391_218339/" + photoFiles[position],
                                                                             photoTitles[position],
                                                                             photoCaptions[position],
                                                                             captionsVisible,
                                                                             bitmapCache);
                }
            }

            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one via getItem.
            PhotoViewerFragment frag = (PhotoViewerFragment) super.instantiateItem(container, position);

            if (frag != null) {
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);

                if (fragRef != null) {
                    // Any older reference for this position is cleared before being replaced, so
                    // at most one live entry exists per position.
                    fragRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object) ;

            // The position keeps its map entry, now empty, until instantiateItem replaces it.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);

            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }
    
    /**
     * On API 9 and later, or when WallpaperFallback forces the chooser, the photo is exported to
     * public storage, found or added in MediaStore and offered through an attach-data chooser; on
     * older devices the asset stream goes straight to WallpaperManager.
     */
    private void setWallpaperFromPhoto(int photoIndex) {
        if (wallpaperSupported) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperFallback.isChooserForced())) {
                if (wallpaperSupported) {
                        String photoAssetPath = getPhotoAssetPath(photoIndex);
                        
                        if (photoAssetPath != "") {
                            // The exported file URI uses the file scheme, so its path is the
                            // absolute location that MediaStore stores in the DATA column.
                            Uri fileUri = exportPhotoToStorage(photoIndex, wallpaperSupported);
                            if (fileUri == null) {
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                            File wallpaperFile = new File(fileUri.getPath());
                            String photoPath = wallpaperFile.getAbsolutePath();
                            Uri photoUri = null;
                            String photoMimeType = "image/*";
                            
                            // Looks for an existing MediaStore image row whose DATA equals the
                            // exported path, so the content URI can be built from that row's id.
                            Cursor photoFileCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                                                                                     new String[] { MediaStore.Images.Media._ID },
                                                                                     MediaStore.Images.Media.DATA + "=? ",
                                                                                     new String[] { photoPath }, 
                                                                                     null);                                                  

                            if (photoFileCursor != null && photoFileCursor.moveToFirst()) {
                                int photoId = photoFileCursor.getInt(photoFileCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                // For an id of 42 this yields the external images content URI with
                                // "/42" appended.
                                photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                            } else if (wallpaperFile.exists()) {
                                // With no existing row, a new one holding only the file path is
                                // inserted, provided the exported file exists; otherwise photoUri
                                // stays null and nothing is launched.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, photoPath);
                                photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (photoFileCursor != null) {
                                photoFileCursor.close();
                            }
                
                            if (photoUri != null) {
                                // ACTION_ATTACH_DATA with an image type lets the user choose an
                                // app that sets the picture, which is given read and write access
                                // to the content URI.
                                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                wallpaperIntent.setDataAndType(photoUri, photoMimeType);
                                wallpaperIntent.putExtra("mimeType", photoMimeType);
                                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                
                                Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                                // The chooser starts in a new task.
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                                if (getActivityTitleForAnalytics() != null) {
                                }
                
                                try {
                                    startActivity(chooserIntent);
                                } catch (ActivityNotFoundException e) {
                                    // When no activity can handle the chooser, WallpaperFallback
                                    // is launched if available, otherwise the asset is written
                                    // straight to WallpaperManager.
                                    if (WallpaperFallback.isAvailable()) {
                                        WallpaperFallback.launch(this);
                                    } else {
                                        try {
                                            if (photoAssetPath != "") {
                                                    try {
                                                        // Set before setStream so the wallpaper-changed
                                                        // broadcast that follows is recognised as coming
                                                        // from this activity.
                                                        wallpaperPending = true;
                                                        try (InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetPath)) {
                                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                                            wallpaperManager.setStream(wallpaperInputStream);
                                                        }
                                                        
                                                        if (getActivityTitleForAnalytics() != null) {
                                                        }
                                                    } catch (IOException ex) {
                                                        wallpaperPending = false;
                                                        // A read failure clears the pending flag so a later
                                                        // wallpaper change from elsewhere does not show the
                                                        // success toast.
                                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                    }
                                            }
                                        } catch(NullPointerException ex) { }
                                    }
                                }
                            }
                        }
                }
            } else {
                // Devices below API 9 without a preferred chooser skip storage and MediaStore
                // entirely and stream the asset into WallpaperManager.
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                
                if (photoAssetPath != "") {
                        try {
                            wallpaperPending = true;
                            try (InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetPath)) {
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                wallpaperManager.setStream(wallpaperInputStream);
                            }
                            
                            if (getActivityTitleForAnalytics() != null) {
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                }
            }
        }
    }
    
	/**
	 * Copies a photo asset into a folder under the public Pictures directory under a name that
	 * does not clash with existing files, then asks the media scanner to index it and returns its
	 * file URI; an empty asset path or a failed copy gives null.
	 */
	private Uri exportPhotoToStorage(int photoIndex, boolean forWallpaper) {
        Uri fileUri = null;
        
        String photoAssetName = getPhotoAssetPath(photoIndex);
        
        if (photoAssetName != "") {
            // The asset path is parsed only to take its last segment, the bare file name, e.g.
            // "pic.png" from "folder/sub/pic.png".
            Uri photoUri = Uri.parse(photoAssetName);
            
            if (photoUri != null) {
                String originalFileName = photoUri.getLastPathSegment();
                String fileExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
                
                String fileName = "";
                
                if (forWallpaper) {
                    // For wallpapers the base name is fixed, so repeated exports become
                    // "wallpaper.jpg", "wallpaper1.jpg" and so on, keeping the asset's extension.
                    fileName = "wallpaper";
                    
                    if ((originalFileName != null) && (!("".equals(originalFileName)))) {
                        fileExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
                    } else {
                        originalFileName = fileName;
                        fileExtension = ".jpg";
                    }
                } else {
                    fileName = "image";
                    
                    if ((originalFileName != null) && (!("".equals(originalFileName)))) {
                        fileName = originalFileName;
                    } else {
                        fileExtension = ".jpg";
                    }
                }
    
                File pictureFile;
    
                // From API 8 the public Pictures directory comes from Environment; older releases
                // build the same Pictures path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictureFile = new File(storageRoot, File.separator + "Finger Heart Wallpaper");
                } else {
                    File storageRoot = Environment.getExternalStorageDirectory();
                    pictureFile = new File(storageRoot + File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper");
                }
    
                if (!pictureFile.exists()) {
                    // mkdirs also creates any missing parent directories.
                    pictureFile.mkdirs();
                }
                
                if (pictureFile != null) {
                    String path = pictureFile.getAbsolutePath();
                    
                    if (path != null) {
                        // The folder path, base name and extension combine into a file URI string
                        // naming a file that does not exist yet.
                        String uniqueFileUri = uniqueFileUri(path, fileName, fileExtension);
                        
                        if (uniqueFileUri != null) {
                            fileUri = Uri.parse(uniqueFileUri);
                            
                            if (fileUri != null) {
                                // pictureFile is re-pointed from the folder to the target file
                                // inside it.
                                pictureFile = new File(fileUri.getPath());
                            } else {
                                pictureFile = null;
                            }
                        } else {
                            pictureFile = null;
                        }
                    } else {
                        pictureFile = null;
                    }
                }
    
                if (pictureFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetName), pictureFile);
                        
                        // The media scanner broadcast asks the system to index the new file so
                        // galleries can list it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    
                        return fileUri;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        pictureFile.delete();
                        return null;
                    }
                }
            }
        }
        
        return fileUri;
	}

	/**
	 * Tries the plain name first and then appends 1, 2, ... until no file exists, e.g. with
	 * wallpaper.jpg and wallpaper1.jpg present it returns the file URI for wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String filePath, String fileName, String fileExtension) {
        String newFileName = fileName + fileExtension;
        File existingFile = new File(filePath, newFileName);
        
        int n = 0;
        
        while (existingFile.exists()) {
            n++;
            newFileName = fileName + n + fileExtension;
            existingFile = new File(filePath, newFileName);
        }
        
        return "file://" + filePath + File.separator + newFileName;
    }

	/**
	 * Buffered copy in 8 KB chunks; an IOException from reading, writing or closing is printed and
	 * then rethrown to the caller, and both streams are closed in finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[1024 * 8];

            int length;
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes captions without a fade for the given page and the one after it; on
        // the last page position + 1 fails the bounds check in refreshPhotoFragment and does
        // nothing.
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // pager.activePage is reset before the caption of the given page is refreshed without a
        // fade.
        pager.activePage = null;
        refreshPhotoFragment(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
        return navigationHelper.isReachable(this, "material");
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        // Repeats the ad load from onCreate into the same layout and placement.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Static, so one helper instance is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();

    /**
     * Turns a wallpaper-changed broadcast into a success toast only while wallpaperPending is set,
     * then clears the flag so later changes pass silently.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() { }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                
                wallpaperPending = false;
            }
        }
    }
} // End of Gallery218339_Content class
