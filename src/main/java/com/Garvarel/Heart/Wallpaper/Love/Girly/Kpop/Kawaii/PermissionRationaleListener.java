/*
 * Handles the buttons of the dialog that explains the storage permission: the positive button asks
 * the system for WRITE_EXTERNAL_STORAGE, while cancel and any other button do nothing.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener
  implements DialogInterface.OnClickListener
{
  /**
   * The gallery screen on whose behalf the permission request is made.
   */
  final Gallery218344 hostActivity;

  PermissionRationaleListener(Gallery218344 gallery218344)
  {
    this.hostActivity = gallery218344;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
    default:
      break;
    case DialogInterface.BUTTON_POSITIVE:
      // It reuses the host's request code so the result reaches the host's setAsWallpaper path.
      ActivityCompat.requestPermissions(this.hostActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, this.hostActivity.storageRequestCode);
    }
  }
}
