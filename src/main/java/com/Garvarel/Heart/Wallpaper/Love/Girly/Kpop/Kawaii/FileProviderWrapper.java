/*
 * Exposes the support library FileProvider under this package's own class name.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
