/*
 * Shows the app's bundled photos as a thumbnail grid and lets the user open one, share it or set
 * it as wallpaper. onCreate sizes the columns from the screen and wires a RecyclerView to
 * PhotoAdapter, whose ThumbnailHolder forwards taps to onPhotoClick and builds a long-press menu
 * whose item ids are adapter positions. onContextItemSelected decodes that menu. Sharing sends a
 * content Uri, while the wallpaper entry first secures storage permission, remembering the photo
 * in pendingItemId, and then calls setAsWallpaper. The wallpaperChangePending flag links
 * setAsWallpaper with WallpaperChangeReceiver, which is registered in onCreate and released in
 * onDestroy, so a success toast appears only for changes started here.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery218344 extends AndromoActivity
  implements PhotoClickListener
{
  private static final boolean shareEnabled = true;
  /**
   * Read once when the class loads; it gates the wallpaper menu entry, the permission flow and
   * setAsWallpaper, and ThumbnailHolder reads it directly.
   */
  private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private static AndromoActivity.ParentNavigationHelper parentNavigationHelper = new AndromoActivity.ParentNavigationHelper();
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Set to 2 before the permission flow, so PermissionRationaleListener requests with the same
   * code that onRequestPermissionsResult checks.
   */
  int storageRequestCode;
  /**
   * Photo index that waits here while the permission dialog is up and is used once the grant
   * arrives.
   */
  private int pendingItemId;
  int categoryId = -1;
  private int lastIndex = -1;

  /**
   * True from the moment this screen starts writing a wallpaper stream until the next
   * wallpaper-changed broadcast or a failed write.
   */
  private boolean wallpaperChangePending = false;

  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid layout in onCreate; 0 or any other value gives a single-column list.
   */
  private int layoutMode = 1;


  private Uri copyPhotoToPictures(int photoIndex, boolean renameAsWallpaper)
  {
    String photoPathStr = getPhotoAssetPath(photoIndex);
    if (photoPathStr != "")
    {
      Uri photoUri = Uri.parse(photoPathStr);
      if (photoUri != null)
      {
        File destDir = null;
        File targetFile = null;
        Uri destUri = null;
        String desiredName = null;
        String desiredExt = null;

        String currentName = photoUri.getLastPathSegment();
        // The extension keeps its dot and comes from the last dot of the asset name, so
        // "rose.big.png" gives ".png".
        desiredExt = currentName.substring(currentName.lastIndexOf("."));

        // For wallpaper copies the base name is always "wallpaper" with the source extension, so
        // repeated copies land as wallpaper.png, wallpaper1.png and so on.
        if (renameAsWallpaper)
        {
          if ((currentName == null) || ("".equals(currentName)))
          {
            desiredName = "wallpaper";
            desiredExt = ".jpg";
          }
          else
          {
            desiredName = "wallpaper";
            desiredExt = currentName.substring(currentName.lastIndexOf("."));
          }
        }
        else if ((currentName == null) || ("".equals(currentName)))
        {
          desiredName = "image";
          desiredExt = ".jpg";
        }
        else
        {
          desiredName = currentName;
        }

        // From Froyo on the platform supplies the public Pictures directory; older builds assemble
        // the same path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Finger Heart Wallpaper");
        }
        else
        {
          destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper");
        }

        // If the folder cannot be created, opening the output file throws later and the catch
        // below returns null.
        if (!destDir.exists()) {
          destDir.mkdirs();
        }

        String destFile = null;
        String destDirString = destDir.getAbsolutePath();
        if (destDirString != null) {
          destFile = uniqueFileUri(destDirString, desiredName, desiredExt);
        }
        if (destFile != null) {
          destUri = Uri.parse(destFile);
        }
        if (destUri != null) {
          targetFile = new File(destUri.getPath());
        }
        if (targetFile != null)
          try
          {
            // openFd works only for assets stored uncompressed in the package; a compressed asset
            // throws here and takes the catch path.
            AssetFileDescriptor afd = getResources().getAssets().openFd(photoPathStr);

            copyAssetToFile(afd, targetFile);

            // Scanning runs asynchronously, so the MediaStore lookup in setAsWallpaper may not see
            // the file yet and then inserts a row itself.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            targetFile.delete();
            return null;
          }
        return destUri;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String destDirString, String desiredName, String desiredExt)
  {
    String tempName = desiredName + desiredExt;

    File tempFilePath = new File(destDirString, tempName);
    int variation = 0;
    while (tempFilePath.exists()) {
      variation++;
      tempName = desiredName + variation + desiredExt;
      tempFilePath = new File(destDirString, tempName);
    }
    return "file://" + destDirString + File.separator + tempName;
  }

  /**
   * Streams the asset through an 8 KB buffer and prints any error before rethrowing it. The
   * finally block closes the input and then the output, and closing the buffered output writes its
   * last bytes, so the file is complete only after that close.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File destFile)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];

      input = new BufferedInputStream(afd.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(destFile));

      int n = 0;
      while ((n = input.read(buffer)) != -1)
        output.write(buffer, 0, n);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (input != null) {
        try {
          input.close();
        }
        catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
      if (output != null) try {
          output.close();
        }
        catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
    }
  }

  /**
   * Joins the gallery asset folder with the name at this position in the full-size list, or
   * returns "" when that entry is empty so that callers skip it. Positions come from the adapter,
   * which counts the thumbnail list, so the two arrays must keep the same length and order.
   */
  private String getPhotoAssetPath(int photoIndex)
  {
    Resources resources = getResources();
    String[] photoFilenames = resources.getStringArray(R.array.Gallery218344_photo_files);
    if (!"".equals(photoFilenames[photoIndex]))
    {
      return "Gallery218344/gallery_1036269_891391_218344/" + photoFilenames[photoIndex];
    }
    return "";
  }

  /**
   * Takes one of two routes. Before Gingerbread, unless WallpaperFallback.isChooserForced() is
   * true, the asset stream goes straight to WallpaperManager. Otherwise the photo is copied to
   * Pictures, mapped to a MediaStore content Uri and offered through an ATTACH_DATA chooser. If no
   * activity accepts the chooser, WallpaperFallback is launched when available; if not, the stream
   * is written directly.
   */
  private void setAsWallpaper(int photoIndex)
  {
    if (wallpaperEnabled) {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isChooserForced())) {
        String photoPathStr = getPhotoAssetPath(photoIndex);
        if (photoPathStr != "")
          try {
            // Raised before writing, so the wallpaper-changed broadcast that follows shows the
            // success toast; the catch lowers it again so that a later, unrelated change does not.
            this.wallpaperChangePending = true;

            try (InputStream inStream = getResources().getAssets().open(photoPathStr)) {
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

              wallpaperManager.setStream(inStream);
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException e)
          {
            this.wallpaperChangePending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
      }
      else if (wallpaperEnabled) {
        String photoPathStr = getPhotoAssetPath(photoIndex);
        if (photoPathStr != "") {
          // The flag is true on this path, so the copy is named wallpaper, wallpaper1 and so on
          // rather than after the asset.
          Uri fileUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
          if (fileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File file = new File(fileUri.getPath());
          String fileOnDiskPath = file.getAbsolutePath();

          // Finds the MediaStore row whose _data column equals the copy's path. A hit becomes
          // .../images/media/<id>; a miss with the file present inserts a new row; otherwise
          // fileUri becomes null and nothing is launched.
          Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { fileOnDiskPath }, null);

          if ((c != null) && (c.moveToFirst())) {
            int photoId = c.getInt(c.getColumnIndex("_id"));
            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
          }
          else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", fileOnDiskPath);
            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          else {
            fileUri = null;
          }
          if (c != null) {
            c.close();
          }

          if (fileUri != null) {
            // ATTACH_DATA with an image type lets the user pick which installed app applies the
            // picture.
            Intent selectionIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            selectionIntent.setDataAndType(fileUri, "image/*");
            selectionIntent.putExtra("mimeType", "image/*");
            // The read and write grants let the receiving app open the Uri.
            selectionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent selectionChooserIntent = Intent.createChooser(selectionIntent, getString(R.string.set_as_chooser_title));

            selectionChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(selectionChooserIntent);
            }
            catch (ActivityNotFoundException e)
            {
              // Reached when no activity accepts the chooser; the direct stream write repeats the
              // pre-Gingerbread branch, including its pending-flag handling.
              if (WallpaperFallback.isAvailable())
                WallpaperFallback.launch(this);
              else
                try {
                  if (photoPathStr != "")
                    try {
                      this.wallpaperChangePending = true;
                      try (InputStream inStream = getResources().getAssets().open(photoPathStr)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                        wallpaperManager.setStream(inStream);
                      }
                      getActivityTitleForAnalytics();
                    }
                    catch (IOException e2)
                    {
                      this.wallpaperChangePending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                catch (NullPointerException e3) {
                }
            }
          }
        }
      }
    }
  }

  /**
   * Opens the detail screen for the tapped photo, passing the position as the "index_position"
   * extra. The class is looked up by name, and if it is absent the tap is silently ignored.
   */
  @Override
  public final void onPhotoClick(int photoIndex)
  {
    try
    {
      Class contentClass = Class.forName("com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.Gallery218344_Content");

      Intent intent = new Intent(this, contentClass);
      // CLEAR_TOP reuses an existing content screen instead of stacking another one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", photoIndex);
      ActivityLauncher.start(this, intent);
    }
    catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery218344_activity_title);
  }
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false; } 
  @Override
  protected boolean isDetailActivity() { return false; } 
  @Override
  protected boolean isToolbarEnabled() { return true; }

  /**
   * Menu items carry the photo position as their id and the action as their group: 1 sets the
   * wallpaper, 3 shares, 2 is consumed without action, and any other group goes to the superclass.
   * An id of -1, which a holder without an adapter position produces, also falls through to the
   * superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int id = item.getItemId();

    if (id != -1) {
      switch (item.getGroupId()) {
      case 2:
        break;
      case 1:
        if (wallpaperEnabled)
        {
          this.storageRequestCode = 2;
          this.pendingItemId = id;
          PermissionRationaleListener listener;
          // With permission already granted the wallpaper is set at once. When a rationale is
          // advised, a dialog explains the need and only its OK button requests the permission.
          // Otherwise the request goes out directly and onRequestPermissionsResult finishes the
          // job.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            setAsWallpaper(this.pendingItemId);
          else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
          {
            String message = getString(R.string.file_save_permission_request);
            listener = new PermissionRationaleListener(this);
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
          }
          else
          {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
          }
        }
        break;
      case 3:
        Intent intent = null;
        if (shareEnabled) {
          intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/jpeg");

          String photoPathStr = getPhotoAssetPath(id);
          if (photoPathStr != "") {
            // The stream Uri is the provider authority followed by the asset path; the type stays
            // image/jpeg whatever the file's extension.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii.provider.FileAssetProvider/" + photoPathStr));

            intent = Intent.createChooser(intent, getString(R.string.share_using));
          }
          else {
            intent = null;
          }
        }
        // An empty asset path leaves intent null, so nothing starts, yet the item still counts as
        // handled.
        if (intent != null)
          startActivity(intent);
        break;
      default:
        return super.onContextItemSelected(item);
      }
      return true;
    }

    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and released in onDestroy, so the receiver lives for the lifetime of this
    // activity instance.
    registerReceiver(this.wallpaperChangedReceiver, wallpaperFilter);

    if (this.categoryId == -1) {
      this.categoryId = CategoryIdResolver.resolve(this);
    }
    setToolbarTitle(R.string.Gallery218344_activity_title);

    this.recyclerView = findViewById(R.id.recycler);

    if (this.recyclerView != null) {
      WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
         
      Display display = wm.getDefaultDisplay();

      // Thumbnails are about a third of the shorter screen side, stretched to fill the row
      this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // At 1080x1920: width = min(360, 640) = 360, count = 3 with nothing left over, final width
      // 360. At 1000x1600: width = min(333, 533) = 333 and count = 3, but 1000/333 is about 3.003,
      // so count becomes 4 and the final width is 250.
      this.columnCount = (display.getWidth() / this.columnWidth);
      // Rounding up means the leftover pixels buy an extra, narrower column instead of leaving a
      // gap at the end of the row.
      if (this.columnCount < (double) display.getWidth() / this.columnWidth)
        this.columnCount += 1;
      // Splitting the width evenly makes the columns fill the row; this value is the square
      // thumbnail size handed to PhotoAdapter.
      this.columnWidth = (display.getWidth() / this.columnCount);

      this.recyclerView.setHasFixedSize(true);

      switch (this.layoutMode) {
      case 0:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        this.layoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        this.layoutManager = new LinearLayoutManager(this);
      }
      this.recyclerView.setLayoutManager(this.layoutManager);

      this.adapter = new PhotoAdapter(this, this.columnWidth, this);

      if (this.layoutMode == 1) {
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      this.recyclerView.setAdapter(this.adapter);
    }

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Releases the receiver registered in onCreate; as an inner class it holds this activity, so
    // leaving it registered would leak the activity.
    unregisterReceiver(this.wallpaperChangedReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Code 2 is the wallpaper storage request, whether it was issued directly or from the
    // rationale dialog.
    if (requestCode == 2)
    {
      // A denied or cancelled request (an empty array) does nothing.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        setAsWallpaper(this.pendingItemId);
    }
    else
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
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean isParentReachable()
  {
    return parentNavigationHelper.isReachable(this, "material"); }

  @Override
  public String[] getParentClassNamesArray() {
    Resources resources = getResources();
    return resources.getStringArray(R.array.activity_000_classes);
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Supplies one square thumbnail per entry of the thumbnail name list, with images coming from
   * BitmapCache; each holder reports taps and long-presses back to the activity.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private BitmapCache bitmapCache = null;
    private final LayoutInflater inflater;
    /**
     * Thumbnail names; position N here must match position N of the full-size list read by
     * getPhotoAssetPath.
     */
    int arrayResId = R.array.Gallery218344_photo_index_files;
    Resources resources;
    String[] photoFiles;
    private int thumbnailSize;
    private PhotoClickListener clickListener;

    public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
    {
      inflater = LayoutInflater.from(context);
      this.bitmapCache = BitmapCache.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = this.resources.getStringArray(this.arrayResId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount()
    {
      return this.photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      ThumbnailHolder itemHolder = (ThumbnailHolder)holder;

      if ((itemHolder != null) && (itemHolder.thumbnail != null)) {
        String photoPath = "Gallery218344" + "/" + "gallery_1036269_891391_218344" + "/" + this.photoFiles[position];

        // The ImageView is tagged with the path while a load may still be pending; when the cache
        // already holds the drawable, it is shown at once and the tag is cleared.
        ImageLoadCallback task = new ImageLoadCallback(itemHolder.thumbnail, photoPath);
        itemHolder.thumbnail.setTag(photoPath);
        BitmapDrawable drawable = this.bitmapCache.loadDrawable(photoPath, task);
        if (drawable != null) {
          itemHolder.thumbnail.setImageDrawable(drawable);
          itemHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

      LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      View convertView = inflater.inflate(R.layout.index_grid_entry, parent, false);

      return new ThumbnailHolder(convertView, this.thumbnailSize, this.clickListener);
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private PhotoClickListener clickListener;

      public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener)
      {
        super(itemView);

        this.clickListener = clickListener;

        itemView.setOnClickListener(this);

        // shareEnabled is always true, so the context menu is always attached.
        if ((Gallery218344.wallpaperEnabled) || (Gallery218344.shareEnabled)) {
          itemView.setOnCreateContextMenuListener(this);
        }
        this.thumbnail = itemView.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

          this.thumbnail.setLayoutParams(lp);
        }
      }

      @Override
      public final void onClick(View v)
      {
        if (this.clickListener != null) {
          // getAdapterPosition returns -1 when the holder is no longer bound to a position, and
          // that value is passed on unchanged.
          int position = getAdapterPosition();
          this.clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (Gallery218344.wallpaperEnabled) {
          // The group names the action and the item id is the position; onContextItemSelected
          // decodes both.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (Gallery218344.shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Hears every wallpaper-changed broadcast but toasts only when this screen had raised the
   * pending flag, then lowers it so that one change yields one toast.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    private WallpaperChangeReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery218344.this.wallpaperChangePending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery218344.this.wallpaperChangePending = false;
      }
    }
  }
}
