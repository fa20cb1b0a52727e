/*
 * Forwards a view click to the callback held by a ButtonView, reading it at click time and doing
 * nothing when it is null.
 */
package com.dralarix.plugin;

import android.view.View;

public class ButtonClickListener implements View.OnClickListener {
    public final ButtonView view;

    public ButtonClickListener(ButtonView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ButtonView.Callback callback = this.view.callback;
        if (callback != null) {
            callback.onButtonClick();
        }

    }
}
