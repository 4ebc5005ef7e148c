/*
 * Buy button for a prompt shown from ShortcutActivity. It dismisses the dialog, runs the optional
 * callback, and opens MainActivity with the EXTRA_BUY_APP extra set to true, rather than using
 * MainActivity.instance.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ShortcutBuyListener implements DialogInterface.OnClickListener {
    final ShortcutActivity activity;
    final ActionCallback callback;
    final Context context;

    ShortcutBuyListener(ShortcutActivity activity, ActionCallback callback, Context context) {
        this.activity = activity;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (callback != null) {
            callback.onAccept();
        }

        // context builds the intent, while the stored activity starts it.
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("com.ixrivan.android.quickcontact.app.EXTRA_BUY_APP", true);
        activity.startActivity(i);
    }
}
