package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

/**
 * Receives the adapter position of a tapped thumbnail from the grids' view holders.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
