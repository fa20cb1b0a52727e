// Stand-in for the TT ad SDK (not the real SDK): an image of a native ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String imageUrl;
    public int width;
    public int height;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
