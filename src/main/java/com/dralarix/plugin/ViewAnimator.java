/*
 * Holds only a callback interface that signals completion.
 */
package com.dralarix.plugin;

public final class ViewAnimator {
    public interface LoadCallback {
        void onComplete();
    }
}
