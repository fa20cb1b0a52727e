/*
 * Hooks the timed controller calls: the show and hide delays in milliseconds, and the show and
 * hide actions.
 */
package com.dralarix.plugin;

public interface TimerCallback {

    int getHideDuration();

    int getShowDuration();

    void onHide();

    void onShow();
}
