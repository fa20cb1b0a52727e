/*
 * Image loader for the HH ad SDK, which sends view loads to BitmapLoader by URL.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.widget.ImageView;

import com.fulishe.shadow.base.IImageLoader;

public final class ImageLoaderImpl implements IImageLoader {
    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        BitmapLoader loader = BitmapLoader.create();
        loader.url = url;
        loader.load(imageView);
    }

    @Override
    public void loadImageRounded(Context context, ImageView imageView, String url, int radius) {
        // The radius is ignored, so rounded requests load like plain ones.
        BitmapLoader loader = BitmapLoader.create();
        loader.url = url;
        loader.load(imageView);
    }

    @Override
    public void loadImage(Context context, String url, Callback callback) {
        // The callback form never loads anything; it always reports a failure with an empty
        // message.
        callback.onException(new Exception(""));
    }
}
