// Stand-in for the HH ad SDK (not the real SDK): the image loader the host app supplies.
package com.fulishe.shadow.base;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    interface Callback {
        void onException(Exception e);
    }

    void loadImage(Context context, ImageView imageView, String url);

    void loadImageRounded(Context context, ImageView imageView, String url, int radius);

    void loadImage(Context context, String url, Callback callback);
}
