/*
 * Builds one viewer page from its arguments. The photo comes from BitmapCache, either at once or
 * later through an ImageLoadCallback that matches on the view's tag. The title and caption are
 * shown or hidden. The caption state lives in the arguments bundle, so setCaptionVisible can be
 * called before the view exists or after it is destroyed, and the next onCreateView applies it.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: a photo with its title and caption. A long press on the photo opens the
 * viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private BitmapCache bitmapCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, BitmapCache bitmapCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is kept in a field, not in the bundle, so a fragment that the system recreates
        // has null here and onCreateView falls back to the shared instance.
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }

        ImageView photoView = view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag marks the path this view is waiting for; ImageLoadCallback sets the photo only
        // while the tag still equals that path.
        photoView.setTag(assetPath);
        BitmapDrawable photo = bitmapCache.loadDrawable(assetPath, new ImageLoadCallback(photoView, assetPath));
        if (photo != null) {
            photoView.setImageDrawable(photo);
            // On a cache hit no callback will come, so the tag is cleared here just as the
            // callback would clear it after a late load.
            photoView.setTag(null);
        }
        registerForContextMenu(photoView);

        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Passes false so the first layout shows the saved state without a fade.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views dropped, setCaptionVisible sees titleView as null and only records the
        // state.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the view check, so the state survives to the next onCreateView even when
        // there is no view now.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (titleView == null) {
            return;
        }
        for (View view : new View[] {titleView, captionView}) {
            // Fades only a view whose visibility really changes; e.g. hiding a caption that is
            // already GONE starts no animation.
            if (animate && (view.getVisibility() == View.VISIBLE) != visible) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            // GONE rather than INVISIBLE, so the hidden texts take no space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
