/*
 * Encodes a bitmap as PNG bytes, optionally recycling it, for callers that need a byte array such
 * as a share thumbnail.
 */
package com.daltedex.android.d;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                output);
        // Recycling happens after compress has finished, and the caller must not use the bitmap
        // afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
