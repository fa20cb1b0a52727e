/*
 * Draws a thin blue bar, 2 dp high, from the top-left corner, whose length follows
 * progressPercent.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarView extends View {
    public Paint paint = new Paint();
    /**
     * Public and read only by onDraw, so a change shows up only after the view is redrawn, for
     * example through invalidate.
     */
    public int progressPercent = 0;
    /**
     * Field initializers run after super(context), so getContext() is already available here.
     */
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    public int barHeight = (int) (getContext().getResources().getDisplayMetrics().density * 2.0f);

    public ProgressBarView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#0080FF"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar width is progressPercent (0-100) of the screen width.
        int width = (screenWidth * progressPercent) / 100;
        // Example: a 1080 px wide screen at 50 gives a 540 px bar.
        canvas.drawRect(0, 0, width, barHeight, paint);
    }
}
