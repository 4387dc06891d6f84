/*
 * Decodes an image from an asset name or a Uri and scales it to an exact width and height. Both
 * overloads share decodeScaled, which closes the stream whether decoding succeeds or fails and
 * turns an undecodable stream into an IOException.
 */
package com.sma.main.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

// Wallpapers from the app's assets or from a file or content Uri, scaled to the screen
public class BitmapLoader {

    public static Bitmap loadScaled(Context context, String asset, int width, int height) throws IOException {
        return decodeScaled(context.getAssets().open(asset), width, height);
    }

    public static Bitmap loadScaled(Context context, Uri uri, int width, int height) throws IOException {
        return decodeScaled(context.getContentResolver().openInputStream(uri), width, height);
    }

    private static Bitmap decodeScaled(InputStream in, int width, int height) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image");
            }
            // Scales to the exact size without keeping the aspect ratio, so a 1000x500 image
            // becomes 480x800 by stretching; true turns on filtering.
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } finally {
            in.close();
        }
    }
}
