/*
 * Positive-button handler for a buy-premium prompt. It dismisses the dialog, runs the optional
 * callback, and then starts the purchase through the static MainActivity instance.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.DialogInterface;

final class BuyPremiumClickListener implements DialogInterface.OnClickListener {
    final ActionCallback callback;

    BuyPremiumClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onAccept();
        }

        // This needs MainActivity.instance to be non-null whenever the button is pressed.
        MainActivity.instance.onBuyPremiumClick(null);
    }
}
