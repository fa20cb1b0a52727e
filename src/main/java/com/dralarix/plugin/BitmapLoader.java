/*
 * Fetches an image over HTTP on the shared AsyncTask thread pool, decodes it and posts it to an
 * ImageView through the main handler; callers set url and then call load.
 */
package com.dralarix.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the bitmap at url on a background thread and sets it on the ImageView on the main thread.
 */
public class BitmapLoader {
    /**
     * Read once when load is called, so changing it later does not affect a load already started.
     */
    public String url;

    public static BitmapLoader create() {
        return new BitmapLoader();
    }

    public void load(final ImageView imageView) {
        // Copied into a final local so the background runnable uses the url as it was at the time
        // of the call.
        final String imageUrl = this.url;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    // Null when the stream is not a decodable image; the view is then left
                    // unchanged.
                    if (bitmap != null) {
                        // Views may only be touched on the main thread, so the bitmap is set
                        // there.
                        AdUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
