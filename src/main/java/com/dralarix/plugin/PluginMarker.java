package com.dralarix.plugin;

/**
 * 仅用于标识
 *
 */
public interface PluginMarker {

}
