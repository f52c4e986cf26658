package com.evvovia.duorey.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Crops a picked or taken image with the system's crop screen. The result comes back to the
 * activity under request code 2, written to dst.
 */
public final class ImageProcessor {
    public static final int REQUEST_CROP = 2;

    private ImageProcessor() {
    }

    public static void process(Uri src, Uri dst, Activity activity, int imageSource) {
        boolean square = imageSource == ImageSource.SECONDARY;
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(src, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", square ? 1 : 2)
                .putExtra("aspectY", 1)
                .putExtra("outputX", square ? 256 : 1024)
                .putExtra("outputY", square ? 256 : 512)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("output", dst)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
