package com.ixbezo.doublelockscreen.util;

import android.content.res.Resources;

public class MiscUtils {

    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
