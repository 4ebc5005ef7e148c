/*
 * Negative-button handler that cancels the dialog, which fires any cancel listener, and then runs
 * the optional callback if one was given.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ActionCallback callback;

    CancelClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (callback != null) {
            callback.onAccept();
        }
    }
}
