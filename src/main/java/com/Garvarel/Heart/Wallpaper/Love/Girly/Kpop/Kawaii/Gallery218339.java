/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails and lets the user open,
 * share or set one as wallpaper. PhotoGridAdapter reads the thumbnail list from a string array and
 * loads each image through BitmapCache; a tap sends the adapter position to onPhotoClick, which
 * opens the detail activity, and a long press builds a context menu whose item id is that same
 * position. Choosing wallpaper first checks the storage permission, keeping the position in
 * selectedIndex until onRequestPermissionsResult arrives, then calls setAsWallpaper. That method
 * either streams the asset straight to WallpaperManager or copies it to the public pictures folder
 * and offers it through a chooser. wallpaperSetPending is shared with WallpaperChangeReceiver,
 * which is registered in onCreate and must be unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity showing a grid index of the gallery's photos.
 */
public class Gallery218339 extends AndromoActivity implements PhotoClickListener {

    // Context menu groups and the request code for the storage permission
    private static final int GROUP_WALLPAPER = 1;
    /**
     * Group ids are passed as the groupId of each context menu item and matched by the switch in
     * onContextItemSelected; the item id carries the photo position instead.
     */
    private static final int GROUP_SHARE = 3;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, which is the only
     * place the deferred wallpaper request is completed.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;

    /**
     * The gallery ID for this application
     */
    int galleryId = -1;

    /**
     * The RecyclerView used to show the photo index
     */
    protected RecyclerView recyclerView;

    /**
     * The adapter used to show the photo index
     */
    PhotoGridAdapter adapter;

    /**
     * The layout manager used by the adapter
     */
    protected RecyclerView.LayoutManager layoutManager;

    // Indices that are used to indicate position in the photo index for a number of operations
    private int selectedIndex;
    private int lastIndex = -1;

    // Flag to indicate if a call to setStream() on the WallpaperManager is currently pending
    private boolean wallpaperSetPending = false;

    // Handler for broadcasts indicating a wallpaper has been changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    
    // Variables used to hold the calculated thumbnail size and the number of columns used based on screen size
    private int thumbnailSize = 0;
    /**
     * Worked out in onCreate from the display width and handed to GridLayoutManager as its span
     * count.
     */
    private int columnCount = 0;
    
    // If true, the context menu for setting the home screen wallpaper will be shown
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

    // If true, the context menu for sharing photos will be shown
    private static boolean shareEnabled = true;

    // Used to check whether the parent activity can be navigated to
    private static AndromoActivity.ParentNavigationHelper parentNavigator = new AndromoActivity.ParentNavigationHelper();

    // The request code for activities that require permissions
    int permissionRequestCode;
    
    /**
     * Broadcast receiver to handle wallpaper change events. The receiver shows a visual notification after a wallpaper set request has completed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast arrives for any change, so the toast is shown only
            // while this activity has a setStream call outstanding; clearing the flag keeps later
            // changes made elsewhere from showing it again.
            if (wallpaperSetPending) {
                Toast.makeText(context, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    
    /**
     * Adapter for the photo index grid
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        // Inflater and resources
        private final LayoutInflater inflater;
        Resources resources;

        // The cache instance to use for thumbnails
        private BitmapCache imageCache = null;

        // Thumbnail file names of the photo index
        String[] photoFiles;
        /**
         * getPhotoPath indexes a different array, Gallery218339_photo_files, with the same adapter
         * position, so both arrays must list the photos in the same order and the full-size list
         * must be at least as long as this one.
         */
        int photoArrayResId = com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.array.Gallery218339_photo_index_files;

        // RecyclerView item click handler
        private PhotoClickListener clickHandler;
        // Thumbnail size, calculated previously
        private int thumbnailSize;

        /**
         * Constructor for the PhotoGridAdapter class
         *
         * @param context       The current context
         * @param thumbnailSize The width and height of the bound ImageView
         * @param clickHandler  The handler to use for click events
         */
        public PhotoGridAdapter(Context context, int thumbnailSize, PhotoClickListener clickHandler) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();

            // The file list is read once here, so the item count stays fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickHandler = clickHandler;
        }

        /**
         * Returns the total number of items in the dataset
         *
         * @return The total number of items in the dataset
         */
        @Override
        public final int getItemCount() {
            // One grid cell per entry of the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Builds an asset-relative path using the same folder prefix that getPhotoPath
                // uses for the full-size files.
                String currentPhotoPath = "Gallery218339/gallery_1036269_891391_218339/" + photoFiles[position];
                // Set up a callback to be called if the image source needs to be loaded asynchronously
	            ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, currentPhotoPath);
                // The tag marks the view as waiting for this path; it is cleared below when the
                // cache returns the drawable immediately, so a non-null tag means the image is
                // still pending on the callback.
                photoHolder.thumbnail.setTag(currentPhotoPath);

                // Get the image from the image cache; asynchronously load it if required - null is returned if the image cannot be loaded immediately
                BitmapDrawable thumbnail = imageCache.loadDrawable(currentPhotoPath, callback);
                // A null result means the load was deferred to the callback, and the view is left
                // as it is until then.
                if (thumbnail != null) {
                    photoHolder.thumbnail.setImageDrawable(thumbnail);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder gets the same precomputed thumbnailSize and the activity as its click
            // handler.
            View view = LayoutInflater.from(parent.getContext()).inflate(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickHandler);
        }

        /**
         * ViewHolder for PhotoIndex RecyclerView elements
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            // Image view representing the thumbnail
            ImageView thumbnail = null;

            // Listener for click events
            private PhotoClickListener photoClickListener;

            /**
             * A click listener is always attached, but the context menu listener only when at
             * least one of wallpaper or share is enabled, so a long press produces no empty menu.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);

                this.photoClickListener = clickListener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels; the LinearLayout params type
                    // must match the thumbnail's parent in index_grid_entry for the size to take
                    // effect.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (photoClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout
                    // is pending, and that value is passed on unchanged.
                    final int position = this.getAdapterPosition();
                    photoClickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id; onContextItemSelected reads
                // it back as the photo index and hands -1 (NO_POSITION) to the superclass.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Both items share the same id, so only the group id tells the two actions
                    // apart.
                    menu.add(GROUP_WALLPAPER, position, ContextMenu.NONE, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(GROUP_SHARE, position, ContextMenu.NONE, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.photo_context_menu_share);
                }
            }
        }
    }

    // The layout type to use - valid values are currently 0 meaning LinearLayoutManager or 1 (default) meaning GridLayoutManager
    private int layoutType = 1;

    /**
     * Copies the specified image entry to the public pictures folder so that other apps can access it.
     *
     * @param position        The position of the tapped image in the photo index.
     * @param isWallpaperCopy Pass true if the image is to be used as wallpaper. The copy is then named wallpaper[ext], where [ext] corresponds to the input's extension.
     *                        Otherwise the original name is kept, or image.jpg is used if the name is empty. A number is appended if the name is already taken.
     * @return The URI of the copy, or null if the asset path is empty or the copy fails
     */
    private Uri copyToPictures(int position, boolean isWallpaperCopy) {
        // Get the asset path
        String assetPath = getPhotoPath(position);

        File out = null;
        // An empty asset path means there is no full-size photo for this position, and the method
        // returns null without touching storage.
        if (assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);
            if (photoUri != null) {
                // The extension is taken from the last dot of the final path segment, so
                // "dir/photo.png" gives name "photo.png" and extension ".png"; the segment must
                // contain a dot, since substring would throw on lastIndexOf's -1.
                String photoPathName = photoUri.getLastPathSegment();
                String photoName = photoPathName;
                String photoExtension = photoPathName.substring(photoPathName.lastIndexOf("."));

                // Wallpaper copies drop the original name but keep the extension, so "photo.png"
                // becomes "wallpaper.png", or "wallpaper1.png" if that file is already taken.
                if (isWallpaperCopy) {
                    if (photoName != null && !"".equals(photoName)) {
                        photoExtension = photoPathName.substring(photoPathName.lastIndexOf("."));
                        photoName = "wallpaper";
                    } else {
                        photoName = "wallpaper";
                        photoExtension = ".jpg";
                    }
                } else {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "image";
                        photoExtension = ".jpg";
                    }
                }
                File folder;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Finger Heart Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper");
                }
                if (!folder.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be created, the
                    // FileOutputStream in copyAssetToFile fails and the IOException is caught
                    // below.
                    folder.mkdirs();
                }
                String outPath = folder.getAbsolutePath();
                if (outPath != null) {
                    outPath = nextAvailableFileName(outPath, photoName, photoExtension);
                }
                Uri outUri = outPath != null ? Uri.parse(outPath) : null;
                if (outUri != null) {
                    // getPath strips the file scheme and leaves the filesystem path for the File.
                    out = new File(outUri.getPath());
                }
                if (out != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package; any IOException is logged, the partial file is deleted and null
                        // is returned.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), out);
                        // Asks the media scanner to index the new file so that gallery and
                        // wallpaper apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        out.delete();
                        return null;
                    }
                }
                return outUri;
            }
        }
        return null;
    }

    /**
     * Returns a string representing the next available file with the specified name ([fileName+extension]) in the given folder ([itemPath]).
     * If the exact resource name is available, this is the one returned. Otherwise, the filename is appended with the first integer starting from 1
     * which is not taken by the underlying file system. For instance, if "test.jpg" exists, the method checks if "test1.jpg" exists, then "test2.jpg", and so on.
     *
     * @param fileName The required filename
     * @param extension The required extension.
     * @param itemPath The path of the directory in which the operation is performed
     * @return Returns a string representing the next available file with the specified name ([fileName+extension]) in the given folder ([itemPath])
     */
    private static String nextAvailableFileName(String itemPath, String fileName, String extension) {
        String sNextFileName = fileName + extension;
        File sF = new File(itemPath, sNextFileName);
        int i = 0;
        while (sF.exists()) {
            i++;
            sNextFileName = fileName + String.valueOf(i) + extension;
            sF = new File(itemPath, sNextFileName);
        }
        return "file://" + itemPath + File.separator + sNextFileName;
    }

    /**
     * Copies the contents of a {@code AssetFileDescriptor} to a specified {@code File} instance.
     *
     * @param fd Input file descriptor
     * @param out Output file
     * @throws IOException If reading, writing or closing the streams fails
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File out) throws java.io.IOException {
        InputStream in = null;
        OutputStream o = null;
        try {
            // Copies in 8 KB chunks, so memory use stays the same whatever the image size.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            o = new BufferedOutputStream(new FileOutputStream(out));
            int len = 0;
            // read returns -1 only at end of stream, and only the len bytes actually read are
            // written, so the last partial chunk is not padded.
            while ((len = in.read(buffer)) != -1) {
                o.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so that copyToPictures skips the media scan for a failed
            // copy.
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last buffered bytes, so the file is
            // only complete once this block has run.
            try {
                if (in != null) {
                    in.close();
                }
                if (o != null) {
                    o.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the path of the photo at the specified position
     *
     * @param position The position of the tapped image in the photo index.
     * @return The path of the photo at the specified position
     */
    private String getPhotoPath(int position) {
        String assetPath;
        // The resource array is read again on every call and indexed with an adapter position that
        // is assumed to be in range.
        String[] assetArray = getResources().getStringArray(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.array.Gallery218339_photo_files);
        if (!"".equals(assetArray[position])) {
            // Uses the same folder prefix as the adapter's thumbnail paths, so the result can be
            // opened directly through AssetManager.
            assetPath = "Gallery218339/gallery_1036269_891391_218339/" + assetArray[position];
        } else {
            assetPath = "";
        }
        return assetPath;
    }

    /**
     * Sets the image identified by the given position as the device wallpaper.
     * On old Android versions the image stream is handed to the WallpaperManager directly; otherwise the image is copied
     * to the pictures folder and offered to other apps through a "set as" chooser.
     *
     * @param index The identifier for the file that is used to set the wallpaper
     */
    private void setAsWallpaper(int index) {
        // Checked first so that neither the direct path nor the chooser path runs when wallpaper
        // support is off.
        if (!wallpaperEnabled) {
            return;
        }

        // The direct setStream route is taken only below API 9 and only when WallpaperFallback
        // does not force the chooser; every other case falls through to the copy-and-chooser
        // route.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            // API 8 (Android 2.2) and below
            final String wallPap = getPhotoPath(index);
            if (wallPap != "") {
                try {
                    // Set before setStream so that the resulting broadcast finds it true and shows
                    // the success toast; it is reset on failure so that an unrelated later change
                    // shows no toast.
                    wallpaperSetPending = true;
                    try (InputStream inStrm = getResources().getAssets().open(wallPap)) {
                        WallpaperManager.getInstance(this).setStream(inStrm);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if (wallpaperEnabled) {
            final String wallPap = getPhotoPath(index);
            if (wallPap != "") {
                // The chooser route needs a real file, so the asset is first copied to public
                // storage and then turned into a MediaStore content URI that other apps can open.
                final Uri wallpaperUri = copyToPictures(index, true);
                if (wallpaperUri == null) {
                    Toast.makeText(this, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                final Uri imageUri = getImageContentUri(this, wallpaperUri);

                if (imageUri != null) {
                    Intent wallIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallIntent.setDataAndType(imageUri, "image/*");
                    wallIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the app picked in the chooser open the content URI
                    // without holding storage permissions of its own.
                    wallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallChooser = Intent.createChooser(wallIntent, getString(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    wallChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(wallChooser);
                    } catch (ActivityNotFoundException exc) {
                        // When no app can handle the chooser, the helper's fallback is preferred;
                        // otherwise the same direct setStream path as on old API levels is used.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            // No app handles the chooser; set the wallpaper directly
                            try {
                                if (wallPap != "") {
                                    try {
                                        // Same pending-flag handling as the direct path, so the
                                        // broadcast receiver can confirm success with a toast.
                                        wallpaperSetPending = true;
                                        try (InputStream inStrm = getResources().getAssets().open(wallPap)) {
                                            WallpaperManager.getInstance(this).setStream(inStrm);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                                return;
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries the MediaStore for the content URI of the given image file.
     * If it does not exist yet but the file does, the file is added to the MediaStore and the new URI is returned.
     *
     * @param context The current context
     * @param imageFile The file that represents the image whose URI is to be returned.
     * @return A URI which corresponds to a file in the MediaStore, or null if the file does not exist.
     */
    private static Uri getImageContentUri(Context context, Uri imageFile) {
        // The image is found by its absolute path in the MediaStore DATA column.
        String filePath = new File(imageFile.getPath()).getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // An existing row is reused, so a file that is already indexed gets its current
            // content URI and is not inserted twice.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (new File(filePath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // A file on disk with no row yet is registered by inserting its path; the resolver
            // returns the new row's URI.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // Returning null makes setAsWallpaper skip the chooser entirely.
            return null;
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        Intent photoContentIntent;

        try {
            // The detail activity is looked up by class name at run time; if it cannot be found,
            // the exception is swallowed and the tap has no effect.
            photoContentIntent = new Intent(this, Class.forName("com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.Gallery218339_Content"));
            photoContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the tapped adapter position under the "index_position"
            // extra.
            photoContentIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, photoContentIntent);
        } catch (ClassNotFoundException e) {
            // Ignored
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same string resource is used as the toolbar title in onCreate.
        return getString(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.Gallery218339_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported as the activity type.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activity class names are read from a string array resource.
        return getResources().getStringArray(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The check is delegated to the shared static ParentNavigationHelper, with "material" as its
        // second argument.
        return parentNavigator.isReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the photo position stored in onCreateContextMenu; -1 means the holder had
        // no valid position.
        final int photoIndex = item.getItemId();
        if (photoIndex == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case GROUP_SHARE:
            // The user pressed the option to share the tapped image
            if (shareEnabled) {
                Intent shareIntent = null;
                // share option enabled
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always image/jpeg, whatever the photo's real extension.
                    shareIntent.setType("image/jpeg");
                    final String imgToShare = getPhotoPath(photoIndex);
                    if (imgToShare != "") {
                    	// The photo is shared through a content URI whose path is the asset path,
                    	// served by the app's FileAssetProvider authority, so no copy to storage
                    	// is made.
                    	Uri u = Uri.parse("content://com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.provider.FileAssetProvider/" + imgToShare);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, u);
                        // Wrapping the intent in a chooser makes the system always ask which app
                        // to share with.
                        shareIntent = Intent.createChooser(shareIntent, getString(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
                } else {
                    // no photo to share
                    return true;
                }
            }
            // Reached only when sharing is disabled; the method still returns true below, so the
            // item counts as handled.
            break;
        case GROUP_WALLPAPER:
            // The user pressed the option to use the tapped image as wallpaper
            if (wallpaperEnabled) {
                // Request the storage permission from the user if it hasn't been granted yet
                permissionRequestCode = REQUEST_WRITE_STORAGE;
                // The position is kept in a field because, if permission has to be requested, the
                // wallpaper is set later from onRequestPermissionsResult.
                selectedIndex = photoIndex;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the system says a rationale should be shown, a dialog explains the
                    // request first, and only its positive button goes on to request the
                    // permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.file_save_permission_request);
                        DialogInterface.OnClickListener positiveAnswerListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery218339.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, positiveAnswerListener).setNegativeButton(android.R.string.cancel, positiveAnswerListener).create().show();
                    } else {
                        // Without a rationale the permission is requested at once with the same
                        // request code.
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                    }
                    // Returns right away; the wallpaper is set only when the permission result
                    // comes back granted.
                    return true;
                }
                // The permission is already granted, so the wallpaper is set immediately.
                setAsWallpaper(selectedIndex);
            }
            break;
        // Group 2 is consumed and returns true with no further action.
        case 2:
            // Handled without further action
            break;
        default:
            // Unknown context menu group
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Provide events to parent class to handle
        super.onCreate(savedInstanceState);

        // Set up the WallpaperChangeReceiver to receive broadcast events related to wallpaper changes
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy; this pairing must stay intact, or
        // the receiver either leaks or is unregistered without ever being registered.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        
        if (galleryId == -1) {
            // The id is resolved only while it still holds its default of -1.
            galleryId = CategoryIdResolver.resolve(this);
        }
        
        setToolbarTitle(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.string.Gallery218339_activity_title);

        recyclerView = findViewById(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.id.recycler);
        if (recyclerView != null) {
            // Calculate the desired thumbnail size
            WindowManager screen = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = screen.getDefaultDisplay();
            // Example on a 1920x1080 landscape display: min(640, 360) gives 360 px; 1920 / 360 is
            // 5 in integer division against 5.33 exactly, so a sixth column is added and the
            // thumbnails become 1920 / 6 = 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            // If a thumbnail would be cut off, add a column and shrink the thumbnails to fill the whole screen width
            columnCount = display.getWidth() / thumbnailSize;
            // The double division detects a remainder; when the width divides exactly, such as
            // 1080 / 360 = 3, no column is added.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            // Recomputed so that the columns fill the full width with no leftover strip.
            thumbnailSize = display.getWidth() / columnCount;

            // The item size does not depend on the adapter contents
            recyclerView.setHasFixedSize(true);
            
            // Set up the LayoutManager
            switch (layoutType) {
                // layoutType is 1 unless changed, so the grid manager is used; any unknown value
                // falls back to a single list column.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            
            // Set up the adapter
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);

            // Set up the RecyclerView decorations
            if (layoutType == 1) {
                // Spacing is added only in grid mode, matching the layout manager chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad is loaded into contentAdLayout here and again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // grantResults can be empty when the request is interrupted; in that case, or on
                // denial, nothing happens and the saved selectedIndex is simply left in place.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }
                return;
            }
        }
        // Request codes other than the storage one are passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.R.layout.photo_index_main);
    }
}
