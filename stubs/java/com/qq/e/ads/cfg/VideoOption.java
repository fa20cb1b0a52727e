// Stand-in for the GDT ad SDK (not the real SDK): video options of a native ad.
package com.qq.e.ads.cfg;

public class VideoOption {
    public int autoPlayPolicy;
    public boolean autoPlayMuted, detailPageMuted, needCoverImage, needProgressBar, enableDetailPage, enableUserControl;

    public static class Builder {
        private final VideoOption o = new VideoOption();

        /**
         * Setters return void here, unlike the GDT SDK's Builder, whose setters return the Builder
         * for chaining.
         */
        public void setAutoPlayPolicy(int policy) {
            o.autoPlayPolicy = policy;
        }

        public void setAutoPlayMuted(boolean muted) {
            o.autoPlayMuted = muted;
        }

        public void setDetailPageMuted(boolean muted) {
            o.detailPageMuted = muted;
        }

        public void setNeedCoverImage(boolean need) {
            o.needCoverImage = need;
        }

        public void setNeedProgressBar(boolean need) {
            o.needProgressBar = need;
        }

        public void setEnableDetailPage(boolean enable) {
            o.enableDetailPage = enable;
        }

        public void setEnableUserControl(boolean enable) {
            o.enableUserControl = enable;
        }

        public VideoOption build() {
            return o;
        }
    }
}
