/*
 * One replacement rule from AdReplaceConfig.parse: an integer target and a string result.
 */
package com.dralarix.plugin;

public class ReplaceInfo {
    public int replaceTarget;
    public String replaceResult;
}
