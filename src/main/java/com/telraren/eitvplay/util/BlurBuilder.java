/*
 * The blur comes from detail lost while shrinking rather than from a blur filter, and the work
 * runs on the calling thread.
 */
package com.telraren.eitvplay.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Blurs the activation screen's background while the code is shown: scaled down to an eighth and
 * back up with filtering, returned as PNG bytes for Glide.
 */
public class BlurBuilder {
    public static byte[] blurToByte(Context context, Bitmap image) {
        // Math.max keeps each side at least 1 pixel. For example, 1920x1080 becomes 240x135, and
        // an image 5 pixels wide becomes 1 pixel wide.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 8), Math.max(1, image.getHeight() / 8), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Scaled back to the original size; PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
