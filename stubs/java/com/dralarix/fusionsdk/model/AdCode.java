// Stand-in for the host SDK (not the real SDK): the ad request the host builds. The plug-in reads getExtraMap() by reflection.
package com.dralarix.fusionsdk.model;

import java.util.HashMap;

public class AdCode {
    private final String codeId;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;
    private final int adCount;
    private final int orientation;
    private final HashMap<String, String> extraMap;

    public AdCode(String codeId, int imgAcceptedWidth, int imgAcceptedHeight, float expressViewAcceptedWidth,
                  float expressViewAcceptedHeight, int adCount, int orientation, HashMap<String, String> extraMap) {
        this.codeId = codeId;
        this.imgAcceptedWidth = imgAcceptedWidth;
        this.imgAcceptedHeight = imgAcceptedHeight;
        this.expressViewAcceptedWidth = expressViewAcceptedWidth;
        this.expressViewAcceptedHeight = expressViewAcceptedHeight;
        this.adCount = adCount;
        this.orientation = orientation;
        this.extraMap = extraMap;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getOrientation() {
        return orientation;
    }

    HashMap<String, String> getExtraMap() {
        return extraMap;
    }
}
