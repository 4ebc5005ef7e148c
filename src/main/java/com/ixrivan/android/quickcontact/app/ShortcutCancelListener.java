/*
 * Cancel button for a ShortcutActivity prompt. It cancels the dialog, firing any cancel listener,
 * then runs the optional callback; the stored activity is never used.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.DialogInterface;

class ShortcutCancelListener implements DialogInterface.OnClickListener {
    final ShortcutActivity activity;
    final ActionCallback callback;

    ShortcutCancelListener(ShortcutActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        if (callback != null) {
            callback.onAccept();
        }
    }
}
