package com.mivorio.dev683420.app830110;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(final GlideBuilder builder) {
        // Four bytes per pixel: full colour and alpha, twice the memory of RGB_565.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
