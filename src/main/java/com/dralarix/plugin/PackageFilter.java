/*
 * Pairs a keyword with a package name; both start null.
 */
package com.dralarix.plugin;

public class PackageFilter {
    public String keyword;
    public String packageName;
}
