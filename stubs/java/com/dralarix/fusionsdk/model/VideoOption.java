// Stand-in for the host SDK (not the real SDK): native video options; new VideoOption() gives the defaults.
package com.dralarix.fusionsdk.model;

public class VideoOption {
    private int autoPlayPolicy = 0;
    private boolean autoPlayMuted = true;
    private boolean detailPageMuted = false;
    private boolean needCoverImage = true;
    private boolean needProgressBar = true;
    private boolean enableDetailPage = true;
    private boolean enableUserControl = false;

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public boolean isDetailPageMuted() {
        return detailPageMuted;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }

    public boolean isEnableUserControl() {
        return enableUserControl;
    }
}
