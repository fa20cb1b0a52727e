// Stand-in for the KS ad SDK (not the real SDK): an ad request.
package com.kwad.sdk.api;

public class KsScene {
    public long posId;
    public int adNum = 1;

    public static class Builder {
        public KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
