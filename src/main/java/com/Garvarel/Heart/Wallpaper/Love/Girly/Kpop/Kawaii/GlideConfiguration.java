package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    public final void a(f_2 builder) {
        // Glide decodes images as full 32-bit ARGB rather than a lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
