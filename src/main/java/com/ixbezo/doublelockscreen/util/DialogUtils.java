package com.ixbezo.doublelockscreen.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ixbezo.doublelockscreen.R;

public class DialogUtils {

    /**
     * A dialog with an OK button that only dismisses it. It is not shown yet.
     */
    public static AlertDialog createAlertDialog(Context context, int title, int message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
