/*
 * Reloading runs the base reload first, then refreshes the view.
 */
package com.dralarix.plugin;

public abstract class AbstractPageLoader extends PageLoaderBase {
    @Override
    public void reload() {
        super.reload();
        refreshView();
    }
}
