/*
 * Declares nothing beyond BaseAdListener.
 */
package com.dralarix.plugin;

public interface FusionAdListener extends BaseAdListener {
}
