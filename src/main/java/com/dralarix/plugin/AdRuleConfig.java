/*
 * Plain data for one ad rule: GdtSplashAd walks adSteps, parses the result with matchConfig, then
 * applies packageFilter and policies. ruleId starts at -1.
 */
package com.dralarix.plugin;

import java.util.List;

public class AdRuleConfig {

    public int ruleId = -1;
    public List<AdRuleItem> adSteps;
    public AdMaterials matchConfig;

    public List<AdReplaceConfig> policies;
    public int matchType;

    public PackageFilter packageFilter;

    public List<ResultHolder> results;

    public ActionConfig actionConfig;
}
