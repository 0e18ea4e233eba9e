/*
 * Handles a tap in the status bar position dialog: the tapped index is saved, its name from
 * positionNames and the description are redrawn, and the dialog closes.
 */
package com.ixbezo.doublelockscreen.ui.fragment;

import android.content.DialogInterface;

class PositionDialogListener implements DialogInterface.OnClickListener {

    final StatusBarFragment fragment;

    PositionDialogListener(StatusBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.prefs.setStatusBarOverlayPosition(which);
        fragment.positionText.setText(fragment.positionNames[which]);
        fragment.updateDescription();
        dialog.dismiss();
    }
}
