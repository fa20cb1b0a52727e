// Stand-in for the Sigmob ad SDK (not the real SDK): reward info passed on close.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
