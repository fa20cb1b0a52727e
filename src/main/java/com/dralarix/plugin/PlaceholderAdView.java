package com.dralarix.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Overlay that draws a 30dp logo inside a RelativeLayout container, 16dp from the left and 20dp
 * from the top.
 */
public class PlaceholderAdView extends TimedAdControllerImpl {
    public WeakReference<View> placeholderViewRef;

    @Override
    public void updateBounds() {
        // Covers the full width and the top quarter of the height. For example, 1080x1920 gives
        // the bounds 0,0,1080,480.
        displayRect.set(0, 0, displayWidth, displayHeight / 4);
    }
    
    @Override
    public void attach(Context context, ViewGroup container) {
        try {
            // A logo from an earlier attach is removed from its parent first, so no view ends up
            // in two parents. A new ImageView is still created on every call.
            if (placeholderViewRef != null && placeholderViewRef.get() != null) {
                View view = placeholderViewRef.get();
                // 先从原父布局中移除，避免重复添加
                try {
                    if (view.getParent() != null) {
                        ((ViewGroup) (view.getParent())).removeView(view);
                    }
                } catch (Exception e) {
                }
            }
            // The container must be a RelativeLayout. Any other type throws ClassCastException,
            // the outer catch swallows it, and nothing is added.
            RelativeLayout layout = (RelativeLayout) container;
            ImageView logoImage = new ImageView(context);
            // dp values are converted to pixels using the display density. At density 3 the logo
            // is 90 px with margins of 48 and 60 px.
            int logoSize = (int) (30 * context.getResources().getDisplayMetrics().density);
            int leftMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
            int topMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    logoSize,
                    logoSize);
            imageLayoutParams.leftMargin = leftMargin;
            imageLayoutParams.topMargin = topMargin;
            
            String encodedImage = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAAbFBMVEUAAAAAAAD////p6eknJyf/\n//8MDAz///////8REREbGxs9PT11dXWlpaX39/f///////////////9qamoZGRksLCxQUFBkZGSL\ni4u/v7/Z2dny8vL///////////////////////////////8d9apUAAAAI3RSTlOAAE3qikd6JQV3\nc2hbVE5AKx4RoYZtY15YUVBORD48MhoKNpZmpn4AAAHhSURBVFjDpZfbloIwDEXPVFsoFwW830H/\n/x+HRMYRIQIr54EHl2eTNiVN8CMoLIPb5WyNsefLLShD6X/9gCJbmg8ts2IsIAwad4cRhIMAslsj\nyhLiOyB/2Q/JduMd4PxmmxxeiPwroLoa1iKNHVpycbowrGslAwr7tCcOPXLJE2ELCZAb1t5DkN8b\nVt4PyAwpjfBFUWpIWR/gbkg7DGhnSPcugN9/ijGo+NSKAe/rP0YYoejI+9AGFOz3GCXPhOIdUFmK\nP8JIRbQKW70B+PzEGK2YT9Q/IBf2fyAX+R8gtJR/TFJKiwgbQEC4CJMUkScgQBPAHhO1b0LAM4CF\nx0T5BYXAAKo/CVpardHReoWWEqpRBCgoANf2P2ZzfGg+e7QJjkIoakDWTcF6RoRP/2zdTURWA5Y9\nZ2hOBPGHRjGvASHlw0EiyH44coYoqX4CEkH2A1RpSwScA5kg+zkPAW71cwuZIPuxra03XOrnBjJB\n9mNTWy84108PmSD74WvrGZaTIBNkP6fBgnIByATZD/aqAeolqDdRnUb1QVIfZfXHpP6ctQVFXdLU\nRVVb1tUXi/pq016u6utd22BoWxx1k6Vt87SNprbVVTfb+nZfP3DoRx790KUf+/SDp3701Q/f6vH/\nFzOPJ4ULw0zxAAAAAElFTkSuQmCC\n";
            Bitmap logoBitmap = AdUtils.decodeBase64Bitmap(encodedImage);
            
            // If decoding fails, the ImageView is still added, just without an image.
            if (logoBitmap != null) {
                logoImage.setImageBitmap(logoBitmap);
            }
            logoImage.setLayoutParams(imageLayoutParams);
            placeholderViewRef = new WeakReference(logoImage);
            layout.addView(logoImage);
        } catch (Exception e) {
        }
    }
    
    /**
     * Always reports success, whether or not a logo was attached.
     */
    @Override
    public boolean detach(Context context) {
        removeFromParent(placeholderViewRef);
        return true;
    }
}
