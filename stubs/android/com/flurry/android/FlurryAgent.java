// Stand-in for the Flurry SDK (no registry serves it): init does nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void init(Context context, String apiKey) {
    }
}
