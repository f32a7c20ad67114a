/*
 * Keeps one process-wide LRU cache of decoded asset photos and hands them out. loadDrawable
 * answers at once from the cache, or queues a decode on one background thread, stores the result
 * and posts it to the caller's ImageLoadCallback on the main thread. getInstance builds the single
 * instance from the application context on first use, and every later call returns that same
 * instance.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The process's memory-bounded cache of decoded photo assets, shared by the grids and viewers.
 */
public class BitmapCache {
    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static BitmapCache instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time in the order they were asked for.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    /**
     * Sized in kilobytes, an eighth of the memory that the process may use.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Counts each entry by its pixel bytes in kilobytes, matching the cache's
                    // kilobyte budget; e.g. a 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, so it
                    // counts as 8100.
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private BitmapCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the first activity to
            // call is not held for the process's life.
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting to decode it off the main thread; the
     * callback then gets it on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two requests for the same path made before the first decode ends both decode, and the
        // later put replaces the earlier entry.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = assets.open(assetPath);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed open or an undecodable stream leaves bitmap null, so nothing is cached
                // and the callback is never called.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                cache.put(assetPath, drawable);
                // The callback sets views, so it is posted to the main thread rather than run on
                // the worker.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
