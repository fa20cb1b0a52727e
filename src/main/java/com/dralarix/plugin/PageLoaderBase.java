/*
 * reload does nothing unless overridden; refreshView must be implemented.
 */
package com.dralarix.plugin;

public abstract class PageLoaderBase {
    public void reload() {
    }

    public abstract void refreshView();
}
