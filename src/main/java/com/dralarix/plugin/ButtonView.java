package com.dralarix.plugin;

import android.content.Context;
import android.widget.TextView;

/**
 * A clickable label; a click goes to its callback.
 */
public class ButtonView extends TextView {
    public Callback callback;

    public interface Callback {
        void onButtonClick();
    }

    public ButtonView(Context context) {
        super(context);
        setOnClickListener(new ButtonClickListener(this));
    }
}
