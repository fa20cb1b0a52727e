/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.dralarix.plugin;

public interface AdMarker {
}
