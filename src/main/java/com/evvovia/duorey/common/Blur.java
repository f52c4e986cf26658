/*
 * Blurs one bitmap into another through native code.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;

public class Blur {
    static {
        System.loadLibrary("ImageFilters");
    }

    public static native void gaussian(Bitmap input, Bitmap output);
}
