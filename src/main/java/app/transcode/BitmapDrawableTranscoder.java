package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import f2.j_2;

import app.transcode.c_2;

import w1.k_2;

/**
 * Transcodes {@link Bitmap} resources into bitmap drawable resources.
 */
public class BitmapDrawableTranscoder implements c_2<Bitmap, j_2> {

    /**
     * The pool is handed on to the returned resource along with the drawable.
     */
    private final x1.c_2 bitmapPool;
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources, x1.c_2 bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public k_2<j_2> a(k_2<Bitmap> toTranscode) {
        // The drawable is built from the bitmap held by the incoming resource.
        j_2 drawable =
                new j_2(resources, toTranscode.get());
        return new f2.k_2(drawable, bitmapPool);
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
