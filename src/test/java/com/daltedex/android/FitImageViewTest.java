/*
 * Checks that FitImageView, measured with no limit from its parent, scales a too-large image to
 * the biggest size that fits the screen while keeping its aspect ratio.
 */
package com.daltedex.android;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.android.component.FitImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class FitImageViewTest {

    /** The measured width and height of a FitImageView that holds an image of this size. */
    private static int[] measure(int imageWidth, int imageHeight) {
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(imageWidth);
        image.setIntrinsicHeight(imageHeight);
        FitImageView view = new FitImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(image);
        // UNSPECIFIED sets no bound, so any limit comes from the view's own measuring.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void imageTakesTheLargestSizeThatFitsTheScreen() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // This image is twice the screen width and 2:1 in shape, so width is the limit and the
        // view measures screenWidth by screenWidth / 2.
        assertArrayEquals(new int[] {screenWidth, screenWidth / 2}, measure(screenWidth * 2, screenWidth));
        // This image is twice the screen height and 1:2 in shape, so height is the limit and the
        // view measures screenHeight / 2 by screenHeight.
        assertArrayEquals(new int[] {screenHeight / 2, screenHeight}, measure(screenHeight, screenHeight * 2));
    }
}
