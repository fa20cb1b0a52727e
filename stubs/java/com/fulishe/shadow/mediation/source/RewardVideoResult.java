// Stand-in for the HH ad SDK (not the real SDK): a reward video result.
package com.fulishe.shadow.mediation.source;

public class RewardVideoResult {
    public boolean verified;

    public RewardVideoResult(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }
}
