package com.dralarix.plugin;

public interface ApiPaths {
    String adRequest = StringLookup.get("");
    String rewardCallback = StringLookup.get("");
}
