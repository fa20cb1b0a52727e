package com.dralarix.plugin;

/**
 * One step of the walk from an SDK ad object to its raw ad data: the field read next.
 */
public class AdRuleItem {
    public String field;
}
