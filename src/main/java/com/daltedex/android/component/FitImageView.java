/*
 * ImageView that sizes itself to the largest box fitting the screen while keeping its drawable's
 * aspect ratio. The screen size is read once in the constructor, and onMeasure replaces the
 * parent's measured size with the computed one, ignoring the layout's measure specs.
 */
package com.daltedex.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class FitImageView extends ImageView {

    private final String tag = "FitImageView";

    // 屏幕尺寸
    private int screenWidth;
    private int screenHeight;

    // 测量后的尺寸
    private int measuredWidth;
    private int measuredHeight;

    public FitImageView(Context context) {
        this(context, null);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenSize();
    }

    private void initScreenSize() {
        // 获取屏幕尺寸
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the largest size that fits on the screen with the image's aspect ratio kept
        Drawable drawable = getDrawable();
        // Without a drawable of positive intrinsic size, the previous result is reused, which is 0
        // by 0 before any image has been measured.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float imageRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            // An image wider than the screen fills the width, otherwise the height. Example: on a
            // 1080x1920 screen (ratio 0.5625), a 2000x1000 image (ratio 2) gives 1080x540, and a
            // 500x1000 image (ratio 0.5) gives 960x1920.
            if (imageRatio > (float) screenWidth / screenHeight) {
                measuredWidth = screenWidth;
                measuredHeight = Math.round(screenWidth / imageRatio);
            } else {
                measuredHeight = screenHeight;
                measuredWidth = Math.round(screenHeight * imageRatio);
            }
        }
        // Really set the measured dimensions
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
