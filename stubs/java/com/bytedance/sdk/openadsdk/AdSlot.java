// Stand-in for the TT ad SDK (not the real SDK): an ad request; the builder values stay in its fields.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static final int TYPE_BANNER = 1;

    public String codeId;
    public boolean supportDeepLink;
    public int imgAcceptedWidth;
    public int imgAcceptedHeight;
    public float expressViewAcceptedWidth;
    public float expressViewAcceptedHeight;
    public int adCount = 1;
    public int nativeAdType;
    public String rewardName;
    public String userID;
    public int rewardAmount;
    public int orientation;
    public String mediaExtra;

    public static class Builder {
        public AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userID = userId;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        /**
         * build hands out the builder's own slot, so setters called later still change it; the
         * SDK's builder copies its values into a new AdSlot.
         */
        public AdSlot build() {
            return slot;
        }
    }
}
