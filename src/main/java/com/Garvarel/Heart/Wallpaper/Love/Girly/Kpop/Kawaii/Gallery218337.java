/*
 * Shows the packaged gallery images as a grid and lets the user open one, set it as wallpaper or
 * share it. onCreate sizes square thumbnails to the screen and sets up PhotoAdapter, whose holders
 * send taps to onPhotoClick and long-press menus to onContextItemSelected, with the adapter
 * position as item id. Setting wallpaper first asks for storage permission, holding the index in
 * pendingPhotoIndex until onRequestPermissionsResult. It then writes the asset to WallpaperManager
 * directly or copies it to public Pictures and offers it through a chooser. wallpaperSetInProgress
 * is shared with WallpaperChangeReceiver, which confirms success.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery218337 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Index specific values.
	 */
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads; both the menu handler and PhotoViewHolder check it to decide
     * whether the wallpaper entry exists.
     */
    private static boolean
        wallpaperEnabled = !(BuildFlags.isWallpaperDisabled());
    private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();


    /**
     * -1 means not yet resolved; onCreate fills it from CategoryIdResolver only while it still
     * holds -1.
     */
    int categoryId = -1;
    /**
     * Request code used by the rationale dialog; set to 2 so case 2 of onRequestPermissionsResult
     * handles the answer.
     */
    int permissionRequestCode;
    private int thumbnailSize = 0;

    private int columnCount = 0;
    /**
     * 0 picks a linear list, 1 a spaced grid, and any other value falls back to a list; it is 1
     * here.
     */
    private int layoutType = 1;
    private int lastSelectedIndex = -1;
    /**
     * The photo the user asked to set as wallpaper, kept across the permission request so the
     * result callback acts on the same one.
     */
    private int pendingPhotoIndex;
    /**
     * Raised just before a direct WallpaperManager write, and lowered on failure or by
     * WallpaperChangeReceiver once it has shown the success toast.
     */
    private boolean wallpaperSetInProgress = false;

    PhotoAdapter photoAdapter;

    @SuppressWarnings("FieldCanBeLocal")
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri copyPhotoToPictures(int photoIndex, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(photoIndex);

        if ("" != assetPath) {
            Uri destinationUri = null;

            Uri assetUri = Uri.parse(assetPath);

            if (null != assetUri) {
                String displayName = assetUri.getLastPathSegment();
                String extension = displayName.substring(displayName.lastIndexOf("."));

                if (isWallpaper) {
                    // keep the original extension but name the file "wallpaper"
                    if (null == displayName || "".equals(displayName)) {
                        displayName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = displayName.substring(displayName.lastIndexOf("."));
                        displayName = "wallpaper";
                    }
                } else if (null == displayName || "".equals(displayName)) {
                    displayName = "image";
                    extension = ".jpg";
                }

                File file;
                // Froyo and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                	file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Finger Heart Wallpaper");	
                } else {
                	file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator + "Finger Heart Wallpaper");
                }
                
                if (!file.exists()) {
                	// The result is not checked; if creating the folder fails, the copy below
                	// fails, is logged and gives null.
                	file.mkdirs();
                }

                String cacheLocation = file.getAbsolutePath();
                String cachePath = null;
                
                if (null != cacheLocation) {
                    cachePath = cacheLocation;
                }

                if (null != cachePath) {
                    cachePath = uniqueFileUri(cachePath, displayName, extension);
                }

                File cacheFile = null;

                if (null != cachePath) {
                    destinationUri = Uri.parse(cachePath);

                    if (null != destinationUri) {
                        cacheFile = new File(destinationUri.getPath());
                    }
                }

                if (null != cacheFile) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), cacheFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A partial copy is deleted so it does not keep the name uniqueFileUri
                        // reserved.
                        cacheFile.delete();
                        return null;
                    }

                }

                return destinationUri;
            }
        }

        return null;
    }

    private static String uniqueFileUri(String cacheLocation, String fileName, String extension) {
        // avoid collisions with existing files by appending a sequence number
        int sequence = 0;
        String sequentialFilename = fileName + extension;
        File sequentialFile = new File(cacheLocation, sequentialFilename);

        while (sequentialFile.exists()) {
            sequentialFilename = fileName + ++sequence + extension;
            sequentialFile = new File(cacheLocation, sequentialFilename);
        }

        return "file://" + cacheLocation + File.separator + sequentialFilename;
    }

    /**
     * Copies the whole asset into destination in 8 KB blocks, replacing any earlier contents of
     * that file. Errors are printed and rethrown, and finally closes the input before the output,
     * on failure as well.
     */
    private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(source.createInputStream());

            os = new BufferedOutputStream(new FileOutputStream(destination));
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }

                if (null != os) {
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a grid position to a path under the gallery asset folder using the photo_files array.
     * An empty entry gives "", which every caller treats as no photo. The index must lie inside
     * the array.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFileArray = getResources().getStringArray(R.array.Gallery218337_photo_files);

        String assetPath = "";

        if (!"".equals(photoFileArray[index])) {
            assetPath = "Gallery218337/gallery_1036269_891391_218337/" + photoFileArray[index];
        }

        return assetPath;
    }

    /**
     * Applies the photo at photoIndex as wallpaper by one of two routes. Before Gingerbread,
     * unless WallpaperFallback forces the chooser, the asset stream goes straight to
     * WallpaperManager. Otherwise the asset is copied to Pictures and given a MediaStore content
     * URI. It is then offered through an ACTION_ATTACH_DATA chooser so the user picks the app that
     * applies it.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {  
            String assetPath = getPhotoAssetPath(photoIndex);

            if ("" != assetPath) {
                try {
                    InputStream is = null;

                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows can
                    // be answered with a success toast.
                    wallpaperSetInProgress = true;
                    is = getResources().getAssets().open(assetPath);

                    try {
                        WallpaperManager.getInstance(Gallery218337.this).setStream(is);
                    } finally {
                        // Closed in finally so the asset stream is released even if setStream
                        // throws.
                        is.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                	
                    wallpaperSetInProgress = false;
                    Toast.makeText(Gallery218337.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(photoIndex);

            if ("" != assetPath) {
                // The copy is needed because the chooser route hands other apps a MediaStore URI,
                // which a packaged asset does not have. A null result means the copy failed.
                Uri contentUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
                if (contentUri == null) {
                    Toast.makeText(Gallery218337.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The copy's URI uses the file scheme, so its path is the absolute location that
                // MediaStore keeps in the DATA column.
                File wallpaperFile = new File(contentUri.getPath());
                String filePath = wallpaperFile.getAbsolutePath();

                ContentResolver cr = getContentResolver();
                String[] projection = new String[] {MediaStore.Images.Media._ID};
                String selection = MediaStore.Images.Media.DATA + "=? ";
                String[] selectionArgs = new String[] {filePath};

                // Looks for an existing MediaStore row whose DATA is the copy's path. If none is
                // found but the file exists, a row is inserted so a content URI is still
                // available.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                
                Uri imageContentUri = null;
                
                if (cur != null && cur.moveToFirst()) {
                    int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (wallpaperFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cur != null) {
                    cur.close();
                }
                
                if (null != imageContentUri) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(imageContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app picked in the chooser read the image through the MediaStore
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    getActivityTitleForAnalytics();
                    
                    try {
                        // If no activity handles the chooser, the WallpaperFallback helper is
                        // tried first, and then a direct WallpaperManager write as on older
                        // releases.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anfe) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(Gallery218337.this);
                            return;
                        }
                        try {
                            if ("" != assetPath) {
                                InputStream is = null;
                                wallpaperSetInProgress = true;
                                is = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(Gallery218337.this).setStream(is);
                                } finally {
                                    is.close();
                                }

                                getActivityTitleForAnalytics();
                                
                            }
                        } catch (NullPointerException npe) {
                        	// ignored
                        } catch (IOException ioe) {
                            wallpaperSetInProgress = false;
                            Toast.makeText(Gallery218337.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int photoIndex) {
        try {
            // The detail screen is looked up by name; if the class is absent the tap does nothing.
            Class contentClass = Class.forName("com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.Gallery218337_Content");

            Intent contentIntent = new Intent(this, contentClass);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing detail screen in
            // the task, and index_position tells that screen which photo to show.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", photoIndex);

            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218337_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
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
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids carry the adapter position set in onCreateContextMenu; the group id names the
        // action, with 1 for wallpaper and 3 for share.
        int positionIndex = item.getItemId();

        // An id of -1 goes to the superclass instead of being treated as a photo position.
        if (positionIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    // Stored before any permission prompt so onRequestPermissionsResult can finish
                    // the job for the same photo.
                    pendingPhotoIndex = positionIndex;
                    
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system advises a rationale, a dialog explains why storage
                        // access is needed; only OK goes on to the request, and Cancel leaves
                        // things as they are.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery218337.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        }
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                        } else {
                            // Request code 2 here and permissionRequestCode above both reach case
                            // 2 of onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setAsWallpaper(pendingPhotoIndex);
                    }
                }
                break;
            case 2:
                break;
            case 3: // share
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = getPhotoAssetPath(positionIndex);

                        if ("" != assetPath) {
                            // The URI path after the authority is the asset path itself, which
                            // FileAssetProvider turns back into an asset by dropping the leading
                            // slash, so the receiving app reads the image straight from the
                            // package.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.provider.FileAssetProvider/" + assetPath));

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (null != shareIntent) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChange = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so success toasts only come while this
        // activity exists.
        registerReceiver(wallpaperChangeReceiver, wallpaperChange);

        if (categoryId == -1) {
            categoryId = CategoryIdResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery218337_activity_title);

        // To align each column neatly, we set the thumb size based off the smaller side of the screen
        recyclerView = findViewById(R.id.recycler);

        if (null != recyclerView) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // On a 1920x1080 display, thumbnailSize = min(640, 360) = 360 and columnCount = 1920 /
            // 360 = 5. The exact 5.33 is larger, so a sixth column is added and the size becomes
            // 1920 / 6 = 320. On 1080x1920 it stays at 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            double exactColumnCount = (double) display.getWidth() / thumbnailSize;

            if (columnCount < exactColumnCount) {
                columnCount += 1;
            }

            // recalculate the thumbnail size with the new column count so we can neatly fill the screen width
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                float dividerPadding = 4;
                // The spacing decoration, with padding 4, is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, dividerPadding));
            }

            recyclerView.setAdapter(photoAdapter);
        }
        
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Fills the same ad slot as onCreate when the delayed-load hook fires.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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
            case 2: {
                // A denial, or an empty result from an interrupted request, leaves the wallpaper
                // unset and does nothing more.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPhotoIndex);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the index file list to square thumbnails loaded through the shared BitmapCache. Each
     * position is also handed to getPhotoAssetPath, which reads a separate array, so both arrays
     * are expected to list the photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private BitmapCache imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener listener;

        Resources resources;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery218337_photo_index_files;

        /**
         * One grid cell: a tap sends the cell's adapter position to the click listener, and a long
         * press builds the wallpaper and share menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // No context menu is attached when wallpaper and share are both off.
                if (Gallery218337.wallpaperEnabled || Gallery218337.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (null != thumbnail) {
                    // Forces the thumbnail into a size-by-size square so every cell lines up in
                    // the grid.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (null != clickListener) {
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery218337.wallpaperEnabled) {
                    // Groups 1 and 3 match the cases in onContextItemSelected, and the item id
                    // carries the position.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery218337.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);

            resources = context.getResources();

            // Read once, and getItemCount returns its length, so a changed array needs a new
            // adapter.
            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (null == photoViewHolder || null == photoViewHolder.thumbnail) {
                return;
            }

            // Uses the same folder prefix as getPhotoAssetPath, but here the file name comes from
            // the index_files array.
            String imagePath = "Gallery218337/gallery_1036269_891391_218337/" + photoFiles[position];
            ImageLoadCallback photoLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, imagePath);

            // The tag records which path the view is waiting for. When the cache returns a
            // drawable at once, it is shown and the tag cleared; otherwise the load is left to
            // photoLoadCallback.
            photoViewHolder.thumbnail.setTag(imagePath);
            BitmapDrawable thumbnailDrawable = imageLoader.loadDrawable(imagePath, photoLoadCallback);

            if (null != thumbnailDrawable) {
                photoViewHolder.thumbnail.setImageDrawable(thumbnailDrawable);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, thumbnailSize, listener);
        }
    }

    /**
     * Listens for WALLPAPER_CHANGED. Any change that arrives while a direct write is flagged
     * counts as success and lowers the flag; other changes are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }
}
