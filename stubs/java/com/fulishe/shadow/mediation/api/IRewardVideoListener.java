// Stand-in for the HH ad SDK (not the real SDK): reward video result callbacks.
package com.fulishe.shadow.mediation.api;

import com.fulishe.shadow.mediation.source.RewardVideoError;
import com.fulishe.shadow.mediation.source.RewardVideoResult;

public interface IRewardVideoListener {
    void onComplete(RewardVideoResult result);

    void onError(RewardVideoError error);
}
