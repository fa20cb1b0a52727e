package com.dralarix.plugin;

/**
 * Where DeviceIdentity keeps its id; it uses PreferenceStore, so nothing implements this yet.
 */
public interface StorageBackend {
}
