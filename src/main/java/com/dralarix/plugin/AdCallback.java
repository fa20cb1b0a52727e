package com.dralarix.plugin;

/**
 * What a splash loader is handed besides its listener: the group loader's view holder
 * (ViewContainerHolder), whose views the loader shows in.
 */
public interface AdCallback {
}
